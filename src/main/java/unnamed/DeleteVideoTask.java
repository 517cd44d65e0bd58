package unnamed;

/**
 * Deletes a video. logResult adds nothing beyond the base class handling.
 */
public class DeleteVideoTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/delete_video";
	}
	@Override
	public void logResult(){
		super.logResult();

	}
}
