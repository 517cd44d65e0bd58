/*
 * Stateless static helpers that read display size, system bar dimensions, device identifiers,
 * navigation keys and cameras from Android system services and resources. Several use reflection
 * or framework resource lookups and swallow failures. On failure they return 0, an empty string or
 * an exception's text instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 和屏幕 设备显示等相关的工具类。
 */
@SuppressWarnings("deprecation")
public class ScreenUtil {

    /**
     * Needs an Activity for its WindowManager. getResourceDisplayMetrics reads the metrics from
     * any Context's resources instead.
     */
    @Deprecated
    public static DisplayMetrics getDefaultDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static DisplayMetrics getResourceDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getRealScreenHeight(Context context) {
        // Holds the full pixel height reported by getRealMetrics, which includes system bars. It
        // stays 0 if reflection fails.
        int dpi = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> c;
        try {
            // Display.getRealMetrics is reached by reflection. Where the method is absent,
            // getMethod throws and 0 is returned.
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x, statusBarHeight = 0;
        try {
            // Reads the framework's internal status_bar_height resource id by reflection and
            // resolves it to pixels. Any failure leaves 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field value is the resource id, parsed back from its string form.
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取设备IMEI号
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        try {
            // On failure, such as a SecurityException without the permission or a null
            // TelephonyManager, the exception's text is returned in place of the id.
            imei = tm.getDeviceId();
            return imei;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * 根据wifi信息获取本地mac
     *
     * @return mac
     */
    public static String getMacAddress(Application application) {
        try {
            if (application != null) {
                WifiManager wifi = (WifiManager) application.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                // Returns "" for a null application or any exception, including the
                // NullPointerException from a null WifiManager.
                return wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 检查当前设备是否有导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasSoftwareKeys = true;

        Resources resources = context.getResources();
        // Uses the framework bool config_showNavigationBar when it exists. When getIdentifier
        // returns 0, the answer comes from the hardware key checks below.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasSoftwareKeys = resources.getBoolean(id);
        } else { // Check for keys
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            // Having neither key means it has navigation controls
            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        return hasSoftwareKeys;
    }

    /**
     * 检查设备是否有前（后）置摄像头
     */
    public static boolean hasCameraFacing(int cameraFacing) {
        boolean result = false;
        int cameraCount = 0;

        // One CameraInfo is reused for every index. cameraFacing is compared with
        // CameraInfo.facing, such as CAMERA_FACING_FRONT or CAMERA_FACING_BACK. The loop stops at
        // the first match, and with no cameras it returns false.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == cameraInfo.facing) {
                result = true;
                break;
            }
        }

        return result;
    }

}
