/*
 * Requests the videos awaiting check and, on success, replaces the JSON payload with a list of
 * VideoModel built in order from each element of its "list" array.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class CheckVideosTask extends BaseRequest{
	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/get_check_videos";
	}
	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			List<VideoModel> ret_list = new ArrayList<VideoModel>();
			JsonObject dataJson = ((JsonElement)response.data).getAsJsonObject();
			JsonArray jsonArray = dataJson.getAsJsonArray("list");
			for (JsonElement item : jsonArray) {
				// Nothing is filtered here: each element is added as returned, including null
				// models and repeats.
				ret_list.add((VideoModel) VideoModel.initWithDataDic(item.getAsJsonObject()));
			}
			response.data = ret_list;
		}
	}
}
