package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SenseAR 服务返回结果的解析
 */
public class SenseArResponseParser {

    /**
     * @param response 服务返回的文本
     * @param signKey  请求签名用的 key (返回结果不带签名, 不做校验)
     * @return status 为 "OK" 的结果; 返回为空、不是 JSON 或 status 不是 "OK" 时为 null
     */
    public static JSONObject parse(String response, String signKey) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(response);
            return "OK".equals(result.optString(ApiParams.STATUS)) ? result : null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
