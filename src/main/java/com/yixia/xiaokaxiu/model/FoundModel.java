/*
 * Represents one entry of a discovery list, parsed from a Gson JsonObject by the static
 * initWithDataDic and exposed through getters and setters. Flat keys map straight to fields with
 * 0, -1 or empty-string fallbacks; a nested event object then decides how link is read, and for
 * event type 2 the link string is itself parsed as JSON into t and dataStr. getItemType always
 * reports 0, so a multi-type list adapter treats every instance as the same view type. videoList
 * is only filled through its setter.
 */
package com.yixia.xiaokaxiu.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class FoundModel implements MultiItemEntity {
    private int id;
    private long connectId;
    /**
     * Defaults to -1 when the key is missing or null, unlike the other numeric fields, which
     * default to 0.
     */
    private int type;
    private String title;
    private String score;
    private long createtime;
    private long updatetime;
    private String status;
    private String eg;
    private String subtitle;
    private int opusnum;
    private List<VideoModel> videoList;
    private int eventType;
    private String link; // 链接
    /**
     * Set only for event type 2, from the t key of the parsed link JSON; it stays 0 otherwise, and
     * dataStr likewise comes only from the d key.
     */
    private int t; 
    private String dataStr; // 返回的字符串形式的数据

    public static FoundModel initWithDataDic(JsonObject dataDic) {
        // Null is returned only for a null dataDic; any exception later in parsing is printed and
        // the partly filled model is returned.
        FoundModel itemModel = null;
        if (dataDic == null) {
            return itemModel;
        }
        try {
            itemModel = new FoundModel();
            itemModel.id = (dataDic.get("id") == null || dataDic.get("id").isJsonNull()) ? 0 : dataDic.get("id").getAsInt();
            // The JSON key is lowercase connectid while the field is connectId.
            itemModel.connectId = (dataDic.get("connectid") == null || dataDic.get("connectid").isJsonNull()) ? 0 : dataDic.get("connectid").getAsLong();
            itemModel.type = (dataDic.get("type") == null || dataDic.get("type").isJsonNull()) ? -1 : dataDic.get("type").getAsInt();
            itemModel.title = (dataDic.get("title") == null || dataDic.get("title").isJsonNull()) ? "" : dataDic.get("title").getAsString();
            itemModel.subtitle = (dataDic.get("subtitle") == null || dataDic.get("subtitle").isJsonNull()) ? "" : dataDic.get("subtitle").getAsString();
            itemModel.opusnum = (dataDic.get("opusnum") == null || dataDic.get("opusnum").isJsonNull()) ? 0 : dataDic.get("opusnum").getAsInt();
            itemModel.score = (dataDic.get("score") == null || dataDic.get("score").isJsonNull()) ? "" : dataDic.get("score").getAsString();
            itemModel.createtime = (dataDic.get("createtime") == null || dataDic.get("createtime").isJsonNull()) ? 0 : dataDic.get("createtime").getAsLong();
            itemModel.updatetime = (dataDic.get("updatetime") == null || dataDic.get("updatetime").isJsonNull()) ? 0 : dataDic.get("updatetime").getAsLong();
            itemModel.status = (dataDic.get("status") == null || dataDic.get("status").isJsonNull()) ? "" : dataDic.get("status").getAsString();
            itemModel.eg = (dataDic.get("eg") == null || dataDic.get("eg").isJsonNull()) ? "" : dataDic.get("eg").getAsString();
            // Only a missing event key skips this block; a JSON null value reaches
            // getAsJsonObject, which throws, and the catch keeps the fields already read.
            JsonElement eventElement = dataDic.get("event");
            if(eventElement != null) {
                JsonObject eventDataDic = eventElement.getAsJsonObject();
                if(eventDataDic != null) {
                    // eventType stays 0 when absent, and any value other than 1 or 2 leaves link,
                    // t and dataStr at null, 0 and null.
                    itemModel.eventType = (eventDataDic.get("type") == null || eventDataDic.get("type").isJsonNull()) ? 0 : eventDataDic.get("type").getAsInt();
                    if(itemModel.eventType == 1) {
                        itemModel.link = (eventDataDic.get("link") == null || eventDataDic.get("link").isJsonNull()) ? "" : eventDataDic.get("link").getAsString();
                    } else if(itemModel.eventType == 2) {
                        // for this event type the link itself is a JSON object with "t" and "d"
                        itemModel.link = (eventDataDic.get("link") == null || eventDataDic.get("link").isJsonNull()) ? "" : eventDataDic.get("link").getAsString();
                        // Example: a link of {"t":3,"d":"abc"} gives t = 3 and dataStr = "abc",
                        // while link keeps the whole JSON text. If the text is not a JSON object,
                        // parsing or getAsJsonObject throws and t and dataStr stay at their
                        // defaults.
                        JsonElement linkElement = new JsonParser().parse(itemModel.link);
                        if(linkElement != null) {
                            JsonObject linkDataDic = linkElement.getAsJsonObject();
                            if(linkDataDic != null) {
                                itemModel.t = (linkDataDic.get("t") == null || linkDataDic.get("t").isJsonNull()) ? 0 : linkDataDic.get("t").getAsInt();
                                // d is read with getAsString, so a nested object or array there
                                // throws instead of being stored as text.
                                itemModel.dataStr = (linkDataDic.get("d") == null || linkDataDic.get("d").isJsonNull()) ? "" : linkDataDic.get("d").getAsString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemModel;
    }

    /**
     * Returns 0 for every instance regardless of type or eventType.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getConnectId() {
        return connectId;
    }

    public void setConnectId(long connectId) {
        this.connectId = connectId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getEg() {
        return eg;
    }

    public void setEg(String eg) {
        this.eg = eg;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getOpusnum() {
        return opusnum;
    }

    public void setOpusnum(int opusnum) {
        this.opusnum = opusnum;
    }

    public List<VideoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoModel> videoList) {
        this.videoList = videoList;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }
}
