/*
 * Fetches recommended experts; on success, each element of the JSON "list" array becomes a
 * MemberModel in response.data.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取推荐的发现达人列表
 */
public class RecommendMastersRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/member/api/recommand_masters";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			// 将response中的原始数据转换成特定的Model
			List<MemberModel> list = new ArrayList<MemberModel>();
			// Data must be an object with a "list" array. On failure, response.data stays as the
			// base class set it, with no cache fallback.
			JsonArray array = ((JsonElement) response.data).getAsJsonObject().getAsJsonArray("list");
			for (JsonElement elec : array) {
				MemberModel tm = (MemberModel) MemberModel.initWithDataDic(elec.getAsJsonObject());
				list.add(tm);
			}
			response.data = list;
		}

	}

}
