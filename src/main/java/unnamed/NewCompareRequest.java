/*
 * Fetches the newest PK list; on success, the JSON "list" array is turned into TogetherModel
 * objects in response.data.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.TogetherModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取最新视频pk列表
 */
public class NewCompareRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/compare/api/get_new_compare";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model
			List<TogetherModel> list = new ArrayList<TogetherModel>();
			// Needs data to be an object holding a "list" array; every element is converted and
			// added.
			JsonArray array = ((JsonElement) response.data).getAsJsonObject().get("list").getAsJsonArray();

			for (JsonElement elec : array) {
				TogetherModel tm = (TogetherModel) TogetherModel.initWithDateDic(elec.getAsJsonObject());
				list.add(tm);
			}

			response.data = list;
		}
	}

}
