/*
 * Fetches the video battle PK list; on success, every element of the JSON "list" array becomes a
 * VideoModel in response.data.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取视频对战PK列表
 */
public class VideoCompareListRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/compare/api/video_compare_list";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model
			List<VideoModel> newVideoModel = new ArrayList<VideoModel>();
			JsonObject o = ((JsonElement) response.data).getAsJsonObject();
			JsonArray array = o.getAsJsonArray("list");
			for (JsonElement elec : array) {
				// Data must hold a "list" array of objects, and models are added without a null
				// check.
				VideoModel vm = (VideoModel) VideoModel.initWithDataDic(elec.getAsJsonObject());

				newVideoModel.add(vm);
			}
			response.data = newVideoModel;
		}

	}

}
