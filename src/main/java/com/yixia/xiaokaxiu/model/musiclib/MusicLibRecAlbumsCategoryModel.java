package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.JsonObject;

import unnamed.DataModel;
import unnamed.Item;

/**
 * An album (or class) of a "class" section of the music library's recommend page. position is
 * its rank in the hot lists; viewType 1 shows the divider under it.
 */
public class MusicLibRecAlbumsCategoryModel extends DataModel implements Item {

    private static final long serialVersionUID = -3305791178420563574L;
    private int classid;
    private int classtype;
    private String name;
    private String cover;
    private int position;
    private int viewType;

    public int getClassid() {
        return classid;
    }

    public int getClasstype() {
        return classtype;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public static MusicLibRecAlbumsCategoryModel initWithDateDic(JsonObject dic) {
        // Returns null only for a null dic. Missing or JSON-null keys give "" or 0.
        MusicLibRecAlbumsCategoryModel model = null;
        try {
            if (dic == null)
                return null;

            model = new MusicLibRecAlbumsCategoryModel();

            model.classid = dic.get("classid") == null
                    || dic.get("classid").isJsonNull() ? 0 : dic
                    .get("classid").getAsInt();

            model.classtype = dic.get("classtype") == null
                    || dic.get("classtype").isJsonNull() ? 0 : dic
                    .get("classtype").getAsInt();

            model.name = dic.get("name") == null
                    || dic.get("name").isJsonNull() ? "" : dic
                    .get("name").getAsString();

            model.cover = dic.get("cover") == null
                    || dic.get("cover").isJsonNull() ? "" : dic
                    .get("cover").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
