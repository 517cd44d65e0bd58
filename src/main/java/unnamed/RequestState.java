/*
 * Mutable result holder for one request, with public fields set by request code and read by
 * listeners.
 */
package unnamed;

import android.content.Context;

import org.apache.commons.lang3.StringUtils;

/**
 * 请求状态类
 *
 */
public class RequestState {
    /**
     * 状态代码
     */
    public int statusCode;

    public Object data;

    public Object listener;

    public Object payload;

    public boolean cached;

    public Object tag;

    public String filePath;

    public String url;

    public int networkMode = 1;

    /**
     * networkMode and storageMode both start at 1, so a new state counts as successful until
     * either one is set to another value.
     */
    public boolean isNetworkMode() {
        return networkMode == 1;
    }

    public int storageMode = 1;

    public boolean isStorageMode() {
        return storageMode == 1;
    }

    /**
     * 请求和接口都成功
     */
    public boolean isSuccess() {
        return isNetworkMode() && isStorageMode();
    }

    /**
     * 分页信息和返回的 ext，由 BaseRequest.logResult 填入
     */
    public Object pageInfo;

    public Object extInfo;

    public void openLocation(Context context) {

        // url wins over filePath. When both are blank, nothing is shown.
        if (!StringUtils.isBlank(url)) {
            DarkToastUtil.showToast(context, url);
        } else if (!StringUtils.isBlank(filePath)) {
            DarkToastUtil.showToast(context, filePath);
        }
        return;
    }
}
