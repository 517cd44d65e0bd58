/*
 * Points a BaseRequest at the bind_member_phone path under the dev host and adds only the base
 * logging.
 */
package unnamed;

/**
 * 绑定手机号
 */

public class BindMemberPhoneRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/bind_member_phone";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
