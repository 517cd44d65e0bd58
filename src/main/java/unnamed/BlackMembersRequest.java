/*
 * Points a BaseRequest at the black_members path under the dev host and keeps the base logging
 * unchanged.
 */
package unnamed;

public class BlackMembersRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/black_members";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
