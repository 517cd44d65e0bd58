/*
 * Fetches the member's comment settings. On success it replaces the JSON object in response.data
 * with a CommentSettingModel and then logs the JSON.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.CommentSettingModel;

/**
 * 获取配置信息
 */
public class MemberCommentConfigRequest extends BaseRequest {

    public MemberCommentConfigRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/get_member_comment_config";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            JsonElement jsonElement = (JsonElement) response.data;
            CommentSettingModel commentSettingModel = (CommentSettingModel) CommentSettingModel.initWithDataDic(jsonElement.getAsJsonObject());
            response.data = commentSettingModel;
            // Logs through the local jsonElement, because response.data already holds the model at
            // this point.
            Logger.debug("responseObject ", "json = " + jsonElement.getAsJsonObject());
        }
    }
}
