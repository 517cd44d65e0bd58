/*
 * Creates a live video by sending title, cover, address and live type to the create endpoint.
 * createLive builds the form map for the inherited post, and preProcess deserializes the reply
 * into response as a PublishLiveBean envelope.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.publish.bean.PublishLiveBean;

public abstract class LiveCreateRequest extends JsonRequest<PublishLiveBean>{
	@Override
	public String getApiPath() {
		return "/live/api/create_live_video";
	}

	@Override
	public void preProcess(String body) {
		Type type=new TypeToken<ResponseBean<PublishLiveBean>>(){}.getType();
		response=GSON.fromJson(body, type);
	}
	
	public void createLive(String cover,String imei,String title,String address,String liveType){
		Map<String, String> param = new HashMap<String, String>();
		param.put("title", title);
		param.put("cover", cover);
		// The description is sent as an empty string on every call.
		param.put("desc", "");
		param.put("address", address);
		param.put("livetype", liveType);
		post(param);
    }
}
