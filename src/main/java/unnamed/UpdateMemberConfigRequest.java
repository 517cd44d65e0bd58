/*
 * Sends updated member settings; response.data stays as the base class set it, whether the request
 * succeeded or not.
 */
package unnamed;

import com.google.gson.JsonElement;

public class UpdateMemberConfigRequest extends BaseRequest {
    public UpdateMemberConfigRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/update_member_config";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            JsonElement jsonElement = (JsonElement) response.data;
        }
    }
}
