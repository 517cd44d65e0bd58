/*
 * Requests ads by type. init binds the shared singletons to the application context and prepares
 * parameters. Each load merges the common parameters into the caller's, picks an endpoint and
 * hands both to the loader. init must come before load, since loader stays null until init sets
 * it.
 */
package unnamed;

import android.content.Context;

class AdRequestProvider extends AdManager {

    private AdLoader loader;
    private AdParams commonParams = new AdParams();
    private AdRequestParams requestParams = new AdRequestParams();

    @Override
    public void init(Context context, String adLocation) {
        // Using the application context keeps the singletons from holding a shorter-lived context
        // such as an Activity.
        context = context.getApplicationContext();
        ApiConfig.getInstance().init(context);
        loader = AdLoaderFactory.getInstance();
        // adLocation doubles as the SDK app key and, through initParams, as the request app id.
        SdkConfig.getInstance().setAppKey(adLocation);
        UserIdProvider.getInstance().init(context);
        MaterialLoader.getInstance().init(context, true);
        AdTracker.getInstance().init(context);
        initParams(context, adLocation);
        reset();
    }

    private void initParams(Context context, String adLocation) {
        fillRequestParams(context, adLocation);
        commonParams.put("env", "1");
    }

    private void reset() {
    }

    /**
     * 根据不同的广告类型，加载不同的广告
     */
    @Override
    public void load(AdType adType, AdParams params,
                     IdeaResponseHandler responseHandler) {
        // A null params is replaced so the merge still works; otherwise the caller's own AdParams
        // object receives the common entries.
        if (params == null) {
            params = new AdParams();
        }
        params.putAll(commonParams);
        final String url = getRequestUrl(adType);
        try {
            loader.load(url, params, responseHandler);
        } catch (AdException ade) {
            AdSdkLogger.logErrorWithCause("Loader", "loadAd", ade);
            responseHandler.onError(new AsyncResponseHandler.ErrorInfo2(url, 103, -1, -1, ade.getMessage()));
        }
    }

    /**
     * 根据广告类型获取请求地址
     */
    private String getRequestUrl(AdType adType) {
        String url = "";
        // Any type outside these two groups returns the initial empty url.
        switch (adType) {
            case BANNER:
            case NATIVE:
            case SPLASH:
                url = ApiConfig.getUrls(ApiConfig.ApiEndpoint.ReqHost, ApiConfig.ApiEndpoint.ReqGetAd);
                break;
            case VIDEO:
            case LIVE:
                url = ApiConfig.getUrls(ApiConfig.ApiEndpoint.ReqHost, ApiConfig.ApiEndpoint.ReqFilmAd);
                break;
        }
        return url;
    }

    /**
     * 请求参数
     */
    private void fillRequestParams(Context context, String appId) {
        Context app = context.getApplicationContext();
        requestParams.setAppId(appId);
        requestParams.setAppName(TextUtil.getPackageName(app));
        requestParams.setSdkVersion("2.2.0");
        requestParams.setUserId(UserIdProvider.getUserId());
        requestParams.setMobileType(AdDeviceInfo.DeviceInfo.getMobileType());
        requestParams.setMobileRegion(ScreenSizeUtil.getScreenSize(app));
        requestParams.setOsName("3");
        requestParams.setOsVersion(String.valueOf(AdDeviceInfo.DeviceInfo.getSdkVersion()));
        requestParams.setNetworkType(String.valueOf(NetworkUtil.getNetworkType(app)));
        // Device id is the model string followed directly by the mobile type, with no separator.
        requestParams.setDeviceId(AdDeviceInfo.DeviceInfo.getDeviceModel() + AdDeviceInfo.DeviceInfo.getMobileType());
    }
}
