package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends MemberLoginRequest, so a successful response is handled as a login and replaces the current
 * member.
 */
public abstract class MobileAuthLoginRequest extends MemberLoginRequest {

	@Override
	public String getApiPath() {
		return "/member/api/mobile_auth";
	}
	
	public void verifyMobile(String mobileNo, String token, String verifyCode,String memberid, String country) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", mobileNo);
		paramsMap.put("checkcode", verifyCode);
		paramsMap.put("memberid", memberid);
		// Sent as plain parameters, without the encrypted _field wrapper.
		paramsMap.put("country", country);

		post(paramsMap);
	}
}
