/*
 * Resolves backend endpoint addresses and share texts. ApiConfig is a lazily created singleton
 * whose init must run first to attach the preference store; getUrl then returns a stored address
 * for an endpoint key, or the enum's built-in default. The share-text helpers prefer the text
 * carried by the share model and otherwise use the configured default.
 */
package unnamed;

import android.content.Context;

import com.yixia.xiaokaxiu.model.ShareModel;

/**
 *  客户端接口地址配置
 * */
public class ApiConfig {
    /**
     * volatile so the double-checked creation in getInstance never exposes a partly built object
     * to another thread.
     */
    private static volatile ApiConfig instance;
    private AppPreferences configStore;

    public static ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                // 再次检查实例是否已经创建
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    private ApiConfig() {
    }

    /**
     * 初始化配置
     */
    public void init(Context context) {
        // 获取接口地址缓存
        configStore = AppPreferences.getDefault();
        // Must run before getUrl, which dereferences configStore and throws NullPointerException
        // while it is still null.
        configStore.init(context.getApplicationContext());
    }

    /**
     * 获取后台接口地址，如果未配置 则使用默认值
     */
    public static String getUrl(ApiEndpoint index) {
        // A value stored under the endpoint key overrides the built-in address, which lets the
        // server change endpoints without a new build.
        return getInstance().configStore.getString(index.key, index.url);
    }


    public static String getUrls(ApiEndpoint... indexes) {
        StringBuilder urls = new StringBuilder();
        if (TextUtil.isArrayEmpty(indexes)) {
            return urls.toString();
        }
        for (ApiEndpoint index : indexes) {
            urls.append(getUrl(index));
        }
        return urls.toString();
    }

    /**
     * 分享文案：视频自带的渠道文案优先，没有时用配置下发的默认文案
     */
    public static String getWeiboShareText(Context context, ShareModel model) {
        return pickShareText(model.getWeibo(), GuideConfig.getShareWeiboTxt());
    }

    public static String getWeixinShareText(Context context, ShareModel model) {
        return pickShareText(model.getWeixin(), GuideConfig.getShareWxTxt());
    }

    public static String getWeixinCircleShareText(Context context, ShareModel model) {
        return pickShareText(model.getWeixinCircle(), GuideConfig.getShareWxFriendsTxt());
    }

    public static String getQqShareText(Context context, ShareModel model) {
        return pickShareText(model.getQq(), GuideConfig.getShareQqTxt());
    }

    public static String getQZoneShareText(Context context, ShareModel model) {
        return pickShareText(model.getqZone(), GuideConfig.getShareQqZoneTxt());
    }

    private static String pickShareText(String own, String configured) {
        // The model's own text wins when non-empty; otherwise the configured text is passed
        // through StringConvertUtils.valueOf.
        return CommonStringUtils.isNotEmpty(own) ? own : StringConvertUtils.valueOf(configured);
    }

    /**
     * 文案后接链接等后缀，中间空一格；文案为空时只有后缀
     */
    public static String formatPairText(Context context, String text, String suffix) {
        // Example: text "hi" and suffix "link" give "hi link"; empty text gives just "link".
        return CommonStringUtils.isEmpty(text) ? suffix : text + " " + suffix;
    }

    /**
     * 接口地址索引
     */
    public static enum ApiEndpoint {

        /**
         * host域名
         */
        ReqHost("req_host", "https://api.vendor.example", "host地址"),
        /**
         * 硬广请求接口
         */
        ReqGetAd("req_get_ad", "/v2/ad/getad", "硬广请求接口"),
        /**
         * 贴片广告
         */
        ReqFilmAd("req_film_ad", "/v2/ad/filmad", "贴片广告"),
        /**
         * 批量获取广告接口
         */
        ReqAds("req_ads", "/v2/ads", "批量获取广告接口"),
        /**
         * 上报接口
         */
        ReqReport("req_report", "/v2/ad/impclick", "上报接口");

        /**
         * 接口名称，存储动态配置服务器接口地址使用
         */
        public String key;
        /**
         * 接口地址
         */
        public String url;
        /**
         * 接口描述
         */
        public String description;

        /**
         * key is the preference name that getUrl looks up, and url is the fallback used when
         * nothing is stored under it.
         */
        private ApiEndpoint(String key, String url, String description) {
            this.key = key;
            this.url = url;
            this.description = description;
        }

    }
}
