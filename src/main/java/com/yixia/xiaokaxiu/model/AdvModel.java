/*
 * Carries one ad slot's integer settings and builds it from a Gson JsonObject through the static
 * initWithDataDic factory. The factory fills advorder, postype, advnum and postime, and leaves
 * position and listAdItemModel at their Java defaults.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.List;

import unnamed.DataModel;
import unnamed.Item;

/**
 * adv
 */
public class AdvModel extends DataModel implements Item{

    private static final long serialVersionUID = -2429163821456713345L;

    /**
     * 广告顺序
     */
    public int advorder;
    
    /**
     * 例子位置
     */
    public int position;
    
    /**
     * 广告类型
     */
    public int postype;
    
    /**
     * 广告数量
     */
    public int advnum;
    
    /**
     * ON的时间
     */
    public int postime;
    
    /**
     * 广告元素
     */
    public List<AdvItemModel> listAdItemModel;
    
    /**
     * Returns null for a null object; otherwise returns a new model in which each of the four keys
     * that is absent or JSON null becomes 0.
     */
    public static DataModel initWithDataDic(JsonObject _data) {
        AdvModel model = null;
        if (_data == null)
        {
            return null;
        }
        
        model = new AdvModel();
        try
        {
        	model.advorder = (_data.get("advorder") == null || _data.get("advorder").isJsonNull()) ? 0 : _data.get("advorder").getAsInt();
            
            model.postype = (_data.get("postype") == null || _data.get("postype").isJsonNull()) ? 0 : _data.get("postype").getAsInt();
            model.advnum = (_data.get("advnum") == null || _data.get("advnum").isJsonNull()) ? 0 : _data.get("advnum").getAsInt();
            model.postime = (_data.get("postime") == null || _data.get("postime").isJsonNull()) ? 0 : _data.get("postime").getAsInt();
        }
        catch (Exception e)
        {
            // A value that getAsInt cannot convert stops the remaining reads. The model is still
            // returned, with the later fields left at 0.
            e.printStackTrace();
        }
        return model;
    }
}
