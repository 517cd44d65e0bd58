/*
 * Event carrying the deleted VideoModel along with the type string given to the base event.
 */
package com.yixia.xiaokaxiu.model.eventbus;

import com.yixia.xiaokaxiu.model.VideoModel;

public class VideoDeleteEvent extends BaseEventbusEvent {

    public VideoModel mVideoModel;

    public VideoDeleteEvent(String type,VideoModel model) {
        super(type);
        mVideoModel = model;
    }
}
