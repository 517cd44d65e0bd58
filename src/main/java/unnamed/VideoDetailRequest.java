/*
 * Fetches one video's details and, on success, replaces response.data with a map. The map holds
 * the VideoModel under "video", up to six members under "memberList" and the topics under
 * "topic_list". Member entries that cannot be read as objects or models are skipped.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 获取视频详细信息
 */
public class VideoDetailRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/get_video";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model
			JsonElement data = (JsonElement) response.data;
			HashMap<String, Object> map = new HashMap<String, Object>();
			VideoModel vm = (VideoModel) VideoModel.initWithDataDic(data.getAsJsonObject());
			map.put("video", vm);
			List<MemberModel> memberList = new ArrayList<MemberModel>();
			// A null result from asJsonArray leaves memberList empty.
			JsonArray array = CommonUtils.asJsonArray(data.getAsJsonObject().get("memberlist"));
			if (array != null) {
				// count starts at 1 and rises for each added member, so the loop breaks once it
				// passes 6; after the sixth member count is 7, capping the list at six.
				int count = 1;
				for (JsonElement jsonElement : array) {
					JsonObject jsonObject = CommonUtils.asJsonObject(jsonElement);
					if (jsonObject == null) {
						continue;
					}
					MemberModel memberModel = (MemberModel) MemberModel.initWithDataDic(jsonObject);
					if (memberModel == null) {
						continue;
					}
					memberList.add(memberModel);
					count++;
					if (count > 6) {
						break;
					}
				}
			}
			ArrayList<TopicModel> topicArray = new ArrayList<TopicModel>();
			JsonArray topicJsonArray = CommonUtils.asJsonArray(data.getAsJsonObject().get("topic_list"));
			if (topicJsonArray != null) {
				for (JsonElement elec : topicJsonArray) {
					// Each topic entry must be a JSON object, and null models are dropped.
					TopicModel model = TopicModel.initWithDateDic(elec.getAsJsonObject());
					if (model != null) {
						topicArray.add(model);
					}

				}
			}
			// Both lists are put in the map even when empty, so readers can cast them without a
			// null check.
			map.put("memberList", memberList);
			map.put("topic_list", topicArray);
			response.data = map;
		}

	}

}
