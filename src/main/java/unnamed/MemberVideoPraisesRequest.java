/*
 * Requests the likes on the member's videos and, on success, replaces response.data with LikeModel
 * objects built from the response's "list" array.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.LikeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取点赞List
 *
 */
public class MemberVideoPraisesRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/message/api/get_member_video_praises";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            List<LikeModel> msg = new ArrayList<LikeModel>();
            JsonArray praiseModelsArr = ((JsonElement) response.data).getAsJsonObject().get("list").getAsJsonArray();
            for (JsonElement aPraiseModelsArr : praiseModelsArr) {
                // Each factory result is added as returned, including null, so positions match the
                // array.
                msg.add((LikeModel) LikeModel.initWithDateDic(aPraiseModelsArr.getAsJsonObject()));
            }
            response.data = msg;
        }
    }
}
