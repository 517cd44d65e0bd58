/*
 * Calls the login endpoint and, on success, replaces response.data with a MemberModel parsed from
 * the payload object; a non-object payload makes getAsJsonObject throw.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.MemberModel;

/**
 * 登录接口
 */

public class LoginRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/login";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(this.response.isSuccess()){
            JsonElement jsonElement = (JsonElement) this.response.data;
            this.response.data = MemberModel.initWithDataDic(jsonElement.getAsJsonObject());
        }
    }
}
