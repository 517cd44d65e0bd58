/*
 * Requests the hot live list and, on success, replaces response.data with filtered LiveBean
 * objects. Each Gson-parsed bean is matched by index to its raw JSON entry, so an ad entry (advid
 * above 0) can be parsed into an AdvItemModel and attached, with its scid copied onto the bean.
 * Ads of unknown type are dropped. With type 1, repeats are dropped except ads, which displace
 * earlier entries with the same scid. Otherwise, excluded and repeated lives are dropped.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.LiveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播热门
 */
public class HotLiveVideoRequest extends BaseRequest {

	private List<LiveBean> excludedLives;
	private int type;

	public HotLiveVideoRequest(List<LiveBean> excludedLives, int type) {
		this.excludedLives = excludedLives;
		this.type = type;
	}

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/live/api/get_hot_live_video";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			List<LiveBean> list = new ArrayList<LiveBean>();
			JsonArray jsonArray = CommonUtils.getJsonArray(
					((JsonElement) response.data).getAsJsonObject(), "list");
			if (jsonArray == null || jsonArray.size() == 0) {
				response.data = list;
				return;
			}
			List<LiveBean> mDatas = parseLiveList(jsonArray.toString());
			AdvItemModel itemModel;
			for (int i = 0; i < mDatas.size(); i++) {
				LiveBean obj = mDatas.get(i);
				if (obj != null) {
					// Index i is shared with jsonArray, which works because Gson keeps the array's
					// order and length.
					String advid = CommonUtils.getJsonString(jsonArray.get(i)
							.getAsJsonObject(), "advid");
					if (advid != null && StringConvertUtils.parseLong(advid) > 0L) {
						itemModel = (AdvItemModel) AdvItemModel.initWithDataDic(jsonArray
								.get(i).getAsJsonObject());
						if (itemModel != null && AppPushActivity.isKnownType(StringConvertUtils.parseInt(itemModel.t))) {
							obj.setAdvItemModel(itemModel);
							if (CommonStringUtils.isNotEmpty(itemModel.getScid())) {
								obj.setScid(itemModel.getScid());
							}
						} else {
							// An ad that fails to parse, or whose t value
							// AppPushActivity.isKnownType rejects, is left out entirely.
							continue;
						}
					}
					if (type == 1) {
						if (list.contains(obj)) {
							if (obj.getAdvItemModel() != null) {
								// Example: list holds X with scid s1, and the ad bean Y is equal
								// to X and also has scid s1. X is removed, then Y is appended.
								for (int j = 0; j < list.size(); j++) {
									if (CommonStringUtils.isNotEmpty(list.get(j).getScid())
											&& list.get(j).getScid()
											.equals(obj.getScid())) {
										list.remove(list.get(j));
									}
								}
							} else {
								continue;
							}
						}
					} else if (excludedLives.contains(obj) || list.contains(obj)) {
						continue;
					}
					list.add(obj);
				}
			}

			response.data = list;
		}
	}

	private List<LiveBean> parseLiveList(String json) {
		List<LiveBean> list = new ArrayList<LiveBean>();
		try {
			Gson gson = new Gson();
			list = gson.fromJson(json, new TypeToken<List<LiveBean>>() {
			}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return list;
	}
}
