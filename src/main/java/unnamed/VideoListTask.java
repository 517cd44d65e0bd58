/*
 * Fetches a member's videos. On success, response.data becomes a list of VideoModel built in order
 * from the payload's "list" array.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoListTask extends BaseRequest{

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/get_member_videos";
	}
	@Override
	public void logResult(){
		super.logResult();
		if(response.isSuccess()){
			List<VideoModel> videoboxlist = new ArrayList<VideoModel>();
			JsonObject dataJson = ((JsonElement)response.data).getAsJsonObject();
			JsonArray jsonArray = dataJson.getAsJsonArray("list");
			for (JsonElement listjson : jsonArray) {
				// There is no filtering: null models and repeats are added as returned.
				videoboxlist.add((VideoModel) VideoModel.initWithDataDic(listjson.getAsJsonObject()));
			}
			response.data = videoboxlist;
		}
	}
}
