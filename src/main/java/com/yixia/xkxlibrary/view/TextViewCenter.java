package com.yixia.xkxlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose left drawable and text are drawn centred together (a pay or cash-out button with
 * its icon). Lay it out with gravity center_vertical, so the text starts at the left before it is
 * moved.
 */
public class TextViewCenter extends TextView {

    public TextViewCenter(Context context) {
        super(context);
    }

    public TextViewCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float bodyWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth()
                    + getCompoundDrawablePadding();
            float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            canvas.save();
            canvas.translate(space / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
