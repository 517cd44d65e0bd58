/*
 * Holds one search_history row, with its member id, search text and creation time, and rebuilds it
 * from the string map a query returns.
 */
package com.yixia.xiaokaxiu.model;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class SearchHistoryModel extends DataModel {
	private static final long serialVersionUID = 6102671653502890648L;
	
	public long createtime;
	public String searchName;
	/**
	 * An int here, while the JSON-built member models keep memberid as a long, so this column is
	 * read with parseInt rather than parseLong.
	 */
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
	 * Returns null for a null map. searchName is copied raw and may be null, while the numeric
	 * columns go through StringConvertUtils.
	 */
	public static DataModel initWithResultSet(Map<String, String> dataMap) {
		if(dataMap == null){
			return null;
		}
		SearchHistoryModel video = new SearchHistoryModel();
		video.createtime = StringConvertUtils.parseLong(dataMap.get("createtime"));
		video.searchName = dataMap.get("searchName");
		video.memberid = StringConvertUtils.parseInt(dataMap.get("memberid"));
		return video;
	}
}
