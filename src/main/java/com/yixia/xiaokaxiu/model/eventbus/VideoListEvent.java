package com.yixia.xiaokaxiu.model.eventbus;

/**
 * A change of a video list. mRefresh false is a request, sent through VideoListManager, to the
 * screen owning the list; true is that screen's answer once its list has changed. mRefreshType is
 * the action code, e.g. 1 refresh, 2 load more.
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
