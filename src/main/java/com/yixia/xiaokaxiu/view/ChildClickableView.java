package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that can keep touches away from its children, e.g. while a video is being published.
 */
public class ChildClickableView extends RelativeLayout {

    private boolean childClickable = true;

    public ChildClickableView(Context context) {
        super(context);
    }

    public ChildClickableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildClickable(boolean clickable) {
        childClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While children are not clickable every touch stops here.
        return !childClickable || super.onInterceptTouchEvent(ev);
    }
}
