/*
 * Holds one entry of a member list: avatar, nickname, focus flag, type code and name, timestamps,
 * an integral string and a display-only tipsType. It is filled either from a Gson JsonObject by
 * initWithDateDic or from a string column map by initWithResultSet, and the two factories do not
 * fill the same fields. All fields are public and also have getters and setters, so callers may
 * use either.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class NewFriendsModel extends DataModel {

    private static final long serialVersionUID = 1368248727614631961L;
    public long memberid;
    public  String avatar;
    public  String nickname;
    public  String action_time;
    public  int isfocus;
    public  String mtype;
    public  String mtypename;
    public  long createtime;
    public  String integral;
    /**
     * Starts at 0 and is read by neither factory; only setTipsType or a direct assignment changes
     * it.
     */
    public int tipsType=0;
    public String getIntegral() {
        return integral;
    }
    public void setIntegral(String integral) {
        this.integral = integral;
    }
    public int getTipsType() {
        return tipsType;
    }
    public void setTipsType(int tipsType) {
        this.tipsType = tipsType;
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
  
    public int getIsfocus() {
        return isfocus;
    }
    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
   
    /**
     * Static accessor for the serial id, whose value matches MessageSettingModel's.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getAction_time() {
        return action_time;
    }
    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }
    public long getCreatetime() {
        return createtime;
    }
    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
    /**
     * Absent or JSON-null strings become "" and absent numbers 0, so after a clean parse no String
     * field is null.
     */
    public static DataModel initWithDateDic(JsonObject  dataDic) {
        
        if (dataDic == null) {
            return null;
        }
        NewFriendsModel newFriend = new NewFriendsModel();
        // A read that throws, such as getAsInt on "isfocus":"yes", is caught and the model is
        // still returned. Keys read before the failure are set, so memberid through action_time
        // hold values, while mtype, mtypename and integral stay null and createtime stays 0.
        try {
            newFriend.memberid = dataDic.get("memberid") == null || dataDic.get("memberid").isJsonNull() ? 0 : dataDic.get("memberid").getAsLong();
            newFriend.avatar = (dataDic.get("avatar") == null || dataDic.get("avatar").isJsonNull()) ? "" : dataDic.get("avatar").getAsString();
            newFriend.nickname = (dataDic.get("nickname") == null || dataDic.get("nickname").isJsonNull()) ? "" : dataDic.get("nickname").getAsString();
            newFriend.action_time = (dataDic.get("action_time") == null || dataDic.get("action_time").isJsonNull()) ? "" : dataDic.get("action_time").getAsString();
            newFriend.isfocus = (dataDic.get("isfocus") == null || dataDic.get("isfocus").isJsonNull()) ? 0 : dataDic.get("isfocus").getAsInt();
            newFriend.mtype  = (dataDic.get("mtype") == null || dataDic.get("mtype").isJsonNull()) ? "" : dataDic.get("mtype").getAsString();
            newFriend.mtypename  = (dataDic.get("mtypename") == null || dataDic.get("mtypename").isJsonNull()) ? "" : dataDic.get("mtypename").getAsString();
            newFriend.createtime  = (dataDic.get("createtime") == null || dataDic.get("createtime").isJsonNull()) ? 0 : dataDic.get("createtime").getAsLong();
            newFriend.integral  = (dataDic.get("integral") == null || dataDic.get("integral").isJsonNull()) ? "" : dataDic.get("integral").getAsString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newFriend;
    }
    
    /**
     * Copies avatar, nickname, action_time and integral as raw map values, which are null for
     * absent columns. It never sets mtype or mtypename, so both stay null on this path; only the
     * numeric columns pass through StringConvertUtils.
     */
    public static DataModel initWithResultSet(Map<String, String> dataMap) {
        if (dataMap == null) {
            return null;
        }
        NewFriendsModel newFriend = new NewFriendsModel();
          newFriend.memberid = StringConvertUtils.parseLong(dataMap.get("memberid"));
          newFriend.avatar = dataMap.get("avatar");
          newFriend.nickname = dataMap.get("nickname");
          newFriend.action_time = dataMap.get("action_time");
          newFriend.isfocus = StringConvertUtils.parseInt(dataMap.get("isfocus"));
          newFriend.createtime = StringConvertUtils.parseLong(dataMap.get("createtime"));
          newFriend.integral = dataMap.get("integral");
        return newFriend;
    }
}
