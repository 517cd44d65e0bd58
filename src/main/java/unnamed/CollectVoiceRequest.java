package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;

/*
 * 获取收藏的声音列表（type 1），专辑收藏见 CollectsRequest
 */
public class CollectVoiceRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/widget/api/get_collects";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			JsonObject jsonObject = ((JsonElement) response.data).getAsJsonObject();
			ArrayList<VoiceModel> list = new ArrayList<VoiceModel>();
			JsonArray array = jsonObject.getAsJsonArray("list");
			for (JsonElement element : array) {
				JsonObject object = CommonUtils.asJsonObject(element);
				if (object == null) {
					continue;
				}
				list.add((VoiceModel) VoiceModel.initWithDataDic(object));
			}
			response.data = list;
		}
	}
}
