package com.yixia.xiaokaxiu.publishlivelibrary.bean;

import java.io.Serializable;

/**
 * 直播话题：话题名和正在直播的数量
 */
public class TopticBean implements Serializable {

    private static final long serialVersionUID = -6254104377913370516L;
    private String topic;
    private int live_total;

    public String getTopic() {
        return topic;
    }

    public int getLive_total() {
        return live_total;
    }
}
