package com.yixia.weibo.sdk.model;

import java.io.Serializable;

/**
 * 录制所用的歌曲: 本地文件、下载地址、封面和歌手; 剪辑起点和总时长单位为秒.
 */
public class VideoMusicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String voiceid;
    public String localvideoname;
    public String actorList;
    public String musicpath;
    public String musiclinkurl;
    public String videolinkurl;
    public String musicCoverUrl;
    public float clipStartTime;
    public float preivewClipStartTime;
    public float musicTotalTime;
}
