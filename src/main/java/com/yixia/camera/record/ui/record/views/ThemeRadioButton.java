/*
 * A RadioButton that paints its background in one of two colors, picked by its checked state. Each
 * constructor loads the colors and registers the button as its own change listener.
 */
package com.yixia.camera.record.ui.record.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.yixia.camera.R;

public class ThemeRadioButton extends RadioButton implements CompoundButton.OnCheckedChangeListener {
	
	public ThemeRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors();
	}
	
	public ThemeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}
	
	public ThemeRadioButton(Context context) {
		super(context);
		initColors();
	}
	
	private void initColors() {
		this.unselectedColor = getResources().getColor(R.color.transparent);
		this.selectedColor = getResources().getColor(com.yixia.huangka.R.color.camera_theme_selected_bgcolor);
		
		// Setting another OnCheckedChangeListener on this button would replace this one and stop
		// the color switching.
		setOnCheckedChangeListener(this);
	}
	
	private int unselectedColor, selectedColor;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Colors change only when the checked state changes; before that, the background is
		// whatever the layout set.
		if (isChecked) {
			setBackgroundColor(selectedColor);
		} else {
			setBackgroundColor(unselectedColor);
		}
	}
	
}
