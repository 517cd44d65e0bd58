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
        return ShareUrls.devHostUrl + "/common/api/upload_file";
    }

    @Override
    public void logResult() {
        // On success the response object is replaced by its "url" string, so callers read
        // response.data as a String.
        super.logResult();
        if (response.isSuccess()) {
            JsonElement response = (JsonElement) this.response.data;
            JsonObject jsonObject = response.getAsJsonObject();
            this.response.data = JsonHelper.getJsonString(jsonObject, "url");

        }
    }
}
