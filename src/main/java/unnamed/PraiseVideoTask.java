/*
 * Targets the praise-video endpoint; result handling is left to the base class.
 */
package unnamed;

public class PraiseVideoTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/video/api/praise_video";
	}
	@Override
	public void logResult(){
		super.logResult();
	}
}
