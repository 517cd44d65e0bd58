package unnamed;

import android.content.Context;

import com.yixia.libs.android.SXBaseApplication;

/**
 * 设备信息, 用应用的 Context 读取
 */
public class DeviceInfo {

    /** 设备 id, 进程内只取一次 */
    private static String deviceId;

    private static Context getContext() {
        return SXBaseApplication.getInstance();
    }

    public static String getDeviceId() {
        if (deviceId == null) {
            deviceId = DeviceIds.getDeviceId(getContext());
        }
        return deviceId;
    }

    /** 请求参数 _maid, 与 ApiRequest 的 _maid 相同 */
    public static String getMaid() {
        return ScreenUtil.getDeviceId(getContext());
    }

    public static String getVersionName() {
        return new AppMetaData(SXBaseApplication.getInstance()).getVersionName();
    }

    public static int getScreenWidth() {
        return ScreenSizeUtil.getScreenWidth(getContext());
    }

    public static int getScreenHeight() {
        return ScreenSizeUtil.getScreenHeight(getContext());
    }

    public static int getTopBarHeight() {
        return ScreenUtil.getStatusBarHeight(getContext());
    }

    public static int getNetworkType() {
        return NetworkUtil.getNetworkType(getContext());
    }
}
