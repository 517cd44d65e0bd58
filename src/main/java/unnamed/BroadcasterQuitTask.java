/*
 * Tells the server a broadcaster left a room. The reason code and room id are sent as JSON to the
 * quit endpoint through postRequest, without saving cookies, and the parsed reply goes to the
 * optional callback with error code 0.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

class BroadcasterQuitTask implements Runnable
{
	final SenseArClient client;
	final int reason;
	final String roomId;
	final SenseArClient.JsonObjectCallback callback;

	BroadcasterQuitTask(SenseArClient client, int reason, String roomId, SenseArClient.JsonObjectCallback callback)
	{
		this.client = client;
		this.reason = reason;
		this.roomId = roomId;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		String url = ApiParams.BASE_URL + client.quitPath;
		JSONObject data = new JSONObject();
		try
		{
			data.put(ApiParams.REASON, this.reason);
			data.put(ApiParams.ROOM_ID, this.roomId);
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
			callback.onResult(SenseArResponseParser.parse(response, SenseArClient.signKey), 0);
		}
	}
}
