/*
 * Posts a live ad lookup for one room (scid) and one ad (ad_id) to the get_live_adv_data path. The
 * JSON reply is parsed into the shared response field as an AdActivityBean. The class is abstract,
 * so callers use a subclass of it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.AdActivityBean;

public abstract class AdActivityRequest extends JsonRequest<AdActivityBean> {
    @Override
    public String getApiPath() {
        return "/adv/api/get_live_adv_data";
    }

    @Override
    public void preProcess(String requestResult) {
        // An anonymous TypeToken subclass keeps the full generic type at runtime, so Gson fills
        // data as an AdActivityBean rather than a map.
        Type beanType = new TypeToken<ResponseBean<AdActivityBean>>(){}.getType();
        response = GSON.fromJson(requestResult, beanType);
    }
    
    public void requestLiveAd(String scid, String ad_id) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("ad_id", ad_id);
        post(params);
    }
}
