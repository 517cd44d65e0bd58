/*
 * Fetches the gifts a video received; on success, the JSON object and its "list" array are passed
 * to VideoReceivedGiftModel.initWithDataDic.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoReceivedGiftModel;

/*
 * 获取视频接受多礼物信息
 */
public class VideoGiftRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/gift/api/get_video_gift";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model
			VideoReceivedGiftModel videoReceivedGiftModel = new VideoReceivedGiftModel();
			JsonElement obj = (JsonElement) response.data;
			if (obj == null || !obj.isJsonObject()) {
				response.data = null;
				return;
			}
			JsonObject objectItemModel;
			try {
				objectItemModel = obj.getAsJsonObject();
				if (objectItemModel != null) {
					// A missing or JSON-null list is passed on as null.
					JsonArray ja = objectItemModel.get("list") != null && !objectItemModel.get("list").isJsonNull() ? objectItemModel.getAsJsonArray("list")
							: null;
					videoReceivedGiftModel = VideoReceivedGiftModel.initWithDataDic(objectItemModel, ja);
				}

				response.data = videoReceivedGiftModel;
			} catch (Exception e) {
				response.data = videoReceivedGiftModel;
			}
		}

	}

}
