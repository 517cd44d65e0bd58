/*
 * Holds a user's extended profile details and builds them either from a Gson JsonObject via
 * initWithDataDic or from a string map via initWithResultSet. The JSON path writes "" for absent
 * or JSON-null text and 0 for a missing perfect_degree. The map path copies the seven text values
 * unchanged and sets no number.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;

public class ExtUserInfoModel extends DataModel {

	private static final long serialVersionUID = 1368248727614631961L;
	public int perfect_degree; // 资料完整度
	public String truename; // 真实姓名
	public String qq;
	public String weixin;
	public String weibo;
	public String address;
	public String vocation; // 行业信息
	public String vocation_ext; // 行业信息扩展


	public int getPerfect_degree() {
		return perfect_degree;
	}

	public void setPerfect_degree(int perfect_degree) {
		this.perfect_degree = perfect_degree;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
	
	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	
	
	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getVocation() {
		return vocation;
	}

	public void setVocation(String vocation) {
		this.vocation = vocation;
	}
	
	public String getVocation_ext() {
		return vocation_ext;
	}

	public void setVocation_ext(String vocation_ext) {
		this.vocation_ext = vocation_ext;
	}

	// 将json转换为dataModel
	public static DataModel initWithDataDic(JsonObject dic) {
		// Created before the reads so that if a getAs call throws, the catch still returns this
		// object with the fields read so far.
		ExtUserInfoModel vomModel = null;
		try {
			if (dic == null)
				return null;

			vomModel = new ExtUserInfoModel();

			// An absent key (get returns null) or a JSON null gives ""; any other primitive is
			// turned into text, so {"qq":12345} stores "12345".
			vomModel.truename = dic.get("truename") == null
					|| dic.get("truename").isJsonNull() ? "" : dic
					.get("truename").getAsString();

			vomModel.qq = dic.get("qq") == null || dic.get("qq").isJsonNull() ? ""
					: dic.get("qq").getAsString();

			vomModel.weixin =  dic.get("weixin") == null 
					|| dic.get("weixin").isJsonNull() ? "" : dic.get("weixin").getAsString();
			
			vomModel.weibo = dic.get("weibo") == null 
					|| dic.get("weibo").isJsonNull() ? "" : dic.get("weibo").getAsString();
					
			vomModel.address = dic.get("address") == null 
					|| dic.get("address").isJsonNull() ? "" : dic.get("address").getAsString();
			
			vomModel.vocation = dic.get("vocation") == null 
					|| dic.get("vocation").isJsonNull() ? "" : dic.get("vocation").getAsString();

			vomModel.vocation_ext = dic.get("vocation_ext") == null 
					|| dic.get("vocation_ext").isJsonNull() ? "" : dic.get("vocation_ext").getAsString();

			// Read last, so if a non-numeric value makes getAsInt throw, all text fields are
			// already set and the model is still returned with perfect_degree 0.
			vomModel.perfect_degree = dic.get("perfect_degree") == null
					|| dic.get("perfect_degree").isJsonNull() ? 0 : dic.get(
					"perfect_degree").getAsInt();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vomModel;
	}

	// 数据库结果集的解析
	public static DataModel initWithResultSet(Map<String, String> map) {

		ExtUserInfoModel model = null;
		// Returns null for a null map; a missing key leaves its field null, and perfect_degree is
		// not read here, so it stays 0.
		if (map == null) {
			return null;
		} else {
			model = new ExtUserInfoModel();
			model.truename = map.get("truename");
			model.qq = map.get("qq");
			model.weixin = map.get("weixin");
			model.weibo = map.get("weibo");
			model.address = map.get("address");
			model.vocation = map.get("vocation");
			model.vocation_ext = map.get("vocation_ext");
			return model;
		}
	}
}
