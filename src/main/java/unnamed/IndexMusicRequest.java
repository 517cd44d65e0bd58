/*
 * Loads the home page voice and dubbing list, caching the raw JSON on success and reading that
 * cache back when the request fails. In both cases, the JSON "list" is converted into VoiceModel
 * objects in response.data.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页声音和配音列表
 */
public class IndexMusicRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/newmusic/api/index_music";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// The cache is written before parsing, so the stored copy is the raw JSON element, not
			// the model list.
			DataCache.getInstance().putObject("recommend_json", (JsonElement) response.data);
			isLoggedIn();
		} else {
			// 解析缓存
			if (DataCache.getInstance().getObject("recommend_json", JsonElement.class) != null) {
				response.data = DataCache.getInstance().getObject("recommend_json", JsonElement.class);
				isLoggedIn();
			} else {
				// With no cached copy, a failed request leaves response.data null.
				response.data = null;
			}

		}
	}

	/**
	 * Every element of "list" must be a JSON object, and models are added without a null check.
	 */
	private void isLoggedIn() {
		JsonObject jsonObject = ((JsonElement) response.data).getAsJsonObject();
		List<VoiceModel> list = new ArrayList<VoiceModel>();
		JsonArray array = jsonObject.getAsJsonArray("list");
		for (JsonElement elec : array) {
			VoiceModel dm = (VoiceModel) VoiceModel.initWithDataDic(elec.getAsJsonObject());
			list.add(dm);
		}
		response.data = list;
	}

}
