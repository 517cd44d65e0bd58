/*
 * Fetches the member's compare messages and, on success, turns the "list" array into
 * TogetherMessageModel items in server order. A null body or a missing list still yields an empty
 * list. So on success callers always get a List, never JSON.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.TogetherMessageModel;

import java.util.ArrayList;
import java.util.List;

public class MemberCompareMsgRequest extends BaseRequest {
    public MemberCompareMsgRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/message/api/get_member_compare_msg";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            List<TogetherMessageModel> messageModelSert = new ArrayList<>();
            JsonElement jsonElement = (JsonElement) response.data;

            // A null body on success becomes an empty list rather than null.
            if (jsonElement == null) {
                response.data = messageModelSert;
                return;
            }

            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // The null check below covers CommonUtils.getJsonArray returning null for this key.
            JsonArray jsonArray = CommonUtils.getJsonArray(jsonObject, "list");

            if (jsonArray == null) {
                response.data = messageModelSert;
                return;
            }

            // Each list entry must be a JSON object for getAsJsonObject to succeed.
            for (JsonElement t : jsonArray) {
                TogetherMessageModel togetherMessageModel = TogetherMessageModel.initWithDateDic(t.getAsJsonObject());
                messageModelSert.add(togetherMessageModel);
            }

            response.data = messageModelSert;
        }
    }
}
