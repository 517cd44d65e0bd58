/*
 * Holds one entry of a user-related record (member, avatars, nicknames, action time, cover, video
 * and voice ids, counts) and builds it from either a Gson JsonObject or a string map.
 * initWithDateDic reads each key with a null guard and falls back to "" for text and 0 for
 * numbers. If a value cannot be converted, it stops at that value. initWithResultSet copies the
 * same keys from a map, converts numbers with StringConvertUtils, and leaves absent text keys null
 * rather than "". Both factories return null for null input, and the map factory never reads mtype
 * or mtypename.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

/**
 * Most fields are public and also have accessors, so callers may use either. Only cover and
 * content are private and reachable solely through their getters and setters.
 */
public class AboutMeModel extends DataModel {

	private static final long serialVersionUID = 1368248727614631961L;

	public String mtype;
	public String mtypename;
	public long memberid;

	public String avatar;
	public String nickname;

	public String action_avatar;
	public String action_nickname;
	public String action_time;

	private String cover; // 封面

	public long videoid;
	private String content;
	public String linkurl;
	public long voiceid;
	public long createtime;
	public int praisecount;
	public int videoType; // 对应 JSON 中的 type
	public String integral;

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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAction_time() {
		return action_time;
	}

	public void setAction_time(String action_time) {
		this.action_time = action_time;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public long getVideoid() {
		return videoid;
	}

	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}

	public long getVoiceid() {
		return voiceid;
	}

	public void setVoiceid(long voiceid) {
		this.voiceid = voiceid;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	/**
	 * Returns null only when obj is null. Otherwise it returns a new model, even if reading fails
	 * partway.
	 */
	public static DataModel initWithDateDic(JsonObject obj) {
		AboutMeModel createVideoResult = null;
		if (obj == null) {
			return createVideoResult; // null
		}
		createVideoResult = new AboutMeModel();

		try {
			// Each key is looked up as many as three times. A missing key (Java null) or an
			// explicit JSON null gives the default; otherwise the value is converted. A
			// non-numeric value such as "abc" makes getAsLong throw. Because all assignments share
			// one try block, every later field then keeps its Java default (null or 0) instead of
			// "" or 0.
			createVideoResult.memberid = obj.get("memberid") == null
					|| obj.get("memberid").isJsonNull() ? 0 : obj
					.get("memberid").getAsLong();
			// getAsString also accepts a JSON number or boolean and returns its text, so "avatar":
			// 5 becomes "5". A JSON object value throws and ends parsing here.
			createVideoResult.avatar = obj.get("avatar") == null
					|| obj.get("avatar").isJsonNull() ? "" : obj.get("avatar")
					.getAsString();
			createVideoResult.nickname = obj.get("nickname") == null
					|| obj.get("nickname").isJsonNull() ? "" : obj.get(
					"nickname").getAsString();
			createVideoResult.action_avatar = obj.get("action_avatar") == null
					|| obj.get("action_avatar").isJsonNull() ? "" : obj.get(
					"action_avatar").getAsString();
			createVideoResult.action_nickname = obj.get("action_nickname") == null
					|| obj.get("action_nickname").isJsonNull() ? "" : obj.get(
					"action_nickname").getAsString();
			createVideoResult.action_time = obj.get("action_time") == null
					|| obj.get("action_time").isJsonNull() ? "" : obj.get(
					"action_time").getAsString();
			createVideoResult.cover = obj.get("cover") == null
					|| obj.get("cover").isJsonNull() ? "" : obj.get("cover")
					.getAsString();
			createVideoResult.content = obj.get("content") == null
					|| obj.get("content").isJsonNull() ? "" : obj
							.get("content").getAsString();

			createVideoResult.linkurl = obj.get("linkurl") == null
					|| obj.get("linkurl").isJsonNull() ? "" : obj
					.get("linkurl").getAsString();
			createVideoResult.videoid = obj.get("videoid") == null
					|| obj.get("videoid").isJsonNull() ? 0 : obj
					.get("videoid").getAsLong();
			createVideoResult.voiceid = obj.get("voiceid") == null
					|| obj.get("voiceid").isJsonNull() ? 0 : obj.get("voiceid")
					.getAsLong();
			createVideoResult.createtime = obj.get("createtime") == null
					|| obj.get("createtime").isJsonNull() ? 0 : obj.get(
					"createtime").getAsLong();
			createVideoResult.praisecount = obj.get("praisecount") == null
					|| obj.get("praisecount").isJsonNull() ? 0 : obj.get(
					"praisecount").getAsInt();
			// getAsInt also accepts a numeric string, so "type": "2" sets videoType to 2.
			createVideoResult.videoType = obj.get("type") == null
					|| obj.get("type").isJsonNull() ? 0 : obj.get("type")
					.getAsInt();
			createVideoResult.mtype = obj.get("mtype") == null
					|| obj.get("mtype").isJsonNull() ? "" : obj.get("mtype")
					.getAsString();
			createVideoResult.mtypename = obj.get("mtypename") == null
					|| obj.get("mtypename").isJsonNull() ? "" : obj.get(
					"mtypename").getAsString();
			createVideoResult.integral = obj.get("integral") == null
					|| obj.get("integral").isJsonNull() ? "" : obj
					.get("integral").getAsString();
		} catch (Exception e) {
			// The exception is only printed, and the partly filled model is still returned below.
			// Callers therefore cannot tell a failed parse from fields that were simply absent.
			e.printStackTrace();
		}

		return createVideoResult;
	}

	/**
	 * Unlike initWithDateDic, nothing here catches exceptions. Text values are copied as they are,
	 * and mtype and mtypename stay null because they are not read from the map.
	 */
	public static DataModel initWithResultSet(Map<String, String> resultSet) {
		AboutMeModel createVideoResult = null;
		if (resultSet == null) {
			return createVideoResult; // null
		}
		createVideoResult = new AboutMeModel();

		// Numbers are converted with the StringConvertUtils parse helpers. As in the JSON path, the map
		// key "type" fills videoType.
		createVideoResult.memberid = StringConvertUtils.parseLong(resultSet
				.get("memberid"));
		// A missing key leaves the text field null, not "" as in the JSON factory.
		createVideoResult.avatar = resultSet.get("avatar");
		createVideoResult.nickname = resultSet.get("nickname");
		createVideoResult.action_avatar = resultSet.get("action_avatar");
		createVideoResult.action_nickname = resultSet.get("action_nickname");
		createVideoResult.action_time = resultSet.get("action_time");
		createVideoResult.cover = resultSet.get("cover");
		createVideoResult.content = resultSet.get("content");
		createVideoResult.linkurl = resultSet.get("linkurl");
		createVideoResult.videoid = StringConvertUtils.parseLong(resultSet
				.get("videoid"));
		createVideoResult.voiceid = StringConvertUtils.parseLong(resultSet
				.get("voiceid"));
		createVideoResult.createtime = StringConvertUtils.parseLong(resultSet
				.get("createtime"));
		createVideoResult.praisecount = StringConvertUtils.parseInt(resultSet
				.get("praisecount"));
		createVideoResult.videoType = StringConvertUtils
				.parseInt(resultSet.get("type"));
		createVideoResult.integral = resultSet.get("integral");
		return createVideoResult;
	}

}
