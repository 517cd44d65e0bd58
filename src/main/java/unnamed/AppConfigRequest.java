/*
 * Loads the app configuration with a parameterless post. On a successful reply it stores the
 * parsed APPConfigBean through APPConfigBean.save. onResult is empty, so the save in preProcess is
 * the only effect of the reply.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.ResponseBean;

public class AppConfigRequest extends JsonRequest<APPConfigBean> {

    @Override
    public String getApiPath() {
        return "/common/api/config";
    }

    @Override
    public void preProcess(String requestResult) {
        Type beanType = new TypeToken<ResponseBean<APPConfigBean>>() {
        }.getType();
        response = GSON.fromJson(requestResult, beanType);
        // The config is saved only when the reply parsed and reports success; a null parse or a
        // failure keeps the previously saved config.
        if (response != null && response.isSuccess()) {
            APPConfigBean.save(response.getData());
        }
    }

    @Override
    public void onResult(boolean success, String errmsg, APPConfigBean data) {
    }

    /**
     * Sends no parameters of its own, only what post adds.
     */
    public void buildQuery() {
        Map<String, String> params = new HashMap<>();
        post(params);
    }
}
