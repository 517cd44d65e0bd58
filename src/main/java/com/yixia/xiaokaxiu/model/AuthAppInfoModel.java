/*
 * Holds the id, icon and name of an authorized app, with plain accessors and a static
 * initWithDataDic factory that reads the three values from a Gson JsonObject.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class AuthAppInfoModel extends DataModel {

	private static final long serialVersionUID = -5489376565313351514L;
	/**
	 * 授权应用id
	 */
	public String appid;

	/**
	 * 授权应用图标
	 */
	public String appico;

	/**
	 * 授权应用名称
	 */
	public String appname;
	
	/**
	 * 授权应用id
	 */
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * 授权应用图标
	 */
	public String getAppico() {
		return appico;
	}

	public void setAppico(String appico) {
		this.appico = appico;
	}

	/**
	 * 授权应用名称
	 */
	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	/**
	 * Null input gives null. Each of appid, appico and appname that is missing or JSON null
	 * becomes "", so a missing key does not leave its field null unless an earlier read throws.
	 */
	public static DataModel initWithDataDic(JsonObject _data) {
		AuthAppInfoModel model = null;
		if (_data == null)
			return null;
		model = new AuthAppInfoModel();
		try {
			model.appid = (_data.get("appid") == null || _data.get("appid").isJsonNull()) ? ""
					: _data.get("appid").getAsString();
			model.appico = (_data.get("appico") == null || _data.get("appico")
					.isJsonNull()) ? "" : _data.get("appico").getAsString();
			model.appname = (_data.get("appname") == null || _data
					.get("appname").isJsonNull()) ? "" : _data.get("appname")
					.getAsString();
		} catch (Exception e) {
			// After a failed read the model is still returned, and the fields not yet reached are
			// left null.
			e.printStackTrace();
		}
		return model;
	}
}
