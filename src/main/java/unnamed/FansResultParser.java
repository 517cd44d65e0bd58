/*
 * Posts an unfollow request. The static handleAdvStat reads a JSON element as an int and gives -1
 * for null or JSON null.
 */
package unnamed;

import com.google.gson.JsonElement;

public class FansResultParser extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/member/api/cancle_follow";
	}

	@Override
	public void logResult() {
		super.logResult();
	}

	public static int handleAdvStat(JsonElement jsonElement) {
		return (jsonElement == null || jsonElement.isJsonNull()) ? -1
				: jsonElement.getAsInt();
	}

}
