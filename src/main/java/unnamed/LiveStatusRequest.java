package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 主播直播状态上报 (LiveStatusReporter)：status 见 LiveStatusReporter 的常量。回复不解析。
 */
public class LiveStatusRequest extends JsonRequest<String> {

    @Override
    public String getApiPath() {
        return "/live/api/report_live_status";
    }

    @Override
    public void preProcess(String content) {
    }

    public void report(String scid, String status) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("scid", scid);
        params.put("status", status);
        post(params);
    }
}
