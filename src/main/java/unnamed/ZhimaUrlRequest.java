/*
 * Requests a quick URL for a phone number: getZmQuickUrl posts the single phone field, and
 * preProcess parses the reply into a UrlBean envelope held in response.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.UrlBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class ZhimaUrlRequest extends JsonRequest<UrlBean>{
	@Override
	public String getApiPath() {
		return "/member/api/get_zm_quick_url";
	}

	@Override
	public void preProcess(String body) {
		Type type=new TypeToken<ResponseBean<UrlBean>>(){}.getType();
		response=GSON.fromJson(body, type);
	}
	
	public void getZmQuickUrl(String phone){
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		post(param);
    }
}
