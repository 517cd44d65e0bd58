/*
 * Posts a control id and a room scid to the cancle_control path and parses the reply as a
 * string-typed ResponseBean.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public class CancelControlRequest extends JsonRequest<String>{
    @Override
    public String getApiPath() {
        return "/member/api/cancle_control";
    }

    @Override
    public void preProcess(String requestResult) {
        Type beanType = new TypeToken<ResponseBean<String>>() {}.getType();
        response = GSON.fromJson(requestResult, beanType);
    }

    /**
     * onResult is empty, so after parsing nothing further happens with the reply here.
     */
    @Override
    public void onResult(boolean success, String msg, String data) {

    }

    public void cancelControl(String controlId, String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("controlid", controlId);
        params.put("scid", scid);
        post(params);
    }
}
