/*
 * Requests the comment and reply message list and, on success, replaces the JSON in response.data
 * with CommentMessModel objects built from its "list" array, one per element.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.CommentMessModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取评论和回复列表
 *
 */
public class MemberCommentsRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/message/api/get_member_comments";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            List<CommentMessModel> msgs = new ArrayList<CommentMessModel>();
            JsonArray jsonArray = ((JsonElement) response.data).getAsJsonObject().get("list").getAsJsonArray();
            for (JsonElement aJsonArray : jsonArray) {
                // Factory results are added unchecked, so nulls stay in the list at their
                // positions.
                msgs.add((CommentMessModel) CommentMessModel.initWithDateDic(aJsonArray.getAsJsonObject()));
            }
            response.data = msgs;
        }
    }
}
