/*
 * Collects per-video playback measurements. Its setters for total time, first-frame time and
 * status code keep only the first meaningful value they receive. A static helper extracts the host
 * part of an http URL as the CDN name.
 */
package com.yixia.xiaokaxiu.model;

import unnamed.DataModel;

/**
 * 视频播放质量
 */
public class VideoPlayQualityModel extends DataModel {
    private static final long serialVersionUID = -7536928664599150451L;

    public long file_size;// 文件大小
    public long total_time;
    public long ff_time;// 开始加载到第一帧的时间
    public int status_code;// 视频拉流的错误码
    public String scid;
    public String cdn;
    public String cdnip;
    public String token;// 自定义token

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        // Write-once: the value is taken only while the field is still 0, and later calls are
        // ignored.
        if (this.total_time == 0) {
            this.total_time = total_time;
        }
    }

    public long getFf_time() {
        return ff_time;
    }

    public void setFf_time(long ff_time) {
        // The value is accepted while the field is 0 or negative, so a non-positive value can
        // still be replaced.
        if (this.ff_time <= 0) {
            this.ff_time = ff_time;
        }
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        // The first non-zero error code sticks; later codes are dropped.
        if (this.status_code == 0) {
            this.status_code = status_code;
        }
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getCdnip() {
        return cdnip;
    }

    public void setCdnip(String cdnip) {
        this.cdnip = cdnip;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static String getCdnByUrl(String url) {
        if (url.isEmpty())
            return "";
        String header = "http://";
        if (url.startsWith(header)) {
            String noHeardUrl = url.substring(header.length());
            String cdnIp[] = noHeardUrl.split("/");
            if (cdnIp != null && cdnIp.length > 0)
                return cdnIp[0];
        }
        return "";
    }
}
