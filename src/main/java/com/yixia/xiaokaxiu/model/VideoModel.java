package com.yixia.xiaokaxiu.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataModel;

/**
 * A video of the lists and of the play screen, filled from the server's Gson object. The cmember_
 * fields describe the other member of a joint (cooperative) video; the mark and teach fields the
 * tag and the teaching note shown over it. eventmodel and advItemModel are attached by the list
 * requests for event and advert rows, which also set itemType (1001 common, 1002 advert, 1003
 * event).
 */
public class VideoModel extends DataModel implements MultiItemEntity {

	private static final long serialVersionUID = 4153281958034716802L;
	public long videoid;
	public long memberid;
	public String scid;
	public int type;
	public int videoType;
	public String title;
	public String desc;
	public String topic;
	public String cover;
	public String cover_big_640;
	public String cover_original;
	public String linkurl;
	public String transcodedvideopath;
	public long fromvideoid;
	public long voiceid;
	public String musictitle;
	public String musiccover;
	public String musiclinkurl;
	public int musicopusnum;
	public String avatar;
	public String nickname;
	public String mtype;
	public String integral;
	public int isfocus;
	public int ispraise;
	public int isgift;
	public int praisecount;
	public int dispraisecount;
	public int commentcount;
	public int gift_count;
	public int comment_config;
	public int is_download;
	public int is_top;
	public boolean if_hide;
	public float mediaWidth;
	public float mediaHeight;
	public double distance;
	public long createtime;
	public String sign;
	public String expirationTime;
	public long cmemberid;
	public String cmember_nickname;
	public String cmember_avatar;
	public String cmember_mtype;
	public String cmember_integral;
	public int cmember_isfocus;
	public String cmember_cover;
	public String cmember_linkurl;
	public String cmember_topic;
	public String cmember_eventtype;
	public String markTitle;
	public String markTitleColorStart;
	public String markTitleColorEnd;
	public String markLinkT;
	public String markLinkD;
	public String teachType;
	public String teachTitle;
	public String teachDesc;
	public String teachLinkT;
	public String teachLinkD;
	public int weibo_code;
	public String weibo_msg;
	public List<String> actorList; // 演唱者
	public EventModel eventmodel;
	public AdvItemModel advItemModel;
	private int itemType = 1001;

