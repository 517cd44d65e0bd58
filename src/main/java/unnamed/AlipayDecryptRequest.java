/*
 * Sends a sign string, a params string and a phone number to the decrypt-certify endpoint and
 * parses the reply. decryptAlipayParams packs the three values into a map for the inherited post,
 * and preProcess deserializes a reply body into the inherited response field as a ResponseBean of
 * QuickAuthenResultBean.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.QuickAuthenResultBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;

public abstract class AlipayDecryptRequest extends JsonRequest<QuickAuthenResultBean>{
	@Override
	public String getApiPath() {
		return "/member/api/decrypt_alipay_certify_param";
	}

	@Override
	public void preProcess(String body) {
		Type type=new TypeToken<ResponseBean<QuickAuthenResultBean>>(){}.getType();
		response=GSON.fromJson(body, type);
	}
	
	public void decryptAlipayParams(String sign,String params,String phone){
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("sign", sign);
		p.put("params", params);
		p.put("phone", phone);
		post(p);
    }
}
