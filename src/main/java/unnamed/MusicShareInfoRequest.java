/*
 * Fetches share info for a music item and, on success, turns the JSON object into a ShareModel;
 * failure leaves response.data as it was.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ShareModel;

/**
 * 分享信息
 */
public class MusicShareInfoRequest extends BaseRequest {

    public MusicShareInfoRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_music_shareinfo";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (!response.isSuccess()) {
            return;
        }
        JsonElement jsonElement = (JsonElement) response.data;
        // Both a Java null and a JSON null body become null data.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            response.data = null;
        } else {
            ShareModel shareModel = (ShareModel) ShareModel.initWithDataDic(jsonElement.getAsJsonObject());
            response.data = shareModel;
        }
    }
}