	public long getVideoid() {
		return videoid;
	}

	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}

	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover_big_640() {
		return cover_big_640;
	}

	public String getCover_original() {
		return cover_original;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getTranscodedvideopath() {
		return transcodedvideopath;
	}

	public void setTranscodedvideopath(String transcodedvideopath) {
		this.transcodedvideopath = transcodedvideopath;
	}

	public void setFromvideoid(long fromvideoid) {
		this.fromvideoid = fromvideoid;
	}

	public long getVoiceid() {
		return voiceid;
	}

	public void setVoiceid(long voiceid) {
		this.voiceid = voiceid;
	}

	public String getMusictitle() {
		return musictitle;
	}

	public String getMusiccover() {
		return musiccover;
	}

	public String getMusiclinkurl() {
		return musiclinkurl;
	}

	public void setMusiclinkurl(String musiclinkurl) {
		this.musiclinkurl = musiclinkurl;
	}

	public int getMusicopusnum() {
		return musicopusnum;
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

	public int getIsfocus() {
		return isfocus;
	}

	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}

	public int getIspraise() {
		return ispraise;
	}

	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	public int getIsgift() {
		return isgift;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public int getDispraisecount() {
		return dispraisecount;
	}

	public void setDispraisecount(int dispraisecount) {
		this.dispraisecount = dispraisecount;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getGift_count() {
		return gift_count;
	}

	public void setGift_count(int gift_count) {
		this.gift_count = gift_count;
	}

	public int getComment_config() {
		return comment_config;
	}

	public int getIs_download() {
		return is_download;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public boolean isIf_hide() {
		return if_hide;
	}

	public void setIf_hide(boolean if_hide) {
		this.if_hide = if_hide;
	}

	public float getMediaWidth() {
		return mediaWidth;
	}

	public void setMediaWidth(float mediaWidth) {
		this.mediaWidth = mediaWidth;
	}

	public float getMediaHeight() {
		return mediaHeight;
	}

	public void setMediaHeight(float mediaHeight) {
		this.mediaHeight = mediaHeight;
	}

	public double getDistance() {
		return distance;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public long getCmemberid() {
		return cmemberid;
	}

	public String getCmember_nickname() {
		return cmember_nickname;
	}

	public String getCmember_avatar() {
		return cmember_avatar;
	}

	public String getCmember_mtype() {
		return cmember_mtype;
	}

	public String getCmember_integral() {
		return cmember_integral;
	}

	public void setCmember_eventtype(String cmember_eventtype) {
		this.cmember_eventtype = cmember_eventtype;
	}

	public String getMarkTitle() {
		return markTitle;
	}

	public String getMarkTitleColorStart() {
		return markTitleColorStart;
	}

	public String getMarkTitleColorEnd() {
		return markTitleColorEnd;
	}

	public String getMarkLinkT() {
		return markLinkT;
	}

	public String getMarkLinkD() {
		return markLinkD;
	}

	public String getTeachType() {
		return teachType;
	}

	public String getTeachTitle() {
		return teachTitle;
	}

	public String getTeachDesc() {
		return teachDesc;
	}

	public String getTeachLinkT() {
		return teachLinkT;
	}

	public String getTeachLinkD() {
		return teachLinkD;
	}

	public int getWeibo_code() {
		return weibo_code;
	}

	public String getWeibo_msg() {
		return weibo_msg;
	}

	public List<String> getActorList() {
		return actorList;
	}

	public EventModel getEventmodel() {
		return eventmodel;
	}

	public void setEventmodel(EventModel eventmodel) {
		this.eventmodel = eventmodel;
	}

	public AdvItemModel getAdvItemModel() {
		return advItemModel;
	}

	public void setAdvItemModel(AdvItemModel advItemModel) {
		this.advItemModel = advItemModel;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	/**
	 * Two models are the same video when their videoid is the same; the lists drop a video that
	 * they already hold this way.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof VideoModel)) {
			return false;
		}
		return videoid == ((VideoModel) obj).videoid;
	}

	@Override
	public int hashCode() {
		return (int) (videoid ^ (videoid >>> 32));
	}

	// 将json转换为dataModel
	public static DataModel initWithDataDic(JsonObject dic) {
		// Returns null only for a null dic. Missing or JSON-null keys give "" or 0.
		VideoModel vomModel = null;
		try {
			if (dic == null)
				return null;

			vomModel = new VideoModel();

			vomModel.videoid = dic.get("videoid") == null
					|| dic.get("videoid").isJsonNull() ? 0 : dic
					.get("videoid").getAsLong();

			vomModel.memberid = dic.get("memberid") == null
					|| dic.get("memberid").isJsonNull() ? 0 : dic
					.get("memberid").getAsLong();

			vomModel.scid = dic.get("scid") == null
					|| dic.get("scid").isJsonNull() ? "" : dic
					.get("scid").getAsString();

			vomModel.type = dic.get("type") == null
					|| dic.get("type").isJsonNull() ? 0 : dic
					.get("type").getAsInt();

			vomModel.videoType = dic.get("videotype") == null
					|| dic.get("videotype").isJsonNull() ? 0 : dic
					.get("videotype").getAsInt();

			vomModel.title = dic.get("title") == null
					|| dic.get("title").isJsonNull() ? "" : dic
					.get("title").getAsString();

			vomModel.desc = dic.get("desc") == null
					|| dic.get("desc").isJsonNull() ? "" : dic
					.get("desc").getAsString();

			vomModel.topic = dic.get("topic") == null
					|| dic.get("topic").isJsonNull() ? "" : dic
					.get("topic").getAsString();

			vomModel.cover = dic.get("cover") == null
					|| dic.get("cover").isJsonNull() ? "" : dic
					.get("cover").getAsString();

			vomModel.cover_big_640 = dic.get("cover_big_640") == null
					|| dic.get("cover_big_640").isJsonNull() ? "" : dic
					.get("cover_big_640").getAsString();

			vomModel.cover_original = dic.get("cover_original") == null
					|| dic.get("cover_original").isJsonNull() ? "" : dic
					.get("cover_original").getAsString();

			vomModel.linkurl = dic.get("linkurl") == null
					|| dic.get("linkurl").isJsonNull() ? "" : dic
					.get("linkurl").getAsString();

			vomModel.transcodedvideopath = dic.get("transcodedvideopath") == null
					|| dic.get("transcodedvideopath").isJsonNull() ? "" : dic
					.get("transcodedvideopath").getAsString();

			vomModel.fromvideoid = dic.get("fromvideoid") == null
					|| dic.get("fromvideoid").isJsonNull() ? 0 : dic
					.get("fromvideoid").getAsLong();

			vomModel.voiceid = dic.get("voiceid") == null
					|| dic.get("voiceid").isJsonNull() ? 0 : dic
					.get("voiceid").getAsLong();

			vomModel.musictitle = dic.get("musictitle") == null
					|| dic.get("musictitle").isJsonNull() ? "" : dic
					.get("musictitle").getAsString();

			vomModel.musiccover = dic.get("musiccover") == null
					|| dic.get("musiccover").isJsonNull() ? "" : dic
					.get("musiccover").getAsString();

			vomModel.musiclinkurl = dic.get("musiclinkurl") == null
					|| dic.get("musiclinkurl").isJsonNull() ? "" : dic
					.get("musiclinkurl").getAsString();

			vomModel.musicopusnum = dic.get("musicopusnum") == null
					|| dic.get("musicopusnum").isJsonNull() ? 0 : dic
					.get("musicopusnum").getAsInt();

			vomModel.avatar = dic.get("avatar") == null
					|| dic.get("avatar").isJsonNull() ? "" : dic
					.get("avatar").getAsString();

			vomModel.nickname = dic.get("nickname") == null
					|| dic.get("nickname").isJsonNull() ? "" : dic
					.get("nickname").getAsString();

			vomModel.mtype = dic.get("mtype") == null
					|| dic.get("mtype").isJsonNull() ? "" : dic
					.get("mtype").getAsString();

			vomModel.integral = dic.get("integral") == null
					|| dic.get("integral").isJsonNull() ? "" : dic
					.get("integral").getAsString();

			vomModel.isfocus = dic.get("isfocus") == null
					|| dic.get("isfocus").isJsonNull() ? 0 : dic
					.get("isfocus").getAsInt();

			vomModel.ispraise = dic.get("ispraise") == null
					|| dic.get("ispraise").isJsonNull() ? 0 : dic
					.get("ispraise").getAsInt();

			vomModel.isgift = dic.get("isgift") == null
					|| dic.get("isgift").isJsonNull() ? 0 : dic
					.get("isgift").getAsInt();

			vomModel.praisecount = dic.get("praisecount") == null
					|| dic.get("praisecount").isJsonNull() ? 0 : dic
					.get("praisecount").getAsInt();

			vomModel.dispraisecount = dic.get("dispraisecount") == null
					|| dic.get("dispraisecount").isJsonNull() ? 0 : dic
					.get("dispraisecount").getAsInt();

			vomModel.commentcount = dic.get("commentcount") == null
					|| dic.get("commentcount").isJsonNull() ? 0 : dic
					.get("commentcount").getAsInt();

			vomModel.gift_count = dic.get("gift_count") == null
					|| dic.get("gift_count").isJsonNull() ? 0 : dic
					.get("gift_count").getAsInt();

			vomModel.comment_config = dic.get("comment_config") == null
					|| dic.get("comment_config").isJsonNull() ? 0 : dic
					.get("comment_config").getAsInt();

			vomModel.is_download = dic.get("is_download") == null
					|| dic.get("is_download").isJsonNull() ? 0 : dic
					.get("is_download").getAsInt();

			vomModel.is_top = dic.get("is_top") == null
					|| dic.get("is_top").isJsonNull() ? 0 : dic
					.get("is_top").getAsInt();

			vomModel.mediaWidth = dic.get("width") == null
					|| dic.get("width").isJsonNull() ? 0 : dic
					.get("width").getAsFloat();

			vomModel.mediaHeight = dic.get("height") == null
					|| dic.get("height").isJsonNull() ? 0 : dic
					.get("height").getAsFloat();

			vomModel.distance = dic.get("distance") == null
					|| dic.get("distance").isJsonNull() ? 0 : dic
					.get("distance").getAsDouble();

			vomModel.createtime = dic.get("createtime") == null
					|| dic.get("createtime").isJsonNull() ? 0 : dic
					.get("createtime").getAsLong();

			vomModel.sign = dic.get("sign") == null
					|| dic.get("sign").isJsonNull() ? "" : dic
					.get("sign").getAsString();

			vomModel.expirationTime = dic.get("expirationTime") == null
					|| dic.get("expirationTime").isJsonNull() ? "" : dic
					.get("expirationTime").getAsString();

			vomModel.cmemberid = dic.get("cmemberid") == null
					|| dic.get("cmemberid").isJsonNull() ? 0 : dic
					.get("cmemberid").getAsLong();

			vomModel.cmember_nickname = dic.get("cmember_nickname") == null
					|| dic.get("cmember_nickname").isJsonNull() ? "" : dic
					.get("cmember_nickname").getAsString();

			vomModel.cmember_avatar = dic.get("cmember_avatar") == null
					|| dic.get("cmember_avatar").isJsonNull() ? "" : dic
					.get("cmember_avatar").getAsString();

			vomModel.cmember_mtype = dic.get("cmember_mtype") == null
					|| dic.get("cmember_mtype").isJsonNull() ? "" : dic
					.get("cmember_mtype").getAsString();

			vomModel.cmember_integral = dic.get("cmember_integral") == null
					|| dic.get("cmember_integral").isJsonNull() ? "" : dic
					.get("cmember_integral").getAsString();

			vomModel.cmember_isfocus = dic.get("cmember_isfocus") == null
					|| dic.get("cmember_isfocus").isJsonNull() ? 0 : dic
					.get("cmember_isfocus").getAsInt();

			vomModel.cmember_cover = dic.get("cmember_cover") == null
					|| dic.get("cmember_cover").isJsonNull() ? "" : dic
					.get("cmember_cover").getAsString();

			vomModel.cmember_linkurl = dic.get("cmember_linkurl") == null
					|| dic.get("cmember_linkurl").isJsonNull() ? "" : dic
					.get("cmember_linkurl").getAsString();

			vomModel.cmember_topic = dic.get("cmember_topic") == null
					|| dic.get("cmember_topic").isJsonNull() ? "" : dic
					.get("cmember_topic").getAsString();

			vomModel.cmember_eventtype = dic.get("cmember_eventtype") == null
					|| dic.get("cmember_eventtype").isJsonNull() ? "" : dic
					.get("cmember_eventtype").getAsString();

			vomModel.markTitle = dic.get("markTitle") == null
					|| dic.get("markTitle").isJsonNull() ? "" : dic
					.get("markTitle").getAsString();

			vomModel.markTitleColorStart = dic.get("markTitleColorStart") == null
					|| dic.get("markTitleColorStart").isJsonNull() ? "" : dic
					.get("markTitleColorStart").getAsString();

			vomModel.markTitleColorEnd = dic.get("markTitleColorEnd") == null
					|| dic.get("markTitleColorEnd").isJsonNull() ? "" : dic
					.get("markTitleColorEnd").getAsString();

			vomModel.markLinkT = dic.get("markLinkT") == null
					|| dic.get("markLinkT").isJsonNull() ? "" : dic
					.get("markLinkT").getAsString();

			vomModel.markLinkD = dic.get("markLinkD") == null
					|| dic.get("markLinkD").isJsonNull() ? "" : dic
					.get("markLinkD").getAsString();

			vomModel.teachType = dic.get("teachType") == null
					|| dic.get("teachType").isJsonNull() ? "" : dic
					.get("teachType").getAsString();

			vomModel.teachTitle = dic.get("teachTitle") == null
					|| dic.get("teachTitle").isJsonNull() ? "" : dic
					.get("teachTitle").getAsString();

			vomModel.teachDesc = dic.get("teachDesc") == null
					|| dic.get("teachDesc").isJsonNull() ? "" : dic
					.get("teachDesc").getAsString();

			vomModel.teachLinkT = dic.get("teachLinkT") == null
					|| dic.get("teachLinkT").isJsonNull() ? "" : dic
					.get("teachLinkT").getAsString();

			vomModel.teachLinkD = dic.get("teachLinkD") == null
					|| dic.get("teachLinkD").isJsonNull() ? "" : dic
					.get("teachLinkD").getAsString();

			vomModel.weibo_code = dic.get("weibo_code") == null
					|| dic.get("weibo_code").isJsonNull() ? 0 : dic
					.get("weibo_code").getAsInt();

			vomModel.weibo_msg = dic.get("weibo_msg") == null
					|| dic.get("weibo_msg").isJsonNull() ? "" : dic
					.get("weibo_msg").getAsString();

			vomModel.if_hide = dic.get("if_hide") != null
					&& !dic.get("if_hide").isJsonNull() && dic
					.get("if_hide").getAsInt() == 1;

			if (dic.get("actorList") != null && dic.get("actorList").isJsonArray()) {
				vomModel.actorList = new ArrayList<String>();
				for (JsonElement actor : dic.get("actorList").getAsJsonArray()) {
					vomModel.actorList.add(actor.isJsonNull() ? "" : actor.getAsString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vomModel;
	}
}
