/*
 * Targets the cancel-praise video endpoint; result handling is left to the base class.
 */
package unnamed;

public class CancelPraiseTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/cancel_praise";
	}
	@Override
	public void logResult(){
		super.logResult();
	}
}
