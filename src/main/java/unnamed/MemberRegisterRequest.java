/*
 * Handles the mobile registration response by parsing the data object into a MemberModel, which
 * replaces the raw JSON in response.data.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.MemberModel;

public class MemberRegisterRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/mregister";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()) {
            JsonElement elements = (JsonElement)response.data;
            MemberModel memberModel = (MemberModel)MemberModel.initWithDataDic(elements.getAsJsonObject());
            response.data = memberModel;
        }
    }
}
