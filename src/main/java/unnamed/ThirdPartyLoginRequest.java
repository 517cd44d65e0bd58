/*
 * Registers or logs in a member through a third-party account and makes the result the current
 * member. register builds a map of openid, token, type and method, adding refresh time and refresh
 * token only for WEI_BO. addSecData turns that map into an encrypted key=value string that is
 * posted as _field. parseBody then passes the parsed member to MemberBean.login.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

public abstract class ThirdPartyLoginRequest extends MemberRequest {

	@Override
	public String getApiPath() {
		return "/member/api/register";
	}
	
	@Override
	public void parseBody(String json) {
		super.parseBody(json);
		// Unlike MemberLoginRequest, any parsed response is passed to MemberBean.login, not only a
		// successful one.
		if (this.response != null) {
			MemberBean.login(this.response.getData());
		}
	}
	
	public void register(String openId, String token, int type, RegisterMethod method, String refreshtime,
			String refreshToken) {
		Map<String, String> dataMap = new HashMap<String, String>();
		// type is compared against enum ordinals, so WEI_BO is 0, QQ is 1 and WEI_XIN is 2.
		// Reordering ThirdPartyType changes which type number gets the refresh fields.
		if (type == ThirdPartyType.WEI_BO.ordinal()) {
			dataMap.put("refreshtime", refreshtime);
			dataMap.put("refreshtoken", refreshToken);
		}
		dataMap.put("openid", openId);
		dataMap.put("token", token);
		dataMap.put("type", String.valueOf(type));
		// Any method other than LOGIN, null included, is sent as register.
		dataMap.put("method", method == RegisterMethod.LOGIN ? "login" : "register");

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_field", addSecData(dataMap));
		post(paramsMap);
	}
	
	private String addSecData(Map<String, String> map) {
		StringBuilder params = new StringBuilder();
		String data = "";

		params.append("openid").append("=").append(map.get("openid"));
		params.append("&").append("token").append("=").append(map.get("token"));
		params.append("&").append("type").append("=").append(map.get("type"));
		params.append("&").append("method").append("=").append(map.get("method"));

		
		// Optional keys are appended only when present and non-empty, after the four fixed keys
		// and in this order.
		if(!TextUtils.isEmpty(map.get("nick"))){
			params.append("&").append("nick").append("=").append(map.get("nick"));
		}
		if(!TextUtils.isEmpty(map.get("gender"))){
			params.append("&").append("gender").append("=").append(map.get("gender"));
		}
		if(!TextUtils.isEmpty(map.get("headface"))){
			params.append("&").append("headface").append("=").append(map.get("headface"));
		}
		if(!TextUtils.isEmpty(map.get("birthday"))){
			params.append("&").append("birthday").append("=").append(map.get("birthday"));
		}
		if(!TextUtils.isEmpty(map.get("constellation"))){
			params.append("&").append("constellation").append("=").append(map.get("constellation"));
		}
		if(!TextUtils.isEmpty(map.get("desc"))){
			params.append("&").append("desc").append("=").append(map.get("desc"));
		}

		if (!TextUtils.isEmpty(map.get("refreshtime"))) {
			params.append("&").append("refreshtime").append("=").append(map.get("refreshtime"));
		}
		if (!TextUtils.isEmpty(map.get("refreshtoken"))) {
			params.append("&").append("refreshtoken").append("=").append(map.get("refreshtoken"));
		}

		try {
			// If encryption fails, the empty string is sent as _field.
			data = AesCipher.encrypt("<AES_KEY>", params.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public enum RegisterMethod {
		LOGIN, REGISTER
	}

	/**
	 * The ordinal positions serve as the numeric type values compared in register and sent to the
	 * server.
	 */
	public enum ThirdPartyType {
		WEI_BO, QQ, WEI_XIN
	}
}
