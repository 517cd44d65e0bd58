package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

/**
 * 用本应用的账号登录直播 SDK，返回直播端的用户信息
 */
public abstract class SdkAuthRequest extends JsonRequest<MemberBean> {

    /**
     * 开播时登录
     */
    public static final String FLAG_ON = "1";

    public static final String FLAG_OFF = "0";

    @Override
    public String getApiPath() {
        return "/member/api/sdk_login";
    }

    @Override
    public void preProcess(String json) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        response = GSON.fromJson(json, type);
    }

    @Override
    public void onResult(boolean result, String msg, MemberBean memberBean) {
        onAuthResult(result, msg, memberBean);
    }

    public void onAuthResult(boolean result, String msg, MemberBean memberBean) {
    }

    public void requestSdkAuth(String memberId, String accessToken, String deviceId, String flag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", memberId);
        params.put("accesstoken", accessToken);
        params.put("deviceid", deviceId);
        params.put("flag", flag);
        post(params);
    }
}
