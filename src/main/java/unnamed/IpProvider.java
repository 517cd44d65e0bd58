package unnamed;

import android.app.Application;
import android.content.Context;

import com.yixia.xiaokaxiu.YApplication;

/**
 * 上传服务的配置: Application.initUploader 设置目录、渠道和密钥, 用户信息取当前登录用户
 */
public class IpProvider {

    private static Application application;
    private static String appKey;
    private static String secret;
    private static String packageName;
    private static String channel;
    private static String channelName;
    private static String uploadDir;
    private static String tempDir;
    /** 为 1 时移动网络下也上传 */
    private static int mobileUploadSetting;
    /** 输出上传日志 */
    private static boolean debug;
    /** 上传服务器 ip, 未设置时解析上传地址的域名 */
    private static String ip;

    public static void init(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static Context getContext() {
        return application;
    }

    public static void setSecret(String uploadSecret) {
        secret = uploadSecret;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    /** 日志中的应用名, 即包名 */
    public static String getAppName() {
        return packageName;
    }

    public static void setChannel(String channelCode) {
        channel = channelCode;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannelName(String name) {
        channelName = name;
    }

    /** 渠道名 */
    public static String getVendor() {
        return channelName;
    }

    public static void setUploadDir(String dir) {
        uploadDir = dir;
    }

    public static String getUploadDir() {
        return uploadDir;
    }

    public static void setTempDir(String dir) {
        tempDir = dir;
    }

    /** 上传日志也写在临时目录 */
    public static String getTempDir() {
        return tempDir;
    }

    public static void setMobileUploadSetting(int setting) {
        mobileUploadSetting = setting;
    }

    public static int getMobileUploadSetting() {
        return mobileUploadSetting;
    }

    public static void setEnabled(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getIp() {
        return ip;
    }

    /** 上传用户 id, 未登录为 "0" */
    public static String getSuid() {
        return String.valueOf(YApplication.getMemberId());
    }

    public static String getAccessToken() {
        return YApplication.currentMember != null && YApplication.currentMember.accesstoken != null
                ? YApplication.currentMember.accesstoken : "";
    }
}
