/*
 * Holds one user entry (avatar, nickname, follow flag, integral, mtype and mtypename, member id)
 * and builds it from either a Gson JsonObject or a map of string column values. Both static
 * factories return null for null input and otherwise a new instance typed as DataModel, which
 * callers cast back. The JSON path puts empty strings and zeros in place of absent or JSON-null
 * keys. The map path copies values as they come and leaves mtype and mtypename unset.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class InterestUserModel extends DataModel {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1368248727614631961L;

    public String avatar;

    public String nickname;

    /**
     * Follow flag kept as an int; in initWithDateDic an absent key or a JSON null gives 0.
     */
    public int isfocus;

    public String integral;

    public String mtype;

    public String mtypename;


    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getMtypename() {
        return mtypename;
    }

    public void setMtypename(String mtypename) {
        this.mtypename = mtypename;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    /**
     * Declared after its accessors; both factories read it from the "memberid" key.
     */
    public long memberid;

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * 获取用户头像
     *
     * @return String 用户头像
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 设置用户头像
     *
     * @param avatar 用户头像
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 获取用户昵称
     *
     * @return String 用户昵称
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 设置用户昵称
     *
     * @param nickname 用户昵称
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 获取是否关注
     *
     * @return int 是否关注
     */
    public int getIsfocus() {
        return isfocus;
    }

    /**
     * 设置是否关注
     *
     * @param isfocus 是否关注
     */
    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    /**
     * Each field checks for a missing key (get returns null) and for an explicit JSON null before
     * converting, so {"nickname":null} yields "" rather than an exception. A getAs call that fails
     * is caught and printed, and the instance is still returned. Fields assigned before the
     * failure are set, and the rest keep Java defaults. For example, a non-numeric memberid fails
     * first, so every string stays null and isfocus stays 0.
     */
    public static DataModel initWithDateDic(JsonObject jobj) {
        if (jobj == null) {
            return null;
        }

        InterestUserModel user = new InterestUserModel();
        try {
            // 获取整形数据
            user.memberid = jobj.get("memberid") == null || jobj.get("memberid").isJsonNull() ? (long) 0 : jobj.get("memberid").getAsLong();
            // 获取字符串数据
            user.nickname = jobj.get("nickname") == null || jobj.get("nickname").isJsonNull() ? "" : jobj.get("nickname").getAsString();
            user.avatar = jobj.get("avatar") == null || jobj.get("avatar").isJsonNull() ? "" : jobj.get("avatar").getAsString();
            user.isfocus = jobj.get("isfocus") == null || jobj.get("isfocus").isJsonNull() ? 0 : jobj.get("isfocus").getAsInt();
            user.mtype = jobj.get("mtype") == null || jobj.get("mtype").isJsonNull() ? "" : jobj.get("mtype").getAsString();
            user.mtypename = jobj.get("mtypename") == null || jobj.get("mtypename").isJsonNull() ? "" : jobj.get("mtypename").getAsString();
            user.integral = jobj.get("integral") == null || jobj.get("integral").isJsonNull() ? "" : jobj.get("integral").getAsString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return user;
    }

    /**
     * Strings are taken with Map.get, so missing keys give null rather than the empty strings of
     * initWithDateDic; numeric text goes through StringConvertUtils. mtype and mtypename are not
     * read here and stay null.
     */
    public static DataModel initWithResultSet(Map<String, String> jobj) {
        if (jobj == null) {
            return null;
        }

        InterestUserModel user = new InterestUserModel();

        user.memberid = StringConvertUtils.parseLong(jobj.get("memberid"));
        user.nickname = jobj.get("nickname");
        user.avatar = jobj.get("avatar");
        user.isfocus = StringConvertUtils.parseInt(jobj.get("isfocus"));
        user.integral = jobj.get("integral");
        return user;
    }

}
