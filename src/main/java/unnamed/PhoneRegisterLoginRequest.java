package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册。Extends MemberLoginRequest, so a successful registration logs the new member in.
 */
public abstract class PhoneRegisterLoginRequest extends MemberLoginRequest {

	@Override
	public String getApiPath() {
		return "/member/api/mregister";
	}

	public void requestRegister(String loginname, String password, String checkcode, String country) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("loginname", loginname);
		dataMap.put("password", password);
		dataMap.put("checkcode", checkcode);
		dataMap.put("country", country);

		Map<String, String> paramsMap = new HashMap<String, String>();
		// Same fields as a password reset, so the same _field encryption serves.
		paramsMap.put("_field", EncryptedForgetPasswordRequest.addSecData(dataMap));
		post(paramsMap);
	}
}
