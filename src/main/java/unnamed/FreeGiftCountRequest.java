/*
 * Posts a member id and a gift id to the member gift-count path, and preProcess parses the reply
 * into a ResponseBean of FreeGiftBean held in the inherited response field. Subclasses supply
 * onResult.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.FreeGiftBean;

public abstract class FreeGiftCountRequest extends JsonRequest<FreeGiftBean> {
    @Override
    public String getApiPath() {
        return "/activity/api/get_member_giftnum";
    }

    @Override
    public void preProcess(String responseString) {
        Type type=new TypeToken<ResponseBean<FreeGiftBean>>(){}.getType();
        response=GSON.fromJson(responseString,type);
    }

    public void loadGiftCount(String memberId, String giftId){
        Map<String, String> params=new HashMap<>();
        params.put("memberid",memberId);
        params.put("giftid",giftId);
        post(params);
    }
}
