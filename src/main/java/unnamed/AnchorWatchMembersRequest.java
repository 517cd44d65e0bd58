/*
 * Requests one page of a member's watch list and parses the reply with Gson into a ResponseBean
 * holding a ResponseDataBean of RecommendExpertBean. setMemberPage posts the query and returns
 * this for chaining. preProcess turns the returned JSON into the inherited response field.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.RecommendExpertBean;

public abstract class AnchorWatchMembersRequest extends JsonRequest<ResponseDataBean<RecommendExpertBean>> {

	@Override
	public String getApiPath() {
		return "/member/api/get_watch_members";
	}
	@Override
	public void preProcess(String json) {
		Type type = new TypeToken<ResponseBean<ResponseDataBean<RecommendExpertBean>>>() {
		}.getType();
		response = GSON.fromJson(json, type);
	}

	public AnchorWatchMembersRequest setMemberPage(String memberId,int page) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("memberid", memberId);
		paramsMap.put("page", String.valueOf(page));
		// The page size is fixed at 50 rows per request.
		paramsMap.put("limit", "50");
		post(paramsMap);
		return this;
	}
}
