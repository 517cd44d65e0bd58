/*
 * Reports a topic video share; on success, it only logs a debug line when data is missing or not a
 * JSON object, and never replaces response.data.
 */
package unnamed;

import com.google.gson.JsonElement;

/*
 * 专题视频分享上报
 */
public class ShareStatisticsRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/common/api/share_statistics";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            JsonElement objecItemmodelelement = (JsonElement) response.data;
            if (objecItemmodelelement == null || !objecItemmodelelement.isJsonObject()) {
                Logger.debug("shareReport", "ReportVideoAndTopicShareRequest");
            }
        }
    }

}
