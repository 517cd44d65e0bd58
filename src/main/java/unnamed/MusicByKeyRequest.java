/*
 * Searches music and dubbing by key; on success, the JSON "list" becomes VoiceModel objects in
 * response.data.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索音乐和配音
 */
public class MusicByKeyRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/newmusic/api/get_music_bykey";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			isLoggedIn();
		}
	}

	/**
	 * A missing list gives an empty list. Elements that are not JSON objects are skipped, and
	 * built models are added without a null check.
	 */
	private void isLoggedIn() {
		List<VoiceModel> list = new ArrayList<VoiceModel>();
		JsonArray array = CommonUtils.getJsonArray(((JsonElement) response.data).getAsJsonObject(), "list");
		if (array == null) {
			response.data = list;
			return;
		}
		for (JsonElement elec : array) {
			JsonObject objelec = CommonUtils.asJsonObject(elec);
			if (objelec != null) {
				VoiceModel dm = (VoiceModel) VoiceModel.initWithDataDic(objelec);
				list.add(dm);
			}
		}
		response.data = list;
	}

}
