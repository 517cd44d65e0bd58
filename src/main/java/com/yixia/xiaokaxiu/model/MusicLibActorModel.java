/*
 * Carries one record of string, int and long fields built from a Gson JsonObject. initWithDataDic
 * is the only factory: it maps each key to a field, turning absent or JSON-null strings into ""
 * and absent numbers into 0, and returns null for null input. The other members are plain
 * accessors with no validation.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class MusicLibActorModel extends DataModel{

	/**
	 * Kept as a String; the reader uses getAsString, so a numeric JSON value such as 12 is stored
	 * as "12".
	 */
	private String classid;

	/**
	 * Stored as one raw string; nothing here splits it into separate ids.
	 */
	private String musicids;
	
	private String name;
	
	private String parentid;
	
	private int listorder;
	
	private int classtype;
	
	private int ishide;
	
	/**
	 * createtime and updatetime are read with getAsLong, so values beyond the int range are kept,
	 * and an absent key gives 0.
	 */
	private long createtime;
	
	private long updatetime;
	
	private String cover;
	
	private String description;
	
	private int dig;
	
	private int opusnum;
	
	/**
	 * After a successful parse no String field is null, since every absent key maps to ""; an
	 * instance made with the constructor keeps null strings until the setters fill them.
	 */
	public static DataModel initWithDataDic(JsonObject dataDic) {
		if (dataDic == null) {
			return null;
		}
		MusicLibActorModel model = new MusicLibActorModel();
		// All fields share one try. A listorder of "abc" makes getAsInt throw, and no model
		// is returned: the method gives null.
		try {
			model.classid = dataDic.get("classid") == null || dataDic.get("classid").isJsonNull() ? "" : dataDic.get(
					"classid").getAsString();
			model.musicids = dataDic.get("musicids") == null || dataDic.get("musicids").isJsonNull() ? "" : dataDic.get(
					"musicids").getAsString();
			model.name = dataDic.get("name") == null || dataDic.get("name").isJsonNull() ? "" : dataDic.get("name").getAsString();
			model.parentid = dataDic.get("parentid") == null || dataDic.get("parentid").isJsonNull() ? "" : dataDic.get("parentid").getAsString();
			model.listorder = dataDic.get("listorder") == null
					|| dataDic.get("listorder").isJsonNull() ? 0 : dataDic.get("listorder")
					.getAsInt();
			model.classtype = dataDic.get("classtype") == null
					|| dataDic.get("classtype").isJsonNull() ? 0 : dataDic.get("classtype")
					.getAsInt();
			model.ishide = dataDic.get("ishide") == null
					|| dataDic.get("ishide").isJsonNull() ? 0 : dataDic.get("ishide")
					.getAsInt();
			model.createtime = dataDic.get("createtime") == null
					|| dataDic.get("createtime").isJsonNull() ? 0 : dataDic.get("createtime")
					.getAsLong();
			model.updatetime = dataDic.get("updatetime") == null
					|| dataDic.get("updatetime").isJsonNull() ? 0 : dataDic.get("updatetime")
					.getAsLong();
			model.cover = dataDic.get("cover") == null || dataDic.get("cover").isJsonNull() ? "" : dataDic.get("cover").getAsString();
			model.description = dataDic.get("description") == null || dataDic.get("description").isJsonNull() ? "" : dataDic.get("description").getAsString();
			model.dig = dataDic.get("dig") == null
					|| dataDic.get("dig").isJsonNull() ? 0 : dataDic.get("dig")
					.getAsInt();
			model.opusnum = dataDic.get("opusnum") == null
					|| dataDic.get("opusnum").isJsonNull() ? 0 : dataDic.get("opusnum")
					.getAsInt();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Callers therefore never receive a half-filled model from this reader, unlike
			// MessageSettingModel's reader, which returns one after a failure.
			return null;
		}
		return model;
	}

	public MusicLibActorModel() {
		super();
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getMusicids() {
		return musicids;
	}

	public void setMusicids(String musicids) {
		this.musicids = musicids;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public int getListorder() {
		return listorder;
	}

	public void setListorder(int listorder) {
		this.listorder = listorder;
	}

	public int getClasstype() {
		return classtype;
	}

	public void setClasstype(int classtype) {
		this.classtype = classtype;
	}

	public int getIshide() {
		return ishide;
	}

	public void setIshide(int ishide) {
		this.ishide = ishide;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDig() {
		return dig;
	}

	public void setDig(int dig) {
		this.dig = dig;
	}

	public int getOpusnum() {
		return opusnum;
	}

	public void setOpusnum(int opusnum) {
		this.opusnum = opusnum;
	}


}
