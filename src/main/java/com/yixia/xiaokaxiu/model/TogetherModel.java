/*
 * Builds a TogetherModel from one Gson JsonObject and exposes every field through getters and
 * setters. The static factory reads each key with a null and JSON-null check. It then derives the
 * two file names from the music and media URLs it has just read, so those URL lines must stay
 * before the derivation. Some keys feed two fields: "videoid" and "voiceid" are each read both as
 * a long and as a string, and "cover" fills both cover and videoCover.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class TogetherModel extends DataModel{

	private static final long serialVersionUID = 1368248727614631961L;
	
	/**
	 * 积分
	 */
	public String integral;
	public String eventtype;
	
	public String topic;
	/**
	 * 短标题
	 */
	public String shorttitle;
	/**
	 * 点赞的数量
	 */
	public  int praiseCount;
	/**
	 * Raw "mtype" string, with mtypename taken from its own "mtypename" key; neither is checked
	 * against a fixed set of values here.
	 */
	public String mtype;
	public String mtypename;
	public long   createTime;
	/**
	 * Filled from the JSON key "type", with 0 when that key is absent.
	 */
	public int videoType;
	public long voiceId;
	/**
	 * videoId and videoid hold the same "videoid" value, one as a long and one as a string;
	 * voiceId and voiceid work the same way.
	 */
	public long videoId;
	/**
	 * Holds the same "cover" value as cover; the factory sets both.
	 */
	public String videoCover;
	public  String videoid; 
	/**
	 * Tail of musiclinkurl from its last slash, slash included, or "" when the URL has no slash.
	 */
	public String voiceFileName;
	/**
	 * Derived from linkurl by the factory rather than read from its own key.
	 */
	public String mediaFileName;
	
	public String voiceid; 
	
	public  long    memberid;
	public String avatar;
	public String nickname;
	public String title;
	public String cover;
	/**
	 * Kept as the raw string from "partakecount"; it is not parsed as a number.
	 */
	public String partakecount;
	public String linkurl;
	public String musiclinkurl;
	
	
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getEventtype() {
		return eventtype;
	}
	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}
	
	public String  getTopic() {
		return topic;
	}
	public void setTopic(String  topic) {
		this.topic = topic;
	}
	public String getShorttitle() {
		return shorttitle;
	}
	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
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
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public int getVideoType() {
		return videoType;
	}
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
	public long getVoiceId() {
		return voiceId;
	}
	public void setVoiceId(long voiceId) {
		this.voiceId = voiceId;
	}
	public long getVideoId() {
		return videoId;
	}
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	public String getVideoCover() {
		return videoCover;
	}
	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}
	public String getVideoid() {
		return videoid;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
	
	
	public String getVoiceFileName() {
		return voiceFileName;
	}
	public void setVoiceFileName(String voiceFileName) {
		this.voiceFileName = voiceFileName;
	}
	public String getMediaFileName() {
		return mediaFileName;
	}
	public void setMediaFileName(String mediaFileName) {
		this.mediaFileName = mediaFileName;
	}
	
	
	public String getVoiceid() {
		return voiceid;
	}
	public void setVoiceid(String voiceid) {
		this.voiceid = voiceid;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getMusiclinkurl() {
		return musiclinkurl;
	}
	public void setMusiclinkurl(String musiclinkurl) {
		this.musiclinkurl = musiclinkurl;
	}
	
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public  long  getMemberid() {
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
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPartakecount() {
		return partakecount;
	}
	public void setPartakecount(String partakecount) {
		this.partakecount = partakecount;
	}
	
	
	
	/**
	 * Returns null only for a null object. Conversion errors are caught. With "videoid" sent as
	 * "abc", getAsLong on the videoId line throws NumberFormatException and the trace is printed.
	 * Every field read after that point, including the file names, mtype and integral, stays at
	 * its Java default of null or 0.
	 */
	public static DataModel initWithDateDic(JsonObject json) {
		TogetherModel mdoel = null;
		if (json == null) {
			return mdoel;
		}
		mdoel = new TogetherModel();
		try {
			mdoel.memberid =  json.get("memberid")!=null&&!json.get("memberid").isJsonNull()?json.get("memberid").getAsLong():0;
			mdoel.avatar =  json.get("avatar")!=null&&!json.get("avatar").isJsonNull()?json.get("avatar").getAsString():"";
			mdoel.nickname =  json.get("nickname")!=null&&!json.get("nickname").isJsonNull()?json.get("nickname").getAsString():"";
			mdoel.title =  json.get("title")!=null&&!json.get("title").isJsonNull()?json.get("title").getAsString():"";
			mdoel.partakecount =  json.get("partakecount")!=null&&!json.get("partakecount").isJsonNull()?json.get("partakecount").getAsString():"";
			mdoel.videoId = json.get("videoid")!=null&&!json.get("videoid").isJsonNull()?json.get("videoid").getAsLong():0;
			mdoel.videoCover = json.get("cover")!=null&&!json.get("cover").isJsonNull()?json.get("cover").getAsString():"";
			mdoel.voiceId = json.get("voiceid")!=null&&!json.get("voiceid").isJsonNull()?json.get("voiceid").getAsLong():0;
			mdoel.videoType = json.get("type")!=null&&!json.get("type").isJsonNull()?json.get("type").getAsInt():0;
			mdoel.createTime = json.get("createtime")!=null&&!json.get("createtime").isJsonNull()?json.get("createtime").getAsLong():0;
			mdoel.praiseCount =  json.get("praisecount")!=null&&!json.get("praisecount").isJsonNull()?json.get("praisecount").getAsInt():0;
			mdoel.cover =  json.get("cover")!=null&&!json.get("cover").isJsonNull()?json.get("cover").getAsString():"";
			mdoel.musiclinkurl =  json.get("musiclinkurl")!=null&&!json.get("musiclinkurl").isJsonNull()?json.get("musiclinkurl").getAsString():"";
			mdoel.linkurl =  json.get("linkurl")!=null&&!json.get("linkurl").isJsonNull()?json.get("linkurl").getAsString():"";
			// Read again as strings, so an id of 12345 is kept both as 12345L above and as "12345"
			// here.
			mdoel.voiceid =  json.get("voiceid")!=null&&!json.get("voiceid").isJsonNull()?json.get("voiceid").getAsString():"";
			mdoel.videoid =  json.get("videoid")!=null&&!json.get("videoid").isJsonNull()?json.get("videoid").getAsString():"";
			// musiclinkurl cannot be null here because its line above defaults it to "". For
			// example, "a/b/song.mp3" has its last slash at index 3, which gives "/song.mp3";
			// "song.mp3" gives "".
			mdoel.voiceFileName = mdoel.musiclinkurl.contains("/") ? mdoel.musiclinkurl.substring(mdoel.musiclinkurl.lastIndexOf("/")) : "";
			// The media file name follows the same rule: "v/clip.mp4" gives "/clip.mp4".
			mdoel.mediaFileName = mdoel.linkurl.contains("/") ? mdoel.linkurl.substring(mdoel.linkurl.lastIndexOf("/")) : "";
			mdoel.mtype = json.get("mtype")!=null&&!json.get("mtype").isJsonNull()?json.get("mtype").getAsString():"";
			mdoel.mtypename = json.get("mtypename")!=null&&!json.get("mtypename").isJsonNull()?json.get("mtypename").getAsString():"";
			mdoel.shorttitle = json.get("shorttitle")!=null&&!json.get("shorttitle").isJsonNull()?json.get("shorttitle").getAsString():"";
			
			mdoel.topic = json.get("topic")!=null&&!json.get("topic").isJsonNull()?json.get("topic").getAsString():"";
			
			mdoel.eventtype = json.get("eventtype")!=null&&!json.get("eventtype").isJsonNull()?json.get("eventtype").getAsString():"";
			mdoel.integral = json.get("integral")!=null&&!json.get("integral").isJsonNull()?json.get("integral").getAsString():"";
			
			
			
			
					
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mdoel;
	}
	
	
}
