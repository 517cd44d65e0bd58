/*
 * Fetches the videos a member has praised. On success, response.data becomes a list of VideoModel
 * built in order from the "list" array, with no filtering or removal of repeats.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class MemberPraiseVideosTask extends BaseRequest{

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/get_member_praise_videos";
	}
	@Override
	public void logResult() {
		super.logResult();
		if(response.isSuccess()){
			List<VideoModel> videos = new ArrayList<VideoModel>();
			JsonObject dataJson = ((JsonElement)response.data).getAsJsonObject();
			JsonArray jsonArray = dataJson.getAsJsonArray("list");
			for (JsonElement item : jsonArray) {
				// Each element is added as returned, so a null model stays in the list.
				videos.add((VideoModel) VideoModel.initWithDataDic(item.getAsJsonObject()));
			}
			response.data = videos;
		}
	}

}
