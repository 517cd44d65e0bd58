/*
 * Sends authenticated POST requests to the API and passes the decoded response text to subclass
 * hooks. init must run before any request, because it fills the static device, screen, channel and
 * Encrypt fields that buildQuery and postSigned read. Each request goes post, postSigned or
 * upload, then doRequest, openStream, fetch and addSecData. addSecData adds an encrypted device
 * and session query under _secdata. The body is run through IoUtil.decode and handed to onResponse
 * as UTF-8 text. An exception anywhere in doRequest, including one thrown inside onResponse, leads
 * to onResponse with a result 4111 JSON instead.
 */
package unnamed;

import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.garvoza.base.base.BaseAuthorize;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.Encrypt;
import okhttp3.Response;

/**
 * 请求接口的所有数据
 */
public abstract class ApiRequest {

    /**
     * Assigned from outside and sent as _lon and _lat in every _secdata query; they stay 0.0 until
     * set.
     */
    public static double latitude;
    public static double longitude;
    /**
     * tokenType and deviceToken are sent as _tokentype and _devicetoken. When null or empty, the
     * parameter is still sent, with an empty value.
     */
    public static String tokenType;
    public static String deviceToken = null; //推送透传消息的token
    private boolean running;

    /**
     * JsonRequest.getUrl joins scheme, host and a subclass path to form each request URL.
     */
    public static String scheme = "https://";
    protected static String host = "api.livestream.example";
    public static String webHost = "www.livestream.example";
    public static String playbackHost = "playback.livestream.example";
    public static String financeHost = "finance.livestream.example";


    /**
     * Filled once by init and read by buildQuery; before init they are null or 0.
     */
    private static String deviceId;
    private static String deviceDid;
    private static String appVersion;
    private static String channel;
    private static int sdkId;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Time in milliseconds when _readmessage was last added. Starting at 0 makes the first
     * logged-in request qualify.
     */
    private static long lastReadMessageTime = 0;
    private static Application application;
    private static Encrypt encrypt;

    /**
     * Requests depend on this having run. Without it encrypt is null, so getSecData catches the
     * exception and returns "". addSecData then returns null, and openStream answers with the
     * local result 4110 JSON.
     */
    public static void init(Application application) {
        ApiRequest.application = application;
        BaseAuthorize.init(application.getApplicationContext());
        DisplayMetrics metrics = ScreenUtil.getResourceDisplayMetrics(application.getApplicationContext());
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        AppMetaData prefs = new AppMetaData(application);
        channel = prefs.getMetaDataString("YZB_CHANNEL");
        sdkId = prefs.getMetaDataInt("YZB_ID");
        // sdkId 0 leaves the channel unchanged. Otherwise it is prefixed, so sdkId 7 and channel
        // "store" give "7_store".
        if (sdkId != 0) {
            channel = sdkId + "_" + channel;
        }
        deviceId = ScreenUtil.getDeviceId(application);
        // The id is URI-encoded twice, so a space becomes %20 and then %2520.
        deviceDid = Uri.encode(Uri.encode(DeviceIds.getDeviceId(application)));
        appVersion = prefs.getVersionName();
        encrypt = new Encrypt();
    }

    /**
     * 同步上传请求方法
     */
    public void upload(final Map<String, String> params, final Map<String, String> files, final ProgressCallback callback) {
        // Runs on the calling thread and calls onFinish itself once doRequest returns.
        doRequest(params, files, callback);
        onFinish();
    }

    /***
     * 同步请求方法
     */
    public void post(final Map<String, String> params) {
        // Unlike upload, this does not call onFinish; AsyncRequest calls it through its Handler
        // instead.
        doRequest(params, null, null);
    }

    /**
     * 签名post请求
     */
    public void postSigned(final Map<String, String> params) {
        //将访问版本号变为2
        params.put("v", "2");
        // Sorts keys with String.compareTo, so uppercase names come before lowercase ones. The
        // caller's map is changed: it gains v=2 here and payparams below.
        List<String> keys = new ArrayList(params.keySet());
        Collections.sort(keys, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareKeys((String) o1, (String) o2);
            }

            public int compareKeys(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });

