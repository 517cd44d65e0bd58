/*
 * Fetches the at-message list and, once the base class has logged a successful response, replaces
 * the JSON in response.data with a list of AboutMeModel objects built from its "list" array.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.AboutMeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取at消息列表
 *
 */
public class AtMemberCommentsRequest extends BaseRequest {


    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/message/api/get_at_member_comments";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            List<AboutMeModel> msgs = new ArrayList<AboutMeModel>();
            JsonArray jsonArray = ((JsonElement) response.data).getAsJsonObject().get("list").getAsJsonArray();
            for (JsonElement aJsonArray : jsonArray) {
                // Each element is added as the factory returns it, null included, so the list
                // matches the array length.
                msgs.add((AboutMeModel) AboutMeModel.initWithDateDic(aJsonArray.getAsJsonObject()));
            }
            response.data = msgs;
        }
    }
}
