package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 续播：推流恢复后告诉服务器这场直播继续。回复不解析。
 */
public class ContinuedBroadcastRequest extends JsonRequest<String> {

    @Override
    public String getApiPath() {
        return "/live/api/continue_live_video";
    }

    @Override
    public void preProcess(String content) {
    }

    public void send(String scid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("scid", scid);
        post(params);
    }
}
