/*
 * Requests the newest short-video list and, on success, replaces response.data with VideoModel
 * objects from the "list" array. Nulls and repeats are dropped, and unless type is 1, any video
 * found in excludedVideos is dropped too.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新小视频列表
 *
 */
public class NewVideosRequest extends BaseRequest {

    private List<VideoModel> excludedVideos;
    private int type;

    public NewVideosRequest(List<VideoModel> excludedVideos, int type) {
        this.excludedVideos = excludedVideos;
        this.type = type;
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/event/api/get_new_videos";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            JsonElement jsonElement = (JsonElement) response.data;
            // A null or non-object response, or a "list" that is missing or not an array, yields
            // an empty list instead of an exception.
            JsonObject object = jsonElement != null && jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : new JsonObject();
            JsonArray array = object.has("list") && object.get("list").isJsonArray() ? object.getAsJsonArray("list") : new JsonArray();
            List<VideoModel> list = new ArrayList<>();
            for (JsonElement element : array) {
                VideoModel videoModel = (VideoModel) VideoModel.initWithDataDic(element.getAsJsonObject());
                // A null excludedVideos filters nothing. Both the exclusion and the repeat checks
                // rely on VideoModel.equals.
                if (videoModel != null && (type == 1 || excludedVideos == null || !excludedVideos.contains(videoModel))) {
                    if (!list.contains(videoModel)) {
                        list.add(videoModel);
                    }
                }
            }

            response.data = list;
        }
    }
}
