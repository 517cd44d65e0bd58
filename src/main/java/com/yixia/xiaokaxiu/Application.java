/*
 * Sets up the app process and offers login, storage-path and number-formatting helpers.
 * onAppCreated runs a fixed sequence: library init, base URL and then protocol, cache cleanup,
 * FrescoConfig setup, loading the cached member, then initProcess. initProcess does the heavy
 * setup only in the process named after the package: storage root, upload services, push
 * registration, background font copy, storage check and device info collection. In the push
 * service process it only logs. The login checks read YApplication.currentMember and throttle
 * login screen launches through lastLoginPromptTime.
 */
package com.yixia.xiaokaxiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.yixia.camera.record.service.AssertService;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.upload.service.UploaderService;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import unnamed.ActivationManager;
import unnamed.AppServices;
import unnamed.AnalyticsHelper;
import unnamed.AssetCategory;
import unnamed.AsyncRequest;
import unnamed.BaseRequest;
import unnamed.DataCache;
import unnamed.DeviceInfo;
import unnamed.DeviceBuildInfo;
import unnamed.DomainHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileDeleter;
import unnamed.FrescoConfig;
import unnamed.GuideConfig;
import unnamed.HardwareInfo;
import unnamed.HttpRequest;
import unnamed.AdManager;
import unnamed.IpProvider;
import unnamed.LinkMicManager;
import unnamed.Logger;
import unnamed.LogoutRequest;
import unnamed.OsUtils;
import unnamed.PathUtil;
import unnamed.RequestState;
import unnamed.SecurityCheck;
import unnamed.ShareUrls;
import unnamed.StorageUtil;
import unnamed.CommonUtils;
import unnamed.StringConvertUtils;

/**
 * Application
 */
public class Application extends YApplication implements HttpRequest.ResponseListener {

    /**
     * Set in initProcess; getThumbsDir and getGifDir return null until then.
     */
    private static Application appInstance;

    private Intent uploaderIntent;
    private String channelName;
    public String channelCode = "guanfang";
    private String uploadSecret = "YOUR_UPLOAD_SECRET";
    public static List<AdvItemModel> advItemList;
    public static List<AdvItemModel> advItemListCache = new ArrayList<>();
    public static long timestamp;
    public static boolean appReady;
    public static boolean advFlag = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onAppCreated() {
        // Order matters: initBaseProtocol reads ShareUrls.devHostUrl, which initBaseUrl sets, and
        // reloadMember loads currentMember from the cache before initProcess starts services.
        super.onAppCreated();
        Logger.setEnabled(false);
        YApplication.initLibrary(this
        );
        initHook();
        Logger.debug("launchApplication");
        initBaseUrl();
        initBaseProtocol();
        GuideConfig.init(this);

        clearOldCache();
        initAnalytics();
        reloadMember();
        initProcess();
    }

    private void initHook() {
    }

    public void initProcess() {
        // 分析进程
        if (SecurityCheck.isFlagged(this))
            return;

        // Reached only when SecurityCheck.isFlagged is false; otherwise appInstance also stays
        // null.
        String processName = CommonUtils.getProcessName(this, android.os.Process.myPid());
        appInstance = (Application) SXBaseApplication.getInstance();
        // Main-process setup; other processes share this Application class but skip all of it.
        if (processName.equals(getPackageName())) {
            Logger.debug(getPackageName() + " app_process_ oncreate");
            DataCache.getInstance().putString("IS_APP_RUNNING", "");
            DataCache.getInstance().remove("KEY_CURRENT_TIME");
            AssetCategory.LEVEL_COUNTS = new int[]{22, 22, 22, 22, 22, 22, 22, 22};
            DataCache.getInstance().remove("KEY_CURRENT_TIME");
            // The base folder is created synchronously before fontCopyTask starts, since that task
            // creates its fonts subfolder inside it.
            StorageUtil.createDir("xiaokaxiu/");
            // The font copy runs concurrently with initStorage and the rest of startup; nothing
            // here waits for it.
            new Thread(fontCopyTask).start();
            initStorage();
            initJPush();
            // 检测存储卡状态
            new Thread(sdCardStatusTask).start();
            AppServices.initApplication(this);

            appReady = false;
            // 友盟游戏统计
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
            DataCache.getInstance().putString("WonderfulShowFoundFirstOpen", "1");
            initImageLoader();
            //通讯连麦sdk 完成初始化
            LinkMicManager.getInstance().init(this);
            ActivationManager.initSdkAsync(getApplicationContext());
            ActivationManager.startAuthAsync(getApplicationContext());

            initDataSync();
        } else if (processName.contains(":jpush_service")) {
            Logger.debug("jpush process app process oncreate");

        }
    }

