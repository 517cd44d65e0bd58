/*
 * Request for the cancel-only-visible-to-me endpoint; success leaves response.data as the base
 * class set it.
 */
package unnamed;

/*
 * 取消仅自己可见
 */
public class DelHideVideoRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/del_hide_video";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {

		}

	}
}
