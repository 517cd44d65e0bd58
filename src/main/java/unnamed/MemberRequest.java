package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

/**
 * 返回用户信息的请求（登录、注册、找回密码等）
 */
public abstract class MemberRequest extends ResponseRequest<MemberBean> {

    @Override
    public void parseBody(String json) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        response = GSON.fromJson(json, type);
    }
}
