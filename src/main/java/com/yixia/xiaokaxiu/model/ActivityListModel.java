/*
 * Holds one entry of a list whose items carry an event id, titles, covers, a link, a start and end
 * time, a status and several counters, and fills it from a Gson JsonObject through the single
 * factory initWithDataDic. Every key is read with the same guard: missing or null text gives "",
 * and missing or null numbers give 0. Count-like values such as praisecount, hits and topiccount
 * are kept as strings. After all plain keys are read, the link text is parsed again as JSON with
 * org.json, and its t and d members fill linkType and linkDesc. Any exception stops reading at
 * that point, and the partly filled model is still returned.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import unnamed.DataModel;

/**
 * 活动列表
 */
public class ActivityListModel extends DataModel {

	private static final long serialVersionUID = 1368248727614631962L;

	public long eventid;
	public String title;
	public String smallcover;
	public String topico;
	public String summary;
	public String cover; // 封面
	public String content;
	/**
	 * Holds JSON text; initWithDataDic parses it a second time to fill linkType and linkDesc.
	 */
	public String link; // 链接地址
	public String prizelink; // 奖励活动 链接
	public String linkname;
	public String topic; // 话题
	public String pos; // 定位
	public String titlecolor; // 标题颜色
	public String musicid; // 音乐ID
	public long starttime; // 开始时间
	public long endtime; // 结束时间
	public int status; // 状态
	public long createtime; // 创建时间
	public String type; // 类型
	public String comefrom; // 来源
	public String praisecount; // 赞数
	public String hits; // 访问量
	public String topiccount; // 话题个数
	public String isshow; // 是否显示
	public String classid; // 分类
	public String normalcover;
	public String linkType; // link 中的 t
	public String linkDesc; // link 中的 d

	public String getNormalcover() {
		return normalcover;
	}

	public void setNormalcover(String normalcover) {
		this.normalcover = normalcover;
	}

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

	public long getEventid() {
		return eventid;
	}

