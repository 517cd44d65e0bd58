/*
 * Fetches recommended community members. On success, the JSON "list" becomes InterestUserModel
 * objects; on failure, response.data is filled from InterestUserCache.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.InterestUserModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取推荐的社区成员列表
 */
public class RecommendFriendsRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/member/api/recommand_friends";
	}

	@Override
	public void logResult() {
		super.logResult();

		// 将response中的原始数据转换成特定的Model
		List<InterestUserModel> list = new ArrayList<InterestUserModel>();
		if (response.isSuccess()) {
			JsonArray array = ((JsonElement) response.data).getAsJsonObject().get("list").getAsJsonArray();
			for (JsonElement elec : array) {
				InterestUserModel tm = (InterestUserModel) InterestUserModel.initWithDateDic(elec.getAsJsonObject());
				list.add(tm);
			}
			response.data = list;
		} else {
			// 出错
			list = InterestUserCache.loadInterestUsers("KEY_XIAOKAXIU_INTEREST_USER_LIST");
			response.data = list;
		}
	}

}
