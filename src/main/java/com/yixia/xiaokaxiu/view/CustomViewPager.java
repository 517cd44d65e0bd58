/*
 * A ViewPager that sizes itself to its tallest and widest page: each page is measured with
 * unbounded height, and the pager is then measured with exactly the tallest height and the widest
 * width under the parent's width mode.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        // the pager adds its pages while it measures: on the first measure, add them before sizing to them
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A page that measures 0 in a dimension counts as 300 px; e.g. page heights 200, 0 and
            // 450 become 200, 300 and 450, giving a height of 450. With no pages, both sizes stay
            // 0.
            int h = child.getMeasuredHeight() > 0 ? child.getMeasuredHeight() : 300;
            int w = child.getMeasuredWidth() > 0 ? child.getMeasuredWidth() : 300;

            if (h > height) {
                height = h;
            }
            if (w > width) {
                width = w;
            }
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int widthS = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(widthS, heightMeasureSpec);
    }
}
