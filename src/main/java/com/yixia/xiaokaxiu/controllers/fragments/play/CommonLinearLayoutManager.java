package com.yixia.xiaokaxiu.controllers.fragments.play;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical layout of the player's video list, which a PagerSnapHelper pages one video at a
 * time.
 */
public class CommonLinearLayoutManager extends LinearLayoutManager {

    public CommonLinearLayoutManager(Context context) {
        super(context);
    }
}