	public void setEventid(long eventid) {
		this.eventid = eventid;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmallcover() {
		return smallcover;
	}

	public void setSmallcover(String smallcover) {
		this.smallcover = smallcover;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTopico() {
		return topico;
	}

	public void setTopico(String topico) {
		this.topico = topico;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPrizelink() {
		return prizelink;
	}

	public void setPrizelink(String prizelink) {
		this.prizelink = prizelink;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getLinkname() {
		return linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getTitlecolor() {
		return titlecolor;
	}

	public void setTitlecolor(String titlecolor) {
		this.titlecolor = titlecolor;
	}

	public String getMusicid() {
		return musicid;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public String getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getTopiccount() {
		return topiccount;
	}

	public void setTopiccount(String topiccount) {
		this.topiccount = topiccount;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	/**
	 * Returns null only for a null obj. Otherwise it returns a new model even when reading fails
	 * partway, and fields after the failure keep Java defaults (null strings, 0 numbers) instead
	 * of "" and 0.
	 */
	public static ActivityListModel initWithDataDic(JsonObject obj) {
		ActivityListModel createVideoResult = null;
		if (obj == null) {
			return createVideoResult; // null
		}
		createVideoResult = new ActivityListModel();

		try {
			// eventid is read with getAsLong to match the long field.
			createVideoResult.eventid = obj.get("eventid") == null
					|| obj.get("eventid").isJsonNull() ? 0 : obj
					.get("eventid").getAsLong();
			// A missing key and an explicit JSON null both take the default. Any present primitive
			// is converted, so a numeric title such as 12 becomes "12".
			createVideoResult.title = obj.get("title") == null
					|| obj.get("title").isJsonNull() ? "" : obj.get("title")
					.getAsString();
			createVideoResult.smallcover = obj.get("smallcover") == null
					|| obj.get("smallcover").isJsonNull() ? "" : obj.get(
					"smallcover").getAsString();
			createVideoResult.topico = obj.get("topico") == null
					|| obj.get("topico").isJsonNull() ? "" : obj.get("topico")
					.getAsString();
			createVideoResult.summary = obj.get("summary") == null
					|| obj.get("summary").isJsonNull() ? "" : obj
					.get("summary").getAsString();
			createVideoResult.cover = obj.get("cover") == null
					|| obj.get("cover").isJsonNull() ? "" : obj.get("cover")
					.getAsString();
			createVideoResult.content = obj.get("content") == null
					|| obj.get("content").isJsonNull() ? "" : obj
					.get("content").getAsString();
			createVideoResult.link = obj.get("link") == null
					|| obj.get("link").isJsonNull() ? "" : obj.get("link")
					.getAsString();
			createVideoResult.prizelink = obj.get("prizelink") == null
					|| obj.get("prizelink").isJsonNull() ? "" : obj.get(
					"prizelink").getAsString();
			createVideoResult.linkname = obj.get("linkname") == null
					|| obj.get("linkname").isJsonNull() ? "" : obj.get(
					"linkname").getAsString();
			createVideoResult.topic = obj.get("topic") == null
					|| obj.get("topic").isJsonNull() ? "" : obj.get("topic")
					.getAsString();
			createVideoResult.pos = obj.get("pos") == null
					|| obj.get("pos").isJsonNull() ? "" : obj.get("pos")
					.getAsString();
			createVideoResult.titlecolor = obj.get("titlecolor") == null
					|| obj.get("titlecolor").isJsonNull() ? "" : obj.get(
					"titlecolor").getAsString();
			// musicid is stored as text, so a JSON number like 8 becomes "8" rather than throwing.
			createVideoResult.musicid = obj.get("musicid") == null
					|| obj.get("musicid").isJsonNull() ? "" : obj.get("musicid")
					.getAsString();

			// Times are read as long. A value that is not numeric throws, and because all reads
			// share one try, every field from here on, including linkType and linkDesc, keeps its
			// Java default.
			createVideoResult.starttime = obj.get("starttime") == null
					|| obj.get("starttime").isJsonNull() ? 0 : obj
					.get("starttime").getAsLong();
			createVideoResult.endtime = obj.get("endtime") == null
					|| obj.get("endtime").isJsonNull() ? 0 : obj
					.get("endtime").getAsLong();
			// getAsInt also accepts a numeric string, so "status": "1" gives 1.
			createVideoResult.status = obj.get("status") == null
					|| obj.get("status").isJsonNull() ? 0 : obj.get("status")
					.getAsInt();
			createVideoResult.createtime = obj.get("createtime") == null
					|| obj.get("createtime").isJsonNull() ? 0 : obj.get(
					"createtime").getAsLong();

			// type is kept as text, so a numeric type 3 becomes "3".
			createVideoResult.type = obj.get("type") == null
					|| obj.get("type").isJsonNull() ? "" : obj.get("type")
					.getAsString();
			createVideoResult.comefrom = obj.get("comefrom") == null
					|| obj.get("comefrom").isJsonNull() ? "" : obj.get(
					"comefrom").getAsString();
			// praisecount, hits and topiccount are stored as strings, so a JSON number 12 becomes
			// "12" and a missing count becomes "" rather than 0. Callers must parse them before
			// doing arithmetic.
			createVideoResult.praisecount = obj.get("praisecount") == null
					|| obj.get("praisecount").isJsonNull() ? "" : obj.get(
					"praisecount").getAsString();
			createVideoResult.hits = obj.get("hits") == null
					|| obj.get("hits").isJsonNull() ? "" : obj.get("hits")
					.getAsString();
			createVideoResult.topiccount = obj.get("topiccount") == null
					|| obj.get("topiccount").isJsonNull() ? "" : obj.get(
					"topiccount").getAsString();
			createVideoResult.isshow = obj.get("isshow") == null
					|| obj.get("isshow").isJsonNull() ? "" : obj.get("isshow")
					.getAsString();
			createVideoResult.classid = obj.get("classid") == null
					|| obj.get("classid").isJsonNull() ? "" : obj.get("classid")
					.getAsString();
			// This is the last plain field read before link parsing, so its value and every value
			// above it survive a link that cannot be parsed.
			createVideoResult.normalcover = obj.get("normalcover") == null
					|| obj.get("normalcover").isJsonNull() ? "" : obj.get(
					"normalcover").getAsString();

			// 解析Link的值
			JSONObject json = new JSONObject(createVideoResult.link);
			if (json != null) {
				// The link text is parsed just above with org.json. If it is empty or not a JSON
				// object, the constructor throws and the catch below is taken, leaving linkType
				// and linkDesc null. optString returns "" for a missing t or d key, so {"t":"2"}
				// gives linkType "2" and linkDesc "".
				createVideoResult.linkType = json.optString("t");
				createVideoResult.linkDesc = json.optString("d");
			}
		} catch (Exception e) {
			// Printed only; the model built so far is returned.
			e.printStackTrace();
		}

		return createVideoResult;
	}

}
