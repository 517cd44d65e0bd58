/*
 * Sends a password reset as one AES-encrypted _field parameter. resetPassword collects the login
 * name, new password, check code and country. addSecData joins them into a key=value& string in a
 * fixed order and encrypts that string.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends MemberLoginRequest, so a successful reset is parsed as a login and replaces the current
 * member.
 */
public abstract class EncryptedForgetPasswordRequest extends MemberLoginRequest {

	@Override
	public String getApiPath() {
		return "/member/api/forget_password";
	}
	
	public void resetPassword(String loginname, String password, String vertifyCode, String country) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("loginname", loginname);
		dataMap.put("password", password);
		dataMap.put("checkcode", vertifyCode);
		dataMap.put("country", country);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_field", addSecData(dataMap));
		post(paramsMap);
	}
	
	/**
	 * Values are appended as given, without URL encoding, in the order loginname, password,
	 * checkcode, country. If encryption throws, the empty string is returned and posted.
	 */
	static String addSecData(Map<String, String> map) {
		StringBuilder params = new StringBuilder();
		String data = "";

		params.append("loginname").append("=").append(map.get("loginname"));
		params.append("&").append("password").append("=").append(map.get("password"));
		params.append("&").append("checkcode").append("=").append(map.get("checkcode"));
		params.append("&").append("country").append("=").append(map.get("country"));

		try {
			data = AesCipher.encrypt("<AES_KEY>", params.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
