/*
 * A TextView that always reports itself as focused, so behaviour that only runs while a TextView
 * has focus, such as marquee scrolling of a long single line, keeps running without real focus.
 */
package com.yixia.xiaokaxiu.view.videocontent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
