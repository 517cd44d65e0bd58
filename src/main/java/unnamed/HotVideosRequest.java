/*
 * Requests the hot short-video list and, on success, replaces response.data with VideoModel
 * objects parsed from its "list" array. Null models and repeats (by VideoModel.equals) are
 * dropped. Unless type is 1, videos in excludedVideos are dropped as well; a null excludedVideos
 * excludes nothing.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门小视频列表
 *
 */
public class HotVideosRequest extends BaseRequest {

    private List<VideoModel> excludedVideos;
    private int type;

    public HotVideosRequest(List<VideoModel> excludedVideos, int type) {
        this.excludedVideos = excludedVideos;
        this.type = type;
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/event/api/get_hot_videos";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            JsonElement jsonElement = (JsonElement) response.data;
            JsonObject object = jsonElement.getAsJsonObject();
            JsonArray array = object.getAsJsonArray("list");
            // A missing "list" gives an empty result instead of failing in the loop.
            if (array == null) {
                array = new JsonArray();
            }
            List<VideoModel> list = new ArrayList<>();
            for (JsonElement element : array) {
                VideoModel videoModel = (VideoModel) VideoModel.initWithDataDic(element.getAsJsonObject());
                // For example, parsed [A, B, A] with excludedVideos [A] gives [B] when type is 0
                // and [A, B] when type is 1.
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
