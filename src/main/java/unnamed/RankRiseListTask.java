/*
 * Fetches the rank-rise list. On success each "list" item becomes a HotBangModel stamped with the
 * page total. On failure, response.data is filled from HotBangCache instead, using a fixed key.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.HotBangModel;

import java.util.ArrayList;
import java.util.List;

public class RankRiseListTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/member/api/get_rank_rise_list";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			List<HotBangModel> list = new ArrayList<HotBangModel>();
			JsonElement element = (JsonElement) response.data;
			JsonObject dataObject = element.getAsJsonObject();
			JsonArray jsonarray = dataObject.get("list").getAsJsonArray();
			// Without page info a fresh PagedResponse supplies the total. Every item on the page gets
			// the same total.
			PagedResponse pg = (PagedResponse) response.pageInfo;

			if (pg == null) {
				pg = new PagedResponse();
			}
			for (JsonElement item : jsonarray) {
				HotBangModel hotbang = (HotBangModel) HotBangModel.initWithDateDic(item
						.getAsJsonObject());

				hotbang.setTotal(pg.getTotal());
				list.add(hotbang);
			}

			response.data = list;
		} else {

			// The cached page is picked with this request's own getPage and getLimit values.
			List<HotBangModel> list = HotBangCache.loadHotBangPage("KEY_XIAOKAXIU_FAST_BANG_LIST",getPage(), getLimit());
			response.data = list;
		}
	}

}
