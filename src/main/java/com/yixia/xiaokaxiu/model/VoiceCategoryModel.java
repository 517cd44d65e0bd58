/*
 * Describes one sound-effect category parsed from JSON: its id, name, parent category id and sort
 * priority, plus a list of effects that callers attach separately. It also defines string keys
 * naming the screens that own a category list.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.List;

import unnamed.DataModel;

/**
 * 音效分类大Model
 */
public class VoiceCategoryModel extends DataModel {

    private static final long serialVersionUID = -2104713350866156442L;
    /**
     * 分类id
     */
    public int classid;
    /**
     * 名字
     */
    public String name;
    /**
     * 大分类id
     */
    public int parentid;
    /**
     * 排序优先级
     */
    public int listorder;
    /**
     * 分类下具体的音效List列表
     */
    public List<VoiceModel> voiceModelList;

    public List<VoiceModel> getVoiceModelList() {
        return voiceModelList;
    }

    public void setVoiceModelList(List<VoiceModel> voiceModelList) {
        this.voiceModelList = voiceModelList;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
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
        // Returns null for a null object, unlike parsers that return an empty model.
        if (jsonObject == null) {
            return null;
        }
        VoiceCategoryModel voiceCategoryModel = new VoiceCategoryModel();
        // Missing or JSON-null numbers become 0 and a missing name becomes "". voiceModelList is
        // not read from the JSON and stays null until setVoiceModelList is called.
        try {
            voiceCategoryModel.classid = (jsonObject.get("classid") == null || jsonObject
                    .get("classid").isJsonNull()) ? 0 : jsonObject.get("classid")
                    .getAsInt();
            voiceCategoryModel.name = (jsonObject.get("name") == null || jsonObject
                    .get("name").isJsonNull()) ? "" : jsonObject.get("name")
                    .getAsString();
            voiceCategoryModel.parentid = (jsonObject.get("parentid") == null || jsonObject
                    .get("parentid").isJsonNull()) ? 0 : jsonObject.get("parentid")
                    .getAsInt();
            voiceCategoryModel.listorder = (jsonObject.get("listorder") == null || jsonObject
                    .get("listorder").isJsonNull()) ? 0 : jsonObject.get("listorder")
                    .getAsInt();
        } catch (Exception e) {
            // A value of the wrong type stops parsing at that field; the model is still returned
            // with the fields read so far.
            e.printStackTrace();
        }
        return voiceCategoryModel;
    }

    /**
     * Constant keys whose values equal their own names; nothing in this class reads them.
     */
    public interface VoiceCategoryOwner {
        /**
         * 推荐音效
         */
        String RecommendVoiceList = "RecommendVoiceList";
        /**
         * 选歌界面
         **/
        String VoiceChooseList = "VoiceChooseList";
    }

}
