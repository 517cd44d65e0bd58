/*
 * Authorizes the SDK on the client's worker thread. The app id, client id and SDK version are sent
 * to the authorize endpoint as a query string, without the timestamp and signature that
 * postRequest adds. The parsed reply goes to the callback.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReportTask implements Runnable
{
	final SenseArClient client;
	final SenseArClient.JsonObjectCallback callback;

	ReportTask(SenseArClient client, SenseArClient.JsonObjectCallback callback)
	{
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		long start = System.currentTimeMillis();
		String url = ApiParams.BASE_URL + client.authorizePath;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(ApiParams.APP_ID, SenseArClient.appId);
		params.put(ApiParams.CLIENT_ID, SenseArClient.clientId);
		params.put(ApiParams.SDK_VERSION, "152");

		try
		{
			StringBuilder execParams = new StringBuilder(UrlBuilder.build(params));
			String response = OkHttpHelper.request(url, execParams.toString(), client.cookieManager, true);
			JSONObject jsonObject = SenseArResponseParser.parse(response, SenseArClient.signKey);
			if (callback != null)
			{
				if (SdkConfig.enabled)
				{
					// With reporting on, a successful authorize also starts a CacheUploadThread to
					// send stored log files.
					client.uploadCache();
					long end = System.currentTimeMillis();
					String responseTime = String.valueOf(end - start);
					url = url + "?" + execParams.toString();

					SdkConfig.reportLoadTime(url, responseTime);
				}
				callback.onResult(jsonObject, 0);
			}
		}
		catch (Exception e)
		{
			// Any exception, whether from building the query or from the request, gives the
			// callback null with error 4.
			e.printStackTrace();
			if (callback != null)
			{
				callback.onResult(null, 4);
			}
		}
	}
}
