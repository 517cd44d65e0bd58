/*
 * A FrameLayout that, from KitKat on, keeps the left, top and right system-window insets for its
 * caller and lets only the bottom inset pad its content.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class InsetFrameLayoutKitKat extends FrameLayout {

    private int[] insets = new int[4];

    public InsetFrameLayoutKitKat(Context context) {
        super(context);
    }

    public InsetFrameLayoutKitKat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsetFrameLayoutKitKat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the live array, so later inset passes change what a caller already holds.
     */
    public final int[] getInsets() {
        return insets;
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Below API 19 the insets pass through untouched and the array keeps its zeros; index 3 is
        // never written here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

}
