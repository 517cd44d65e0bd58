/*
 * Parses a login reply through MemberRequest and, on success, makes the returned member the
 * current one through MemberBean.login.
 */
package unnamed;

import android.text.TextUtils;

import tv.garvoza.base.bean.MemberBean;

/**
 * 登錄請求基類(登录后修改当前登录用户的各字段信息)
 *
 */
public abstract class MemberLoginRequest extends MemberRequest {

	@Override
	public String getApiPath() {
		return "/member/api/login";
	}
	
	@Override
	public void parseBody(String json) {
		super.parseBody(json);
		if (this.response != null && this.response.isSuccess()) {
			// If the current access token is non-empty, it overwrites the returned member's token
			// before login replaces the instance.
			if (!TextUtils.isEmpty(MemberBean.getInstance().getAccesstoken())) {
				MemberBean member = this.response.getData();
				member.setAccesstoken(MemberBean.getInstance().getAccesstoken());
			}
			MemberBean.login(this.response.getData());
		}
	}
}
