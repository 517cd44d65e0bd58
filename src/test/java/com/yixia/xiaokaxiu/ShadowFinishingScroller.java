package com.yixia.xiaokaxiu;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host adaptation: Robolectric's clock stands still while the main looper idles, so a scroll that
 * re-posts itself until its Scroller finishes (the pull-to-refresh header's auto refresh) would
 * never end. Here a running scroll jumps to its end on the first step, as if its frames had passed.
 */
@Implements(Scroller.class)
public class ShadowFinishingScroller {
    @RealObject
    private Scroller realScroller;

    @Implementation
    protected boolean computeScrollOffset() {
        if (realScroller.isFinished()) {
            return false;
        }
        realScroller.abortAnimation();
        return true;
    }
}
