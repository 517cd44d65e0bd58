/*
 * A TextView that always runs the normal touch handling, but reports a touch as consumed only
 * while its movement method is a LinkTouchMethod holding an active span. Touches outside links are
 * therefore returned to the parent.
 */
package com.yixia.xiaokaxiu.view.linkbuilder;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import unnamed.LinkTouchMethod;

public class LinkConsumableTextView extends TextView {

    public LinkConsumableTextView(Context context) {
        super(context);
    }

    public LinkConsumableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkConsumableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reports no focusable content whatever the view's own state.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the movement method sees every event before the active span is
        // checked.
        super.onTouchEvent(event);
        MovementMethod movementMethod = getMovementMethod();
        if (movementMethod instanceof LinkTouchMethod) {
            return ((LinkTouchMethod) movementMethod).getActiveSpan() != null;
        } else {
            return false;
        }
    }
}
