/*
 * Calls the add-topic endpoint and, after the base logging, replaces the JSON payload in
 * response.data with the topic id string, or with null when the payload is not a JSON object.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AddTopicTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/event/api/add_topic";
	}

	@Override
	public void logResult() {
		super.logResult();
		JsonElement element = (JsonElement) response.data;
		if (element == null||!element.isJsonObject()) {
			response.data = null;
			return;
		}
		JsonObject object = element.getAsJsonObject();
		// A missing or JSON-null topicid becomes an empty string rather than null.
		String topicid = (object.get("topicid") == null||object.get("topicid").isJsonNull()) ? ""
				: object.get("topicid").getAsString();
		if (topicid != null) {
			response.data = topicid;
		}
	}
}
