/*
 * Asks the live API for the share info of one scid and parses the reply with Gson into
 * ResponseBean<ShareModel>.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.ShareModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class ShareInfoRequest extends ResponseRequest<ShareModel> {

	@Override
	public String getApiPath() {
		return "/live/api/get_shareinfo";
	}
	
	@Override
	public void parseBody(String json) {
		Type type = new TypeToken<ResponseBean<ShareModel>>() {
		}.getType();
		response = new Gson().fromJson(json, type);
	}
	
	public void requestShareInfo(String scid) {
		Map<String, String> dataMap = new HashMap<String, String>();
		// The scid goes through StringConvertUtils.valueOf and is posted as a plain parameter,
		// without encryption.
		dataMap.put("scid", StringConvertUtils.valueOf(scid));
		
		post(dataMap);
	}
}
