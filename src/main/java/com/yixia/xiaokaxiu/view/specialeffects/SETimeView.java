package com.yixia.xiaokaxiu.view.specialeffects;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.SeTimeModel;

/**
 * The time effects tab: the range of the video that carries the time effect.
 */
public class SETimeView extends SEProgressView {

    private SeTimeModel seTimeModel = new SeTimeModel();

    public SETimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeTimeModel getSeTimeModel() {
        return seTimeModel;
    }

    public void applySeTimeModel(SeTimeModel model) {
        seTimeModel = model == null ? new SeTimeModel() : model;
    }

    public void clearEffects() {
        seTimeModel = new SeTimeModel();
    }
}
