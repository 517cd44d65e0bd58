/*
 * Requests the gift message list and, on success, replaces response.data with a GiftMessageModel
 * built from the whole response object together with its "list" array.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.GiftMessageModel;

/**
 * 拉取消息gift列表
 */
public class MemberGiftRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/gift/api/get_member_gift";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            // Created up front so the catch below has a model to store: if initWithDataDic throws,
            // callers get this empty model rather than an exception.
            GiftMessageModel giftMessageModel = new GiftMessageModel();
            JsonElement jsonElement = (JsonElement) response.data;
            // A missing or non-object response sets response.data to null.
            if (jsonElement == null || !jsonElement.isJsonObject()) {
                response.data = null;
                return;
            }
            try {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject != null) {
                    // A missing or JSON-null "list" is passed as null. If parsing throws,
                    // response.data is an empty GiftMessageModel, not null.
                    giftMessageModel = GiftMessageModel
                            .initWithDataDic(
                                    jsonObject,
                                    (jsonObject
                                            .get("list") == null || jsonObject
                                            .get("list").isJsonNull())
                                            ? null
                                            : jsonObject
                                            .getAsJsonArray("list"));
                }
                // A null result from initWithDataDic is stored as null. A "list" that is present
                // but not an array makes getAsJsonArray throw, which also ends in the empty model.
                response.data = giftMessageModel;
            } catch (Exception e) {
                response.data = giftMessageModel;
            }
        }
    }
}
