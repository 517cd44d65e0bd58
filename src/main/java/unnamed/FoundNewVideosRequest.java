/*
 * Fetches the newest videos and turns the JSON "list" into VideoModel items, attaching an
 * EventModel or AdvItemModel when an entry has a positive eventid or advid. Entries are dropped
 * when their model fails to build or when AppPushActivity does not know their event or ad link
 * type. Items already in the caller's list (unless isclean is 1) and repeats within this page are
 * also removed; both checks use List.contains and so rely on VideoModel.equals.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.EventModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取最新视频列表
 */
public class FoundNewVideosRequest extends BaseRequest {

	/*
	 * 当前排重对象
	 */
	private List<VideoModel> videos;
	/*
	 * 排重方式
	 */
	private int isclean;

	/**
	 * @param oldVideoModelList
	 *            当前排重对象
	 * @param dedupMode
	 *            排重方式(为1时不与当前排重对象比较)
	 */
	public FoundNewVideosRequest(List<VideoModel> oldVideoModelList, int dedupMode) {
		videos = oldVideoModelList;
		isclean = dedupMode;
	}

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/get_new_videos";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model

			List<VideoModel> newvideoModels = new ArrayList<VideoModel>();
			// Null or JSON-null data yields an empty list rather than null.
			if (response.data == null || ((JsonElement) response.data).isJsonNull()) {
				// 数据为空值
				response.data = newvideoModels;
				return;
			}

			JsonArray array = CommonUtils.getJsonArray((((JsonElement) response.data).getAsJsonObject()), "list");
			if (array == null || array.size() == 0) {
				// 返回数据长度为0
				response.data = newvideoModels;
				return;
			}
			for (JsonElement elec : array) {
				VideoModel vm = (VideoModel) VideoModel.initWithDataDic(elec.getAsJsonObject());
				if (vm == null) {
					continue;
				}
				String eventIdStr = CommonUtils.getJsonString(elec.getAsJsonObject(), "eventid");
				// A missing or non-positive eventid leaves the entry a plain video; for eventid
				// "12", type becomes 1 and item type 1003 with the event attached.
				if (eventIdStr != null && StringConvertUtils.parseLong(eventIdStr) > 0) {
					vm.setType(1);
					EventModel eventmodel = (EventModel) EventModel.initWithDataDic(elec.getAsJsonObject());
					if (eventmodel == null) {
						continue;
					}
					if (!AppPushActivity.isKnownType(StringConvertUtils.parseInt(eventmodel.linkType))) {
						// 如果是不符合的跳转
						continue;
					}
					vm.setItemType(1003);
					vm.setEventmodel(eventmodel);
				}

				String advitemStr = CommonUtils.getJsonString(elec.getAsJsonObject(), "advid");
				// The ad check runs after the event check, so an entry with both ids ends with
				// item type 1002 and both models set. A failed ad check drops the whole entry,
				// even when its event was valid.
				if (advitemStr != null && StringConvertUtils.parseLong(advitemStr) > 0) {
					AdvItemModel itemModel = (AdvItemModel) AdvItemModel.initWithDataDic(elec.getAsJsonObject());
					if (itemModel == null) {
						continue;
					}
					// 判断跳转的数据
					if (!AppPushActivity.isKnownType(StringConvertUtils.parseInt(itemModel.t))) {
						continue;
					}
					// 设置为广告类型
					vm.setItemType(1002);
					vm.setAdvItemModel(itemModel);
				}

				// With dedupMode 1, the caller's list is ignored and only repeats inside this
				// response are removed; a null caller list is treated as empty.
				if (isclean != 1) {
					if (videos != null && videos.contains(vm)) {
						continue;
					}
				}

				if (newvideoModels.contains(vm)) {
					continue;
				}
				newvideoModels.add(vm);
			}
			response.data = newvideoModels;
		}
	}

}
