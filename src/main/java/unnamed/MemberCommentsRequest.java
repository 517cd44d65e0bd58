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
        return ApiConfig.devHostUrl + "/message/api/get_member_comments";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (result.isSuccess()) {
            List<CommentMessModel> msgs = new ArrayList<CommentMessModel>();
            // Each "list" entry becomes a CommentMessModel in response order, and null results
            // from the factory are still added.
            JsonArray jsonArray = ((JsonElement) result.data).getAsJsonObject().get("list").getAsJsonArray();
            for (JsonElement aJsonArray : jsonArray) {
                msgs.add((CommentMessModel) CommentMessModel.initWithDateDic(aJsonArray.getAsJsonObject()));
            }
            result.data = msgs;
        }
    }
}
