/*
 * Calls the unbind endpoint for a linked open account and keeps the base class's unwrapped data as
 * the result.
 */
package unnamed;

public class UnbindMemberOpenRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/unbind_member_open";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
