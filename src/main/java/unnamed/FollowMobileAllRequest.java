/*
 * Points a BaseRequest at the follow_mobile_all path under the dev host and adds only the base
 * logging.
 */
package unnamed;

/**
 * 一键关注
 */

public class FollowMobileAllRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/follow_mobile_all";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
