package unnamed;

/**
 * 广告 SDK 请求过程的回调：开始、收到响应、响应失败、请求出错、稍后重试
 */
public abstract class BaseRequestListener {

    protected String tag = getClass().getSimpleName();

    public void onRequestStart(Request2 request) {
    }

    public abstract void onResponse(Request2 request, Response response);

    public abstract void onResponseFailed(Request2 request, Response response);

    public abstract void onRequestError(Request2 request, String error);

    public abstract void onRetry(Request2 request, String comment);
}
