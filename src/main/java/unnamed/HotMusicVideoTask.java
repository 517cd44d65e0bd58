package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用某首歌的最热视频 (参数 voiceid、page)
 */
public class HotMusicVideoTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/newmusic/api/get_music_hot_videos";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			response.data = parseVideos(response.data);
		}
	}

	/**
	 * The "list" array of the payload as VideoModels; entries that fail to parse are skipped.
	 */
	static List<VideoModel> parseVideos(Object data) {
		List<VideoModel> videos = new ArrayList<VideoModel>();
		if (!(data instanceof JsonElement) || !((JsonElement) data).isJsonObject()) {
			return videos;
		}
		JsonObject dataJson = ((JsonElement) data).getAsJsonObject();
		JsonArray jsonArray = CommonUtils.getJsonArray(dataJson, "list");
		if (jsonArray == null) {
			return videos;
		}
		for (JsonElement listjson : jsonArray) {
			VideoModel video = (VideoModel) VideoModel.initWithDataDic(listjson.getAsJsonObject());
			if (video != null) {
				videos.add(video);
			}
		}
		return videos;
	}
}
