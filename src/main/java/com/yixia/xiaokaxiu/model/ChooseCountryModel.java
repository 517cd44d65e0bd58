package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

/**
 * One country of the country-code list: its name, its dialing code, and the sort key of the group
 * it came in (set by the request, not read from the country's own JSON).
 */
public class ChooseCountryModel extends DataModel {
	private static final long serialVersionUID = 4170934402219718562L;
	private String country;
	private String code;
	private String sort;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public static DataModel initWithDataDic(JsonObject json) {
		if (json == null) {
			return null;
		}
		ChooseCountryModel model = new ChooseCountryModel();
		model.setCountry((json.get("country") != null && !json.get("country").isJsonNull()) ? json.get("country").getAsString() : "");
		model.setCode((json.get("code") != null && !json.get("code").isJsonNull()) ? json.get("code").getAsString() : "");
		return model;
	}
}
