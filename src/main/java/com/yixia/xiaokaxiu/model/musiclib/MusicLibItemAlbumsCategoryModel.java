package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.JsonObject;

import unnamed.DataModel;

/**
 * An album (song class) shown in the album grids: category albums, hot albums and the favourite
 * albums. iscollect is 1 when the member has favourited it.
 */
public class MusicLibItemAlbumsCategoryModel extends DataModel {

    private static final long serialVersionUID = 4160862296735129571L;
    private int classid;
    private String name;
    private String cover;
    private int iscollect;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    /**
     * Returns null for null input. Missing or JSON-null keys keep the defaults ("" and 0).
     */
    public static MusicLibItemAlbumsCategoryModel initWithDataDic(JsonObject dataDic) {
        if (dataDic == null) {
            return null;
        }
        MusicLibItemAlbumsCategoryModel model = new MusicLibItemAlbumsCategoryModel();
        try {
            model.classid = dataDic.get("classid") == null || dataDic.get("classid").isJsonNull() ? 0 : dataDic.get("classid").getAsInt();
            model.name = dataDic.get("name") == null || dataDic.get("name").isJsonNull() ? "" : dataDic.get("name").getAsString();
            model.cover = dataDic.get("cover") == null || dataDic.get("cover").isJsonNull() ? "" : dataDic.get("cover").getAsString();
            model.iscollect = dataDic.get("iscollect") == null || dataDic.get("iscollect").isJsonNull() ? 0 : dataDic.get("iscollect").getAsInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return model;
    }
}
