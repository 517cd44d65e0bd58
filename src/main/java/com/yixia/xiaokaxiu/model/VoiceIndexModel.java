/*
 * Describes one top-level music category parsed from JSON: its index id, name and sort priority.
 * It also holds the list of label models that belong to it, which callers fill in separately.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.List;

import unnamed.DataModel;

/**
 * 配乐大分类
 */
public class VoiceIndexModel extends DataModel {

    private static final long serialVersionUID = -5219709434783344121L;
    /**
     * 索引id
     */
    public int indexid;
    /**
     * 名字
     */
    public String name;
    /**
     * 排序优先级
     */
    public int listorder;
    /**
     * 音效标签集合
     */
    public List<VoiceLabelModel> mListVoiceLab;

    public List<VoiceLabelModel> getmListVoiceLab() {
        return mListVoiceLab;
    }

    public void setmListVoiceLab(List<VoiceLabelModel> mListVoiceLab) {
        this.mListVoiceLab = mListVoiceLab;
    }

    public int getIndexid() {
        return indexid;
    }

    public void setIndexid(int indexid) {
        this.indexid = indexid;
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

    /**
     * 初始化方法
     */
    public static DataModel initWithDataDic(JsonObject jsonObject) {
        // Returns null for a null object, so callers must check before use.
        if (jsonObject == null) {
            return null;
        }
        VoiceIndexModel voiceIndexModel = new VoiceIndexModel();
        // Missing or JSON-null numbers become 0 and a missing name becomes "". mListVoiceLab is
        // never filled by parsing and stays null until setmListVoiceLab is called.
        try {
            voiceIndexModel.indexid = (jsonObject.get("indexid") == null || jsonObject
                    .get("indexid").isJsonNull()) ? 0 : jsonObject.get("indexid")
                    .getAsInt();
            voiceIndexModel.name = (jsonObject.get("name") == null || jsonObject
                    .get("name").isJsonNull()) ? "" : jsonObject.get("name")
                    .getAsString();
            voiceIndexModel.listorder = (jsonObject.get("listorder") == null || jsonObject
                    .get("listorder").isJsonNull()) ? 0 : jsonObject.get("listorder")
                    .getAsInt();
        } catch (Exception e) {
            // On a type mismatch the partly filled model is still returned.
            e.printStackTrace();
        }
        return voiceIndexModel;
    }
}
