/*
 * Requests an SMS code and leaves the base class's unwrapped data as the result.
 */
package unnamed;

public class SendSmsRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/common/api/send_sms";
    }
    @Override
    public void logResult() {
        super.logResult();
    }
}
