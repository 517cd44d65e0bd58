/*
 * Sends a report to the widget report endpoint; with no logResult override, response.data stays as
 * the base class leaves it.
 */
package unnamed;

/**
 * 举报
 */
public class ReportRequest extends BaseRequest {

    public ReportRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/widget/api/report";
    }
}
