/*
 * Request for the collect endpoint; success leaves response.data as the base class set it.
 */
package unnamed;

/*
 * 收藏
 */
public class CollectRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/widget/api/collect";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {

		}

	}
}
