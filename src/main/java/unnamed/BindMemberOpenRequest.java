/*
 * Builds the bind_member_open URL under the dev host and keeps the base logging; on success the
 * response data must be a Gson JsonElement, because it is cast to one.
 */
package unnamed;

import com.google.gson.JsonElement;

/**
 * 绑定开放平台
 */

public class BindMemberOpenRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/bind_member_open";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (this.response.isSuccess()) {
            JsonElement data = (JsonElement) this.response.data;
        }
    }
}
