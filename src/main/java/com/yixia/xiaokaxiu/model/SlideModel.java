/*
 * Describes one slide: its id, titles, cover, position and a type code from SLIDE_TYPE_INTERFACE
 * that names its jump target, along with optional linked EventModel and VoiceModel objects.
 * initWithDataDic fills only slideid, title, shorttitle, cover, type and posid from a Gson
 * JsonObject. eventid, status, displayorder, updatetime, topic, the web link and the linked models
 * keep their defaults until setters fill them.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;
import unnamed.ShareUrls;

public class SlideModel extends DataModel {

	public static final String SLIDE_MODEL = "slide_model";

	private static final long serialVersionUID = -1536389664082715186L;
	public int slideid;// 幻灯片id
	public String title;// 幻灯片标题
	public String shorttitle;// 幻灯片标题（短）
	public long eventid;
	public String cover;// 封面地址
	public int status;// 状态
	public int displayorder;// 排序
	public long updatetime;// 更新时间
	public String topic;// 关联话题
	public int type;// 类型，见 SLIDE_TYPE_INTERFACE
	public int posid;// 位置

	/**
	 * This field is private, so the only way to set it is setSlideWebLink, which rewrites the
	 * value first.
	 */
	private String slideWebLink;

	public EventModel eventModel;
	public VoiceModel voiceModel;

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public long getEventid() {
		return eventid;
	}

	public void setEventid(long eventid) {
		this.eventid = eventid;
	}

	public String getSlideWebLink() {
		return slideWebLink;
	}

	public void setSlideWebLink(String slideWebLink) {
		// The stored link is whatever ShareUrls.replaceMemberIdPlaceholder returns, so
		// getSlideWebLink may give back a different string from the one passed in.
		this.slideWebLink = ShareUrls.replaceMemberIdPlaceholder(
                slideWebLink);
	}

	public EventModel getEventModel() {
		return eventModel;
	}

	public void setEventModel(EventModel eventModel) {
		this.eventModel = eventModel;
	}

	public VoiceModel getVoiceModel() {
        return voiceModel;
    }

    public void setVoiceModel(VoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }

	public int getPosid() {
        return posid;
    }

    public void setPosid(int posid) {
        this.posid = posid;
    }

	public int getSlideid() {
		return slideid;
	}

	public void setSlideid(int slideid) {
		this.slideid = slideid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public static DataModel initWithDataDic(JsonObject data) {
		if (data == null)
			return null;
		SlideModel model = new SlideModel();
		try {
			// Absent or JSON null keys give 0 or an empty string. A missing type therefore reads
			// as 0, which is SLIDE_ONLY_SHOW.
			model.slideid = data.get("slideid") != null && !data.get("slideid").isJsonNull() ? data
					.get("slideid").getAsInt() : 0;
			model.title = data.get("title") != null && !data.get("title").isJsonNull() ? data.get(
					"title").getAsString() : "";
			model.shorttitle = data.get("shorttitle") != null && !data.get("shorttitle").isJsonNull() ? data.get("shorttitle").getAsString() : "";
			model.cover = data.get("cover") != null && !data.get("cover").isJsonNull() ? data.get(
					"cover").getAsString() : "";
			model.type = data.get("type") != null && !data.get("type").isJsonNull() ? data
					.get("type").getAsInt() : 0;
			model.posid = data.get("posid") != null && !data.get("posid").isJsonNull() ? data
					.get("posid").getAsInt() : 0;

		} catch (Exception e) {
			// A wrongly typed value makes its getter throw. Fields after it stay at Java defaults,
			// null for the strings, and the model is still returned.
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Codes 3 and 4 are not defined here, so a type of 3 or 4 matches none of these constants.
	 */
	public static interface SLIDE_TYPE_INTERFACE {

		// 展示效果 不支持跳转
		int SLIDE_ONLY_SHOW = 0;
		// 跳到一个web页
		int SLIDE_WEB_LINK = 1;
		// 跳到音乐专题
		int SLIDE_MUSIC = 2;

		// 跳到一个活动
		int SLIDE_EVENT= 5;

		//跳到一个H5活动
		int SLIDE_H5_ACTIVITY = 6;


	}
}
