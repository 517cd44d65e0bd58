/*
 * Points a BaseRequest at the cancle_black path under the dev host; on success the response data
 * must be a Gson JsonElement, because it is cast to one.
 */
package unnamed;

import com.google.gson.JsonElement;

/**
 * 取消拉黑
 */
public class CancelBlackRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/cancle_black";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (this.response.isSuccess()) {
            JsonElement data = (JsonElement) this.response.data;
        }
    }
}
