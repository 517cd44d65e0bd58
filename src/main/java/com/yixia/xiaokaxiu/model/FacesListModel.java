/*
 * Holds one entry of a faces list, built from a Gson JsonObject by initWithDateDic, which returns
 * the concrete type rather than DataModel. Absent or JSON-null keys give 0 or "". Two JSON keys
 * differ from the field names they fill: "createtime" fills createTime and "a_link" fills link.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class FacesListModel extends DataModel {
	
	private static final long serialVersionUID = 1368218767614631961L;
	public int  id;
	public String title;
	public int status;
	public int listorder;
	public long createTime;
	public String link;
	public String cover;
	public int    is_show;
	/**
	 * Not read from JSON; it starts false and changes only through setLoading.
	 */
	public boolean isLoading;
	
	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getListorder() {
		return listorder;
	}

	public void setListorder(int listorder) {
		this.listorder = listorder;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getIs_show() {
		return is_show;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public static FacesListModel initWithDateDic(JsonObject dic) {
		// Declared outside the try so that a conversion failure is printed and the partly filled
		// model is still returned; only a null dic yields null.
		FacesListModel model = null;
		try {
			if (dic == null)
				return null;

			model = new FacesListModel();

			// A numeric string converts through getAsInt, so {"id":"7"} gives 7, while a
			// non-numeric one throws and leaves the later fields at their defaults.
			model.id = dic.get("id") == null || dic.get("id").isJsonNull() ? 0
					: dic.get("id").getAsInt();

			model.title = dic.get("title") == null
					|| dic.get("title").isJsonNull() ? "" : dic.get("title")
					.getAsString();

			model.status = dic.get("status") == null
					|| dic.get("status").isJsonNull() ? 0 : dic.get("status")
					.getAsInt();

			model.listorder = dic.get("listorder") == null
					|| dic.get("listorder").isJsonNull() ? 0 : dic.get(
					"listorder").getAsInt();

			model.createTime = dic.get("createtime") == null
					|| dic.get("createtime").isJsonNull() ? 0 : dic.get(
					"createtime").getAsLong();

			model.cover = dic.get("cover") == null
					|| dic.get("cover").isJsonNull() ? "" : dic.get("cover")
					.getAsString();

			// The key read is "a_link", not "link"; an object carrying only "link" leaves this
			// field "".
			model.link = dic.get("a_link") == null
					|| dic.get("a_link").isJsonNull() ? "" : dic.get("a_link")
					.getAsString();
			
			model.is_show = dic.get("is_show") == null
					|| dic.get("is_show").isJsonNull() ? 0 : dic.get("is_show").getAsInt();

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
