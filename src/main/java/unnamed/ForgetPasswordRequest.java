/*
 * Handles the forget-password response by parsing data into a MemberModel, caching it as the
 * logged-in user and refreshing the application's member state.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.model.MemberModel;

public class ForgetPasswordRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/forget_password";
    }
    @Override
    public void logResult() {
        super.logResult();
        // Only a successful response touches the cache, so a failed reset leaves the stored login
        // user unchanged.
        if(response.isSuccess()) {
            JsonElement elements = (JsonElement)response.data;
            MemberModel memberModel = (MemberModel)MemberModel.initWithDataDic(elements.getAsJsonObject());
            response.data = memberModel;
            // The returned member is cached as the login user before Application.refreshMember()
            // runs; response.data is the MemberModel.
            DataCache.getInstance().putObject("KEY_LOGIN_USER", response.data);
            Application application = (Application) Application.getInstance();
            Application.refreshMember();
        }
    }
}
