/*
 * A RelativeLayout that keeps touches from its children: it intercepts every event and then
 * declines it in onTouchEvent, which hands the event back to its parent.
 */
package com.yixia.xiaokaxiu.view.linkviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class NotouchLayout extends RelativeLayout {

    public NotouchLayout(Context context) {
        super(context);
    }

    public NotouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

}
