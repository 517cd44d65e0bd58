/*
 * Holds one like event: who acted (member id, avatar, nickname, time), the liked item (cover,
 * video and voice ids, type, link, create time, praise count), and the actor's mtype, mtypename
 * and integral. Two static factories build it, one from a Gson JsonObject and one from a map of
 * string column values. Both return null for null input and otherwise a new LikeModel typed as
 * DataModel. Several fields are filled from keys with different names, so the key strings in the
 * factories, not the field names, define the expected input format.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class LikeModel extends DataModel {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1368248727614631961L;

    /**
     * Filled from the "action_memberid" key, not "memberid", in both factories.
     */
    public long memberid;


    public String action_avatar;

    public String action_nickname;
    /**
     * Kept as the text received, separate from the numeric createtime.
     */
    public String action_time;
    /**
     * Private unlike the other fields, but the static factories in this class assign it directly.
     */
    private String cover;
    public long videoid;
    /**
     * Filled from the "type" key in both factories.
     */
    public int videoType;
    public long voiceid;
    /**
     * Read with getAsLong in the JSON path, so a non-numeric value throws and stops that factory
     * at this field.
     */
    public long createtime;

    public String mtype;

    public String mtypename;

    public String integral;


    public String linkurl;
    public int praisecount;//赞视频的个数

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

    public String getAction_avatar() {
        return action_avatar;
    }

    public void setAction_avatar(String action_avatar) {
        this.action_avatar = action_avatar;
    }

    public String getAction_nickname() {
        return action_nickname;
    }

    public void setAction_nickname(String action_nickname) {
        this.action_nickname = action_nickname;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * 获取
     *
     * @return String
     */
    public String getAction_time() {
        return action_time;
    }

    /**
     * 设置
     *
     * @param action_time
     */
    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    /**
     * 获取
     *
     * @return String
     */
    public String getCover() {
        return cover;
    }

    /**
     * 设置
     *
     * @param cover
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * 获取
     *
     * @return long
     */
    public long getVideoid() {
        return videoid;
    }

    /**
     * 设置
     *
     * @param videoid
     */
    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    /**
     * 获取
     *
     * @return long
     */
    public long getVoiceid() {
        return voiceid;
    }

    /**
     * 设置
     *
     * @param voiceid
     */
    public void setVoiceid(long voiceid) {
        this.voiceid = voiceid;
    }

    /**
     * 获取
     *
     * @return long
     */
    public long getCreatetime() {
        return createtime;
    }

    /**
     * 设置
     *
     * @param createtime
     */
    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    /**
     * 获取
     *
     * @return String
     */
    public String getLinkurl() {
        return linkurl;
    }

    /**
     * 设置
     *
     * @param linkurl
     */
    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    /**
     * 获取
     *
     * @return int
     */
    public int getPraisecount() {
        return praisecount;
    }

    /**
     * 设置
     *
     * @param praisecount
     */
    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }


    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    /**
     * Absent keys and JSON nulls fall back to "" for strings and 0 for numbers. For example, a
     * payload of only {"videoid":5} gives videoid 5, voiceid 0 and empty strings. Any conversion
     * failure, such as a non-numeric createtime, is caught and printed. The partly filled object
     * is still returned, and fields after the failing one keep their Java defaults (null strings,
     * 0).
     */
    public static DataModel initWithDateDic(JsonObject jobj) {
        if (jobj == null) {
            return null;
        }

        // Created before the try so that a parse failure still returns this object rather than
        // null.
        LikeModel like = new LikeModel();
        try {
            like.memberid = jobj.get("action_memberid") == null || jobj.get("action_memberid").isJsonNull() ? (long) 0 : jobj.get("action_memberid").getAsLong();
            // 获取字符串数据
            like.action_avatar = jobj.get("action_avatar") == null || jobj.get("action_avatar").isJsonNull() ? "" : jobj.get("action_avatar").getAsString();
            like.action_nickname = jobj.get("action_nickname") == null || jobj.get("action_nickname").isJsonNull() ? "" : jobj.get("action_nickname").getAsString();
            like.action_time = jobj.get("action_time") == null || jobj.get("action_time").isJsonNull() ? "" : jobj.get("action_time").getAsString();
            like.cover = jobj.get("cover") == null || jobj.get("cover").isJsonNull() ? "" : jobj.get("cover").getAsString();
            like.linkurl = jobj.get("linkurl") == null || jobj.get("linkurl").isJsonNull() ? "" : jobj.get("linkurl").getAsString();

            like.videoid = jobj.get("videoid") == null || jobj.get("videoid").isJsonNull() ? (long) 0 : jobj.get("videoid").getAsLong();
            like.voiceid = jobj.get("voiceid") == null || jobj.get("voiceid").isJsonNull() ? (long) 0 : jobj.get("voiceid").getAsLong();
            like.createtime = jobj.get("createtime") == null || jobj.get("createtime").isJsonNull() ? (long) 0 : jobj.get("createtime").getAsLong();
            like.praisecount = jobj.get("praisecount") == null || jobj.get("praisecount").isJsonNull() ? 0 : jobj.get("praisecount").getAsInt();
            like.videoType = jobj.get("type") == null || jobj.get("type").isJsonNull() ? 0 : jobj.get("type").getAsInt();

            like.mtype = jobj.get("mtype") == null || jobj.get("mtype").isJsonNull() ? "" : jobj.get("mtype").getAsString();
            like.mtypename = jobj.get("mtypename") == null || jobj.get("mtypename").isJsonNull() ? "" : jobj.get("mtypename").getAsString();
            like.integral = jobj.get("integral") == null || jobj.get("integral").isJsonNull() ? "" : jobj.get("integral").getAsString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return like;
    }

    /**
     * Uses the same keys as the JSON factory, including "action_memberid" and "type", but copies
     * strings with Map.get, so missing keys give null instead of "". mtype, mtypename and integral
     * are not read here and stay null.
     */
    public static DataModel initWithResultSet(Map<String, String> jobj) {
        if (jobj == null) {
            return null;
        }

        LikeModel like = new LikeModel();

        like.memberid = StringConvertUtils.parseLong(jobj.get("action_memberid"));
        like.action_avatar = jobj.get("action_avatar");
        like.action_nickname = jobj.get("action_nickname");
        like.action_time = jobj.get("action_time");
        like.cover = jobj.get("cover");
        like.linkurl = jobj.get("linkurl");

        like.videoid = StringConvertUtils.parseLong(jobj.get("videoid"));
        like.voiceid = StringConvertUtils.parseLong(jobj.get("voiceid"));
        like.createtime = StringConvertUtils.parseLong(jobj.get("createtime"));
        like.praisecount = StringConvertUtils.parseInt(jobj.get("praisecount"));
        like.videoType = StringConvertUtils.parseInt(jobj.get("type"));
        return like;
    }

}
