package com.yixia.xiaokaxiu.model.eventbus;

import com.yixia.xiaokaxiu.model.VoiceModel;

/**
 * Carries a sound together with the event type, e.g. "music_collection" after it was collected.
 */
public class VoiceModelEvent extends BaseEventbusEvent {

    private VoiceModel mVoiceModel;

    public VoiceModelEvent(String type, VoiceModel model) {
        super(type);
        mVoiceModel = model;
    }

    public VoiceModel getVoiceModel() {
        return mVoiceModel;
    }
}
