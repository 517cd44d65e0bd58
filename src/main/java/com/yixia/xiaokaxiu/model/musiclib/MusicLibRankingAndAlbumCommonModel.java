package com.yixia.xiaokaxiu.model.musiclib;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜、专辑歌曲列表：总数与一页歌曲
 * Also cached as JSON by MusicLibRankingAndAlbumCommonStore.
 */
public class MusicLibRankingAndAlbumCommonModel {

    private int total;
    public List<VoiceModel> list = new ArrayList<VoiceModel>();

    public int getTotal() {
        return total;
    }

    public List<VoiceModel> getList() {
        return list;
    }

    /**
     * Reads "total" from the page object and one VoiceModel per object of the list array; a
     * missing total is 0 and a missing array gives an empty list.
     */
    public static MusicLibRankingAndAlbumCommonModel initWithDataDic(JsonObject jsonObject, JsonArray jsonArray) {
        MusicLibRankingAndAlbumCommonModel model = new MusicLibRankingAndAlbumCommonModel();
        if (jsonObject != null && jsonObject.get("total") != null && !jsonObject.get("total").isJsonNull()) {
            model.total = jsonObject.get("total").getAsInt();
        }
        if (jsonArray != null) {
            for (JsonElement element : jsonArray) {
                if (element != null && element.isJsonObject()) {
                    model.list.add((VoiceModel) VoiceModel.initWithDataDic(element.getAsJsonObject()));
                }
            }
        }
        return model;
    }
}
