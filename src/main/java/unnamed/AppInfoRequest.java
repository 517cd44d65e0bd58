/*
 * Fetches app authorization info from the widget endpoint. After the base class unwraps the
 * envelope, it converts the data object into an AuthAppInfoModel and stores that back in
 * response.data.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.AuthAppInfoModel;

public class AppInfoRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/widget/api/get_appinfo";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()) {
            JsonElement elements = (JsonElement)response.data;
            AuthAppInfoModel authAppInfoModel = (AuthAppInfoModel)AuthAppInfoModel.initWithDataDic(elements.getAsJsonObject());
            response.data = authAppInfoModel;
        }
    }
}
