/*
 * Pairs a member id with an is_download flag, set either through the two-argument constructor or
 * read from a Gson JsonObject by initWithDataDic.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class VideoDownLoadModel extends DataModel{

	private long memberID;
	private int is_download;
	
	public VideoDownLoadModel(){}
	
	public VideoDownLoadModel(long memberId ,int is_download){
		this.memberID = memberId;
		this.is_download = is_download;
	}
	public long getMemberID() {
		return memberID;
	}
	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}
	public int getIs_download() {
		return is_download;
	}
	public void setIs_download(int is_download) {
		this.is_download = is_download;
	}
	
	/**
	 * Returns null for a null object. A missing or JSON-null key gives 0. A non-numeric value
	 * throws, the trace is printed, and any field not yet read stays 0.
	 */
	public static DataModel initWithDataDic(JsonObject json) {
		VideoDownLoadModel down=null;
		if(json==null){
			return down;
		}
		down=new VideoDownLoadModel();
		try {
			down.memberID = json.get("memberid")!=null && !json.get("memberid").isJsonNull()?json.get("memberid").getAsLong():0;
			down.is_download = json.get("is_download")!=null && !json.get("is_download").isJsonNull()?json.get("is_download").getAsInt():0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return down;
	}
}
