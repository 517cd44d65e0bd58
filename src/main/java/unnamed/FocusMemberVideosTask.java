/*
 * Fetches videos from followed members and, on success, converts each "list" item into a
 * VideoModel. Items with a positive advid are also parsed as an AdvItemModel and kept only when
 * AppPushActivity.isKnownType accepts its t value; kept items are tagged with item type 1002 and
 * carry the ad model. Then it drops items already in existingVideos unless filterMode is 1, and it
 * drops repeats within the page.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class FocusMemberVideosTask extends BaseRequest{

	public FocusMemberVideosTask(List<VideoModel> existingVideos, int filterMode){
		this.existingVideos = existingVideos;
		this.filterMode = filterMode;
	}
	private int filterMode;//为1时不排除已有数据
	private List<VideoModel> existingVideos; //已经下载到的数据
	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/get_foucus_member_video";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			List<VideoModel> ret_list = new ArrayList<VideoModel>();
			JsonObject dataJson = ((JsonElement)response.data).getAsJsonObject();
			JsonElement listElement = dataJson.get("list");
			// A missing or non-array list is replaced by an empty JsonArray, so the result is an
			// empty list.
			JsonArray jsonArray = (listElement != null && listElement.isJsonArray()) ? listElement.getAsJsonArray() : new JsonArray();
			for (JsonElement item : jsonArray) {
				VideoModel video = (VideoModel) VideoModel.initWithDataDic(item.getAsJsonObject());
				if(video == null){
					continue;
				}
				
				String advId = CommonUtils.getJsonString(item.getAsJsonObject(),"advid");
				
				// An advid that parses to 0 or less leaves the item a plain video.
				if(advId!=null && StringConvertUtils.parseLong(advId)>0){
					AdvItemModel  advItemModel = (AdvItemModel) AdvItemModel.initWithDataDic(item.getAsJsonObject());
					// An ad item with a null model or an unknown type is dropped entirely, not
					// kept as a plain video.
					if(advItemModel == null||!AppPushActivity.isKnownType(StringConvertUtils.parseInt(advItemModel.t))){
						continue;
					}
					video.setItemType(1002);
					video.setAdvItemModel(advItemModel);
				}
				
				if(filterMode != 1 && existingVideos!=null && existingVideos.contains(video)){
					continue;
				}
				if(ret_list.contains(video)){
					continue;
				}
				ret_list.add(video);
			}
			response.data = ret_list;
		}
		
	}
}
