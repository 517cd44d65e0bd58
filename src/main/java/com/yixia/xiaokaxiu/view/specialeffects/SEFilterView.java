package com.yixia.xiaokaxiu.view.specialeffects;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import unnamed.SeDistance;

/**
 * The filter effects tab: the stretches of the video that carry a filter effect. Showing it starts
 * the position polling.
 */
public class SEFilterView extends SEProgressView {

    private final List<SeDistance> distances = new ArrayList<SeDistance>();

    public SEFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onShow() {
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    public List<SeDistance> getSeFilterDistance() {
        return new ArrayList<SeDistance>(distances);
    }

    public void applyDistances(List<SeDistance> applied) {
        distances.clear();
        if (applied != null) {
            distances.addAll(applied);
        }
    }

    public void clearEffects() {
        distances.clear();
    }

    /**
     * After a save or cancel the bar starts again from the beginning of the video.
     */
    public void onFilterCommitted() {
        resetProgress();
    }
}
