/*
 * Fetches the topic list. On success, response.data becomes a list of TopicModel built in order
 * from the payload's "list" array.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

public class TopicListTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/event/api/get_topic_list";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			List<TopicModel> topics = new ArrayList<TopicModel>();
			JsonObject dataObject = ((JsonElement) response.data).getAsJsonObject();
			// Requires a "list" member. Items map one to one, so any null result from
			// initWithDateDic stays in the list.
			JsonArray topiclist = dataObject.get("list").getAsJsonArray();
			for (JsonElement item : topiclist) {
				TopicModel topicModel = TopicModel.initWithDateDic(item.getAsJsonObject());
				topics.add(topicModel);
			}
			response.data = topics;
		}
	}

}
