/*
 * Carries one fan message entry: the member who acted, display fields, a follow flag, a message
 * type and timestamps. Two static factories fill it from different sources: initWithDateDic reads
 * a Gson JsonObject and replaces any missing or JSON-null key with 0 or an empty string, while
 * initWithResultSet copies string values from a map. Neither factory touches tipsType, which keeps
 * its initial 0 until setTipsType is called. The remaining members are plain accessors over the
 * public fields.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.BaseModel;
import unnamed.StringConvertUtils;

public class FansMessageModel  extends BaseModel {
	private static final long serialVersionUID = 1368248727614631961L;
    public long memberid;
	public String avatar;
	public String nickname;
	public int isfocus;
	public String action_time;
	public String mtype;
	public String mtypename;	
	public long createtime;
	public String integral;
	
	/**
	 * Not parsed from any source here; callers set it afterwards, and 0 is the value every
	 * factory-built model starts with.
	 */
	public int tipsType = 0;
	
	public String getIntegral() {
		return integral;
	}
	
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	
	public int getTipsType() {
		return tipsType;
	}

	public void setTipsType(int tipsType) {
		this.tipsType = tipsType;
	}
	
	public String getMtype() {
		return mtype;
	}
	
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	
	public String getMtypename() {
		return mtypename;
	}
	
	public void setMtypename(String mtypename) {
		this.mtypename = mtypename;
	}
	
	public long getMemberid() {
    	return memberid;
    }
    
    public void setMemberid(long memberid) {
    	this.memberid = memberid;
    }
    
    public String getAvatar() {
    	return avatar;
    }
    
    public void setAvatar(String avatar) {
    	this.avatar = avatar;
    }
    
    public String getNickname() {
    	return nickname;
    }
    
    public void setNickname(String nickname) {
    	this.nickname = nickname;
    }
    
    public int getIsfocus() {
    	return isfocus;
    }
    
    public void setIsfocus(int isfocus) {
    	this.isfocus = isfocus;
    }

	/**
	 * Static accessor for the serialization id; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAction_time() {
		return action_time;
	}

	public void setAction_time(String action_time) {
		this.action_time = action_time;
	}
	
	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public static BaseModel initWithDateDic(JsonObject dataDic)
    {
		// Remains null only for a null dataDic; once the object exists it is returned even when a
		// later field conversion throws.
		FansMessageModel itemModel = null;
        if (dataDic == null)
        {
            return itemModel;
        }
        try
        {
            // Fields are read in order, so if a getAs call throws (for example a memberid string
            // that is not a number), fields after it keep their Java defaults of null strings and
            // 0 numbers, not the empty-string fallbacks.
            itemModel = new FansMessageModel();   
            itemModel.memberid =  (dataDic.get("memberid") == null || dataDic.get("memberid").isJsonNull()) ? 0L : dataDic.get("memberid").getAsLong();
            itemModel.avatar =  (dataDic.get("avatar") == null || dataDic.get("avatar").isJsonNull()) ? "" : dataDic.get("avatar").getAsString();
            itemModel.nickname =  (dataDic.get("nickname") == null || dataDic.get("nickname").isJsonNull()) ? "" : dataDic.get("nickname").getAsString();            
            itemModel.action_time =  (dataDic.get("action_time") == null || dataDic.get("action_time").isJsonNull()) ? "" : dataDic.get("action_time").getAsString();
            itemModel.isfocus =  (dataDic.get("isfocus") == null || dataDic.get("isfocus").isJsonNull()) ? 0 : dataDic.get("isfocus").getAsInt();
            itemModel.mtype =  (dataDic.get("mtype") == null || dataDic.get("mtype").isJsonNull()) ? "" : dataDic.get("mtype").getAsString();
            itemModel.mtypename =  (dataDic.get("mtypename") == null || dataDic.get("mtypename").isJsonNull()) ? "" : dataDic.get("mtypename").getAsString();
            // createtime uses int 0 as its fallback, which widens to 0L for the long field.
            itemModel.createtime =  (dataDic.get("createtime") == null || dataDic.get("createtime").isJsonNull()) ? 0 : dataDic.get("createtime").getAsLong();
            itemModel.integral =  (dataDic.get("integral") == null || dataDic.get("integral").isJsonNull()) ? "" : dataDic.get("integral").getAsString();
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return itemModel;
    }
	
	/**
	 * Unlike initWithDateDic, absent keys leave the string fields null rather than "". mtype and
	 * mtypename are not read here at all, so they stay null. The numeric fields go through
	 * StringConvertUtils instead of Gson.
	 */
	public static BaseModel initWithResultSet(Map<String, String> resultSet)
    {
		// A null map is the only case that returns null; an empty map still produces a model whose
		// fields come from lookups of absent keys.
		FansMessageModel model = null;
        if (resultSet == null)
        {
            return model;
        }
        model = new FansMessageModel();
        model.memberid = StringConvertUtils.parseLong(resultSet.get("memberid"));
        model.avatar = resultSet.get("avatar");
        model.nickname = resultSet.get("nickname");
        model.action_time = resultSet.get("action_time");
        model.isfocus = StringConvertUtils.parseInt(resultSet.get("isfocus"));
        model.createtime = StringConvertUtils.parseLong(resultSet.get("createtime"));
        // integral is kept as the raw string from the map, with no numeric conversion.
        model.integral = resultSet.get("integral");
        return model;
    }
	
	
}
