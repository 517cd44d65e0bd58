/*
 * Describes a merged like notification: one praising member, a list of further members merged into
 * it, their count, the action time and the target video or voice fields. initWithDataDic builds it
 * from a Gson JsonObject, delegating each member object to MemberModel.initWithDataDic and
 * appending the results to praise_merge_members. Missing or JSON-null keys become 0 or empty
 * strings. Exceptions during parsing are swallowed without logging, so a caller can receive a
 * model with only its early fields set.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseModel;

public class LikeMergePraisesModel extends BaseModel {

	private MemberModel praise_member;
	/**
	 * Starts as an empty list so the factory can append to it directly; the setter swaps in the
	 * caller's list object.
	 */
	private List<MemberModel> praise_merge_members = new ArrayList<MemberModel>();
	/**
	 * Read from its own key, not computed from the list size, so the two can differ.
	 */
	private int praise_merge_count;
	private String action_time;
	private long videoid;
	private String scid;
	private String linkurl;
	private String cover;
	private long voiceid;
	private long memberid;
	
	public List<MemberModel> getPraise_merge_members() {
		return praise_merge_members;
	}

	public void setPraise_merge_members(List<MemberModel> praise_merge_members) {
		this.praise_merge_members = praise_merge_members;
	}

	public MemberModel getPraise_member() {
		return praise_member;
	}

	public void setPraise_member(MemberModel praise_member) {
		this.praise_member = praise_member;
	}

	public int getPraise_merge_count() {
		return praise_merge_count;
	}

	public void setPraise_merge_count(int praise_merge_count) {
		this.praise_merge_count = praise_merge_count;
	}

	public String getAction_time() {
		return action_time;
	}

	public void setAction_time(String action_time) {
		this.action_time = action_time;
	}

	public long getVideoid() {
		return videoid;
	}

	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public long getVoiceid() {
    	return voiceid;
    }
    
    public void setVoiceid(long voiceid) {
    	this.voiceid = voiceid;
    }
    
    public long getMemberid() {
    	return memberid;
    }
    
    public void setMemberid(long memberid) {
    	this.memberid = memberid;
    }
    
	public static BaseModel initWithDataDic(JsonObject dataDic)
	{
		LikeMergePraisesModel itemModel = null;
		if (dataDic == null)
		{
			return itemModel;
		}
		try
		{
			itemModel = new LikeMergePraisesModel();
			itemModel.videoid =(dataDic.get("videoid") == null || dataDic.get("videoid").isJsonNull()) ? 0L : dataDic.get("videoid").getAsLong();
			// scid is taken from the mid key, not a scid key.
			itemModel.scid = (dataDic.get("mid") == null || dataDic.get("mid").isJsonNull()) ? "" : dataDic.get("mid").getAsString();
			itemModel.linkurl = (dataDic.get("linkurl") == null || dataDic.get("linkurl").isJsonNull()) ? "" : dataDic.get("linkurl").getAsString();
			itemModel.cover = (dataDic.get("cover") == null || dataDic.get("cover").isJsonNull()) ? "" : dataDic.get("cover").getAsString();
			itemModel.voiceid = (dataDic.get("voiceid") == null || dataDic.get("voiceid").isJsonNull()) ? 0L : dataDic.get("voiceid").getAsLong();
			itemModel.memberid = (dataDic.get("memberid") == null || dataDic.get("memberid").isJsonNull()) ? 0L : dataDic.get("memberid").getAsLong();
			
			itemModel.praise_merge_count = (dataDic.get("praise_merge_count") == null || dataDic.get("praise_merge_count").isJsonNull()) ? 0 : dataDic.get("praise_merge_count").getAsInt();
			itemModel.action_time = (dataDic.get("action_time") == null || dataDic.get("action_time").isJsonNull()) ? "" : dataDic.get("action_time").getAsString();

			// praise_member stays null when the key is absent or JSON null; otherwise the value
			// must be a JSON object or getAsJsonObject throws and parsing stops here.
			JsonObject praise_member = (dataDic.get("praise_member") == null || dataDic.get("praise_member").isJsonNull()) ? null : dataDic.get("praise_member").getAsJsonObject();
			if(praise_member != null)
				itemModel.praise_member = (MemberModel)MemberModel.initWithDataDic(praise_member);
			
			JsonArray praise_merge_member_arr = (dataDic.get("praise_merge_members") == null || dataDic.get("praise_merge_members").isJsonNull()) ? null : dataDic.get("praise_merge_members").getAsJsonArray();
			// An empty array is skipped; each element must be a JSON object, and whatever
			// MemberModel.initWithDataDic returns is cast and added in array order.
			if(praise_merge_member_arr != null && praise_merge_member_arr.size() != 0){
				Iterator<JsonElement> it = praise_merge_member_arr.iterator();
	            while (it.hasNext()) {
	                JsonObject comment_json_obj = it.next().getAsJsonObject();
	                MemberModel item = (MemberModel)MemberModel.initWithDataDic(comment_json_obj);					
	                itemModel.praise_merge_members.add(item);
	            }
			}
		}
		catch (Exception e) {
		}
		// Returned even after a swallowed exception; fields after the failing step keep their
		// defaults and the member list holds only the members parsed before it.
		return itemModel;
	}
	
}
