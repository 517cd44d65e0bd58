/*
 * A HorizontalScrollView that calls a listener whenever its horizontal offset is computed or its
 * scroll position changes. Drags and fling frames both go through these paths, so a listener fed
 * this way can follow motion without polling. Without a listener, neither override does anything
 * beyond the default behavior.
 */
package com.yixia.xiaokaxiu.localvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewEx extends HorizontalScrollView {
    private OnFlingListener onFlingListener;

    public HorizontalScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFlingListener(OnFlingListener listener) {
        onFlingListener = listener;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        // This fires on every offset query and not only on movement, so onFling may run several
        // times per frame and should be cheap and repeatable.
        if (onFlingListener != null) {
            onFlingListener.onFling();
        }
        return super.computeHorizontalScrollOffset();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (onFlingListener != null) {
            onFlingListener.onFling();
        }
        // The listener runs before super, but the view's scroll position is already updated by the
        // time this method is entered.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnFlingListener {
        void onFling();
    }
}
