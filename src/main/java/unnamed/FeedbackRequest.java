/*
 * Posts feedback and leaves the base class's unwrapped data as the result.
 */
package unnamed;

public class FeedbackRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/widget/api/feedback";
    }
    @Override
    public void logResult() {
        super.logResult();
    }
}
