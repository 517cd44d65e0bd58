/*
 * Carries what a share action needs: per-platform share texts for Weibo, WeChat, WeChat Moments,
 * QQ and QQ Zone, plus cover, title, links, ids and flags set through setters. Two factories fill
 * it from a Gson JsonObject. initWithDataDic reads the plain platform keys along with isico,
 * share_address and share_desc. initWithDataEventH5 reads the same platform fields from keys
 * ending in "_other", plus isico. Every other field keeps its Java default until a setter changes
 * it. Both factories return null only for a null object; otherwise they return a model, even after
 * a parse error.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

/**
 * Title: ShareModel Description: 分享的实体类
 *
 */
public class ShareModel extends DataModel {
	private static final long serialVersionUID = -3836423684325017715L;

	public static final int REPORT_TYPE_VIDEO = 0;
	public static final int REPORT_TYPE_TOPIC = 1;
	public static final int REPORT_TYPE_MUSIC = 2;
	public String weibo;
	public String weixin;
	public String weixinCircle;
	public String qq;
	public String qZone;
	public String from;
	public String description;
	private int share_type;
	private String cover;
	public String share_desc;
	private String title;
	private String id;
	private String share_music_url;
	private String share_address;
	private String channel;
	public String nickName;
	private String musicActors;
	private String share_h5_url;
	/**
	 * type, share_type and videoType are separate fields with separate setters, and neither
	 * factory fills any of them.
	 */
	private int type;
	public int videoType;
	/**
	 * isico is the one numeric field both factories read, and it defaults to 0 when the key is
	 * absent or JSON null.
	 */
	private int isico;
	private String scid;
	private String topic;
	/**
	 * memberid is a long here, and neither factory sets it.
	 */
	public long memberid;
	private String weChatBigVideoUrl;
	/**
	 * isDownLoad is held as a String, not a boolean, and only setIsDownLoad changes it.
	 */
	private String isDownLoad;
	/**
	 * Starts false and changes only through setOwn.
	 */
	private boolean isOwn = false;

	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getWeixinCircle() {
		return weixinCircle;
	}

	public void setWeixinCircle(String weixinCircle) {
		this.weixinCircle = weixinCircle;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getqZone() {
		return qZone;
	}

	public void setqZone(String qZone) {
		this.qZone = qZone;
	}

	public String getShare_h5_url() {
		return share_h5_url;
	}

	public void setShare_h5_url(String url) {
		share_h5_url = url;
	}

	public int getShare_type() {
		return share_type;
	}

	public void setShare_type(int type) {
		share_type = type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getIsico() {
		return isico;
	}

	public void setIsico(int isico) {
		this.isico = isico;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getShare_address() {
		return share_address;
	}

	public void setShare_address(String share_address) {
		this.share_address = share_address;
	}

	public String getMusicActors() {
		return musicActors;
	}

	public void setMusicActors(String actor) {
		musicActors = actor;
	}

	public String getShare_music_url() {
		return share_music_url;
	}

	public void setShare_music_url(String share_music_url) {
		this.share_music_url = share_music_url;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public void setShare_desc(String share_desc) {
		this.share_desc = share_desc;
	}

	public String getWeChatBigVideoUrl() {
		return weChatBigVideoUrl;
	}

	public void setWeChatBigVideoUrl(String weChatBigVideoUrl) {
		this.weChatBigVideoUrl = weChatBigVideoUrl;
	}

	public String getIsDownLoad() {
		return isDownLoad;
	}

	public void setIsDownLoad(String isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public boolean isOwn() {
		return isOwn;
	}

	public void setOwn(boolean own) {
		isOwn = own;
	}

	public static DataModel initWithDataDic(JsonObject data) {
		if (data == null)
			return null;
		ShareModel model = new ShareModel();
		// A key that is absent or JSON null gives an empty string, so the platform texts are never
		// null after a parse that completes.
		try {
			// 微博、qq空间、微信、微信朋友圈
			model.weibo = data.get("weibo") != null && !data.get("weibo").isJsonNull() ? data.get(
					"weibo").getAsString() : "";
			model.weixin = data.get("weixin") != null && !data.get("weixin").isJsonNull() ? data
					.get("weixin").getAsString() : "";
			model.weixinCircle = data.get("weixinCircle") != null
					&& !data.get("weixinCircle").isJsonNull() ? data.get("weixinCircle").getAsString() : "";
			model.qq = data.get("qq") != null && !data.get("qq").isJsonNull() ? data.get("qq")
					.getAsString() : "";
			model.qZone = data.get("qZone") != null && !data.get("qZone").isJsonNull() ? data.get(
					"qZone").getAsString() : "";
			// A non-numeric isico such as "abc" makes getAsInt throw. The catch then skips
			// share_address and share_desc, leaving them null rather than empty.
			model.isico = data.get("isico") != null && !data.get("isico").isJsonNull() ? data.get(
					"isico").getAsInt() : 0;
			// share_address and share_desc are read only on this path; initWithDataEventH5 never
			// sets them.
			model.share_address = data.get("share_address") != null
					&& !data.get("share_address").isJsonNull() ? data.get("share_address").getAsString() : "";
			model.share_desc = data.get("share_desc") != null && !data.get("share_desc").isJsonNull() ? data.get(
					"share_desc").getAsString() : "";
		} catch (Exception e) {
			// Fields set before the failing key keep their values, and the model is still
			// returned.
			e.printStackTrace();
		}
		return model;

	}

	/**
	 * H5分享;
	 *
	 * @param data
	 * @return
	 */
	public static DataModel initWithDataEventH5(JsonObject data) {
		if (data == null)
			return null;
		ShareModel model = new ShareModel();
		try {
			// Each "_other" key lands in the same field the plain path uses, so code reading
			// weibo, weixin and the rest works the same for both factories.
			model.weibo = data.get("weibo_other") != null && !data.get("weibo_other").isJsonNull() ? data
					.get("weibo_other").getAsString() : "";
			model.weixin = data.get("weixin_other") != null && !data.get("weixin_other").isJsonNull() ? data
					.get("weixin_other").getAsString() : "";
			model.weixinCircle = data.get("weixinCircle_other") != null
					&& !data.get("weixinCircle_other").isJsonNull() ? data
					.get("weixinCircle_other").getAsString() : "";
			model.qq = data.get("qq_other") != null && !data.get("qq_other").isJsonNull() ? data
					.get("qq_other").getAsString() : "";
			model.qZone = data.get("qZone_other") != null && !data.get("qZone_other").isJsonNull() ? data
					.get("qZone_other").getAsString() : "";
			// isico uses the same key as the plain path, without the "_other" suffix.
			model.isico = data.get("isico") != null && !data.get("isico").isJsonNull() ? data
					.get("isico").getAsInt() : 0;
		} catch (Exception e) {
			// As in initWithDataDic, an error leaves later fields unset and the partial model is
			// returned.
			e.printStackTrace();
		}
		return model;
	}

}
