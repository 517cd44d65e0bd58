package unnamed;

/**
 * Deletes a comment. logResult adds nothing beyond the base class handling.
 */
public class CommentDeleteTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/comment/api/delete_comment";
	}
	@Override
	public void logResult(){
		super.logResult();
	}
}
