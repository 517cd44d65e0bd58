/*
 * Holds one message entry whose fields the static factory fills from a Gson JsonObject and the
 * getters and setters read back. The factory returns null for a null object and otherwise always
 * returns a model, defaulting missing or JSON-null numbers to 0 and strings to "".
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class TogetherMessageModel extends DataModel{

	private static final long serialVersionUID = 4383744596013078294L;
	
	
	private String mtype;
	
	private long createtime;
	private String nickname;
	private String cover;
	private String avatar;
	public  long   memberid;
	public  long videoid;
	
	private VideoModel videoModel;
	
	/**
	 * Kept as the raw string from the "integral" key; it is not parsed as a number.
	 */
	public String integral;
	
	
	/**
	 * Read from its own "cmember_avatar" key, separate from avatar, so one entry carries two
	 * avatar and nickname pairs.
	 */
	private String cmember_avatar;
	
	private String cmember_nickname;
	
	
	
	
	public long getMemberid() {
		return memberid;
	}
	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}
	public long getVideoid() {
		return videoid;
	}
	public void setVideoid(long videoid) {
		this.videoid = videoid;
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
	
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	
	
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getCmember_avatar() {
		return cmember_avatar;
	}
	public void setCmember_avatar(String cmember_avatar) {
		this.cmember_avatar = cmember_avatar;
	}
	public String getCmember_nickname() {
		return cmember_nickname;
	}
	public void setCmember_nickname(String cmember_nickname) {
		this.cmember_nickname = cmember_nickname;
	}	
	
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	
	
		
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	/**
	 * Reads the keys in a fixed order inside one try block. If a value cannot be converted, the
	 * trace is printed and the model is still returned; for example, "videoid" sent as "abc" makes
	 * getAsLong throw NumberFormatException. The later fields then stay at their Java defaults of
	 * null strings and zero numbers, not the "" and 0 used for missing keys.
	 */
	public static TogetherMessageModel initWithDateDic(JsonObject json) {
		TogetherMessageModel mdoel = null;
		if (json == null) {
			return mdoel;
		}
		mdoel = new TogetherMessageModel();
		try {
			mdoel.memberid =  json.get("memberid")!=null&&!json.get("memberid").isJsonNull()?json.get("memberid").getAsLong():0;
			mdoel.videoid =  json.get("videoid")!=null&&!json.get("videoid").isJsonNull()?json.get("videoid").getAsLong():0;
			mdoel.avatar =  json.get("avatar")!=null&&!json.get("avatar").isJsonNull()?json.get("avatar").getAsString():"";
			mdoel.mtype =  json.get("mtype")!=null&&!json.get("mtype").isJsonNull()?json.get("mtype").getAsString():"";
			mdoel.nickname =  json.get("nickname")!=null&&!json.get("nickname").isJsonNull()?json.get("nickname").getAsString():"";
			mdoel.createtime =  json.get("createtime")!=null&&!json.get("createtime").isJsonNull()?json.get("createtime").getAsLong():0;
			mdoel.cover =  json.get("cover")!=null&&!json.get("cover").isJsonNull()?json.get("cover").getAsString():"";
			mdoel.cmember_avatar =  json.get("cmember_avatar")!=null&&!json.get("cmember_avatar").isJsonNull()?json.get("cmember_avatar").getAsString():"";
			mdoel.cmember_nickname =  json.get("cmember_nickname")!=null&&!json.get("cmember_nickname").isJsonNull()?json.get("cmember_nickname").getAsString():"";
			mdoel.integral =  json.get("integral")!=null&&!json.get("integral").isJsonNull()?json.get("integral").getAsString():"";
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mdoel;
	}
		
	
	
	
}
