/*
 * Holds what is needed to download one APK and show it in a notification: its URL, its name, an
 * icon URL or icon resource, and int flags for the notification. Setting the URL also derives
 * downloadnotificationkey from the hash of its string value. equals and hashCode use only that
 * key, so models with the same URL compare equal and hash alike in collections.
 */
package com.yixia.xiaokaxiu.model;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class DownloadApkModel extends DataModel {
    private static final long serialVersionUID = -3859562752646903129L;
    private String downloadApkUrl;
    private String downloadApkName;
    private String downloadApkIconUrl;
    private int downloadApkIConRes;

    public int getIsCanNotCancelDownload() {
        return isCanNotCancelDownload;
    }

    public void setIsCanNotCancelDownload(int isCanNotCancelDownload) {
        this.isCanNotCancelDownload = isCanNotCancelDownload;
    }

    private int isCanNotCancelDownload;

    public int getDownloadnotificationkey() {
        return downloadnotificationkey;
    }

    public void setDownloadnotificationkey(int downloadnotificationkey) {
        this.downloadnotificationkey = downloadnotificationkey;
    }

    /**
     * Stays 0 until setDownloadApkUrl or its own setter runs.
     */
    private int downloadnotificationkey;

    public int getIsInvisibleNotification() {
        return isInvisibleNotification;
    }

    public void setIsInvisibleNotification(int isInvisibleNotification) {
        this.isInvisibleNotification = isInvisibleNotification;
    }

    private int isInvisibleNotification;

    public String getDownloadApkUrl() {
        return downloadApkUrl;
    }

    public void setDownloadApkUrl(String downloadApkUrl) {
        this.downloadApkUrl = downloadApkUrl;
        // Recomputed on every URL change, so setting the URL after setDownloadnotificationkey
        // overwrites the key that was set directly.
        this.downloadnotificationkey = StringConvertUtils.valueOf(downloadApkUrl).hashCode();
    }

    public String getDownloadApkName() {
        return downloadApkName;
    }

    public void setDownloadApkName(String downloadApkName) {
        this.downloadApkName = downloadApkName;
    }

    public String getDownloadApkIconUrl() {
        return downloadApkIconUrl;
    }

    public void setDownloadApkIconUrl(String downloadApkIconUrl) {
        this.downloadApkIconUrl = downloadApkIconUrl;
    }

    public int getDownloadApkIConRes() {
        return downloadApkIConRes;
    }

    public void setDownloadApkIConRes(int downloadApkIConRes) {
        this.downloadApkIConRes = downloadApkIConRes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DownloadApkModel) {
            DownloadApkModel apkModel = (DownloadApkModel) obj;
            // Name, icon and flags play no part in equality.
            if (this.getDownloadnotificationkey() == apkModel.getDownloadnotificationkey()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.getDownloadnotificationkey();
    }

    /**
     * Holds only a string constant. Interface fields are implicitly public static final.
     */
    public interface DownloadApkInterface {
        static final String DOWNLOAD_APK_MODEL = "DOWNLOAD_APK_MODEL";
    }

}
