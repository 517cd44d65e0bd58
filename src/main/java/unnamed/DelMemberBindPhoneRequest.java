/*
 * Calls the delete-bound-phone endpoint and keeps the base class's unwrapped data as the result.
 */
package unnamed;

public class DelMemberBindPhoneRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/del_member_bind_phone";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
