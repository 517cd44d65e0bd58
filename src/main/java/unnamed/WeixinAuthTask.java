/*
 * Exchanges a WeChat authorization code for user details in two background requests and passes
 * them to a callback. doInBackground fetches the reply from the URL ShareUrls builds from the code
 * and reads access_token and openid from it. It then requests the user-info URL built from those
 * two values and stores openid, sex, nickname and headimgurl in fields. onPostExecute reads those
 * fields rather than its argument.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeixinAuthTask extends AsyncTask<Void, Void, String> {
    private String code;
    private WeixinAuthCallback callback;
    private String accessToken;
    private String openId;
    private String nickname;
    private String headImgUrl;
    private int sex;
    private String userInfo;

    public WeixinAuthTask(String code, WeixinAuthCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        String url = ShareUrls.getWeixinAccessTokenUrl(code);

        String result = httpGet(url);
        // 授权结果含有access_token，不写入日志
        Logger.debug("test", "wx_result_auth received=" + (result != null));

        if (result != null) {

            try {
                JSONObject object = new JSONObject(result);
                // Missing fields become empty strings, so a reply without them still leads to the
                // user-info request with empty values.
                accessToken = object.optString("access_token", "");
                String openid = object.optString("openid", "");
                userInfo = httpGet(ShareUrls.getWeixinUserInfoUrl(accessToken, openid));

                Logger.debug("test", "wx_result_userinfo=" + userInfo);

                if (userInfo != null) {

                    try {
                        JSONObject userInfoJson = new JSONObject(userInfo);
                        openId = userInfoJson.optString("openid", "");
                        // sex falls back to 1 when the field is absent.
                        sex = userInfoJson.optInt("sex", 1);
                        nickname = userInfoJson.optString("nickname", "");
                        headImgUrl = userInfoJson.optString("headimgurl", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The raw user-info JSON, or null, goes to onPostExecute, which ignores it.
        return userInfo;
    }

    @Override
    protected void onPostExecute(String result) {
        // Called only when the user info names an openid. A failed request, a refused code or an
        // unparsable reply leaves openId empty or null, and no callback is made.
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        callback.onAuthSuccess(accessToken, openId, nickname, sex, headImgUrl);
    }


    /**
     * Sends a GET with a fresh DefaultHttpClient and returns the body decoded as UTF-8 whatever
     * the status code. It returns null when there is no body or the request fails. The connection
     * manager is shut down in finally, so each call's connections are released.
     */
    public String httpGet(String url) {

        // 创建HttpGet连接对象
        HttpGet httpRequest = new HttpGet(url);

        // Prints only the path of the URI, leaving out its query.
        System.out.println("executing request " + httpRequest.getURI().getPath());
        // 创建HttpClient对象
        HttpClient httpclient = new DefaultHttpClient();
        // 发送请求，得到响应

        String result = null;

        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // 取得响应实体
            HttpEntity resEntity = httpResponse.getEntity();

            System.out.println("--------------------------------------");
            System.out.println(httpResponse.getStatusLine());
            if (resEntity != null) {
                System.out.println("Response content length: " + resEntity.getContentLength());
                result = EntityUtils.toString(resEntity, "UTF-8");
            }
            System.out.println("------------------------------------");
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Receives the token from the first reply, and the openid, nickname, sex and avatar URL from
     * the user-info reply.
     */
    public interface WeixinAuthCallback {
        void onAuthSuccess(String accessToken, String openId, String nickname, int sex, String headImgUrl);
    }
}
