/*
 * Requests event share info and, on success, replaces the JSON in response.data with a ShareModel
 * that initWithDataEventH5 builds from the response object.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ShareModel;

/**
 * 分享
 */
public class EventShareInfoRequest extends BaseRequest {
	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/event/api/get_shareinfo";
	}
	
	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			JsonElement jsonElement = (JsonElement) response.data;
			// 获取分享相关信息
			ShareModel m = (ShareModel) ShareModel
					.initWithDataEventH5(jsonElement.getAsJsonObject());
			response.data = m;
		}
	}
}
