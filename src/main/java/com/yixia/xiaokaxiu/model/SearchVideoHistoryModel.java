/*
 * Holds one video search history row: a search text with its member id and creation time.
 * SearchVideoHistoryMgr reads these rows from its table and writes them back, and
 * initWithResultSet builds a model from a column-name-to-string map.
 */
package com.yixia.xiaokaxiu.model;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

/**
 * 搜索视频的历史model
 */
public class SearchVideoHistoryModel extends DataModel {

	private static final long serialVersionUID = 6102671653502890628L;

	/**
	 * SearchVideoHistoryMgr looks rows up, deletes them and orders its list by this value.
	 */
	public long createtime;
	/**
	 * Together with memberid, this forms the table's primary key.
	 */
	public String searchName;
	public int memberid;

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public int getMemberid() {
		return memberid;
	}

	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}

	/**
	 * Mirrors SearchMemberHistoryModel's row mapping: a null map gives null, numbers go through
	 * StringConvertUtils, and searchName is taken as stored.
	 */
	public static DataModel initWithResultSet(Map<String, String> dic){
		if(dic == null) return null;
		SearchVideoHistoryModel model = new SearchVideoHistoryModel();
		model.createtime = StringConvertUtils.parseLong(dic.get("createtime"));
		model.searchName = dic.get("searchName");
		model.memberid = StringConvertUtils.parseInt(dic.get("memberid"));
		return model;
	}


}
