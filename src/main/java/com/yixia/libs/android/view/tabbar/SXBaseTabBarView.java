/*
 * Builds a row of tab cells, each an image button with a hidden round badge, and tracks which tab
 * is selected. Subclasses size and style each tab through the abstract getters, which `buildTabs`
 * queries per index while the constructors run. Views are found again by integer tags: 1000+i for
 * buttons, 2000+i for cells and 3000+i for badges. A click maps the button tag back to an index
 * and goes through `setSelectedIndex`, which updates every button's selected state and notifies
 * `listener`.
 */
package com.yixia.libs.android.view.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.libs.android.R;

import unnamed.DensityUtils;
import unnamed.StringConvertUtils;

public abstract class SXBaseTabBarView extends LinearLayout implements
		View.OnClickListener {

	public interface OnTabChangeListener {
		public void onTabSelected(int position);
	}

	public SXBaseTabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The count comes from the "item_count" attribute read with an empty namespace, falling
		// back to 5 tabs.
		this.selectedIndex = 0;
		this.itemCount = attrs.getAttributeIntValue("", "item_count", 5);

		buildTabs(context);
	}

	public SXBaseTabBarView(Context context, AttributeSet attrs, int tabCount) {
		super(context, attrs);

		this.itemCount = tabCount;
		buildTabs(context);
	}

	public void buildTabs(Context context) {
		// Negative indices are clamped to 0 before the first selection is applied.
		this.selectedIndex = this.selectedIndex <= 0 ? 0 : this.selectedIndex;

		for (int i = 0; i < this.itemCount; i++) {
			RelativeLayout layout = new RelativeLayout(context);
			LinearLayout.LayoutParams lp = new LayoutParams(0,
					LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.BOTTOM;
			int width = this.getTabWidth(i);
			int height = this.getTabWidth(i);
			// A width of 0 means the cell shares space by weight; any other value is used as a
			// fixed pixel width.
			if (width == 0) {
				lp.weight = this.getTabWeight(i);
			} else {
				lp.width = width;
			}
			if (height > 0) {
				lp.height = height;
			} else {
				lp.height = LayoutParams.WRAP_CONTENT;
			}
			lp.setMargins(0, this.getTabMarginTop(i), 0, 0);
			layout.setLayoutParams(lp);

			ImageButton btn = new ImageButton(this.getContext());
			btn.setImageResource(getTabImageRes(i));
			btn.getBackground().setAlpha(0);
			// Tags are boxed Integers, so the lookups by `1000 + i` elsewhere match through
			// `Integer.equals`.
			btn.setTag(i + 1000);
			btn.setOnClickListener(this);
			layout.addView(btn);

			TextView txtBadge = new TextView(context);

			RelativeLayout.LayoutParams rlBadge = new RelativeLayout.LayoutParams(
					DensityUtils.dip2px(context, 22.0F),
					DensityUtils.dip2px(context, 22.0F));

			rlBadge.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			rlBadge.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			txtBadge.setGravity(Gravity.CENTER);
			txtBadge.setLayoutParams(rlBadge);
			txtBadge.setBackgroundResource(R.drawable.text_circle_badge_red_bg);
			txtBadge.setTextColor(Color.parseColor("#FFFFFF"));
			txtBadge.setText("");
			txtBadge.setTag(i + 3000);
			txtBadge.setVisibility(View.GONE);
			layout.addView(txtBadge);

			layout.setTag(2000 + i);
			addView(layout);
		}

		// During construction `listener` is still null, so this first selection notifies nobody.
		setSelectedIndex(this.selectedIndex);
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;

		// Every index other than the given one is deselected, so an index outside 0..itemCount-1
		// leaves no tab selected.
		for (int i = 0; i < this.itemCount; i++) {
			ImageButton btn = (ImageButton) findViewWithTag(1000 + i);

			if (selectedIndex == i) {
				btn.setSelected(true);
			} else {
				btn.setSelected(false);
			}
		}

		// The listener fires on every call, even when the index did not change.
		if (this.listener != null) {
			this.listener.onTabSelected(index);
		}
	}

	public void setBadgeValue(int num, int index) {
		TextView textBadge = (TextView) findViewWithTag(index + 3000);
		// Counts of 99 and above show "99", so 150 displays as "99"; zero or negative hides the
		// badge.
		if (num > 0) {
			if (num >= 99) {
				textBadge.setText(StringConvertUtils.valueOf(Integer.valueOf(99)));
			} else {
				textBadge.setText(StringConvertUtils.valueOf(Integer.valueOf(num)));
			}
			textBadge.setVisibility(View.VISIBLE);
		} else {
			textBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The button tag is turned into a string, parsed and offset back to a tab index, e.g. tag
		// 1002 gives index 2.
		int index = StringConvertUtils.parseInt(StringConvertUtils.valueOf(v.getTag())) - 1000;
		index = index <= 0 ? 0 : index;
		// Indices at or past itemCount fall back to the first tab.
		index = index < this.itemCount ? index : 0;
		setSelectedIndex(index);
	}

	/* implimental methods */
	protected abstract int getTabImageRes(int index);

	protected abstract int getTabWidth(int index);

	protected abstract float getTabWeight(int index);

	protected abstract int getTabMarginTop(int index);

	public OnTabChangeListener listener;
	public int selectedIndex;
	private int itemCount;
}
