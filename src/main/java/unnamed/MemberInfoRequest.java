package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

/**
 * Data is parsed as MemberBean; subclasses reuse this through super.preProcess.
 */
public abstract class MemberInfoRequest extends JsonRequest<MemberBean>{
	private String rawJson;
	@Override
	public String shouldReadMessage() {
		return "/member/api/get_member_info";
	}

	@Override
	public void preProcess(String body) {
		rawJson=body;
		Type type=new TypeToken<ResponseBean<MemberBean>>(){}.getType();
		response=GSON.fromJson(body, type);
	}
}
