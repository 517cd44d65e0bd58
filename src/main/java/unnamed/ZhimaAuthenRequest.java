/*
 * Submits a real name, identity card number, phone and country to the certify-parameter endpoint
 * and parses the reply into a ZhiMaAuthenBean envelope. authenticate logs the full URL through
 * LiveLogUtil before building the map, and the card number travels under the key "identification".
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.ZhiMaAuthenBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class ZhimaAuthenRequest extends JsonRequest<ZhiMaAuthenBean>{
	@Override
	public String getApiPath() {
		return "/member/api/get_certify_param_new";
	}

	@Override
	public void preProcess(String body) {
		Type type=new TypeToken<ResponseBean<ZhiMaAuthenBean>>(){}.getType();
		response=GSON.fromJson(body, type);
	}
	
	public void authenticate(String truename,String cardId,String phone,String country){
    	LiveLogUtil.debug("AuthenticationRequest",getUrl());
        Map<String, String> params=new HashMap<String, String>();
        params.put("truename", truename);
        params.put("identification", cardId);
        params.put("phone",phone);
        params.put("country", country);
        post(params);
    }
}
