package com.yixia.xiaokaxiu.model.eventbus;

/**
 * Switches the music library to one of its child tabs; the index is the tab's pager position.
 */
public class MusicLibEvent extends BaseEventbusEvent {

    private int mMusicLibChildSwitchIndex;

    public MusicLibEvent(String type, int index) {
        super(type);
        mMusicLibChildSwitchIndex = index;
    }

    public int getMusicLibChildSwitchIndex() {
        return mMusicLibChildSwitchIndex;
    }
}
