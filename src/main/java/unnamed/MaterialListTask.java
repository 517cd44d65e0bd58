/*
 * Fetches the material list for a group, optionally scoped to a room, on the client's worker
 * thread and passes the data array to the callback. Error code 0 means success, 1 means no parsed
 * reply, and 4 means a non-OK status or a missing field.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MaterialListTask implements Runnable
{
	final SenseArClient client;
	final String roomId;
	final String groupKey;
	final SenseArClient.JsonArrayCallback callback;

	MaterialListTask(SenseArClient senseArClient, final String roomId, final String groupKey, SenseArClient.JsonArrayCallback callback)
	{
		this.client = senseArClient;
		this.roomId = roomId;
		this.groupKey = groupKey;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		// Timing starts before the request body is built, so it covers building, posting and
		// parsing.
		long start = System.currentTimeMillis();
		String url = ApiParams.BASE_URL + client.materialListPath;
		JSONObject data = new JSONObject();
		try
		{
			// The room id is optional; only the group key is always put.
			if (roomId != null)
			{
				data.put(ApiParams.ROOM_ID, roomId);
			}
			data.put(ApiParams.GROUP_KEY, groupKey);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String dataStr = data.toString();
		String timestamp = String.valueOf(System.currentTimeMillis());
		String response = client.postRequest(url, dataStr, timestamp, true);

		JSONObject jsonObject = SenseArResponseParser.parse(response, SenseArClient.signKey);
		if (jsonObject != null)
		{
			try
			{
				if (jsonObject.getString(ApiParams.STATUS).equals("OK"))
				{
					JSONArray materials = jsonObject.getJSONArray(ApiParams.DATA);
					if (callback != null)
					{
						if (SdkConfig.enabled)
						{
							long end = System.currentTimeMillis();
							String responseTime = String.valueOf(end - start);
							// The load-time report appends the request data to the URL as a query,
							// and it runs only when a callback is present.
							url = url + "?" + SdkConfig.mapToJsonString(dataStr);
							SdkConfig.reportLoadTime(url, responseTime);
						}
						callback.onResult(materials, 0);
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
				if (callback != null)
				{
					callback.onResult(null, 4);
				}
				e.printStackTrace();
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
