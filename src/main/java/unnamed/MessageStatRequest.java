/*
 * Fetches message statistics and, on success, builds a MessageModel from the "message" object of
 * the response. A null body stays null.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.MessageModel;

public class MessageStatRequest extends BaseRequest {
    public MessageStatRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/message/api/get_message_stat";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            JsonElement jsonElement = (JsonElement) response.data;

            // A null body passes through unchanged, so callers must handle null data even on
            // success.
            if (jsonElement == null) {
                response.data = jsonElement;
                return;
            }

            // Whatever CommonUtils.getJsonObject returns for "message" goes straight to
            // MessageModel.initWithDataDic, with no check in between.
            JsonObject jsonObject = CommonUtils.getJsonObject(jsonElement.getAsJsonObject(), "message");
            MessageModel messageModel = MessageModel.initWithDataDic(jsonObject);

            response.data = messageModel;
        }
    }
}
