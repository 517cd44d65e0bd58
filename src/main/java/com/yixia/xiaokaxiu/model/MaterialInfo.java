/*
 * Wraps one FaceAnimationEvent, copying its thumbnail and id at construction, and tracks selection
 * and a download status taken from the three constants.
 */
package com.yixia.xiaokaxiu.model;

import unnamed.FaceAnimationEvent;

public class MaterialInfo {
    public static final int DOWNLOAD_READ = 0;
    public static final int DOWNLOADED = 1;
    public static final int DOWNLOADING = 2;
    public int mDownloadStatus;
    public String mThumbnail;
    public boolean selected = false;
    public String mId;
    public FaceAnimationEvent material;

    /**
     * A null material throws NullPointerException when its thumbnail is read.
     */
    public MaterialInfo(FaceAnimationEvent material) {
        this.material = material;
        this.mThumbnail = material.thumbnail;
        this.mId = material.id;
    }
}
