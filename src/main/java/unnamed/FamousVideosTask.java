/*
 * Fetches famous videos and, on success, converts the "list" array into VideoModels. It skips null
 * models, items already in existingVideos unless filterMode is 1, and repeats within the page. A
 * missing or empty list gives an empty list.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class FamousVideosTask extends BaseRequest {

	public FamousVideosTask(List<VideoModel> existingVideos, int filterMode) {
		this.existingVideos = existingVideos;
		this.filterMode = filterMode;
	}

	private int filterMode;// 为1时不排除已有数据

	private List<VideoModel> existingVideos; // 已经下载到的数据

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/get_famous_videos";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			List<VideoModel> videoboxlist = new ArrayList<VideoModel>();
			JsonObject dataJson = ((JsonElement) response.data).getAsJsonObject();
			JsonArray jsonArray = CommonUtils.getJsonArray(dataJson,"list");
			if(jsonArray!= null && jsonArray.size()!=0){
				for (JsonElement item : jsonArray) {
					VideoModel videoModel = (VideoModel) VideoModel.initWithDataDic(item.getAsJsonObject());
					if(videoModel == null){
						continue;
					}
					// filterMode 1 keeps items the caller already holds. Any other value drops
					// them, matching through VideoModel.equals.
					if(filterMode != 1 && existingVideos!= null && existingVideos.contains(videoModel)){
						continue;
					}
					if(videoboxlist.contains(videoModel)){
						continue;
					}
					videoboxlist.add(videoModel);
				}
				response.data = videoboxlist;
			}else{
				response.data = videoboxlist;
			}
		}
	}
}
