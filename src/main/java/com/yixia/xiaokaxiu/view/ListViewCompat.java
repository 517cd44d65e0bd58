/*
 * A pull-to-refresh list that forwards each touch event to the slide view of the row under the
 * finger, so a row can be swiped open while the list still scrolls.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.costum.android.widget.PullAndLoadListView;
import com.yixia.xiaokaxiu.model.HeimingdanModel;

public class ListViewCompat extends PullAndLoadListView {

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context) {
        super(context);
    }

    /**
     * Row picked on the last ACTION_DOWN; a down outside any row keeps the previous one.
     */
    private SlideView slideView;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int position = pointToPosition(x, y);
                if (position != INVALID_POSITION) {
                    // Every adapter item must be a HeimingdanModel or this cast fails.
                    HeimingdanModel data = (HeimingdanModel) getItemAtPosition(position);
                    slideView = data.slideView;
                }
                break;
            default:
                break;
        }

        if (slideView != null) {
            slideView.handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }
}
