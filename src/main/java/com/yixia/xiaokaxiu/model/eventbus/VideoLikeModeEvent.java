/*
 * Event carrying a video ID and a type string, with ADD_PRAISE and CANCEL_PRAISE defined as type
 * values.
 */
package com.yixia.xiaokaxiu.model.eventbus;

public class VideoLikeModeEvent extends BaseEventbusEvent {

    public static final String ADD_PRAISE = "ADD_PRAISE";
    public static final String CANCEL_PRAISE = "CANCEL_PRAISE";

    /**
     * video ID
     */
    public long mVideoId;

    public VideoLikeModeEvent(String type,long videoId) {
        super(type);
        mVideoId = videoId;
    }
}
