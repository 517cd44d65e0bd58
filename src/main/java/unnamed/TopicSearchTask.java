/*
 * Searches topics. On success, isLoggedIn replaces the payload with a list of TopicModel from its
 * "list" array. It gives null when the payload is not an object or when parsing throws.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.TopicModel;

import java.util.ArrayList;

public class TopicSearchTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/event/api/topic_search";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			isLoggedIn();
		}
	}

	private void isLoggedIn() {
		ArrayList<TopicModel> ret_list = new ArrayList<TopicModel>();
		JsonElement element = (JsonElement) response.data;
		if (element == null|| !element.isJsonObject()) {
			response.data = null;
			return;
		}
		try {
			JsonObject jsob = element.getAsJsonObject();
			JsonArray array = jsob.getAsJsonArray("list");
			for (JsonElement item : array) {
				JsonObject object = item.getAsJsonObject();
				TopicModel topicModel = TopicModel.initWithDateDic(object);
				ret_list.add(topicModel);
			}
			response.data = ret_list;
		} catch (Exception e) {
			response.data = null;
		}
	}

}
