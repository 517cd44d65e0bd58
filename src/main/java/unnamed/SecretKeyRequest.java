/*
 * Sends a secret key together with a session id to the red-packet money endpoint.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SecretKeyRequest extends JsonRequest<String>
{

    @Override public String getApiPath()
    {
        return "/live/api/sent_red_packet_money";
    }

    @Override
    public void preProcess(String rawMsg)
    {
        // Only logs the raw reply at error level. Nothing is parsed into response, and
        // handleResult ignores the result.
        Log.e("Tag", "---" + rawMsg);
    }

    @Override
    public void handleResult(boolean success, String rawMsg, String data)
    {

    }

    public void request(String key, String scid)
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("secretkey", key);
        paramsMap.put("scid", scid);
        this.post(paramsMap);
    }
}