    private void initImageLoader() {

        AdManager.getInstance().init(getApplicationContext(), ShareUrls.launchVersionA);
    }

    /**
     * Full sign-out. The server request reports to this object's empty listener methods, so
     * nothing waits for it. The member and the cached login are cleared, then a broadcast, an
     * EventBus "logout_success" post and AppServices.logoutMember notify the rest of the app.
     * clearLoginUser below clears only local state and sends no notification.
     */
    public void logout() {
        // 删除服务器缓存
        new LogoutRequest().send((HttpRequest.ResponseListener) this).execute();
        YApplication.currentMember = null;
        // 删除本地缓存
        DataCache.getInstance().remove("KEY_LOGIN_USER");
        sendBroadcast(new Intent("NOTIFICATION_LOGOUT_SUCCESS"));
        EventBus.getDefault().post("logout_success");
        AppServices.logoutMember(this);
    }

    public void clearLoginUser() {
        YApplication.currentMember = null;
        // 删除本地缓存
        DataCache.getInstance().remove("KEY_LOGIN_USER");
    }

    private long lastLoginPromptTime;

    /**
     * 验证登录 <br />
     * 如果未登录，返回False
     */
    public Boolean checkLogin(Context context, int requestCode) {
        // The context must be an Activity, since it is cast to start the login screen for a
        // result. The method returns true only for a loaded member with a positive memberid.
        if (currentMember != null && currentMember.memberid > 0) {
            return true;
        } else {
            // Limits prompts to one per 1.5 s. lastLoginPromptTime starts at 0, so the first call
            // launches; a second call 800 ms later returns false without opening another login
            // screen.
            if ((System.currentTimeMillis() - lastLoginPromptTime) > 1500) {
                ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
                lastLoginPromptTime = System.currentTimeMillis();
            }
            return false;
        }
    }

    /**
     * 验证登录及accesstoken <br />
     * 如果未登录，返回False
     */
    public Boolean checkLoginAndToken(Context context, int requestCode) {
        // Same check as checkLogin, but a logged-in member must also have an access token.
        if (currentMember != null && currentMember.memberid > 0) {
            // 当前没有accesstoken 作为未登录引导，重新登录
            if (StringUtils.isEmpty(currentMember.accesstoken)) {
                // A member without a token is signed out fully and sent to login at once; this
                // path is not throttled and does not update lastLoginPromptTime.
                logout();
                ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
                ((Activity) context).overridePendingTransition(R.anim.imageview_center_in, 0);
                return false;
            } else {
                return true;
            }
        } else {
            if ((System.currentTimeMillis() - lastLoginPromptTime) > 1500) {
                ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
                ((Activity) context).overridePendingTransition(R.anim.imageview_center_in, 0);
                lastLoginPromptTime = System.currentTimeMillis();
            }
            return false;
        }
    }

