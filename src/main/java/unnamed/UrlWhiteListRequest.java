/*
 * Fetches the domain white list; on success, the JSON array in data becomes a list of host strings
 * in response.data.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取域名白名单
 */
public class UrlWhiteListRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/common/api/get_url_white_list";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model
			List<String> urlWhiteList = new ArrayList<String>();

			JsonElement jsonElement = (JsonElement) response.data;
			if (jsonElement == null) {
				// Null data returns early and leaves response.data null rather than an empty list.
				return;
			}

			// Data must be a JSON array here, not an object.
			JsonArray array = ((JsonElement) response.data).getAsJsonArray();
			if (array == null || array.size() == 0) {
				// 返回数据长度为0
				response.data = urlWhiteList;
				return;
			}
			for (int i = 0; i < array.size(); i++) {
				// JSON-null entries become empty strings, so the list keeps one entry per element;
				// for example, ["a", null] gives "a" and "".
				String urlHost = array.get(i) != null && !array.get(i).isJsonNull() ? array.get(i).getAsString() : "";
				urlWhiteList.add(urlHost);
			}
			response.data = urlWhiteList;
		}
	}

}
