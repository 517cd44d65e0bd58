/*
 * Fetches the hot video battle list and, on success, replaces response.data with VideoModel
 * objects built from its JSON "list" array, skipping entries whose model is null.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 获取热门视频对战列表
 */
public class HotVideoCompareListRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/compare/api/hot_video_compare_list";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            // 将response中的原始数据转换成特定的Model
            List<VideoModel> newVideoModel = new ArrayList<VideoModel>();
            // Null data and a missing list both give an empty list rather than null, so callers
            // can iterate the result directly.
            if (response.data == null) {
                response.data = newVideoModel;
                return;
            }
            JsonElement videoModelET = (JsonElement) response.data;
            JsonArray videoListJsonA = CommonUtils.getJsonArray(videoModelET.getAsJsonObject(), "list");
            if (videoListJsonA == null) {
                response.data = newVideoModel;
                return;
            }
            Iterator<JsonElement> videoListIt = videoListJsonA.iterator();
            while (videoListIt.hasNext()) {
                JsonElement jsonElement = videoListIt.next();
                // Each element must be a JSON object. No duplicate removal is done here, so the
                // list keeps the server's order and repeats.
                VideoModel vm = (VideoModel) VideoModel.initWithDataDic(jsonElement.getAsJsonObject());
                if (vm != null) {
                    newVideoModel.add(vm);
                }
            }
            response.data = newVideoModel;
        }
    }

}
