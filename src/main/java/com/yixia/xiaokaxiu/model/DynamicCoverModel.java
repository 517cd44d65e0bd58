/*
 * Holds a member id and an if_gif flag, built from a Gson JsonObject by initWithDataDic, where a
 * missing or JSON-null key falls back to 0. A null input yields null; a conversion error is
 * printed and the partly filled model is still returned.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.BaseModel;

public class DynamicCoverModel extends BaseModel {
    private long memberid;
    private int if_gif;
    
    public long getMemberid() {
    	return memberid;
    }
    
    public void setMemberid(long memberid) {
    	this.memberid = memberid;
    }
    
    public int getIf_gif() {
    	return if_gif;
    }
    
    public void setIf_gif(int if_gif) {
    	this.if_gif = if_gif;
    }
  
    public static BaseModel initWithDataDic(JsonObject dataDic)
    {
        // Stays null only when dataDic is null; once constructed, the instance is returned even if
        // a getAs call throws.
        DynamicCoverModel itemModel = null;
        if (dataDic == null)
        {
            return itemModel;
        }
        try
        {
            itemModel = new DynamicCoverModel();
            itemModel.memberid =  (dataDic.get("memberid") == null || dataDic.get("memberid").isJsonNull()) ? 0L : dataDic.get("memberid").getAsLong();
            itemModel.if_gif =  (dataDic.get("if_gif") == null || dataDic.get("if_gif").isJsonNull()) ? 0 : dataDic.get("if_gif").getAsInt(); 
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return itemModel;
    }
}
