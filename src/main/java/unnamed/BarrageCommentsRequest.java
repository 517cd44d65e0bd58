/*
 * Requests barrage comments and, on success, turns the JSON "list" array in the response into
 * DanmuModel objects that replace response.data.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.DanmuModel;

import java.util.ArrayList;
import java.util.List;

public class BarrageCommentsRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/comment/api/get_barrage_comments";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model
			List<DanmuModel> list = new ArrayList<DanmuModel>();
			JsonObject o = ((JsonElement) response.data).getAsJsonObject();
			JsonArray array = o.getAsJsonArray("list");
			for (JsonElement elec : array) {
				// Each element must be a JSON object, and every model is added without a null
				// check.
				DanmuModel dm = (DanmuModel) DanmuModel.initWithDataDic(elec.getAsJsonObject());

				list.add(dm);
			}
			response.data = list;
		}

	}
}
