/*
 * Fetches the collection categories and, on success, replaces response.data with
 * MusicLibItemAlbumsCategoryModel objects built from the JSON "list" array.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取收藏分类列表
 */
public class CollectsRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/widget/api/get_collects";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			isLoggedIn();
		}

	}

	/**
	 * Expects data to be a JSON object holding a "list" array. Elements that
	 * CommonUtils.asJsonObject cannot turn into an object are skipped, but built models are added
	 * without a null check.
	 */
	private void isLoggedIn() {
		JsonObject jsonObject = ((JsonElement) response.data).getAsJsonObject();
		List<MusicLibItemAlbumsCategoryModel> list = new ArrayList<MusicLibItemAlbumsCategoryModel>();
		JsonArray array = jsonObject.getAsJsonArray("list");
		for (JsonElement elec : array) {
			JsonObject objelec = CommonUtils.asJsonObject(elec);
			if (objelec == null) {
				continue;
			}
			MusicLibItemAlbumsCategoryModel dm = MusicLibItemAlbumsCategoryModel.initWithDataDic(objelec);
			list.add(dm);
		}
		response.data = list;
	}

}
