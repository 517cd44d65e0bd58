/*
 * Fetches the currently hot songs and, on success, converts each entry of the response's "list"
 * array into a VideoModel, in server order.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前热唱
 */
public class HotMusicRequest extends BaseRequest {

    public HotMusicRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_hot";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            List<VideoModel> videoModelList = new ArrayList<>();
            JsonElement jsonElement = (JsonElement) response.data;

            // The "list" key must exist as an array; Gson's getAsJsonArray gives null for a
            // missing key, and the loop below needs a value.
            JsonArray jsonArraylist = jsonElement.getAsJsonObject().getAsJsonArray("list");

            for (JsonElement t : jsonArraylist) {
                VideoModel videoModel = (VideoModel) VideoModel.initWithDataDic(t.getAsJsonObject());
                videoModelList.add(videoModel);
            }

            // Callers get a List<VideoModel> on success and the base class's data on failure.
            response.data = videoModelList;
        }
    }
}
