/*
 * Posts a status to the Weibo statuses/update endpoint on an AsyncTask, then on the main thread
 * reports the outcome through LiveShareReportRequest and passes the parsed reply to
 * onStatusPosted. The scid and raw reply fields carry data from the background step to the
 * main-thread step. postStatus must run on the main thread, as AsyncTask.execute requires.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WeiboShareTask{
	private String responseBody;
	private boolean sharePublic;
	private String scid;
	private String statusUrl = "https://api.weibo.com/2/statuses/update.json";
	
	public void postStatus(final String accessToken,final String statusText,boolean sharePublic,String scid){
		this.sharePublic = sharePublic;
		this.scid = scid;
		new AsyncTask<Void, Void, JSONObject>(){
			JSONObject tempJson = null;
			@Override
			protected JSONObject doInBackground(Void... params) {
				Map<String, String> aparams = new HashMap<String, String>();
				aparams.put("access_token",accessToken);
				aparams.put("status",statusText);
				// requestSync puts map entries into headers, so the token and status text travel
				// as HTTP headers.
				responseBody = HttpHelper.requestSync(statusUrl,aparams);
				if(!TextUtils.isEmpty(responseBody)){
					try{
						tempJson = new JSONObject(responseBody);
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				return tempJson;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// A null result, from an empty reply or unparsable JSON, skips both the report and
				// onStatusPosted.
				if(result!=null){
					// A "mid" key marks success and its value is reported; otherwise the entire
					// raw reply is sent as the error text.
					if (result.has("mid")) {
						LiveShareReportRequest request = new LiveShareReportRequest();
						request.reportShare("0", scid, result.optString("mid"), "0", "", "");
					}else{
						LiveShareReportRequest request = new LiveShareReportRequest();
						request.reportShare("0", scid, "", "0", responseBody, "");
					}
					onStatusPosted(result);
				}
			}
			
		}.execute();
	}
	
	public abstract void onStatusPosted(JSONObject json);
}
