/*
 * Likes a comment; all result handling is left to the base class.
 */
package unnamed;

/**
 * 评论点赞
 */
public class PraiseCommentRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/comment/api/praise_comment";
	}

	@Override
	public void logResult() {
		super.logResult();
	}

}
