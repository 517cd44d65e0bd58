package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.JsonObject;

import unnamed.DataModel;
import unnamed.Item;

/**
 * The head of a section of the music library's recommend page (its "conf" object): list_type
 * "music" or "class" says what the section lists, alias which list it is; the link (t, d) is
 * where "more" leads. itemType 1 hides "more".
 */
public class MusicLibRecItemCategoryModel extends DataModel implements Item {

    private static final long serialVersionUID = 6031588714927338418L;
    private int classid;
    private String name;
    private String alias;
    private String list_type;
    private String hotIcon;
    private int itemType;
    private String linkType;
    private String linkDesc;

    public int getClassid() {
        return classid;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getList_type() {
        return list_type;
    }

    public String getHotIcon() {
        return hotIcon;
    }

    public void setHotIcon(String hotIcon) {
        this.hotIcon = hotIcon;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public static MusicLibRecItemCategoryModel initWithDateDic(JsonObject dic) {
        // Returns null only for a null dic. Missing or JSON-null keys give "" or 0.
        MusicLibRecItemCategoryModel model = null;
        try {
            if (dic == null)
                return null;

            model = new MusicLibRecItemCategoryModel();

            model.classid = dic.get("classid") == null
                    || dic.get("classid").isJsonNull() ? 0 : dic
                    .get("classid").getAsInt();

            model.name = dic.get("name") == null
                    || dic.get("name").isJsonNull() ? "" : dic
                    .get("name").getAsString();

            model.alias = dic.get("alias") == null
                    || dic.get("alias").isJsonNull() ? "" : dic
                    .get("alias").getAsString();

            model.list_type = dic.get("list_type") == null
                    || dic.get("list_type").isJsonNull() ? "" : dic
                    .get("list_type").getAsString();

            model.hotIcon = dic.get("hotIcon") == null
                    || dic.get("hotIcon").isJsonNull() ? "" : dic
                    .get("hotIcon").getAsString();

            model.itemType = dic.get("itemtype") == null
                    || dic.get("itemtype").isJsonNull() ? 0 : dic
                    .get("itemtype").getAsInt();

            // link holds the target: "t" its type, "d" its value.
            if (dic.get("link") != null && dic.get("link").isJsonObject()) {
                JsonObject link = dic.getAsJsonObject("link");
                model.linkType = link.get("t") == null || link.get("t").isJsonNull() ? "" : link.get("t").getAsString();
                model.linkDesc = link.get("d") == null || link.get("d").isJsonNull() ? "" : link.get("d").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
