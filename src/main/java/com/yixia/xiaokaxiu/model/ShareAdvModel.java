/*
 * Holds one share advertisement entry, built either from a Gson JsonObject by initWithDateDic or
 * from a stored string map by initWithResultSet. The JSON path also parses link as a JSON object
 * and copies its "t" and "d" entries into linkType and linkDesc; the map path leaves those two
 * fields null.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class ShareAdvModel extends DataModel {


	private static final long serialVersionUID = 143762932091094109L;
	public long advid;
	public String title;
	public String titlecolor;
	public String link;
	public String img;
	public String advorder;
	public String linkType;
	public String linkDesc;
	public String ico;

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

	public long getAdvid() {
		return advid;
	}

	public void setAdvid(long advid) {
		this.advid = advid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlecolor() {
		return titlecolor;
	}

	public void setTitlecolor(String titlecolor) {
		this.titlecolor = titlecolor;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAdvorder() {
		return advorder;
	}

	public void setAdvorder(String advorder) {
		this.advorder = advorder;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public static DataModel initWithDateDic(JsonObject data){
		if(data == null) return null;
		ShareAdvModel model = new ShareAdvModel();
		try {
			// Each key that is absent or JSON null falls back to 0 or an empty string. A value of
			// the wrong type makes its getter throw, and the catch then leaves this field and
			// every later one at its Java default.
			model.advid = data.get("advid")!=null&&!data.get("advid").isJsonNull() ?data.get("advid").getAsLong():0;
			model.title = data.get("title")!=null&&!data.get("title").isJsonNull() ?data.get("title").getAsString():"";
			model.titlecolor = data.get("titlecolor")!=null&&!data.get("titlecolor").isJsonNull() ?data.get("titlecolor").getAsString():"";
			model.link = data.get("link")!=null&&!data.get("link").isJsonNull() ?data.get("link").getAsString():"";
			model.img = data.get("img")!=null&&!data.get("img").isJsonNull() ?data.get("img").getAsString():"";
			model.advorder = data.get("advorder")!=null&&!data.get("advorder").isJsonNull() ?data.get("advorder").getAsString():"";
			model.ico = data.get("ico")!=null&&!data.get("ico").isJsonNull() ?data.get("ico").getAsString():"";
			// An empty or non-JSON link makes this constructor throw, so linkType and linkDesc
			// stay null while the fields above keep their values. optString gives an empty string
			// for a missing "t" or "d".
			JSONObject jsonLink = new JSONObject(model.link);
			if(jsonLink!=null){
				model.linkType = jsonLink.optString("t");
				model.linkDesc = jsonLink.optString("d");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The model is returned even after an exception, so callers can receive a partly filled
		// object.
		return model;
	}

	/**
	 * advid is parsed by StringConvertUtils and the text columns are copied as stored. Nothing
	 * here derives linkType or linkDesc.
	 */
	public static DataModel initWithResultSet(Map<String, String> dic){
		if(dic == null) return null;
		ShareAdvModel model = new ShareAdvModel();
		model.advid = StringConvertUtils.parseLong(dic.get("advid"));
		model.title = dic.get("title");
		model.titlecolor = dic.get("titlecolor");
		model.link = dic.get("link");
		model.img = dic.get("img");
		model.advorder = dic.get("advorder");
		model.ico = dic.get("ico");
		return model;
	}


}
