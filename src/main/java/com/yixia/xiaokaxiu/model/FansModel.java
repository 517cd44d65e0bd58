/*
 * Holds one record pairing memberid with friendid, together with the friend's nick and avatar, a
 * focus flag, user type fields and integral. initWithDataDic fills every field from a Gson
 * JsonObject, using "" or 0 for absent or JSON-null keys. initWithResultSet fills a subset of the
 * fields from a string map of column values.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class FansModel extends DataModel {
	
	private static final long serialVersionUID = 1368248727614631961L;
	public long memberid;
	public long friendid;
	public long createtime;
	public String friendnick;
	public String friendavatar;
	public int isfocus;
	public String mtype; // 用户类型
	public String mtypename;  // 用户类型名称
	/**
	 * Kept as a String in both parsers; a JSON number is turned into text by getAsString, so 120
	 * is stored as "120".
	 */
	public String integral; // 用户积分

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
	public long getFriendid() {
		return friendid;
	}
	public void setFriendid(long friendid) {
		this.friendid = friendid;
	}
	
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public String getFriendnick() {
		return friendnick;
	}
	public void setFriendnick(String friendnick) {
		this.friendnick = friendnick;
	}
	
	public String getFriendavatar() {
		return friendavatar;
	}

	public void setFriendavatar(String friendavatar) {
		this.friendavatar = friendavatar;
	}
	
	public int getIsfocus() {
		return isfocus;
	}

	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}

	// 将json转换为dataModel
	public static DataModel initWithDataDic(JsonObject dic) {
		// Created before the reads so that if a getAs call throws, the catch still returns the
		// object with every field assigned up to that point.
		FansModel vomModel = null;
		try {
			if (dic == null)
				return null;

			vomModel = new FansModel();

			// Absent or JSON-null keys give 0 or ""; a numeric string such as "15" converts to 15,
			// while a non-numeric one throws and skips every later field.
			vomModel.memberid = dic.get("memberid") == null
					|| dic.get("memberid").isJsonNull() ? 0 : dic
					.get("memberid").getAsLong();

			vomModel.friendid = dic.get("friendid") == null
					|| dic.get("friendid").isJsonNull() ? 0 : dic.get(
					"friendid").getAsLong();

			vomModel.createtime = dic.get("createtime") == null
					|| dic.get("createtime").isJsonNull() ? 0 : dic.get(
					"createtime").getAsLong();
			
			vomModel.friendnick = dic.get("friendnick") == null
					|| dic.get("friendnick").isJsonNull() ? "" : dic
					.get("friendnick").getAsString();

			vomModel.friendavatar = dic.get("friendavatar") == null
					|| dic.get("friendavatar").isJsonNull() ? "" : dic
					.get("friendavatar").getAsString();

			vomModel.isfocus = dic.get("isfocus") == null
					|| dic.get("isfocus").isJsonNull() ? 0 : dic
					.get("isfocus").getAsInt();

			vomModel.mtype = dic.get("mtype") == null
					|| dic.get("mtype").isJsonNull() ? "" : dic
					.get("mtype").getAsString();

			vomModel.mtypename = dic.get("mtypename") == null
					|| dic.get("mtypename").isJsonNull() ? "" : dic
					.get("mtypename").getAsString();

			vomModel.integral = dic.get("integral") == null
					|| dic.get("integral").isJsonNull() ? "" : dic
					.get("integral").getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vomModel;
	}
	
	// 数据库结果集的解析
	public static DataModel initWithResultSet(Map<String ,String> map){
		
		FansModel model = null;
		// A null map returns null; text columns are copied as is, so a missing key gives null
		// instead of the "" used by the JSON path.
		if (map == null) {
			return null;
		} else {
			model = new FansModel();
			model.memberid = StringConvertUtils.parseLong(map.get("memberid"));
			model.friendid = StringConvertUtils.parseLong(map.get("friendid"));
			model.createtime = StringConvertUtils.parseLong(map.get("createtime"));
			model.friendnick = map.get("friendnick");
			model.friendavatar = map.get("friendavatar");
			// isfocus arrives as a string column and goes through StringConvertUtils.parseInt
			// rather than Gson's getAsInt.
			model.isfocus = StringConvertUtils.parseInt(map.get("isfocus"));
			// mtype and mtypename are not read from the map and stay null.
			model.integral = map.get("integral");
			return model;
		}
	}
}
