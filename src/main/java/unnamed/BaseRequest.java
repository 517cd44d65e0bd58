/*
 * Common base for the requests in this package. init fills static app and device fields once, and
 * processParams adds an encrypted _secdata parameter to every request. When the refresh interval
 * has passed, processParams also adds cached ad statistics and a read-message flag; getHeaders
 * supplies the User-Agent. On response, logResult unwraps the envelope so response.data holds its
 * data member and response.extInfo its ext object, then posts any message model on the event bus
 * and clears cached ad statistics when the server reports advstat 1. Each subclass calls
 * super.logResult() first and then converts response.data into its own model.
 */
package unnamed;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.model.MessageModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class BaseRequest extends HttpRequestTask {
    private static String packageName;

    /**
     * Starts as an empty string so getAppFrom and the User-Agent have a value before init runs.
     */
    private static String appFrom = "";

    /**
     * These statics stay zero or null until init runs, and buildParams sends whatever they hold at
     * that moment.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static String appId;
    /**
     * Set from outside this class; a null or empty value is sent as an empty _devicetoken.
     */
    public static String jpushId;
    private static Application appContext;
    /**
     * Holds the last non-null message parsed by handleMessage; a response without one leaves it
     * unchanged.
     */
    public static MessageModel messageModel;

    /**
     * Must run before any request is built, because buildParams and getHeaders read the statics it
     * sets; a null context returns early and leaves them at their defaults.
     */
    public static void init(Application context) {
        if (context == null)
            return;
        appContext = context;

        AppMetaDataReader appMetaDataReader = new AppMetaDataReader(context);
        packageName = context.getPackageName();
        appFrom = appMetaDataReader.readMetaData("app_from");
        appId = appMetaDataReader.readMetaData("app_id");
        screenWidth = ScreenSizeUtil.getScreenWidth(context.getApplicationContext());
        screenHeight = ScreenSizeUtil.getScreenHeight(context.getApplicationContext());
        Logger.debug("pkgname=" + packageName);
        Logger.debug("appId=" + appId);
        Logger.debug("appFrom=" + appFrom);
        Logger.debug("width=" + screenWidth + ";height=" + screenHeight);
    }

    @Override
    protected byte getFormatFlag() {
        return 1;
    }

    @Override
    protected Map<String, String> processParams(Map<String, String> params) {
        // _secdata is added on every request, whatever the interval check returns.
        params.put("_secdata", buildParams());
        // checkRefreshInterval records the current time when it returns true, so the extra
        // parameters go only on the first request after each interval, not on every request.
        if (checkRefreshInterval()) {
            addAdvStatistics(params); // 添加广告统计参数
            if (isLoggedIn()) {
                params.put("_readmessage", StringConvertUtils.valueOf(1));
                Logger.debug("xiaokaxiu", "params add _readmessage");
            }
        }
        return params;
    }

    /**
     * 添加广告统计
     *
     * @param params
     */
    private void addAdvStatistics(Map<String, String> params) {
        // The cached statistics string is sent unchanged, and an empty cache adds nothing.
        // handleAdvStat empties the cache once the server acknowledges it.
        if (params != null) {
            String str = DataCache.getInstance().getStringOrDefault("KEY_XIAOKAXIU_AD_STATISTICS", "");
            if (!StringUtils.isEmpty(str)) {
                params.put("_advstat", str);
                Logger.debug("xiaokaxiu", "params add AdvSta");
            }
        }
    }

    @Override
    protected Map<String, String> getHeaders() {
        // Builds a slash-separated agent of app name, "android", appFrom, Build.VERSION.CODENAME
        // and the app version name.
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        sb.append("xiaokaxiu").append("/").append("android")
                .append("/").append(getAppFrom())
                .append("/").append(Build.VERSION.CODENAME)
                .append("/").append(DeviceInfo.getVersionName());
        params.put("User-Agent", sb.toString());
        return params;
    }

    @Override
    protected byte getDataType() {
        return 0;
    }

    public static String getAppFrom() {
        return appFrom;
    }

    /**
     * Joins the member, device, app, network, screen and location fields as name=value pairs
     * separated by &, without URL-encoding, then encrypts the whole string with AesCipher. If
     * encryption throws, the method returns an empty string.
     */
    public String buildParams() {
        String jpushIdStr = "";
        if (!TextUtils.isEmpty(jpushId)) {
            jpushIdStr = jpushId;
            Logger.debug("jpushid=" + jpushId);
        }
        // Without a current member, the access token is sent empty rather than omitted.
        String token = YApplication.currentMember != null ? YApplication.currentMember.accesstoken : "";
        double longitude = YApplication.longitude;
        double latitude = YApplication.latitude;

        StringBuilder sb = new StringBuilder();

        sb.append("_memberid=").append(YApplication.getMemberId()).append("&")
                .append("_did=").append(DeviceInfo.getDeviceId()).append("&")
                .append("_dname=").append(Build.BRAND).append("&")
                .append("_requesttime=").append(System.currentTimeMillis() / 1000).append("&")
                .append("_language=").append(Locale.getDefault().getLanguage()).append("&")
                .append("_version=").append(Build.VERSION.RELEASE).append("&")
                .append("_appversion=").append(DeviceInfo.getVersionName()).append("&")
                .append("_model=").append(Build.MODEL).append("&")
                .append("_systemtype=").append("android").append("&")
                .append("_appid=").append(appId).append("&")
                .append("_maid=").append(DeviceInfo.getMaid()).append("&")
                .append("_from=").append(getAppFrom()).append("&")
                .append("_devicetoken=").append(jpushIdStr).append("&")
                .append("_network=").append(DeviceInfo.getNetworkType()).append("&")
                .append("_accesstoken=").append(token).append("&")
                .append("_width=").append(screenWidth).append("&")
                .append("_height=").append(screenHeight).append("&")
                .append("_lon=").append(longitude).append("&")
                .append("_lat=").append(latitude).append("&")
                .append("_pkgname=").append(packageName);
        String params = "";
        try {
            params = AesCipher.encrypt("SECDATA_KEY_PLACEHOLDER", sb.toString());
        } catch (Exception e) {

        }
        return params;
    }


    // 距上次记录的时间达到间隔时返回 true，并记录当前时间
    private boolean checkRefreshInterval() {
        // With no cached interval, the default is 3600 × 20 = 72000. The stored time is updated
        // only on the true branch, so a call inside the interval returns false and leaves the
        // stored time as it was.
        int interval = StringConvertUtils.parseInt(DataCache.getInstance().getStringOrDefault("KEY_CHECK_VERSION_INTERVAL",StringConvertUtils.valueOf(3600L * 20)));
        long time = StringConvertUtils.parseLong(DataCache.getInstance().getObject("KEY_CURRENT_TIME",String.class));

        long flag = System.currentTimeMillis() - time;
        if (flag >= interval) {
            DataCache.getInstance().putString("KEY_CURRENT_TIME",StringConvertUtils.valueOf(System.currentTimeMillis()));
            return true;
        } else {
            return false;
        }
    }

    private boolean isLoggedIn() {
        return YApplication.isMemberLoggedIn();
    }


    @Override
    public void logResult() {
        // All unwrapping runs inside one try, so a malformed body only prints a stack trace; the
        // subclass parsing that follows super.logResult() still runs.
        try {
            super.logResult();
            if (response.isSuccess()) {
                JsonElement elements = (JsonElement) response.data;
                JsonElement dataElement = elements.getAsJsonObject().get("data");
                JsonObject ext = JsonHelper.getJsonObject(elements.getAsJsonObject(), "ext");

                // Subclasses see only the inner data payload in response.data, not the whole
                // envelope.
                response.data = dataElement;
                response.extInfo = ext;
                // Paging info is parsed only when data is an object whose list member is present
                // and not JSON null.
                if (dataElement != null && dataElement.isJsonObject()) {
                    JsonElement list = dataElement.getAsJsonObject().get("list");
                    if (list != null && !list.isJsonNull())
                        response.pageInfo = PagedResponse.parse(dataElement.getAsJsonObject());
                }
                handleMessage(ext);
                handleAdvStat(elements);

            } else if (response.storageMode == 4003) {
                EventBus.getDefault().post("4003");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only when a member is logged in and ext is present; the parsed model is both kept in
     * messageModel and posted on the default EventBus.
     */
    private void handleMessage(JsonObject ext) {
        if (YApplication.isMemberLoggedIn() && ext != null) {
            MessageModel mm = (MessageModel) MessageModel.initWithDataDic(JsonHelper.getJsonObject(ext.getAsJsonObject(), "message"));
            if (mm != null) {
                messageModel = mm;
                EventBus.getDefault().post(mm);
            }
        }
    }

    /**
     * advstat 为 1 时清除广告统计缓存
     *
     * @param jsonObject
     */
    private void handleAdvStat(JsonElement jsonObject) {
        // Reads advstat from the top-level envelope, not from data. Clearing both cache keys on
        // "1" means the next processParams sends no statistics that were already reported.
        String str = JsonHelper.getJsonString(jsonObject.getAsJsonObject(), "advstat");
        if (str != null && str.equals("1")) {
            DataCache.getInstance().putString("KEY_XIAOKAXIU_AD_STATISTICS","");
            DataCache.getInstance().putString("KEY_XIAOKAXIU_AD_STATISTICS_LIST","");
            Logger.debug("xiaokaxiu", "ad statistic success");
        }
    }

}
