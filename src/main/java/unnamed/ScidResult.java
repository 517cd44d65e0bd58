/*
 * Upload result that also reads the message scid from the parsed response and widens success to
 * include error code 26904.
 */
package unnamed;

import java.util.HashMap;
import okhttp3.Response;

/**
 * 消息上传结果
 *
 */
public class ScidResult extends UploadResult{
	/**
	 * 消息SCID
	 */
	public String scid;

	public ScidResult(Response hr, String url, String requestType, long startTime,
					   HashMap<String, Object> params) {
		super(hr, url, requestType, startTime, params);
		// 接口请求发送成功
		if (null != responseJson && httpCode == 200 && 0 == errorCode) {
			// Read only when the base constructor parsed a JSON body with HTTP 200 and error code
			// 0; otherwise scid stays null.
			scid = responseJson.optString("scid");
		}
	}

	@Override
	public boolean isSuccessful() {
		// Error code 26904 with HTTP 200 also counts as success here, but scid is not read in that
		// case.
		return httpCode == 200 && (errorCode == 0 || errorCode == 26904);
	}
}
