package com.yixia.xiaokaxiu.model.download;

/**
 * 一个下载项：下载地址，以及下载任务定下的保存目录和文件路径
 */
public class DownloadModel {

    private String downloadUrl;

    private String downloadFileDir;

    private String downloadFilePath;

    public DownloadModel(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadFileDir() {
        return downloadFileDir;
    }

    public void setDownloadFileDir(String downloadFileDir) {
        this.downloadFileDir = downloadFileDir;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }
}
