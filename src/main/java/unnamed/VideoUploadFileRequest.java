package unnamed;

import com.google.gson.JsonElement;

/**
 * 上传文件接口
 *
 */
public class VideoUploadFileRequest extends BaseRequest {
	@Override
	public String getRequestName() {
		return ApiConfig.devHostUrl + "/video/api/upload_file";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (result.isSuccess()) {
			JsonElement response = (JsonElement) result.data;
			if (result.data != null) {
				JsonElement e = response.getAsJsonObject().get("url");

				// Without a "url" field, result.data stays the raw JSON element instead of a
				// String.
				if (e != null){
					result.data = e.getAsString();
				}
			}
		}
	}
}
