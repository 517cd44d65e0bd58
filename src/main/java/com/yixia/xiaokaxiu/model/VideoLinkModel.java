/*
 * Reads a link description from JSON into scheme, host, path, name and sign, and joins the first
 * three plus the optional sign into one linkurl string.
 */
package com.yixia.xiaokaxiu.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import unnamed.DataModel;

/**
 * 视频链接
 */
public class VideoLinkModel extends DataModel {
    private static final long serialVersionUID = -4041315497125308041L;

    public String scheme;
    public String host;
    public String path;
    public String name;
    public String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Only initWithDataDic computes this from the other parts; the part setters do not update it.
     */
    public String linkurl;

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for a null object. A missing or JSON-null key becomes "" rather than null, so
     * the concatenation below never produces "null" text.
     */
    public static DataModel initWithDataDic(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        VideoLinkModel videoLinkModel = new VideoLinkModel();
        try {
            videoLinkModel.scheme = jsonObject.get("scheme") == null || jsonObject.get("scheme").isJsonNull() ? "" : jsonObject.get("scheme").getAsString();
            videoLinkModel.host = jsonObject.get("host") == null || jsonObject.get("host").isJsonNull() ? "" : jsonObject.get("host").getAsString();
            videoLinkModel.path = jsonObject.get("path") == null || jsonObject.get("path").isJsonNull() ? "" : jsonObject.get("path").getAsString();
            videoLinkModel.name = jsonObject.get("name") == null || jsonObject.get("name").isJsonNull() ? "" : jsonObject.get("name").getAsString();
            videoLinkModel.sign = jsonObject.get("sign") == null || jsonObject.get("sign").isJsonNull() ? "" : jsonObject.get("sign").getAsString();
            if (TextUtils.isEmpty(videoLinkModel.sign)) {
                videoLinkModel.linkurl = videoLinkModel.scheme + videoLinkModel.host + videoLinkModel.path;
            } else {
                videoLinkModel.linkurl = videoLinkModel.scheme + videoLinkModel.host + videoLinkModel.path + "?" + videoLinkModel.sign;
            }
        } catch (Exception e) {
            // If a value cannot be read as a string, the partly filled model is still returned,
            // and linkurl may then be null.
            e.printStackTrace();
        }
        return videoLinkModel;
    }
}
