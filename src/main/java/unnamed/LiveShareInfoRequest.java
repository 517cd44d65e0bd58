/*
 * Requests share details for the live stream named by scid. getShareInfo posts that single field,
 * and parseBody overwrites response with a new Gson parse of each reply body, so response reflects
 * only the latest reply.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.ShareModel;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;

public abstract class LiveShareInfoRequest extends ResponseRequest<ShareModel>{
	@Override
	public String getApiPath() {
		return "/live/api/get_shareinfo";
	}

	@Override
	public void parseBody(String body) {
		// Envelope data is parsed as ShareModel.
		Type type=new TypeToken<ResponseBean<ShareModel>>(){}.getType();
		response=new Gson().fromJson(body, type);
	}
	
	public void getShareInfo(String scid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("scid", scid);
		post(params);
    }
}
