/*
 * Holds one member record (id, avatar, nickname, mtype, integral), filled either from a Gson JSON
 * object or from a string map, plus a SlideView reference kept beside the data. Both factories
 * return null for null input and are declared to return DataModel, so callers cast the result to
 * HeimingdanModel.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.view.SlideView;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class HeimingdanModel extends DataModel {

    private static final long serialVersionUID = 1368248727614631961L;
    public long memberid;
    public String avatar;
    public String nickname;
    public String mtype;
    public String integral;
    /**
     * Neither factory sets this, so it starts null until setSlideView is called.
     */
    public SlideView slideView;

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    /**
     * Returns null for a null object, otherwise a new instance. Absent or JSON-null keys become 0
     * or "". An exception is printed and leaves later fields unset. For example, a memberid of
     * "abc" throws before nickname, so every string stays null.
     */
    public static DataModel initWithDateDic(JsonObject jsonObject) {
        HeimingdanModel heimingdanModel = null;
        if (jsonObject != null) {
            heimingdanModel = new HeimingdanModel();
            try {
                heimingdanModel.setMemberid((jsonObject.get("memberid") != null && !jsonObject.get("memberid").isJsonNull()) ? jsonObject.get("memberid").getAsLong() : 0);
                heimingdanModel.setNickname((jsonObject.get("nickname") != null && !jsonObject.get("nickname").isJsonNull()) ? jsonObject.get("nickname").getAsString() : "");
                heimingdanModel.setAvatar((jsonObject.get("avatar") != null && !jsonObject.get("avatar").isJsonNull()) ? jsonObject.get("avatar").getAsString() : "");
                heimingdanModel.setMtype((jsonObject.get("mtype") != null && !jsonObject.get("mtype").isJsonNull()) ? jsonObject.get("mtype").getAsString() : "");
                heimingdanModel.setIntegral((jsonObject.get("integral") != null && !jsonObject.get("integral").isJsonNull()) ? jsonObject.get("integral").getAsString() : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return heimingdanModel;
    }

    /**
     * String values are copied from the map as they are, so absent keys give null. memberid goes
     * through StringConvertUtils.parseLong. mtype is not read from the map, so it stays null.
     */
    public static DataModel initWithResultSet(Map<String, String> resultSet) {
        HeimingdanModel heimingdanModel = null;
        if (resultSet != null) {
            heimingdanModel = new HeimingdanModel();
            heimingdanModel.setMemberid(StringConvertUtils.parseLong(resultSet.get("memberid")));
            heimingdanModel.setNickname(resultSet.get("nickname"));
            heimingdanModel.setAvatar(resultSet.get("avatar"));
            heimingdanModel.setIntegral(resultSet.get("integral"));
        }
        return heimingdanModel;
    }
}
