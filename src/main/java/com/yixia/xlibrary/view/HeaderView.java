package com.yixia.xlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xlibrary.R;

/**
 * Title bar of the library screens: a back button on the left, the title in the middle and a text
 * button on the right. Each button shows only once it is set. A left button set without a listener
 * finishes the screen it sits in.
 */
public class HeaderView extends RelativeLayout {

	private ImageButton leftButton;
	private TextView titleView;
	private Button rightButton;

	public HeaderView(Context context) {
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftButton = new ImageButton(context);
		leftButton.setId(R.id.left_btn);
		leftButton.setBackgroundColor(Color.TRANSPARENT);
		leftButton.setVisibility(View.GONE);
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		addView(leftButton, leftParams);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(17);
		titleView.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);

		rightButton = new Button(context);
		rightButton.setId(R.id.right_btn);
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setVisibility(View.GONE);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightButton, rightParams);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftButton(int resId) {
		setLeftButton(resId, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setLeftButton(int resId, OnClickListener listener) {
		leftButton.setImageResource(resId);
		leftButton.setOnClickListener(listener);
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setRightButton(int resId, OnClickListener listener) {
		rightButton.setBackgroundResource(resId);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void setRightButton(String text, OnClickListener listener) {
		rightButton.setText(text);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(View.VISIBLE);
	}
}
