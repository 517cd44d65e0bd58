package unnamed;

/**
 * 广告 SDK 请求过程的回调：开始、收到响应、响应失败、请求出错、稍后重试
 */
public abstract class BaseRequestListener {

    protected String tag = getClass().getSimpleName();

    public void onRequestStart(AdSdkRequest request) {
    }

    public abstract void onResponse(AdSdkRequest request, Response response);

    public abstract void onResponseFailed(AdSdkRequest request, Response response);

    public abstract void onRequestError(AdSdkRequest request, String error);

    public abstract void onRetry(AdSdkRequest request, String comment);
}
