package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.JsonObject;

import unnamed.DataModel;

/**
 * The head of an album page (/newmusic/api/get_class_info): name, cover, description, number of
 * works (opusnum) and of favourites (dig). iscollect is 1 when the member has favourited it;
 * no_collect "1" hides the favourite button.
 */
public class MusicLibCategoryAlbumContentModel extends DataModel {

    private static final long serialVersionUID = -2370153842667353011L;
    private String classid;
    private String name;
    private String cover;
    private String description;
    private int dig;
    private int opusnum;
    private int iscollect;
    private String no_collect;

    public String getClassid() {
        return classid;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public int getDig() {
        return dig;
    }

    public void setDig(int dig) {
        this.dig = dig;
    }

    public int getOpusnum() {
        return opusnum;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    public String getNo_collect() {
        return no_collect;
    }

    /**
     * Returns null for null input. Missing or JSON-null text keys become "" and numeric keys 0.
     */
    public static MusicLibCategoryAlbumContentModel initWithDataDic(JsonObject dataDic) {
        if (dataDic == null) {
            return null;
        }
        MusicLibCategoryAlbumContentModel model = new MusicLibCategoryAlbumContentModel();
        try {
            model.classid = dataDic.get("classid") == null || dataDic.get("classid").isJsonNull() ? "" : dataDic.get("classid").getAsString();
            model.name = dataDic.get("name") == null || dataDic.get("name").isJsonNull() ? "" : dataDic.get("name").getAsString();
            model.cover = dataDic.get("cover") == null || dataDic.get("cover").isJsonNull() ? "" : dataDic.get("cover").getAsString();
            model.description = dataDic.get("description") == null || dataDic.get("description").isJsonNull() ? "" : dataDic.get("description").getAsString();
            model.no_collect = dataDic.get("no_collect") == null || dataDic.get("no_collect").isJsonNull() ? "" : dataDic.get("no_collect").getAsString();
            model.dig = dataDic.get("dig") == null || dataDic.get("dig").isJsonNull() ? 0 : dataDic.get("dig").getAsInt();
            model.opusnum = dataDic.get("opusnum") == null || dataDic.get("opusnum").isJsonNull() ? 0 : dataDic.get("opusnum").getAsInt();
            model.iscollect = dataDic.get("iscollect") == null || dataDic.get("iscollect").isJsonNull() ? 0 : dataDic.get("iscollect").getAsInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return model;
    }
}
