/*
 * Turns network request events into typed callbacks that run on the thread that built the handler.
 * Each listener event (start, response, failed response, request error) becomes one of three
 * messages posted to a Handler bound to the constructing thread's Looper, and handleMessage
 * unpacks them into onStart, onSuccess or onError. A response body is decoded and read as JSON. A
 * code of 0 is passed to parseResponse, whose subclass must call dispatchSuccess. Failures build
 * an ErrorInfo2 whose originalCode marks the stage: 100 for a request error, 101 for a failed
 * response, 102 for a server or parse error.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 异步响应处理基类
 *
 *
 * @see BaseRequestListener
 * @param <T> 响应结果类型
 */
abstract public class AsyncResponseHandler<T> extends BaseRequestListener implements Handler.Callback {
    /**
     * The what values that handleMessage switches on; each dispatch method posts exactly one of
     * them.
     */
    private final int MSG_START = 0;
    private final int MSG_SUCCESS = 1;
    private final int MSG_ERROR = 2;
    protected Handler handler;

    /**
     * Without a Looper on the constructing thread no handler is created, and every start, success
     * and error message is dropped, so build instances on a looper thread such as the main thread.
     */
    public AsyncResponseHandler() {
        if (Looper.myLooper() != null) {
            handler = new Handler(this);
        }
    }

    /**
     * 请求开始
     *
     * @param url
     */
    public void onStart(String url) {
        AdSdkLogger.logDebug(tag, "onStart: " + url);
    }

    @Override
    public void onRequestStart(AdSdkRequest request) {
        super.onRequestStart(request);
        if (handler != null) {
            // Posting instead of calling onStart directly moves the call onto the handler's
            // thread.
            handler.sendMessage(handler.obtainMessage(MSG_START, request.getUrl()));
        }
    }

    @Override
    public void onResponse(AdSdkRequest request, Response response) {
        // The body is decoded before JSON parsing; a decoded string that is not valid JSON throws
        // and lands in the catch below.
        String data = ResponseCodec.getInstance().decode(response.getBody());
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("code")) {
                int code = json.getInt("code");
                // Only code 0 counts as success; parseResponse must then call dispatchSuccess, and
                // any exception it throws is reported through the catch below.
                if (code == 0) {
                    parseResponse(request, response, json);
                } else {
                    String msg = ErrorMessages.getMessage(code);
                    // Example: server code 5 with response message "timeout" gives
                    // ErrorMessages.getMessage(5) + "   :   timeout".
                    if (!TextUtils.isEmpty(response.getMessage())) {// 如果有错误信息
                        msg += "   :   " + response.getMessage();
                    }
                    // Server-side errors carry originalCode 102, the HTTP status and the server's
                    // own code.
                    dispatchError(request.getUrl(),
                            102, response.getStatusCode(),
                            code, msg);
                }
            }
        } catch (Exception e) {
            AdSdkLogger.logErrorWithCause(tag, "onSuccess", e);
            // Decode, JSON or parse failures use originalCode 102, fixed status 498 and code -1,
            // with the exception text as the message.
            dispatchError(request.getUrl(),
                    102, 498, -1,
                    e.getMessage());
        }
    }

    @Override
    public void onResponseFailed(AdSdkRequest request, Response response) {
        // Failed responses are reported with originalCode 101 and the real status code.
        dispatchError(request.getUrl(),
                101,
                response.getStatusCode(), -1, response.getMessage());
    }

    @Override
    public void onRequestError(AdSdkRequest request, String error) {
        // A null request is tolerated here: the URL becomes empty, with originalCode 100 and fixed
        // status 499.
        dispatchError(request == null ? "" : request.getUrl(),
                100,
                499, -1, error);
    }

    @Override
    public void onRetry(AdSdkRequest request, String comment) {
        // Retries are only logged; no callback fires.
        AdSdkLogger.logDebug(tag, "onRetry.request:" + request.getUrl()
                + " failed, reason:" + comment + ", will retry later.");
    }


    /**
     * 解析响应<br>
     *
     * @param request  请求
     * @param response 响应
     * @param json     响应数据
     * @throws Exception 解析异常
     */
    protected abstract void parseResponse(AdSdkRequest request, Response response, JSONObject json) throws Exception;

    private void dispatchError(String url, int originalCode, int originalStatus, int code, String msg) {
        // Errors are posted rather than delivered inline, so onError runs on the handler's thread.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_ERROR,
                    new ErrorInfo2(url, originalCode, originalStatus, code, msg)));
        }
    }

    /**
     * Subclasses call this from parseResponse to hand over the parsed result, which reaches
     * onSuccess with the request URL and the response time.
     */
    final void dispatchSuccess(AdSdkRequest request, Response response, T data) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SUCCESS,
                    new SuccessInfo(request.getUrl(), response.getTime(), data)));
        }
    }

    /**
     * 失败类<br>
     *
     */
    public static class ErrorInfo2 {
        /**
         * 错误链接
         */
        final public String msg;

        /**
         * 原错误代码
         */
        final public int originalCode;

        /**
         * 原请求状态
         */
        final public int originalStatus;

        /**
         * 错误代码
         */
        final public int code;

        /**
         * 错误信息
         */
        final public String error;

        /**
         * 构造函数<br>
         *
         * @param msg    错误链接
         * @param originalCode 错误代码
         * @param error  错误信息
         */
        public ErrorInfo2(String msg, int originalCode, int originalStatus,
                          int code, String error) {
            super();
            // The msg field holds the request URL that dispatchError passes first; the error text
            // is stored in error.
            this.msg = msg;
            this.originalCode = originalCode;
            this.originalStatus = originalStatus;
            this.code = code;
            this.error = error;
        }
    }

    /**
     * 成功类
     *
     * @param <E>
     */
    public static class SuccessInfo<E> {
        /**
         * 请求链接
         */
        final public String url;
        /**
         * 获取时间戳
         */
        final public long time;
        /**
         * 结果
         */
        final public E data;

        /**
         * 构造函数<br>
         *
         * @param url  请求链接
         * @param time 获取时间
         * @param data 结果数据
         */
        public SuccessInfo(String url, long time, E data) {
            super();
            this.url = url;
            this.time = time;
            this.data = data;
        }

    }

    /**
     * 请求成功<br>
     *
     * @param info 获取成功信息
     */
    public abstract void onSuccess(SuccessInfo<T> info);

    /**
     * 请求失败<br>
     *
     * @param info 请求失败信息
     */
    public abstract void onError(ErrorInfo2 info);

    /**
     * 消息处理方法<br>
     *
     * @param msg 消息对象
     * @return 始终为true
     */
    @SuppressWarnings("unchecked")
    @Override
    final public boolean handleMessage(Message msg) {
        // Runs on the handler's Looper thread; an unrecognized what value is ignored but still
        // reported as handled.
        switch (msg.what) {
            case MSG_START:
                onStart((String) msg.obj);
                break;
            case MSG_SUCCESS:
                onSuccess((SuccessInfo<T>) msg.obj);
                break;
            case MSG_ERROR:
                onError((ErrorInfo2) msg.obj);
                break;
        }
        return true;
    }
}
