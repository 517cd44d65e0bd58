package com.yixia.xiaokaxiu.model;

import java.io.Serializable;

/**
 * A song category of the full-screen ("shake") music picker, filled by gson from
 * /newmusic/api/get_rock_video_class.
 */
public class ShakeMusicCategoryModel implements Serializable {

    private String classid;

    private String classtype;

    private String name;

    private String icon;

    public String getClassid() {
        return classid;
    }

    public String getClasstype() {
        return classtype;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
