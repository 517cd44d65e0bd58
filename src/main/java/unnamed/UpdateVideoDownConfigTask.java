/*
 * Only supplies the endpoint for updating a member's video download config; it keeps the inherited
 * result handling.
 */
package unnamed;

public class UpdateVideoDownConfigTask extends BaseRequest{
	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/member/api/update_member_videodown_config";
	}
}
