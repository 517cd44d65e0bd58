/*
 * Holds one record pairing memberid with friendid, with the member's nick and avatar, a focus
 * flag, user type fields, integral and a sort-letter value. initWithDataDic fills every field
 * except sortLetters from a Gson JsonObject, writing "" or 0 for absent or JSON-null keys.
 * initWithResultSet fills a subset of the fields from a string map.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class FocusModel extends DataModel {

	private static final long serialVersionUID = 1368248727614631961L;
	public long memberid;
	public long friendid;
	public String membernick;
	public long createtime;
	public String memberavatar;
	public int isfocus;
	public String mtype; // 用户类型
	public String mtypename; // 用户类型名称
	public String integral; // 用户积分
	/**
	 * Set by neither parser; it stays null until setSortLetters is called.
	 */
	private String sortLetters; // 显示数据拼音的首字母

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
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

	public String getMembernick() {
		return membernick;
	}

	public void setMembernick(String membernick) {
		this.membernick = membernick;
	}

	public String getMemberavatar() {
		return memberavatar;
	}

	public void setMemberavatar(String memberavatar) {
		this.memberavatar = memberavatar;
	}

	public int getIsfocus() {
		return isfocus;
	}

	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}

	// 将json转换为dataModel
	public static DataModel initWithDataDic(JsonObject dic) {
		// Created before the reads so that a failing getAs call still lets the catch return the
		// object with the fields read up to that point.
		FocusModel vomModel = null;
		try {
			if (dic == null)
				return null;

			vomModel = new FocusModel();

			// Absent or JSON-null keys give 0 or ""; a numeric string converts, so "300" gives
			// 300, and a non-numeric value throws and leaves all later fields at their defaults.
			vomModel.memberid = dic.get("memberid") == null
					|| dic.get("memberid").isJsonNull() ? 0 : dic
					.get("memberid").getAsLong();

			vomModel.friendid = dic.get("friendid") == null
					|| dic.get("friendid").isJsonNull() ? 0 : dic
					.get("friendid").getAsLong();

			vomModel.createtime = dic.get("createtime") == null
					|| dic.get("createtime").isJsonNull() ? 0 : dic.get(
					"createtime").getAsLong();

			// The nick and avatar keys name the member (membernick, memberavatar), whereas
			// FansModel reads friendnick and friendavatar.
			vomModel.membernick = dic.get("membernick") == null
					|| dic.get("membernick").isJsonNull() ? "" : dic.get(
					"membernick").getAsString();

			vomModel.memberavatar = dic.get("memberavatar") == null
					|| dic.get("memberavatar").isJsonNull() ? "" : dic.get(
					"memberavatar").getAsString();

			vomModel.isfocus = dic.get("isfocus") == null
					|| dic.get("isfocus").isJsonNull() ? 0 : dic.get("isfocus")
					.getAsInt();

			vomModel.mtype = dic.get("mtype") == null
					|| dic.get("mtype").isJsonNull() ? "" : dic.get("mtype")
					.getAsString();

			vomModel.mtypename = dic.get("mtypename") == null
					|| dic.get("mtypename").isJsonNull() ? "" : dic.get(
					"mtypename").getAsString();

			// Stored as text, so a JSON number such as 50 becomes "50".
			vomModel.integral = dic.get("integral") == null
					|| dic.get("integral").isJsonNull() ? "" : dic
					.get("integral").getAsString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vomModel;
	}

	// 数据库结果集的解析
	public static DataModel initWithResultSet(Map<String, String> map) {

		FocusModel model = null;
		// A null map returns null; text columns are copied as is, so a missing key leaves null
		// instead of "".
		if (map == null) {
			return null;
		} else {
			model = new FocusModel();
			model.memberid = StringConvertUtils.parseLong(map.get("memberid"));
			model.friendid = StringConvertUtils.parseLong(map.get("friendid"));
			model.createtime = StringConvertUtils.parseLong(map.get("createtime"));
			model.membernick = map.get("membernick");
			model.memberavatar = map.get("memberavatar");
			// isfocus comes in as a string and is converted by StringConvertUtils.parseInt.
			model.isfocus = StringConvertUtils.parseInt(map.get("isfocus"));
			// mtype, mtypename and sortLetters are not read from the map and stay null.
			model.integral = map.get("integral");
			return model;
		}
	}
}
