/*
 * Submits profile edits to the modify endpoint. preProcess first lets the parent parse the body.
 * When the reply carries a member, the current session's access token is copied onto that member,
 * which is then passed to MemberBean.login.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

public abstract class MemberModifyRequest extends MemberInfoRequest{
	@Override
	public String getApiPath() {
		return "/member/api/modify_member";
	}

	@Override
	public void preProcess(String body) {
		super.preProcess(body);
		if(response!=null&&response.getData()!=null){
			response.getData().setAccesstoken(MemberBean.getInstance().getAccesstoken());
			MemberBean.login(response.getData());
		}
	}
	
	public void modifyMember(String avatar, String icon,String nickname,String sex,String birthday,String constellation,String desc){
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("avatar", avatar);
		params.put("birthday", birthday);
		params.put("constellation", constellation);
		params.put("desc", desc);
		// icon is added only when it is non-empty (TextUtils.isEmpty treats null and "" alike);
		// the other six fields are always put, even when null.
		if (!TextUtils.isEmpty(icon) ) {
			params.put("icon", icon);
		}
		post(params);
    }
}
