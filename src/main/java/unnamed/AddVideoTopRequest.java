/*
 * Request for the add-video-top endpoint; on success, response.data stays as the base class set
 * it.
 */
package unnamed;

/*
 * 置顶视频
 */
public class AddVideoTopRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/add_video_top";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {

		}

	}

}
