/*
 * Fetches the group list on the client's worker thread. It posts with no data field and with
 * cookie saving on, parses the reply and hands the data array to the callback. Error code 0 means
 * success, 1 means no parsed reply, and 4 means a non-OK status or a missing field.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupListTask implements Runnable
{
	final SenseArClient client;
	final SenseArClient.JsonArrayCallback callback;

	GroupListTask(SenseArClient client, SenseArClient.JsonArrayCallback callback)
	{
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		// The start time is taken before the post, so the reported load time covers both the
		// request and the parsing.
		long start = System.currentTimeMillis();
		String url = ApiParams.BASE_URL + client.groupListPath;
		String timestamp = String.valueOf(System.currentTimeMillis());
		String response = client.postRequest(url, null, timestamp, true);
		JSONObject jsonObject = SenseArResponseParser.parse(response, SenseArClient.signKey);
		if (jsonObject != null)
		{
			try
			{
				if (jsonObject.getString(ApiParams.STATUS).equals("OK"))
				{
					JSONArray data = jsonObject.getJSONArray(ApiParams.DATA);
					if (callback != null)
					{
						if (SdkConfig.enabled)
						{
							long end = System.currentTimeMillis();
							String responseTime = String.valueOf(end - start);
							SdkConfig.reportLoadTime(url, responseTime);
						}
						callback.onResult(data, 0);
					}
				}
				else
				{
					if (callback != null)
					{
						callback.onResult(null, 4);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				if (callback != null)
				{
					callback.onResult(null, 4);
				}
			}
		}
		else
		{
			if (callback != null)
			{
				callback.onResult(null, 1);
			}
		}
	}
}
