/*
 * Describes one comment notification: the commenter, the video commented on and the member
 * details. It is built either from a Gson JsonObject by initWithDateDic, which turns missing or
 * JSON-null keys into "" or 0, or from a string map by initWithResultSet. The two factories read
 * some values from different keys, so code that switches between them can see different contents.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class CommentMessModel extends DataModel {
	
	private static final long serialVersionUID = 1368248727614631961L;

	/** 会员类型 */
	public String mtype;
	
	/** 会员类型名称 */
	public String mtypename;
	
	/** 会员ID */
	public long memberid;
	
	/** 头像 */
	public String avatar;
	
	/** 昵称 */
	public String nickname;
	
	/** 发表评论人头像 */
	public String action_avatar;
	
	/** 发表评论人昵称 */
	public String action_nickname;

	/** 发表评论时间 */
	public String action_time;
	
	/** cover */
	private String cover;
	
	/** video的id */
	public long videoid;
	
	/** voice的id */
	public long voiceid;
	
	/** 创建时间 */
	public long createtime;
	
	/** 连接地址(供分享使用) */
	public String linkurl;
	
	/** 喜欢数量 */
	public int praisecount;

	/** 是否推荐 */
	public int videoType;
	
	/** 欧拉币 */
	public String integral;
	
	/** 评论内容 */
	private String content;

    
    
    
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

	/**
	 * A static accessor for the serialization id; it returns the constant, not any per-instance
	 * data.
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

	/**
	 * cover and content are private, so outside code reaches them only through their getters and
	 * setters.
	 */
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

	/**
	 * 获取积分
	 */
	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}



	/**
	 * Null input gives null. Keys are read in order inside one try, and a value whose conversion
	 * throws, such as non-numeric text read as a long, ends the reads. The model then comes back
	 * with the fields not yet reached still null or 0.
	 */
	public static DataModel initWithDateDic(JsonObject _data) {

		CommentMessModel model = null;
		if (_data == null) {
			return null;
		}

		// The model is created before the try, so it is returned even if the very first read
		// fails.
		model = new CommentMessModel();
		try {
			
			
			model.memberid = (_data.get("memberid") == null || _data.get("memberid").isJsonNull()) 
					? 0 : _data.get("memberid").getAsLong();
			
			// getAsString returns a JSON number as its text, so a numeric avatar or nickname value
			// does not throw.
			model.avatar = (_data.get("avatar") == null || _data.get("avatar").isJsonNull()) 
					? "" : _data.get("avatar").getAsString();
			
			model.nickname = (_data.get("nickname") == null || _data.get("nickname").isJsonNull()) 
					? "" : _data.get("nickname").getAsString();
			
			model.action_avatar = (_data.get("action_avatar") == null || _data.get("action_avatar").isJsonNull()) 
					? "" : _data.get("action_avatar").getAsString();
			
			model.action_nickname = (_data.get("action_nickname") == null || _data.get("action_nickname").isJsonNull()) 
					? "" : _data.get("action_nickname").getAsString();
			
			// action_time takes the raw createtime value as text, so a JSON number 123 becomes the
			// string "123". The same key is read again as a long into createtime.
			model.action_time = (_data.get("createtime") == null || _data.get("createtime").isJsonNull()) 
					? "" : _data.get("createtime").getAsString();
			
			model.cover = (_data.get("cover") == null || _data.get("cover").isJsonNull()) 
					? "" : _data.get("cover").getAsString();
					
			model.content = (_data.get("content") == null || _data.get("content").isJsonNull()) 
					? "" : _data.get("content").getAsString();
			
			model.linkurl = (_data.get("linkurl") == null || _data.get("linkurl").isJsonNull()) 
					? "" : _data.get("linkurl").getAsString();
			
			model.videoid = (_data.get("videoid") == null || _data.get("videoid").isJsonNull()) 
					? 0 : _data.get("videoid").getAsLong();
			
			model.voiceid = (_data.get("voiceid") == null || _data.get("voiceid").isJsonNull()) 
					? 0 : _data.get("voiceid").getAsLong();
			
			// If createtime is non-numeric text, action_time has already been set, but this read
			// throws and every later field stays unset.
			model.createtime = (_data.get("createtime") == null || _data.get("createtime").isJsonNull()) 
					? 0 : _data.get("createtime").getAsLong();
			
			model.praisecount = (_data.get("praisecount") == null ||  _data.get("praisecount").isJsonNull()) 
					? 0 : _data.get("praisecount").getAsInt();
			
			// The JSON key type feeds videoType.
			model.videoType = (_data.get("type") == null || _data.get("type").isJsonNull()) 
					? 0 : _data.get("type").getAsInt();
			
			// mtype, mtypename and integral are kept as strings and default to "".
			model.mtype = (_data.get("mtype") == null || _data.get("mtype").isJsonNull()) 
					? "" : _data.get("mtype").getAsString();
					
			model.mtypename = (_data.get("mtypename") == null || _data.get("mtypename").isJsonNull()) 
					? "" : _data.get("mtypename").getAsString();
					
			model.integral = (_data.get("integral") == null || _data.get("integral").isJsonNull()) ? "" : _data.get(
					"integral").getAsString();
	
	
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	
	}
	/**
	 * A null map gives null. Unlike the JSON path, absent keys leave string fields null rather
	 * than "", and no try/catch surrounds the StringConvertUtils conversions, so anything they throw
	 * reaches the caller.
	 */
	public static DataModel initWithResultSet(Map<String, String> dtResult) {

		CommentMessModel model = null;
		if (dtResult == null) {
			return null;
		}

		model = new CommentMessModel();
		model.memberid = StringConvertUtils.parseLong(dtResult.get("memberid"));
		model.avatar = dtResult.get("avatar");
		model.nickname = dtResult.get("nickname");
		model.action_avatar = dtResult.get("action_avatar");
		model.action_nickname = dtResult.get("action_nickname");
		// Here action_time comes from its own action_time key, whereas the JSON path copies it
		// from createtime.
		model.action_time = dtResult.get("action_time");
		model.cover = dtResult.get("cover");
		model.content = dtResult.get("content");
		model.linkurl = dtResult.get("linkurl");
		model.videoid = StringConvertUtils.parseLong(dtResult.get("videoid"));
		model.voiceid = StringConvertUtils.parseLong(dtResult.get("voiceid"));
		model.createtime = StringConvertUtils.parseLong(dtResult.get("createtime"));
		model.praisecount = StringConvertUtils.parseInt(dtResult.get("praisecount"));
		// The map key type again maps to videoType, matching the JSON path.
		model.videoType = StringConvertUtils.parseInt(dtResult.get("type"));
		// mtype and mtypename are not read from the map, so they stay null on this path.
		model.integral = dtResult.get("integral");

		return model;
	}
}
