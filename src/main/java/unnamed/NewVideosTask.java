/*
 * Fetches new event videos and, on success, converts the "list" array into VideoModels. It skips
 * null models, items already in existingVideos unless filterMode is 1, and repeats within the
 * page. Items keep the server's order.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class NewVideosTask extends BaseRequest {

	public NewVideosTask(List<VideoModel> existingVideos, int filterMode) {
		this.existingVideos = existingVideos;
		this.filterMode = filterMode;
	}

	private int filterMode;// 为1时不排除已有数据

	private List<VideoModel> existingVideos; // 已经下载到的数据

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/event/api/get_new_videos";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			List<VideoModel> videoboxlist = new ArrayList<VideoModel>();
			JsonObject dataJson = ((JsonElement) response.data).getAsJsonObject();
			JsonArray jsonArray = dataJson.getAsJsonArray("list");
			for (JsonElement listjson : jsonArray) {
				VideoModel videobox = (VideoModel) VideoModel.initWithDataDic(listjson.getAsJsonObject());
				if (videobox == null) {
					continue;
				}
				else if (filterMode != 1 && existingVideos != null && existingVideos.contains(videobox)) {
					continue;
				}
				else if (videoboxlist.contains(videobox)) {
					continue;
				}
				videoboxlist.add(videobox);
			}
			response.data = videoboxlist;
		}
	}

}
