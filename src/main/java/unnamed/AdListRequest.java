/*
 * Fetches the ad list for one room by posting its scid, then parses the reply into the shared
 * response field as an AdListBean. The class is abstract, so it is used through a subclass.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.AdListBean;

public abstract class AdListRequest extends JsonRequest<AdListBean> {
    @Override
    public String getApiPath() {
        return "/adv/api/get_live_adv";
    }

    @Override
    public void preProcess(String requestResult) {
        // The raw reply is logged under the tag AdRequest before it is parsed.
        Logger.debug("AdRequest", requestResult);
        Type beanType = new TypeToken<ResponseBean<AdListBean>>(){}.getType();
        response = GSON.fromJson(requestResult, beanType);
    }
    
    public void requestAdList(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        post(params);
    }
}
