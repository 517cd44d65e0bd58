/*
 * Request for the cancel-video-top endpoint; success leaves response.data as the base class set
 * it.
 */
package unnamed;

/*
 * 取消置顶视频
 */
public class DelVideoTopRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/del_video_top";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {

		}

	}

}
