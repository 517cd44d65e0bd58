/*
 * Posts an ad action with action code 1 for one room to the ad action endpoint and hands the
 * parsed reply to the callback. The body is built from the room id, token and index captured when
 * the task was created.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

class AdActionStartTask implements Runnable
{
	final SenseArClient client;
	final String roomId;
	final String token;
	final int index;
	final SenseArClient.JsonObjectCallback callback;

	AdActionStartTask(SenseArClient client, String roomId, String token, int index, SenseArClient.JsonObjectCallback callback)
	{
		this.client = client;
		this.roomId = roomId;
		this.token = token;
		this.index = index;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		String url = ApiParams.BASE_URL + client.adActionPath;
		JSONObject data = new JSONObject();
		try
		{
			data.put(ApiParams.ROOM_ID, this.roomId);
			data.put(ApiParams.TOKEN, this.token);
			data.put(ApiParams.ACTION_INDEX, this.index);
			data.put(ApiParams.ACTION_CODE, 1);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String dataStr = data.toString();
		String timestamp = String.valueOf(System.currentTimeMillis());
		String response = client.postRequest(url, dataStr, timestamp, false);
		if (callback != null)
		{
			// The error code is always 0, even when postRequest failed and returned null, so
			// callers must judge success from the parsed object.
			callback.onResult(SenseArResponseParser.parse(response, SenseArClient.signKey), 0);
		}
	}
}
