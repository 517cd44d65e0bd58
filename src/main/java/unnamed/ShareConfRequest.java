package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ShareModel;

public class ShareConfRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/event/api/get_share_conf";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            // Parsed with ShareModel.initWithDataDic; response.data becomes the ShareModel in place
            // of the raw JSON.
            JsonElement jsonElement = (JsonElement) response.data;
            // 获取分享相关信息
            ShareModel m = (ShareModel) ShareModel
                    .initWithDataDic(jsonElement.getAsJsonObject());
            response.data = m;
        }
    }
}
