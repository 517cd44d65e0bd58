/*
 * Carries the fields of one video entry as read from a Gson JsonObject. initWithDataDic creates
 * the model, copies each known key through its setter, and returns it typed as DataModel. Apart
 * from type and compare_count, every value is kept as a String, counts and ids included, so a
 * caller that needs a number has to parse it. The getters and setters only read and write the
 * public fields, which can also be accessed directly.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class CompareVideoModel extends DataModel {
    private static final long serialVersionUID = 1368248727614631961L;
    public String videoid;
    public String scid;
    public String title;
    public String memberid;
    public String cover;
    public String linkurl;
    public String voiceid;
    /**
     * Kept as text. A JSON number here is stored as its string form, so 120 becomes "120".
     */
    public String hits;
    public String topiccount;
    public String praisecount;
    public String desc;
    public String status;
    public String musiclinkurl;
    public String nickname;
    public String avatar;
    /**
     * Read with getAsInt, so a non-numeric value here stops the rest of the parse (see
     * initWithDataDic).
     */
    public int type;
    /**
     * Also read with getAsInt. It is 0 both when the key is missing and when the server sends 0,
     * so the two cases look the same.
     */
    public int compare_count;
    public String mtype;
    public String mtypename;
    public String topic;
    public String eventtype;
    public String integral;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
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

    public int getCompare_count() {
        return compare_count;
    }

    public void setCompare_count(int compare_count) {
        this.compare_count = compare_count;
    }

    /**
     * A static accessor for the serialization id, not tied to any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getVoiceid() {
        return voiceid;
    }

    public void setVoiceid(String voiceid) {
        this.voiceid = voiceid;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getTopiccount() {
        return topiccount;
    }

    public void setTopiccount(String topiccount) {
        this.topiccount = topiccount;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMusiclinkurl() {
        return musiclinkurl;
    }

    public void setMusiclinkurl(String musiclinkurl) {
        this.musiclinkurl = musiclinkurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIntegral() {
        return integral;
    }

    /**
     * integral is filled last, so any earlier read failure leaves it null.
     */
    public void setIntegral(String integral) {
        this.integral = integral;
    }

    /**
     * Returns null only when the object itself is null. Otherwise it always returns a model, even
     * if reading fails part way through.
     */
    public static DataModel initWithDataDic(JsonObject result) {
        if (result == null) {
            return null;
        }
        DataModel dataModel = null;
        CompareVideoModel model = new CompareVideoModel();
        // The model is assigned before the try block so that it is still returned when a read
        // throws.
        dataModel = model;
        try {
            // Each line follows one pattern. A key that is absent (get returns null) or JSON null
            // gives the default, "" for strings and 0 for ints. Any other value is converted by
            // Gson, which throws for an object or array value.
            model.setVideoid(result.get("videoid") != null && !result.get("videoid").isJsonNull() ? result.get("videoid").getAsString() : "");
            model.setScid(result.get("scid") != null && !result.get("scid").isJsonNull() ? result.get("scid").getAsString() : "");
            model.setTitle(result.get("title") != null && !result.get("title").isJsonNull() ? result.get("title").getAsString() : "");
            model.setMemberid(result.get("memberid") != null && !result.get("memberid").isJsonNull() ? result.get("memberid").getAsString() : "");
            model.setCover(result.get("cover") != null && !result.get("cover").isJsonNull() ? result.get("cover").getAsString() : "");
            model.setLinkurl(result.get("linkurl") != null && !result.get("linkurl").isJsonNull() ? result.get("linkurl").getAsString() : "");
            model.setVoiceid(result.get("voiceid") != null && !result.get("voiceid").isJsonNull() ? result.get("voiceid").getAsString() : "");
            model.setHits(result.get("hits") != null && !result.get("hits").isJsonNull() ? result.get("hits").getAsString() : "");
            model.setTopiccount(result.get("topiccount") != null && !result.get("topiccount").isJsonNull() ? result.get("topiccount").getAsString() : "");
            // Example: if type arrives as "abc", getAsInt throws NumberFormatException here.
            // videoid through topiccount are already set, while compare_count and every field
            // after it keep their Java defaults, null for strings and 0 for ints.
            model.setType(result.get("type") != null && !result.get("type").isJsonNull() ? result.get("type").getAsInt() : 0);
            model.setCompare_count(result.get("compare_count") != null && !result.get("compare_count").isJsonNull() ? result.get("compare_count").getAsInt() : 0);
            model.setPraisecount(result.get("praisecount") != null && !result.get("praisecount").isJsonNull() ? result.get("praisecount").getAsString() : "");
            model.setDesc(result.get("desc") != null && !result.get("desc").isJsonNull() ? result.get("desc").getAsString() : "");
            model.setStatus(result.get("status") != null && !result.get("status").isJsonNull() ? result.get("status").getAsString() : "");
            model.setMusiclinkurl(result.get("musiclinkurl") != null && !result.get("musiclinkurl").isJsonNull() ? result.get("musiclinkurl").getAsString() : "");
            model.setNickname(result.get("nickname") != null && !result.get("nickname").isJsonNull() ? result.get("nickname").getAsString() : "");
            model.setAvatar(result.get("avatar") != null && !result.get("avatar").isJsonNull() ? result.get("avatar").getAsString() : "");
            model.setMtype(result.get("mtype") != null && !result.get("mtype").isJsonNull() ? result.get("mtype").getAsString() : "");
            model.setMtypename(result.get("mtypename") != null && !result.get("mtypename").isJsonNull() ? result.get("mtypename").getAsString() : "");
            model.setTopic(result.get("topic") != null && !result.get("topic").isJsonNull() ? result.get("topic").getAsString() : "");
            model.setEventtype(result.get("eventtype") != null && !result.get("eventtype").isJsonNull() ? result.get("eventtype").getAsString() : "");
            model.setIntegral(result.get("integral") != null && !result.get("integral").isJsonNull() ? result.get("integral").getAsString() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return type is DataModel, so callers cast to CompareVideoModel to reach the fields.
        return dataModel;
    }


}
