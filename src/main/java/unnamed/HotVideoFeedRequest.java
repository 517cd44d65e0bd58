/*
 * Fetches the hot video feed and converts its JSON "list" into VideoModel items. It drops null
 * models, items already in the caller's list and repeats within the page, keeping the server's
 * order.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取热门视频列表
 */
public class HotVideoFeedRequest extends BaseRequest {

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
	public HotVideoFeedRequest(List<VideoModel> oldVideoModelList, int dedupMode) {
		videos = oldVideoModelList;
		isclean = dedupMode;
	}

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/get_hot_videos";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model

			List<VideoModel> newvideoModels = new ArrayList<VideoModel>();
			// Expects data to be a JSON object; a missing or empty list gives an empty list.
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
				// With dedupMode 1, a video the caller already holds is kept; any other value, for
				// example 0, drops it. Both this check and the in-page one use VideoModel.equals
				// through contains.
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
