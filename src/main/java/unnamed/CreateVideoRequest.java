/*
 * Publishes a video; on success, the returned JSON object becomes a VideoModel in response.data,
 * or null when the data is missing or not an object.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.VideoModel;

/*
 * 发布视频
 */
public class CreateVideoRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/create_video";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {

			try {
				JsonElement element = (JsonElement) response.data;
				if (element != null && element.isJsonObject()) {
					VideoModel vm = (VideoModel) VideoModel.initWithDataDic(element.getAsJsonObject());
					response.data = vm;
				} else {
					response.data = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
