/*
 * Posts the given string unchanged as the data field to the enter endpoint, with no JSON built
 * here. The parsed reply goes to the optional callback with error code 0.
 */
package unnamed;

class EnterTask implements Runnable
{
	final SenseArClient client;
	final String data;
	final SenseArClient.JsonObjectCallback callback;

	EnterTask(SenseArClient client, String data, SenseArClient.JsonObjectCallback callback)
	{
		this.client = client;
		this.data = data;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		String url = ApiParams.BASE_URL + client.enterPath;
		String timestamp = String.valueOf(System.currentTimeMillis());

		String response = client.postRequest(url, data, timestamp, false);
		if (callback != null)
		{
			callback.onResult(SenseArResponseParser.parse(response, SenseArClient.signKey), 0);
		}
	}
}
