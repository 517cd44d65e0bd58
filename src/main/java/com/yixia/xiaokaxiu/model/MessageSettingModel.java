/*
 * Holds one member's push-notification switches and builds them either from a Gson JsonObject or
 * from a string map of columns. initWithDataDic treats a missing or JSON-null switch as 1 and a
 * missing memberid as 0, while initWithResultSet leaves those defaults to StringConvertUtils. Both
 * factories return null for null input and otherwise a new instance, and the getters and setters
 * then read and write the fields without checks.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class MessageSettingModel extends DataModel {

    private static final long serialVersionUID = 1368248727614631961L;
	public long memberid;
	/**
	 * Each push_ field is an int flag; the JSON reader stores whatever integer arrives, and uses 1
	 * when the key is absent.
	 */
	private int push_friend;
	private int push_comment;// 评论通知
	private int push_fans;// 新增粉丝
	private int push_pm;// 私信通知
	private int push_dig;// 赞通知
	private int push_video;
	
    public long getMemberid() {
        return memberid;
    }
    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }
    public int getPush_friend() {
        return push_friend;
    }
    public void setPush_friend(int push_friend) {
        this.push_friend = push_friend;
    }
    public int getPush_comment() {
        return push_comment;
    }
    public void setPush_comment(int push_comment) {
        this.push_comment = push_comment;
    }
    public int getPush_fans() {
        return push_fans;
    }
    public void setPush_fans(int push_fans) {
        this.push_fans = push_fans;
    }
    public int getPush_pm() {
        return push_pm;
    }
    public void setPush_pm(int push_pm) {
        this.push_pm = push_pm;
    }
    public int getPush_dig() {
        return push_dig;
    }
    public void setPush_dig(int push_dig) {
        this.push_dig = push_dig;
    }
    
    public int getPush_video() {
        return push_video;
    }
    public void setPush_video(int push_video) {
        this.push_video = push_video;
    }
    /**
     * Each key is read with the same pattern: get(key) gives null for an absent key, isJsonNull
     * catches an explicit JSON null, and only after both checks are getAsLong or getAsInt called.
     */
    public static DataModel initWithDataDic(JsonObject dataDic) {
        
        if (dataDic == null) {
            return null;
        }
        MessageSettingModel setting = new MessageSettingModel();
        // One try covers all seven reads, and after a failure the model is still returned. For
        // {"push_fans":"x"}, memberid becomes 0, push_friend and push_comment become 1, getAsInt
        // throws on push_fans, and push_fans, push_pm, push_dig and push_video stay at the int
        // default 0.
        try {
            setting.memberid = dataDic.get("memberid") == null
                    || dataDic.get("memberid").isJsonNull() ? 0 : dataDic.get(
                    "memberid").getAsLong();
            setting.push_friend = dataDic.get("push_friend") == null
                    || dataDic.get("push_friend").isJsonNull() ? 1 : dataDic.get(
                    "push_friend").getAsInt();
            setting.push_comment = dataDic.get("push_comment") == null
                    || dataDic.get("push_comment").isJsonNull() ? 1 : dataDic.get(
                    "push_comment").getAsInt();
            setting.push_fans = dataDic.get("push_fans") == null
                    || dataDic.get("push_fans").isJsonNull() ? 1 : dataDic.get(
                    "push_fans").getAsInt();
            setting.push_pm = dataDic.get("push_pm") == null
                    || dataDic.get("push_pm").isJsonNull() ? 1 : dataDic.get(
                    "push_pm").getAsInt();
            setting.push_dig = dataDic.get("push_dig") == null
                    || dataDic.get("push_dig").isJsonNull() ? 1 : dataDic.get(
                    "push_dig").getAsInt();
            setting.push_video = dataDic.get("push_video") == null
                    || dataDic.get("push_video").isJsonNull() ? 1 : dataDic.get(
                    "push_video").getAsInt();
                    
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return setting;
    }
	
    
    /**
     * Unlike initWithDataDic, this path gives no default of 1 to absent keys. Whatever
     * StringConvertUtils.parseInt returns for a missing entry is stored.
     */
    public static DataModel initWithResultSet(Map<String, String> dataMap) {
        if (dataMap == null) {
            return null;
        }
        MessageSettingModel setting = new MessageSettingModel();
        // memberid goes through parseLong into a long field, so ids beyond the int range fit here.
        setting.memberid = StringConvertUtils.parseLong(dataMap.get("memberid"));
        setting.push_friend = StringConvertUtils.parseInt(dataMap.get("push_friend"));
        setting.push_comment = StringConvertUtils.parseInt(dataMap.get("push_comment"));
        setting.push_fans = StringConvertUtils.parseInt(dataMap.get("push_fans"));
        setting.push_pm = StringConvertUtils.parseInt(dataMap.get("push_pm"));
        setting.push_dig = StringConvertUtils.parseInt(dataMap.get("push_dig"));
        setting.push_video = StringConvertUtils.parseInt(dataMap.get("push_video"));

        return setting;
    }
}
