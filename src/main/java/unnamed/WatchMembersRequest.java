/*
 * Requests the viewer guardian ranking and, on success, hands off to isLoggedIn. isLoggedIn
 * replaces response.data with a GuardianModel built from the response object and its "list" array.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.GuardianModel;

/**
 * 观看用户守护榜
 */
public class WatchMembersRequest extends BaseRequest {
	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/member/api/get_watch_members";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			isLoggedIn();
		}
	}

	/**
	 * A non-object response yields null. A missing or JSON-null "list" is passed as null. If
	 * parsing throws, an empty GuardianModel is stored instead.
	 */
	private void isLoggedIn() {
		GuardianModel guardianModel = new GuardianModel();
		JsonElement jsonElement = (JsonElement) response.data;
		if (jsonElement != null && jsonElement.isJsonObject()) {
			try {
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				if (jsonObject != null) {
					guardianModel = GuardianModel
							.initWithDataDic(
									jsonObject,
									(jsonObject
											.get("list") == null || jsonObject
											.get("list").isJsonNull()) ? null
											: jsonObject
													.getAsJsonArray("list"));
				}
				response.data = guardianModel;
			} catch (Exception e) {
				response.data = guardianModel;
			}
		} else {
			response.data = null;
		}
	}
}
