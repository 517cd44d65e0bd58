/*
 * Records a member's consent to the user agreement: agreeUserAgreement posts the member id with
 * agree set to 1 to a fixed API path, and parseBody turns the JSON reply into a ResponseBean
 * holding a TrueNameApproveBean, stored in the inherited response field.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TrueNameApproveBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class UserAgreementRequest extends ResponseRequest<TrueNameApproveBean> {
    @Override
    public String getApiPath() {
        return "/member/api/set_user_agreement";
    }

    @Override
    public void parseBody(String body) {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime for Gson.
        Type type = new TypeToken<ResponseBean<TrueNameApproveBean>>() {
        }.getType();
        response = new Gson().fromJson(body, type);
    }

    public void agreeUserAgreement(long memberid) {
        Map<String, String> params = new HashMap<String, String>();
        // Sent as decimal text, e.g. 42 becomes "42".
        params.put("memberid", String.valueOf(memberid));
        params.put("agree", "1");
        post(params);
    }
}
