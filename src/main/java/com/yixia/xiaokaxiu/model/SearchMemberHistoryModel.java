package com.yixia.xiaokaxiu.model;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

/**
 * 搜索播主的历史model
 */
public class SearchMemberHistoryModel extends DataModel {

	private static final long serialVersionUID = 6102671653502890648L;


	public long createtime;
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
	 * Builds a model from one row map and returns null for a null map. Numbers go through
	 * StringConvertUtils parsing; searchName is kept exactly as stored.
	 */
	public static DataModel initWithResultSet(Map<String, String> dic){
		if(dic == null) return null;
		SearchMemberHistoryModel model = new SearchMemberHistoryModel();
		model.createtime = StringConvertUtils.parseLong(dic.get("createtime"));
		model.searchName = dic.get("searchName");
		model.memberid = StringConvertUtils.parseInt(dic.get("memberid"));
		return model;
	}


}
