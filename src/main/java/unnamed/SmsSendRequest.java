package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 发送短信验证码，method 为验证码用途（如 1 绑定手机号、6 提现）
 */
public abstract class SmsSendRequest extends JsonRequest<String> {

    @Override
    public String getApiPath() {
        return "/common/api/send_sms";
    }

    @Override
    public void preProcess(String json) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        response = GSON.fromJson(json, type);
    }

    public void requestSms(String mobile, String method, String country) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("method", method);
        params.put("country", country);
        post(params);
    }
}
