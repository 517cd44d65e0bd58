package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 上传文件接口
 *
 */
public class UploadFileRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ApiConfig.devHostUrl + "/common/api/upload_file";
    }

    @Override
    public void logResult() {
        // On success the response object is replaced by its "url" string, so callers read
        // result.data as a String.
        super.logResult();
        if (result.isSuccess()) {
            JsonElement response = (JsonElement) result.data;
            JsonObject jsonObject = response.getAsJsonObject();
            result.data = JsonHelper.getJsonString(jsonObject, "url");

        }
    }
}
