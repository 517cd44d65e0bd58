/*
 * Performs a blocking GET with OkHttp over one shared client that has 5-second connect, read and
 * write timeouts. The map entries are sent as request headers, not as query parameters.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class HttpHelper{
	public static final OkHttpClient client=new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS).build();
	
	public static String requestSync(String url, Map<String, String> paramss) {
		Headers.Builder builder=new Headers.Builder();
		for(Map.Entry<String, String> entry : paramss.entrySet()){
			builder.add(entry.getKey(), entry.getValue());
		}
		Headers headers=builder.build();
		Request request=new Request.Builder().url(url)
		.headers(headers).build();
		// An IOException is printed and swallowed, so on a network failure the caller receives the
		// empty string and must treat "" as no reply.
		String stringResponse = "";
		try {
			ResponseBody body = client.newCall(request).execute().body();
			stringResponse = body.string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringResponse;
	}
	
}
