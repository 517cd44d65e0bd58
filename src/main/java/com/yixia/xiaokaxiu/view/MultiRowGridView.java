/*
 * A grid that measures tall enough to show every row, for use inside a scrolling parent.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MultiRowGridView extends GridView {

    public MultiRowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted by two because a MeasureSpec keeps its mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
