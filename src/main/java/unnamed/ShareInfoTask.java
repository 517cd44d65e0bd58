/*
 * Fetches share info. On success, response.data becomes a ShareModel built from the "share_video"
 * object, or null when the payload or that member is missing or JSON null.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ShareModel;

public class ShareInfoTask extends BaseRequest{

	@Override
	public String getRequestName() {
		return  ShareUrls.devHostUrl + "/video/api/get_shareinfo";
	}
	@Override
	public void logResult() {
		super.logResult();
		if(response.isSuccess()){
			JsonElement element = (JsonElement) response.data;
			// The payload is read as an object after the null checks, so a non-object payload is
			// not handled here.
			if(element!=null&&!element.isJsonNull()&&element.getAsJsonObject().get("share_video")!=null&&!element.getAsJsonObject().get("share_video").isJsonNull()){
				ShareModel shareModel = (ShareModel) ShareModel.initWithDataDic(element.getAsJsonObject().getAsJsonObject("share_video"));
				response.data = shareModel;
			}else{
				response.data = null;
			}
		}
	}
}
