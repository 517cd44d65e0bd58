/*
 * Fetches music and dubbing tips; on success, each element of the JSON "list" array becomes a
 * VoiceModel in response.data.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取音乐和配音提示
 */
public class MusicTipsRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/newmusic/api/get_music_tips";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			isLoggedIn();
		}
	}

	/**
	 * Expects data to be an object with a "list" array whose elements are all objects; no element
	 * is skipped.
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
