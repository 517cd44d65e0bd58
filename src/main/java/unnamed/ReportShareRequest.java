/*
 * Reports a share result. On success, when data is a JSON object, its "event_ico" object is passed
 * to HkConfigRequest.handleMessage and a debug line is logged.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/*
 * 分享结果上报
 */
public class ReportShareRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/report_share";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            JsonElement objecItemmodelelement = (JsonElement) response.data;
            if (objecItemmodelelement != null && objecItemmodelelement.isJsonObject()) {
                JsonObject o = objecItemmodelelement.getAsJsonObject();
                // Gson returns null here when "event_ico" is absent, and that null is passed on
                // unchanged; response.data itself stays the raw element.
                JsonObject je = o.getAsJsonObject("event_ico");
                HkConfigRequest.handleMessage(je);
                Logger.debug("shareReport", "ReportShareRequest");
            }
        }
    }

}