    public static Boolean isLoggedIn() {
        // Static variant with a side effect: a member missing the token is logged out through the
        // instance, so getInstance must return this Application class.
        if (currentMember != null && currentMember.memberid > 0) {
            // 当前没有accesstoken 作为未登录引导，重新登录
            if (StringUtils.isEmpty(currentMember.accesstoken)) {
                ((Application) getInstance()).logout();
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 用于fragment检查登录
     */
    public Boolean checkLoginFragment(Context context, Fragment fragment,
                                      int requestCode) {
        // Unlike checkLogin there is no throttle: each call without a member starts login through
        // the fragment, so the result returns to that fragment.
        if (currentMember != null && currentMember.memberid > 0) {
            return true;
        } else {
            fragment.startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
            return false;
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.error("low memory......");
    }

    /**
     * 删除上一个版本发生变化的缓存
     */
    public void clearOldCache() {
        // One-time cache removals keyed by stored flags. KEY_IS_FIRST_142 defaults to "0", so a
        // fresh install also runs the removal once, and writing "1" prevents repeats.
        if (GuideConfig.isFirstV121()) {
            // 清除缓存
            DataCache.getInstance().remove("recommend_json");
            DataCache.getInstance().remove("music_index_json");
            GuideConfig.setFirstV121(false);
        }

        String value = DataCache.getInstance().getStringOrDefault("KEY_IS_FIRST_142", "0");
        if (value.equals("0")) {
            DataCache.getInstance().remove("KEY_XIAOKAXIU_HOT_TOGETHER_MODEL_LIST");
            DataCache.getInstance().remove("KEY_XIAOKAXIU_NEW_TOGETHER_MODEL_LIST");
            DataCache.getInstance().putString("KEY_IS_FIRST_142", "1");
        }
    }


    private void initJPush() {
        // Registers the device id as the push alias, and tagAliasCallback handles the outcome.
        // jpushId is read now and read again in the callback on success.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        JPushInterface.setAliasAndTags(getApplicationContext(), DeviceInfo.getDeviceId(), null, tagAliasCallback);
        BaseRequest.jpushId = JPushInterface.getRegistrationID(this);
        Logger.debug("jpushalias==" + DeviceInfo.getDeviceId());
    }


    /**
     * 极光推送alias相关操作
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 refreshes the registration id. Code 6002, a timeout per its log text,
            // schedules a retry 60 s later if the network is connected; the retry reuses this
            // callback, so repeated timeouts keep retrying each minute. Other codes are only
            // logged.
            switch (code) {
                case 0:
                    BaseRequest.jpushId = JPushInterface.getRegistrationID(getApplicationContext());
                    Logger.debug("Set tag and alias success");
                    break;
                case 6002:
                    Logger.debug("Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (CommonUtils.isNetworkConnected(getApplicationContext())) {
                        aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(1001, alias), 1000 * 60);
                    } else {
                        Logger.debug("No network");
                    }
                    break;
                default:
                    Logger.error("Failed with errorCode = " + code);

            }

        }
    };

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the Application; message 1001 carries the alias to send again.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, tagAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 复制字体相关维护
     */
    public Runnable fontCopyTask = new Runnable() {

        @Override
        public void run() {
            // Runs on the background thread started in initProcess; the fonts folder is created
            // before either copy.
            StorageUtil.createDir("xiaokaxiu//fonts/");//1.创建字体目录
            StorageUtil.copyAssetIfMissing(getApplicationContext(), "xiaokaxiu/", "fonts/chinese_yahei.ttf");//2.拷贝字体文件
            StorageUtil.copyAssetIfMissing(getApplicationContext(), "xiaokaxiu/", "fonts/english_emiboldItalic.ttf");
        }
    };

    /**
     * 存储卡监测任务
     */
    Runnable sdCardStatusTask = new Runnable() {

        @Override
        public void run() {
            // Records the storage mount state once, tagged with the device model and OS release,
            // then clears the flag so later runs skip it.
            if (GuideConfig.isFirstCheckSd()) {
                if (StorageUtil.isStorageMounted()) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "SD_EXITS", Build.MODEL + "(" + Build.VERSION.RELEASE + ")");
                } else {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "SD_NO_EXITS", Build.MODEL + "(" + Build.VERSION.RELEASE + ")");
                }
                GuideConfig.setFirstCheckSd(false);
            }
        }
    };

    public void initStorage() {

        // 以 DCIM/Camera/huangka/ 为存储目录
        File storeFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On the DeviceBuildInfo.isZte() path with no DCIM directory, "/sdcard/" in the path is
        // swapped for "/sdcard-ext/".
        if (DeviceBuildInfo.isZte()) {
            // Example of the fallback: a DCIM path "/sdcard/DCIM" becomes
            // "/sdcard-ext/DCIM/Camera/huangka/"; a path without "/sdcard/" is used unchanged.
            if (storeFile.exists())
                PathUtil.setRootPath(storeFile + "/Camera/" + "huangka/");
            else
                PathUtil.setRootPath(storeFile.getPath().replace("/sdcard/",
                        "/sdcard-ext/")
                        + "/Camera/" + "huangka/");
        } else
            PathUtil.setRootPath(storeFile + "/Camera/" + "huangka/");

        PathUtil.setDebug(false);
        PathUtil.init(this);

        startService(new Intent(this, AssertService.class));

        initUploader();

        // 启动上传后台任务
        uploaderIntent = new Intent(this, UploaderService.class);
        startService(uploaderIntent);
    }

    private void initUploader() {
        // Sets IpProvider's directories, switches and app key before its init, then
        // initUploadPaths passes the secret, channel name, channel code and package name.
        IpProvider.setMobileUploadSetting(1);
        IpProvider.setUploadDir(getUploadDir().getPath());
        IpProvider.setTempDir(getTempUploadDir().getPath());
        IpProvider.setEnabled(true);

        IpProvider.init(getInstance(), "YOUR_APP_KEY");

        OsUtils.setOsName("android");//设置系统名称，用于区分其它平台
        initUploadPaths();
    }

    /**
     * Returns null before an instance exists. When DeviceBuildInfo.isZte() is true, the directory
     * under getAppStorageDir is returned without being created. Otherwise mkdir creates only the
     * last level, inside the directory from FileDeleter.getDir.
     */
    public static File getUploadDir() {
        File uploadDir = null;
        if (getInstance() != null) {
            if (DeviceBuildInfo.isZte()) {
                uploadDir = new File(getAppStorageDir(), "upload");
            } else {
                uploadDir = FileDeleter.getDir(getInstance(), "upload");
                if (uploadDir != null && !uploadDir.exists())
                    uploadDir.mkdir();
            }
        }
        return uploadDir;
    }

    private void initUploadPaths() {
        IpProvider.setSecret(getUploadSecret());
        IpProvider.setChannelName(getChannelName());
        IpProvider.setChannel(this.channelCode);
        IpProvider.setPackageName(getInstance().getPackageName());
    }

    public static File getAppStorageDir() {
        // Picks the first existing of /mnt/sdcard-ext/, /mnt/sdcard/ and the internal files dir,
        // then appends the fixed app subpath. File treats the child's leading slash as relative,
        // giving for example /mnt/sdcard/Android/data/com.yixia.huangak/files.
        File appStorageDir = new File("/mnt/sdcard-ext/");
        if (!appStorageDir.exists())
            appStorageDir = new File("/mnt/sdcard/");
        if (!appStorageDir.exists())
            appStorageDir = getInstance().getFilesDir();
        appStorageDir = new File(appStorageDir, "/Android/data/com.yixia.huangak/files");
        return appStorageDir;
    }

    private String getUploadSecret() {
        return this.uploadSecret;
    }

    private String getChannelName() {
        return this.channelName;
    }

    /**
     * Same rules as getUploadDir, for the temporary upload folder.
     */
    public static File getTempUploadDir() {
        File uploadDir = null;
        if (getInstance() != null) {
            if (DeviceBuildInfo.isZte()) {
                uploadDir = new File(getAppStorageDir(), "temp_upload");
            } else {
                uploadDir = FileDeleter.getDir(getInstance(), "temp_upload");
                if (uploadDir != null && !uploadDir.exists())
                    uploadDir.mkdir();
            }
        }
        return uploadDir;
    }

    public static File getThumbsDir() {
        if (appInstance != null)
            return FileDeleter.getDir(appInstance, "thumbs");
        return null;
    }

    public static File getGifDir() {
        if (appInstance != null)
            return FileDeleter.getDir(appInstance, "gif");
        return null;
    }

    public void initAnalytics() {
        FrescoConfig.initFresco(this);
    }


    /**
     * 精确到万级浮点运算
     */
    public static String formatCount(int count) {
        String num;
        // Counts above 10000 are shown in units of 10000 with one decimal, rounded half up: 12345
        // gives "1.2万" and 99999 gives "10.0万". Exactly 10000 stays "10000".
        if (count > 10000) {

            num = new BigDecimal(count / 10000.0).setScale(1,
                    BigDecimal.ROUND_HALF_UP).toString()
                    + "万";
            num = StringConvertUtils.valueOf(num);
        } else {
            num = StringConvertUtils.valueOf(count);
        }
        return num;

    }

    /**
     * 增加API的发布标识
     */
    public String getVersionName() {

        String versionName = "Version " + DeviceInfo.getVersionName();

        if (ShareUrls.devHostUrl == null || ShareUrls.devHostUrl != null && ShareUrls.devHostUrl.startsWith("http://api")) {
            // 发布线
        } else {// 其它线
            if (ShareUrls.devHostUrl.startsWith("http://test.api")) {
                versionName += "test";
            } else if (ShareUrls.devHostUrl.startsWith("http://dev.api")) {
                versionName += "dev";
            }
        }
        return versionName;
    }

    /**
     * 配置服务器域名 <br />
     *
     * @return 当前使用的域名
     */
    private String initBaseUrl() {
        // Builds whose getAppFrom() is neither "dev" nor "instantrun" use the fixed host. Those
        // two may override it with a domain stored under KEY_DEV_BASE_REQUEST_DOMAIN, and an empty
        // stored value means no override.
        if (!BaseRequest.getAppFrom().equals("dev") && !BaseRequest.getAppFrom().equals("instantrun")) { // 发布切换

            ShareUrls.devHostUrl = "https://api.service.example";

            return ShareUrls.devHostUrl;

        } else { // 测试环境

            // 本地调试接口域名
            String localDevUrl = DataCache.getInstance().getStringOrDefault("KEY_DEV_BASE_REQUEST_DOMAIN", "");

            ShareUrls.devHostUrl = TextUtils.isEmpty(localDevUrl) ? "https://api.service.example" : localDevUrl;

            return ShareUrls.devHostUrl;
        }
    }

    /**
     * 配置AsyncRequest 使用的http资源协议 <br />
     * 此协议基于域名部分，需要注意
     */
    private void initBaseProtocol() {
        // Requires initBaseUrl to have run, since a null devHostUrl would throw here. It removes
        // DomainHolder.shareDomain from the host URL; if the URL were a scheme followed by that
        // domain, only the scheme would remain.
        AsyncRequest.scheme = ShareUrls.devHostUrl.replace(DomainHolder.shareDomain, "");

        Logger.debug("yizhibo_base_protocol=" + AsyncRequest.scheme);
    }

    /**
     * 后台线程采集设备信息
     */
    private void initDataSync() {
        // Device info is collected off the calling thread, so startup does not wait for it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HardwareInfo.getInstance(Application.this.getApplicationContext()).collect();
            }
        }).start();
    }

    /**
     * Both callbacks are empty, so the logout request's outcome is ignored.
     */
    @Override
    public void onRequestResult(HttpRequest action, RequestState state) {
    }

    @Override
    public void onRequestDone(HttpRequest action) {
    }
}
