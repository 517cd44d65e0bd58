/*
 * Posts the result of an identity check (real name, ID number, certificate info, a pass flag and a
 * business number) to a fixed member API path, and turns the JSON reply into a ResponseBean
 * holding an AuthenVerifyBean. The class is abstract, so callers supply a subclass and then call
 * decryptVerifySign; preProcess fills the inherited response field from the reply body.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.AuthenVerifyBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;

public abstract class AuthenVerifyRequest extends JsonRequest<AuthenVerifyBean> {
    @Override
    public String getApiPath() {
        return "/member/api/decrypt_verify_sign_new";
    }

    @Override
    public void preProcess(String body) {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson
        // builds a ResponseBean<AuthenVerifyBean> rather than raw maps.
        Type type = new TypeToken<ResponseBean<AuthenVerifyBean>>() {
        }.getType();
        response = GSON.fromJson(body, type);
    }

    public void decryptVerifySign(String name, String IdentificationNmber, String certinfo, int isPassed, String biz_no) {
        Logger.debug("AuthenVerifyRequest", getUrl());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("truename", name);
        params.put("identification", IdentificationNmber);
        params.put("certinfo", certinfo);
        // The flag goes out as decimal text, e.g. 1 becomes "1".
        params.put("isPassed", isPassed + "");
        params.put("biz_no", biz_no);
        post(params);
    }

}
