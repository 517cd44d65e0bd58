/*
 * Fetches a topic's detail. On success, isLoggedIn turns the payload object, with its optional
 * "share" and "member" sub-objects, into a TopicContentModle.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.TopicContentModle;

public class TopicDetailTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/event/api/get_topic";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			isLoggedIn();
		}
	}

	private void isLoggedIn() {
		// Starts as an empty model, so an exception while parsing still leaves a non-null model in
		// response.data.
		TopicContentModle topicContentModle = new TopicContentModle();
		JsonElement element = (JsonElement) response.data;
		// A payload that is not a JSON object gives null instead of a model.
		if (element == null || !element.isJsonObject()) {
			response.data = null;
			return;
		}
		try {
			JsonObject dataObject = element.getAsJsonObject();
			if (dataObject != null) {
				// A missing or JSON-null "share" or "member" is passed as null to initWithDataDic.
				JsonObject share_json = dataObject.get("share") == null
						|| dataObject.get("share").isJsonNull() ? null
						: dataObject.getAsJsonObject("share");
				JsonObject member_json = dataObject.get("member") == null
						|| dataObject.get("member").isJsonNull() ? null
						: dataObject.getAsJsonObject("member");
				topicContentModle = TopicContentModle.initWithDataDic(
						dataObject, share_json, member_json);
			}
			response.data = topicContentModle;
		} catch (Exception e) {
			response.data = topicContentModle;
		}
	}
}
