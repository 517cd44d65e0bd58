/*
 * Posts an ad action with action code 2 to the ad action endpoint and passes the parsed reply to
 * the callback. The room id, token and index go into a JSON body.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

class AdActionTwoTask implements Runnable
{
	final SenseArClient client;
	final String roomId;
	final String token;
	final int index;
	final SenseArClient.JsonObjectCallback callback;

	AdActionTwoTask(SenseArClient client, String roomId, String token, int index, SenseArClient.JsonObjectCallback callback)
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
			// Code 2 is the only field that sets this request apart from AdActionStartTask.
			data.put(ApiParams.ACTION_CODE, 2);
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
			// Always reports error code 0, so a failed post shows only in the parsed result.
			callback.onResult(SenseArResponseParser.parse(response, SenseArClient.signKey), 0);
		}
	}
}
