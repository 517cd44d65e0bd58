package unnamed;

import android.content.Context;

import com.yixia.xiaokaxiu.YApplication;

/**
 * App-wide addresses and keys. devHostUrl is the API host, set by Application.initBaseUrl from the
 * cached override or the built-in default; the urls below are built on it when they are read.
 */
public class ShareUrls {

    /** 接口域名, 由 Application.initBaseUrl 设置 */
    public static String devHostUrl;

    /** 首页默认显示的页签, 0 到 3 以外打开热门 */
    public static int displayMode = -1;

    /** 广告位 */
    public static final String SPLASH_AD_ID = "YOUR_SPLASH_AD_ID";
    public static final String launchVersionA = "YOUR_LAUNCH_AD_APP_ID";
    public static final String launchVersionC = "YOUR_NATIVE_AD_ID";

    /** 常见问题 / 隐私政策页面 */
    public static final String FAQ_URL = "http://m.share.example/faq.html";
    public static String faqUrl = FAQ_URL;
    public static String privacyPolicyUrl = "http://m.share.example/privacy.html";

    /** 视频下载开关的缓存键 */
    public static final String videoDownloadConfigKey = "KEY_VIDEO_DOWNLOAD_CONFIG";
    /** 声音关联视频地址的 intent 键 */
    public static final String voiceLinkedVideoUrlKey = "voice_linked_video_url";

    /** 链接中当前用户 id 的占位符 */
    private static final String MEMBER_ID_PLACEHOLDER = "{memberid}";

    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    /**
     * MainActivity / HomeActivity 在前台时写入 "1", 退出时清空
     */
    public static boolean isAppRunning() {
        return "1".equals(DataCache.getInstance().getString("IS_APP_RUNNING"));
    }

    /** 当前登录用户 id, 未登录为 0 */
    public static long getCurrentMemberId() {
        return YApplication.getMemberId();
    }

    public static String getCurrentNickname() {
        return YApplication.currentMember != null && YApplication.currentMember.nickname != null
                ? YApplication.currentMember.nickname : "";
    }

    public static String getAppDisplayName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 分享文字里的下载地址 */
    public static String getShareDownloadUrl() {
        return devHostUrl + "/download";
    }

    /** 上传完成的视频地址 */
    public static String getStreamMp4Url(String scid) {
        return devHostUrl + "/stream/" + scid + ".mp4";
    }

    /** 上传完成的视频封面 */
    public static String getStreamCoverUrl(String scid) {
        return devHostUrl + "/stream/" + scid + ".jpg";
    }

    /** 上传完成的视频播放信息 (签名后请求, 见 SignedVideoLinkTask) */
    public static String getStreamJsonUrl(String scid) {
        return devHostUrl + "/stream/" + scid + ".json";
    }

    /** 视频的分享页 */
    public static String getShareVideoPageUrl(String scid) {
        return "http://m.share.example/video/" + scid + ".html";
    }

    /** 图片作品的分享页 */
    public static String getShareImagePageUrl(String scid) {
        return "http://m.share.example/image/" + scid + ".html";
    }

    /**
     * 启动封面显示时长 (ms), 缓存的秒数无效时为 1 s
     */
    public static int getLaunchCoverDisplayTime() {
        int time = StringConvertUtils.parseInt(DataCache.getInstance().getString("KEY_LAUNCH_COVER_DISPLAY_TIME")) * 1000;
        return time > 0 ? time : 1000;
    }

    /** 把链接中的用户 id 占位符换成当前用户 id */
    public static String replaceMemberIdPlaceholder(String link) {
        if (link == null) {
            return null;
        }
        return link.replace(MEMBER_ID_PLACEHOLDER, String.valueOf(getCurrentMemberId()));
    }

    public static String getWeixinAccessTokenUrl(String code) {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WEIXIN_APP_ID + "&secret="
                + WEIXIN_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
    }

    public static String getWeixinUserInfoUrl(String accessToken, String openid) {
        return "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid;
    }
}
