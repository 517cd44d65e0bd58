/*
 * Targets the feedback widget endpoint; result handling is left to the base class.
 */
package unnamed;

public class FeedbackTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/widget/api/feedback";
	}
	@Override
	public void logResult(){
		super.logResult();
	}
}
