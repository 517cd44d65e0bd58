package com.yixia.xiaokaxiu.view.record;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The see-through filter layer over the camera: swiping it switches the filter, and the pager of
 * filter names it follows is scrolled along with it. Its touches also reach the record view, whose
 * tap focuses the camera.
 */
public class FilterLayerViewPager extends ViewPager {

    private ViewPager followViewPager;
    private BaseRecordView recordView;

    public FilterLayerViewPager(Context context) {
        super(context);
    }

    public FilterLayerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowViewPager(ViewPager viewPager) {
        this.followViewPager = viewPager;
    }

    public void setBaseRecordView(BaseRecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (recordView != null) {
            recordView.handleRecordTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // The followed pager shows the same page at the same fraction of its own width.
        if (followViewPager != null && getWidth() > 0) {
            int x = (int) ((position + offset) * followViewPager.getWidth());
            followViewPager.scrollTo(x, followViewPager.getScrollY());
        }
    }
}
