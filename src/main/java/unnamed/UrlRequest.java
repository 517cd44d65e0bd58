/*
 * Wraps a DexDownloadItem as an AdSdkRequest whose URL is the item's URL, with null params and
 * null headers.
 */
package unnamed;

import java.util.Map;

final class UrlRequest extends AdSdkRequest {
	
	private DexDownloadItem mItem;

	/**
	 * The item must be non-null, because getUrl reads it on every call.
	 */
	UrlRequest(DexDownloadItem item){
		mItem = item;
	}
	
	@Override
	public final String getUrl() {
		return mItem.getUrl();
	}
	

	@Override
	public final Map<String, String> getParams() {
		return null;
	}
	@Override
	public final Map<String, String> getHeaders() {
		return null;
	}


}
