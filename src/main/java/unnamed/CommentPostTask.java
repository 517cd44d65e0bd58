package unnamed;

/**
 * Posts a comment. logResult adds nothing beyond the base class handling.
 */
public class CommentPostTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/comment/api/create_comment";
	}
	@Override
	public void logResult(){
		super.logResult();
	}
}
