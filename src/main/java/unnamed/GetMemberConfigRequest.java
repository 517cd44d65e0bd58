/*
 * Fetches the member's message settings and, on success, replaces the JSON object in response.data
 * with a MessageSettingModel; failed responses keep the base class's data.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.MessageSettingModel;

/**
 * 获取消息设置
 */
public class GetMemberConfigRequest extends BaseRequest {
    public GetMemberConfigRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/get_member_config";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            JsonElement data = (JsonElement) response.data;
            MessageSettingModel messageSettingModel = (MessageSettingModel) MessageSettingModel.initWithDataDic(data.getAsJsonObject());
            response.data = messageSettingModel;
        }
    }

}
