/*
 * Fetches the member's video download configuration; on success, a JSON object becomes a
 * VideoDownLoadModel in response.data.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoDownLoadModel;

/*
 * 获取视频下载配置
 */
public class VideoDownloadConfigRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/member/api/get_member_videodown_config";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model
			JsonElement obj = (JsonElement) response.data;
			// Missing or non-object data sets response.data to null, so callers see no config
			// rather than raw JSON.
			if (obj == null || !obj.isJsonObject()) {
				response.data = null;
				return;
			}

			JsonObject objectItemModel = obj.getAsJsonObject();
			VideoDownLoadModel itemmodel = (VideoDownLoadModel) VideoDownLoadModel.initWithDataDic(objectItemModel);
			response.data = itemmodel;
		}

	}

}
