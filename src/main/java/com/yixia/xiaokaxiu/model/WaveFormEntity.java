/*
 * Carries the path of waveform data together with a flag saying whether that data still needs
 * loading; both fields are public and are also exposed through plain accessors.
 */
package com.yixia.xiaokaxiu.model;

import unnamed.DataModel;

/**
 * 波形图数据
 */
public class WaveFormEntity extends DataModel {
    private static final long serialVersionUID = -6594069568795041848L;

    public boolean isNeedLoad;
    public String path;

    public boolean isNeedLoad() {
        return isNeedLoad;
    }

    public void setNeedLoad(boolean needLoad) {
        isNeedLoad = needLoad;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
