package unnamed;

import com.google.gson.JsonElement;

/**
 * 上传文件接口
 *
 */
public class VideoUploadFileRequest extends BaseRequest {
	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/upload_file";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			JsonElement response = (JsonElement) this.response.data;
			if (this.response.data != null) {
				JsonElement e = response.getAsJsonObject().get("url");

				// Without a "url" field, response.data stays the raw JSON element instead of a
				// String.
				if (e != null){
					this.response.data = e.getAsString();
				}
			}
		}
	}
}
