/*
 * Sends feedback; success leaves response.data exactly as the base class set it.
 */
package unnamed;

/*
 * 意见反馈
 */
public class VoiceSearchFeedbackRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/widget/api/feedback";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {

		}

	}
}
