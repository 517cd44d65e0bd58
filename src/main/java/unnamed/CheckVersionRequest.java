/*
 * Calls the check-version endpoint and returns the base class's unwrapped data element as its
 * result.
 */
package unnamed;

public class CheckVersionRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/common/api/check_version";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
