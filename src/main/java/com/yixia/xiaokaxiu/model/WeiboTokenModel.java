/*
 * Holds a Weibo access token, its refresh token, the user's open id and an expiry value, filled
 * from a JSON object by initWithDateDic, which uses "" or 0 when a key is missing or JSON null.
 * The fields are private, so other code reads and changes them only through the accessors.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

/**
 * 微博TOKEN
 */
public class WeiboTokenModel extends DataModel {

    private String token;// 微博TOKEN
    private String refreshtoken;// 刷新TOKEN
    private String openid;// 微博用户ID
    private long expiretime;// 和系统时间的偏移时间

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    /**
     * Returns null only for a null argument. Keys are read in order, so if expiretime is not
     * numeric the exception is printed and the model comes back with the first three fields set
     * and expiretime left at 0.
     */
    public static WeiboTokenModel initWithDateDic(JsonObject json) {
        if (json == null)
            return null;
        WeiboTokenModel model = new WeiboTokenModel();
        try {
            //微博TOKEN
            model.token = json.get("token") != null && !json.get("token").isJsonNull() ? json.get("token").getAsString() : "";
            //刷新TOKEN
            model.refreshtoken = json.get("refreshtoken") != null && !json.get("refreshtoken").isJsonNull() ? json.get("refreshtoken").getAsString() : "";
            //微博ID
            model.openid = json.get("openid") != null && !json.get("openid").isJsonNull() ? json.get("openid").getAsString() : "";
            //和系统时间的偏移时间
            model.expiretime = json.get("expiretime") != null && !json.get("expiretime").isJsonNull() ? json.get("expiretime").getAsLong() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
