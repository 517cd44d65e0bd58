package com.yixia.weibo.sdk.model;

/**
 * One theme of a theme list (MV, filter or music theme), as VideoEffectModel(POThemeSingle)
 * reads it.
 */
public class POThemeSingle {

    public String themeName;
    public String themeDisplayName;
    public String themeIcon;
    public String themeUrl;
    public String themeDownloadUrl;
    public int themeType;
    public String previewVideoPath;
    public String fileExt;
    public String desc;
    public String sthid;
    public String channel_pic;
    public String category;
    public String musicName;
    public String musicTitle;
    public String musicPath;
    /** 空主题 (不加效果) */
    public boolean empty;
    /** 滤镜 */
    public boolean filter;

    public boolean isEmpty() {
        return empty;
    }

    public boolean isFilter() {
        return filter;
    }
}
