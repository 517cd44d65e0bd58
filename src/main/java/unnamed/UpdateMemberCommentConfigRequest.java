/*
 * Sends updated comment settings. The success branch only reads response.data, so callers receive
 * it as the base class left it.
 */
package unnamed;

import com.google.gson.JsonElement;

/**
 * 更新评论配置
 */
public class UpdateMemberCommentConfigRequest extends BaseRequest {

    public UpdateMemberCommentConfigRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/update_member_comment_config";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            JsonElement jsonElement = (JsonElement) response.data;
        }

    }
}
