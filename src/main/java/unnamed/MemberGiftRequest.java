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
        return ApiConfig.devHostUrl + "/gift/api/get_member_gift";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (result.isSuccess()) {
            GiftMessageModel giftMessageModel = new GiftMessageModel();
            JsonElement jsonElement = (JsonElement) result.data;
            // A missing or non-object response sets result.data to null.
            if (jsonElement == null || !jsonElement.isJsonObject()) {
                result.data = null;
                return;
            }
            try {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject != null) {
                    // A missing or JSON-null "list" is passed as null. If parsing throws,
                    // result.data is an empty GiftMessageModel, not null.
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
                result.data = giftMessageModel;
            } catch (Exception e) {
                result.data = giftMessageModel;
            }
        }
    }
}
