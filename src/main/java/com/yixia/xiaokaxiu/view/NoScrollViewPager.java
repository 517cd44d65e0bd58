/*
 * A ViewPager whose touch paging can be switched off. While canScroll is false, both touch
 * handlers return false, so the pager neither intercepts nor consumes swipes and child views still
 * receive them. Scrolling is enabled by default.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

	private boolean canScroll = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 返回false则禁止scroller滚动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canScroll) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 设置是否允许滑动
	 */
	public void setCanScrollble(boolean scrollble) {
		this.canScroll = scrollble;
	}

}
