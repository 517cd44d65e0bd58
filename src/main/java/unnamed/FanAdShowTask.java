/*
 * Reports that a viewer was shown an ad. The static app id, room id, user id and token are posted
 * as JSON to the fans ad show endpoint, and the parsed reply goes to the callback.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

class FanAdShowTask implements Runnable
{
	final SenseArClient client;
	final String roomId;
	final String userId;
	final String token;
	final SenseArClient.JsonObjectCallback callback;

	FanAdShowTask(SenseArClient client, String roomId, String userId, String token, SenseArClient.JsonObjectCallback callback)
	{
		this.client = client;
		this.roomId = roomId;
		this.userId = userId;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		String url = ApiParams.BASE_URL + client.fansAdShowPath;
		JSONObject data = new JSONObject();
		try
		{
			data.put(ApiParams.APP_ID, SenseArClient.appId);
			data.put(ApiParams.ROOM_ID, this.roomId);
			data.put(ApiParams.USER_ID, this.userId);
			data.put(ApiParams.TOKEN, this.token);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		String dataStr = data.toString();
		String timestamp = String.valueOf(System.currentTimeMillis());
		String response = client.postRequest(url, dataStr, timestamp, false);

		// The reply is parsed even without a callback, and the callback always gets error code 0,
		// so success must be read from the object.
		JSONObject showResponse = SenseArResponseParser.parse(response, SenseArClient.signKey);
		if (callback != null)
		{
			callback.onResult(showResponse, 0);
		}
	}
}
