package com.yixia.weibo.sdk.model;

import java.io.Serializable;

/**
 * 合成视频所用的主题设置, 随 MediaObject 一起存档.
 */
public class MediaThemeObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
