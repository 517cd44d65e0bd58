/*
 * Describes one music label parsed from JSON, with its ids, name, sort order, label type and data
 * type. It also holds an int selection flag that the parser never sets, so the flag starts at 0
 * and is changed only through its setter.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

/**
 * 配乐标签 Model
 */
public class VoiceLabelModel extends DataModel {

    private static final long serialVersionUID = 8010060042592982380L;
    /**
     * 标签类型
     */
    public int type;
    /**
     * 大分类id
     */
    public int classid;
    /**
     * 分类类型
     */
    public int datatype;

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    /**
     * 标签是否选中
     **/
    public int isLabelSelected;

    /**
     * Stored as an int rather than a boolean; this class gives no meaning to values other than its
     * default 0.
     */
    public int getIsLabelSelected() {
        return isLabelSelected;
    }

    public void setIsLabelSelected(int isLabelSelected) {
        this.isLabelSelected = isLabelSelected;
    }

    /**
     * 大分类id
     */
    public int indexid;
    /**
     * 标签id
     */
    public int labelid;
    /**
     * 名字
     */
    public String name;
    /**
     * 排序
     */
    public int listorder;

    public int getIndexid() {
        return indexid;
    }

    public void setIndexid(int indexid) {
        this.indexid = indexid;
    }

    public int getLabelid() {
        return labelid;
    }

    public void setLabelid(int labelid) {
        this.labelid = labelid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getListorder() {
        return listorder;
    }

    public void setListorder(int listorder) {
        this.listorder = listorder;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    /**
     * A string key exposed for use elsewhere; nothing in this class reads it.
     */
    public static final String VoiceClassModel = "voice_label_model";

    /**
     * 初始化方法
     */
    public static DataModel initWithDataDic(JsonObject jsonObject) {
        // Returns null for a null object instead of an empty model.
        if (jsonObject == null) {
            return null;
        }

        VoiceLabelModel voiceLabModel = new VoiceLabelModel();
        try {
            // Fields are read in this order. Missing or JSON-null numbers become 0 and a missing
            // name becomes "".
            voiceLabModel.indexid = (jsonObject.get("indexid") == null || jsonObject
                    .get("indexid").isJsonNull()) ? 0 : jsonObject.get("indexid")
                    .getAsInt();
            voiceLabModel.labelid = (jsonObject.get("labelid") == null || jsonObject
                    .get("labelid").isJsonNull()) ? 0 : jsonObject.get("labelid")
                    .getAsInt();
            voiceLabModel.name = (jsonObject.get("name") == null || jsonObject
                    .get("name").isJsonNull()) ? "" : jsonObject.get("name")
                    .getAsString();
            voiceLabModel.listorder = (jsonObject.get("listorder") == null || jsonObject
                    .get("listorder").isJsonNull()) ? 0 : jsonObject.get("listorder")
                    .getAsInt();
            voiceLabModel.type = (jsonObject.get("type") == null || jsonObject
                    .get("type").isJsonNull()) ? 0 : jsonObject.get("type")
                    .getAsInt();
            voiceLabModel.classid = (jsonObject.get("classid") == null || jsonObject
                    .get("classid").isJsonNull()) ? 0 : jsonObject.get("classid")
                    .getAsInt();
            voiceLabModel.datatype = (jsonObject.get("datatype") == null || jsonObject
                    .get("datatype").isJsonNull()) ? 0 : jsonObject.get("datatype")
                    .getAsInt();
        } catch (Exception e) {
            // A wrong-typed value stops parsing at that field, and the fields after it keep their
            // defaults in the returned model.
            e.printStackTrace();
        }
        return voiceLabModel;
    }

}
