/*
 * Request for the delete-collect endpoint; success leaves response.data as the base class set it.
 */
package unnamed;

/*
 * 取消收藏
 */
public class DeleteCollectRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/widget/api/delete_collect";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {

		}

	}
}
