/*
 * Holds one event record and builds it from one of two sources: a Gson JsonObject passed to
 * initWithDataDic, or a map of string column values passed to initWithResultSet. The JSON path
 * writes "" for any text key that is absent or JSON null, and 0 for a missing numeric key. When
 * type is 2 it then reads link itself as a JSON object to fill linkType and linkDesc. The map path
 * copies text values unchanged, converts numeric ones with StringConvertUtils and covers fewer
 * fields than the JSON path. The public fields and their getter/setter pairs are the same state,
 * so either style of access sees the same values.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class EventModel extends DataModel {

	/**
	 * Serialization version id, the same literal used by the other model classes here except
	 * FacesListModel; changing it stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1368248727614631961L;
	public long eventid; // 活动id
	public String title; // 活动标题
	public String smallcover;// 活动标题小图
	public String cover; // 活动标题大图
	public String summary; // 摘要
	public String link; // 链接
	public String prizelink;
	public String content; // 内容
	public String topic; // 话题
	public String pos; // 坐标
	public long musicid; // 音乐id
	public int status; // 状态
	public long starttime; // 开始时间
	public long endtime; // 结束时间
	public long createtime; // 创建时间
	public String titlecolor; // 活动标题颜色
	public int musicnum; // 音乐数
	public String linkname;// 链接描述
	/**
	 * Compared with 2 at the end of initWithDataDic, and that is the only value that makes the
	 * parser read link as JSON.
	 */
	public int type;// 类型，为2时link是网页信息的json
	public String topico;
	public int all_musics;// 全部音乐数
	/**
	 * Filled during parsing only when type is 2, from key "t" of the JSON held in link; otherwise
	 * null unless the setter is used.
	 */
	public String linkType;// 网页类型
	public String linkDesc; // 网页描述
	/**
	 * Neither factory method fills this, so it stays null until setCompareVideoModel is called.
	 */
	public CompareVideoModel compareVideoModel;// 对比模板信息
	/**
	 * Width and height are private and reached through their accessors; initWithDataDic reads them
	 * as floats defaulting to 0, and initWithResultSet leaves them at 0.
	 */
	private float width;
	private float height;

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getAll_musics() {
		return all_musics;
	}

	public void setAll_musics(int all_musics) {
		this.all_musics = all_musics;
	}

	public CompareVideoModel getCompareVideoModel() {
		return compareVideoModel;
	}

	public void setCompareVideoModel(CompareVideoModel compareVideoModel) {
		this.compareVideoModel = compareVideoModel;
	}

	public String getTopico() {
		return topico;
	}

	public void setTopico(String topico) {
		this.topico = topico;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getEventid() {
		return eventid;
	}

	public void setEventid(long eventid) {
		this.eventid = eventid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMusicnum() {
		return musicnum;
	}

	public void setMusicnum(int musicnum) {
		this.musicnum = musicnum;
	}

	public String getTitlecolor() {
		return titlecolor;
	}

	public void setTitlecolor(String titlecolor) {
		this.titlecolor = titlecolor;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSmallCover() {
		return smallcover;
	}

	public void setSmallCover(String smallcover) {
		this.smallcover = smallcover;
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

	public String getLinkname() {
		return linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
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

	public String getpos() {
		return pos;
	}

	public void setpos(String pos) {
		this.pos = pos;
	}

	public long getmusicid() {
		return musicid;
	}

	public void setmusicid(long musicid) {
		this.musicid = musicid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	// 将json转换为dataModel
	public static DataModel initWithDataDic(JsonObject dic) {
		// Declared outside the try so that if a later getAs call throws, the catch still lets the
		// method return this object with every field assigned before the failure.
		EventModel vomModel = null;
		try {
			if (dic == null)
				return null;

			vomModel = new EventModel();

			// Every field follows one pattern: a key that is absent (get returns null) or JSON
			// null gives 0 or "", otherwise Gson converts the value, so {"eventid":42} and
			// {"eventid":"42"} both give 42, while a non-numeric string throws and stops parsing
			// at this key.
			vomModel.eventid = dic.get("eventid") == null
					|| dic.get("eventid").isJsonNull() ? 0 : dic
					.get("eventid").getAsLong();

			vomModel.title = dic.get("title") == null
					|| dic.get("title").isJsonNull() ? "" : dic.get("title")
					.getAsString();

			vomModel.cover = dic.get("cover") == null
					|| dic.get("cover").isJsonNull() ? "" : dic.get("cover")
					.getAsString();
			vomModel.smallcover = dic.get("smallcover") == null
					|| dic.get("smallcover").isJsonNull() ? "" : dic
					.get("smallcover").getAsString();
			vomModel.summary = dic.get("summary") == null
					|| dic.get("summary").isJsonNull() ? "" : dic
					.get("summary").getAsString();
			vomModel.link = dic.get("link") == null
					|| dic.get("link").isJsonNull() ? "" : dic.get("link")
					.getAsString();
			vomModel.prizelink = dic.get("prizelink") == null
					|| dic.get("prizelink").isJsonNull() ? "" : dic.get(
					"prizelink").getAsString();
			vomModel.content = dic.get("content") == null
					|| dic.get("content").isJsonNull() ? "" : dic
					.get("content").getAsString();
			vomModel.topic = dic.get("topic") == null
					|| dic.get("topic").isJsonNull() ? "" : dic.get("topic")
					.getAsString();
			vomModel.pos = dic.get("pos") == null || dic.get("pos").isJsonNull() ? ""
					: dic.get("pos").getAsString();
			// Unlike the other numbers, musicid is read as text with getAsString and then handed
			// to StringConvertUtils.parseLong, so both numeric and string JSON values pass through
			// that helper.
			vomModel.musicid = dic.get("musicid") == null
					|| dic.get("musicid").isJsonNull() ? 0 : StringConvertUtils
					.parseLong(dic.get("musicid").getAsString());
			vomModel.status = dic.get("status") == null
					|| dic.get("status").isJsonNull() ? 0 : dic.get("status")
					.getAsInt();
			vomModel.starttime = dic.get("starttime") == null
					|| dic.get("starttime").isJsonNull() ? 0 : dic
					.get("starttime").getAsLong();
			vomModel.endtime = dic.get("endtime") == null
					|| dic.get("endtime").isJsonNull() ? 0 : dic
					.get("endtime").getAsLong();
			vomModel.createtime = dic.get("createtime") == null
					|| dic.get("createtime").isJsonNull() ? 0 : dic
					.get("createtime").getAsLong();
			vomModel.titlecolor = dic.get("titlecolor") == null
					|| dic.get("titlecolor").isJsonNull() ? "" : dic.get(
							"titlecolor").getAsString();
			vomModel.musicnum = dic.get("musicnum") == null
					|| dic.get("musicnum").isJsonNull() ? 0 : dic.get(
					"musicnum").getAsInt();

			vomModel.type = dic.get("type") == null
					|| dic.get("type").isJsonNull() ? 0 : dic.get("type")
					.getAsInt();

			vomModel.topico = dic.get("topico") == null
					|| dic.get("topico").isJsonNull() ? "" : dic.get("topico")
					.getAsString();

			vomModel.all_musics = dic.get("all_musics") == null
					|| dic.get("all_musics").isJsonNull() ? 0 : dic.get(
					"all_musics").getAsInt();

			vomModel.linkname = dic.get("linkname") == null
					|| dic.get("linkname").isJsonNull() ? "" : dic.get(
					"linkname").getAsString();

			// Order matters on failure: if this read throws, height and the type-2 link parsing
			// below are skipped and keep their defaults.
			vomModel.width = dic.get("width") == null
					|| dic.get("width").isJsonNull() ? 0 : dic.get("width")
					.getAsFloat();
			vomModel.height = dic.get("height") == null
					|| dic.get("height").isJsonNull() ? 0 : dic.get("height")
					.getAsFloat();

			// Runs last, after every plain field is set, so a link that is not valid JSON,
			// including the "" written for an absent link, throws a JSONException that the catch
			// absorbs without losing earlier values; link {"t":"a","d":"b"} gives linkType "a" and
			// linkDesc "b", and a missing key gives "" from optString.
			if (vomModel.type == 2) {
				JSONObject obj = new JSONObject(vomModel.link);
				if (obj != null) {
					vomModel.linkType = obj.optString("t");
					vomModel.linkDesc = obj.optString("d");
				}
			}

		} catch (Exception e) {
			// Errors are only printed; whenever dic was non-null the caller still receives a
			// non-null model.
			e.printStackTrace();
		}
		return vomModel;
	}

	// 数据库结果集的解析
	public static DataModel initWithResultSet(Map<String, String> map) {
		EventModel model = null;
		// A null map returns null; otherwise text fields take the map value as is, so a missing
		// column leaves null rather than the "" the JSON path writes.
		if (map == null) {
			return null;
		} else {
			model = new EventModel();
			// Numeric columns go through StringConvertUtils parsers, which receive the raw string,
			// including null when the key is missing.
			model.eventid = StringConvertUtils.parseLong(map.get("eventid"));
			model.title = map.get("title");
			model.smallcover = map.get("smallcover");
			model.cover = map.get("cover");
			model.summary = map.get("summary");
			model.link = map.get("link");
			model.linkname = map.get("linkname");
			model.prizelink = map.get("prizelink");
			model.content = map.get("content");
			model.topic = map.get("topic");
			model.pos = map.get("pos");
			model.musicid = StringConvertUtils.parseLong(map.get("musicid"));
			model.starttime = StringConvertUtils.parseLong(map.get("starttime"));
			model.endtime = StringConvertUtils.parseLong(map.get("endtime"));
			model.status = StringConvertUtils.parseInt(map.get("status"));
			model.createtime = StringConvertUtils.parseLong(map.get("createtime"));
			model.titlecolor = map.get("titlecolor");
			model.musicnum = StringConvertUtils.parseInt(map.get("musicnum"));
			// topico, all_musics, width, height, linkType and linkDesc are not read here and keep
			// 0 or null, and type is stored without the link parsing initWithDataDic performs for
			// type 2.
			model.type = StringConvertUtils.parseInt(map.get("type"));
			return model;
		}
	}
}
