/*
 * Posts a follow request and adds a static helper that reads a follow state from the response
 * object, keyed by the target member id converted to a string.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AttentionRequest extends BaseRequest{

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/member/api/follow_friends";
	}
	@Override
	public void logResult(){
		super.logResult();
	}
	/**
	 * 获取follow关注的状态返回
	 */
	public static int getFollowState(JsonElement jsonElement,long toMid) {
		if (jsonElement == null ||  !jsonElement.isJsonObject()) {
			return -1;
		}
		JsonObject jsob =  jsonElement.getAsJsonObject();
		if(jsob != null){
			String toMid_str = StringConvertUtils.valueOf(toMid);
			// Gives -1 for an absent key or a JSON-null value, otherwise the value read as an int.
			return (jsob.get(toMid_str) == null || jsob.get(toMid_str).isJsonNull()) ? -1 : jsob.get(toMid_str).getAsInt();
		}
		return -1;
	}
}
