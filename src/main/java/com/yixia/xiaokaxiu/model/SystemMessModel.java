/*
 * Turns one message record, given either as a Gson JsonObject or as a string map of one stored
 * row, into a SystemMessModel whose fields the getters and setters expose. The JSON path fills
 * every field with 0 or "" defaults, then parses linkurl as a second JSON text to split out
 * linkType and linkDesc. The row path copies the raw values and leaves those two fields unset.
 * Both factories return null for a null input instead of an empty model.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class SystemMessModel extends DataModel{

	private static final long serialVersionUID = 3806312701664824713L;
	public long memberid;
	public String title;
	public String linkurl;
	/**
	 * Filled by initWithDateDic from the "t" entry inside linkurl, and linkDesc from "d";
	 * optString gives "" when the entry is absent from that object.
	 */
	public String linkType;
	public String linkDesc;
	public long createtime;
	public String avatvar;
	public String nickname;
	private String cover;

	
	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public String getLinkDesc() {
		return linkDesc;
	}
	public void setLinkDesc(String linkDesc) {
		this.linkDesc = linkDesc;
	}
	public long getMemberid() {
		return memberid;
	}
	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}	
	public String getAvatvar() {
		return avatvar;
	}
	public void setAvatvar(String avatvar) {
		this.avatvar = avatvar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}	
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	/**
	 * Each key is checked both for absence and for JSON null before reading, so a missing
	 * "createtime" yields 0 rather than an exception. A value of the wrong type, or a linkurl that
	 * is not a JSON object, throws inside the try; the stack trace is printed and the model is
	 * still returned with the fields reached so far. For example, linkurl "" makes new JSONObject
	 * throw, so linkType and linkDesc stay null while the earlier fields keep their values.
	 */
	public static DataModel initWithDateDic(JsonObject json) {
		SystemMessModel mess = null;
		if (json == null) {
			return mess;
		}
		mess= new SystemMessModel();
		try {
			mess.memberid = json.get("memberid") != null && !json.get("memberid").isJsonNull() ? json.get("memberid").getAsLong() : 0;
			mess.title = json.get("title") != null && !json.get("title").isJsonNull() ? json.get("title").getAsString() : "";
			mess.avatvar = json.get("avatvar") != null && !json.get("avatvar").isJsonNull() ? json.get("avatvar").getAsString() : "";
			mess.nickname = json.get("nickname") != null && !json.get("nickname").isJsonNull() ? json.get("nickname").getAsString() : "";
			mess.cover = json.get("cover") != null && !json.get("cover").isJsonNull() ? json.get("cover").getAsString() : "";
			mess.linkurl = json.get("linkurl") != null && !json.get("linkurl").isJsonNull() ? json.get("linkurl").getAsString() : "";
			mess.createtime = json.get("createtime") != null && !json.get("createtime").isJsonNull() ? json.get("createtime").getAsLong() : 0l;
			// linkurl holds a JSON object with the link type "t" and its parameter "d"
			JSONObject object = new JSONObject(mess.linkurl);
			if (object!=null) {
				mess.linkType = object.optString("t");
				mess.linkDesc = object.optString("d");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mess;
	}
	

	/**
	 * 把一行数据库记录转化成对象
	 * 
	 * @param rs 一行记录
	 */
	public static DataModel initWithResultSet(Map<String, String> rs) {
		SystemMessModel mess = null;
		if (rs == null) {
			return mess;
		}
		// Keys absent from the map give null strings rather than "". linkType and linkDesc are
		// never derived on this path, so callers that need them must use the JSON factory.
		mess= new SystemMessModel();
		mess.memberid = StringConvertUtils.parseLong(rs.get("memberid"));
		mess.nickname = rs.get("nickname");
		mess.title = rs.get("title");
		mess.avatvar = rs.get("avatvar");
		mess.cover = rs.get("cover");
		mess.linkurl = rs.get("linkurl");
		mess.createtime = StringConvertUtils.parseLong(rs.get("createtime"));
		return mess;
	}
	

}
