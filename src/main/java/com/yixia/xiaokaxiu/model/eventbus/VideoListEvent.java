package com.yixia.xiaokaxiu.model.eventbus;

/**
 * A change of a video list. mRefresh true is a load request sent to the list's owner, false a
 * result sent back by VideoListManager. mRefreshType is the action code (1 refresh, 2 load more).
 */
public class VideoListEvent extends BaseEventbusEvent {

    public boolean mRefresh;

    public int mRefreshType;

    public VideoListEvent(String type, int refreshType) {
        this(type, refreshType, false);
    }

    public VideoListEvent(String type, int refreshType, boolean refresh) {
        super(type);
        mRefreshType = refreshType;
        mRefresh = refresh;
    }
}