        StringBuilder paramsSb = new StringBuilder();
        int i = 0;
        for (String keyStr : keys) {
            String valueStr = params.get(keyStr);
            if (!TextUtils.isEmpty(valueStr)) {
                // i counts the pairs already written, so "&" goes only between pairs. For {b:"2",
                // a:"1", c:""} plus v, the string is "a=1&b=2&v=2", because empty c is skipped.
                if (0 != i) {
                    paramsSb.append("&");
                }
                paramsSb.append(keyStr).append("=").append(valueStr);
                i++;
            }
        }
        // The sorted string is encrypted into payparams, and the plain parameters are still sent
        // next to it.
        params.put("payparams", encrypt.get563(paramsSb.toString()));
        doRequest(params, null, null);
    }

    /**
     * 请求
     */
    protected void doRequest(Map<String, String> params, Map<String, String> files, ProgressCallback callback) {
        running = true;
        InputStream stream = null;
        try {
            stream = openStream(params, files, callback);
            byte[] rawData = new StreamReader().readBytes(stream);
            // Every body goes through decode. This is why openStream encodes its local 4110 reply,
            // so that it survives this step.
            byte[] buf = IoUtil.decode(rawData);

            // An empty decoded body counts as a failure and ends in the 4111 reply.
            if (buf == null || buf.length == 0) {
                throw new IOException("返回数据为空!");
            }
            String content = new String(buf, "UTF-8");
            onResponse(content);
        } catch (Exception ex) {
            LiveLogUtil.error("error", getUrl() + "\n");
            ex.printStackTrace();
            onResponse("{\"result\":4111,\"msg\":\"网络飘到了火星，请稍后再试\"}");
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        running = false;
    }

    protected InputStream openStream(Map<String, String> params, Map<String, String> files, ProgressCallback callback) throws IOException {
        Response response = fetch(params, files, callback);
        InputStream stream = null;
        if (response == null) {
            stream = new ByteArrayInputStream(IoUtil.encode("{\"result\":4110,\"msg\":\"未授权应用\"}".getBytes()));
        } else if (!response.isSuccessful()) {
            // The body is closed before throwing so the connection is released; the non-2xx status
            // then becomes the 4111 reply in doRequest.
            response.body().close();
            throw new IOException("server error：" + response.message());
        } else {
            stream = response.body().byteStream();

        }
        return stream;
    }

    /**
     * Returns null when not authorised. It posts multipart whenever files is non-null, even if
     * empty, and a form post otherwise.
     */
    protected Response fetch(Map<String, String> params, Map<String, String> files, ProgressCallback callback) throws IOException {
        Response response = null;
        Map<String, String> data = addSecData(params);
        if (data == null) {
            //未授权
            response = null;
        } else if (files != null) {
            response = OkHttpHelper.getInstance().postMultipart(getUrl(), data, files, callback);
        } else {
            //形式提交
            response = OkHttpHelper.getInstance().postForm(getUrl(), data);
        }
        return response;
    }

    /**
     * Adds keys to the caller's map, or to a new map when params is null. It returns null instead
     * when the encrypted query is empty.
     */
    private Map<String, String> addSecData(Map<String, String> params) {
        String secData = getSecData();
        if (TextUtils.isEmpty(secData)) {
            //未授权应用
            params = null;
        } else {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put("_secdata", secData);
            if (shouldReadMessage()) {
                params.put("_readmessage", "1");
            }
        }
        return params;
    }

    //是否读取新消息
    private static synchronized boolean shouldReadMessage() {
        boolean shouldReadMsg = false;
        if (MemberBean.isLogin()) {
            APPConfigBean appConfigBean = APPConfigBean.getInstance();
            if (appConfigBean.getReadmsg_interval() == 0) {
                appConfigBean.setReadmsg_interval(300);
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReadMessageTime > appConfigBean.getReadmsg_interval() * 1000) {
                lastReadMessageTime = currentTime;
                shouldReadMsg = true;
            }
        }
        return shouldReadMsg;
    }

    /**
     * Values are appended as they are, without URL encoding, except deviceDid. _accesstoken
     * appears only for a logged-in member, while _memberid is always sent.
     */
    private static String buildQuery() {
        StringBuilder builder = new StringBuilder();
        builder.append("_memberid=").append(MemberBean.getInstance().getMemberid());
        builder.append("&_did=").append(deviceDid);
        builder.append("&_dname=").append(Build.BRAND);
        builder.append("&_language=").append(Locale.getDefault().getLanguage());
        builder.append("&_version=").append(Build.VERSION.SDK_INT);
        builder.append("&_appversion=").append(appVersion);
        builder.append("&_model=").append(Build.MODEL);
        builder.append("&_appid=").append("21");
        builder.append("&_maid=").append(deviceId);
        builder.append("&_from=").append(channel);
        builder.append("&_devicetoken=");
        if (!TextUtils.isEmpty(deviceToken)){
            builder.append(deviceToken);
        }
        builder.append("&_tokentype=");
        if (!TextUtils.isEmpty(tokenType)){
            builder.append(tokenType);
        }
        builder.append("&_network=").append(NetworkUtil.getNetworkType(application));
        builder.append("&_width=").append(screenWidth);
        builder.append("&_height=").append(screenHeight);
        builder.append("&_lon=").append(longitude);
        builder.append("&_lat=").append(latitude);
        builder.append("&_sdkid=").append(sdkId);
        if (MemberBean.isLogin()) {
            builder.append("&_accesstoken=").append(MemberBean.getInstance().getAccesstoken());
        }
        return builder.toString();
    }

    /**
     * Synchronized, so queries are built and encrypted one at a time. Any exception yields "",
     * which addSecData treats as unauthorised.
     */
    public static synchronized String getSecData() {
        String secData = null;
        try {
            String data = buildQuery();
            secData = encrypt.get375(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            secData = "";
        }
        return secData;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public abstract String getUrl();

    /**
     * Receives the decoded text or one of the local JSON replies built in doRequest and
     * openStream.
     */
    public abstract void onResponse(String content);

    protected abstract void onFinish();
}
