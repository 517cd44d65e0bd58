/*
 * A LinearLayout that inflates the edit-videos list item into itself and implements Checkable, so
 * a list in choice mode can mark it; the checked flag decides whether the selection overlay view
 * and its image are shown or removed from layout.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.xiaokaxiu.R;

public class CheckableItemEditVideosView extends LinearLayout implements Checkable {

	private boolean checked = false;
	private static final int[] checkedStateSet = { android.R.attr.state_checked };

	private View selectedView;
	private ImageView selectedImage;

	public CheckableItemEditVideosView(Context context) {
		super(context);
		initView(context);
	}

	public CheckableItemEditVideosView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public CheckableItemEditVideosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inflating with this as root attaches the item layout's views as children, so both lookups
	 * search the views just added.
	 */
	private void initView(Context context) {

		View convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_videos_dynamiclistview, this);
		selectedView = convertView.findViewById(R.id.item_edit_videos_selected);
		selectedImage = (ImageView) convertView.findViewById(R.id.item_edit_videos_selected_image);

	}

	@Override
	public void setChecked(boolean isChecked) {
		if (isChecked != checked) {
			checked = isChecked;
		}

		// Visibility is reapplied on every call, even when the flag did not change, so the overlay
		// always matches the requested state.
		if (isChecked) {
			selectedView.setVisibility(View.VISIBLE);
			selectedImage.setVisibility(View.VISIBLE);
		} else {
			selectedView.setVisibility(View.GONE);
			selectedImage.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
