/*
 * Fetches member info for a live stream and a share type. preProcess keeps the raw reply text in
 * rawJson and then parses it into a MemberBean envelope. MemberModifyRequest reuses this
 * preProcess, so a change here also affects profile edits.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

public abstract class MemberInfoRequest extends JsonRequest<MemberBean>{
	private String rawJson;
	@Override
	public String getApiPath() {
		return "/member/api/get_member_info";
	}

	@Override
	public void preProcess(String body) {
		rawJson=body;
		Type type=new TypeToken<ResponseBean<MemberBean>>(){}.getType();
		response=GSON.fromJson(body, type);
	}

	/**
	 * 开播后按分享方式 (share 0 或 1) 请求一次，scid 是这场直播
	 */
	public void request(String scid, String type){
		Map<String, String> params = new HashMap<String, String>();
		params.put("scid", scid);
		params.put("type", type);
		post(params);
	}
}
