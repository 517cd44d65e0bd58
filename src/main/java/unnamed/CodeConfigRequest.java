/*
 * Fetches code configuration and caches its "screen" value under the "screen" key of DataCache.
 */
package unnamed;

import com.google.gson.JsonObject;

public class CodeConfigRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/common/api/code_config";
    }

    @Override
    public void logResult() {
        super.logResult();
		if(response.isSuccess()){
			JsonObject jsonObject = (JsonObject) response.data;
			String str = CommonUtils.getJsonString(jsonObject, "screen");
			Logger.debug("CodeConfigRequest screen="+str);
			// A value of "0" is skipped, so the previously cached screen value stays in place.
			if(!"0".equals(str)){
			DataCache.getInstance().putString("screen",str);
			}
		}
    }
}
