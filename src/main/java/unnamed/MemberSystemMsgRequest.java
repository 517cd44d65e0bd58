/*
 * Fetches system messages and, on success, converts the "list" array into SystemMessModel items in
 * server order. The body must be a JSON object; a missing list gives an empty list.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.SystemMessModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class MemberSystemMsgRequest extends BaseRequest {
    public MemberSystemMsgRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/message/api/get_member_system_msg";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            List<SystemMessModel> systemMessModelLists = new ArrayList<>();
            JsonElement jsonElement = (JsonElement) response.data;
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // A null result from CommonUtils.getJsonArray is handled next and returns an empty
            // list instead of leaving the JSON in place.
            JsonArray jsonArray = CommonUtils.getJsonArray(jsonObject, "list");

            if (jsonArray == null) {
                response.data = systemMessModelLists;
                return;
            }

            // Every entry must be a JSON object for getAsJsonObject to succeed.
            for (JsonElement t : jsonArray) {
                SystemMessModel systemMessModel = (SystemMessModel) SystemMessModel.initWithDateDic(t.getAsJsonObject());
                systemMessModelLists.add(systemMessModel);
            }

            response.data = systemMessModelLists;
        }
    }
}
