/*
 * Fetches featured music for the shake music library, paged by the "page" parameter. On success it
 * turns "list" into VoiceModels. It drops repeats within the page and, unless filterMode is 1, any
 * item already in voiceModelList. A failure on page 1 loads a locally stored voice list instead;
 * failures on later pages leave response.data untouched.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇音乐库 -- 精选音乐
 */
public class RockVideoHotMusicRequest extends BaseRequest {
    /**
     * Items the caller already holds, which are left out of the results unless filterMode is 1;
     * null disables this filter.
     */
    private List<VoiceModel> voiceModelList;
    /**
     * 1 keeps items found in voiceModelList; any other value drops them.
     */
    private int filterMode;

    public RockVideoHotMusicRequest(List<VoiceModel> voiceModelList, int filterMode) {
        this.voiceModelList = voiceModelList;
        this.filterMode = filterMode;
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_rock_video_hot_music";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            isLoggedIn();
        } else {
            // 第一页请求失败时读取本地缓存
            if (params.get("page").equals("1")) {
                // Whatever loadVoices returns under this fixed key, null included, becomes
                // response.data.
                List<VoiceModel> cache = VoiceModelStore.loadVoices("KEY_SHAKE_MUSIC_LIB_RECOMMEND_MUSIC");
                response.data = cache;
            }
        }
    }

    /**
     * The body must be a JSON object with a "list" array; the result replaces the JSON in
     * response.data.
     */
    private void isLoggedIn() {
        List<VoiceModel> videoModelList = new ArrayList<>();
        JsonElement jsonElement = (JsonElement) response.data;
        JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");

        for (JsonElement t : jsonArray) {
            // Entries that CommonUtils.asJsonObject does not turn into an object are skipped.
            JsonObject jsonObject = CommonUtils.asJsonObject(t);

            if (jsonObject == null) {
                continue;
            }

            VoiceModel voiceModel = (VoiceModel) VoiceModel.initWithDataDic(jsonObject);

            if (voiceModel != null) {

                // filterMode 为 1 时不过滤已有的音乐
                if (filterMode != 1) {
                    if (voiceModelList != null) {
                        // Matching relies on VoiceModel.equals, so this filter is only as strict
                        // as that method.
                        if (voiceModelList.contains(voiceModel)) {
                            continue;
                        }
                    }
                }

                // Also removes repeats within the page; the first occurrence is kept and its order
                // preserved.
                if (!videoModelList.contains(voiceModel)) {
                    videoModelList.add(voiceModel);
                }
            }
        }

        response.data = videoModelList;
    }
}
