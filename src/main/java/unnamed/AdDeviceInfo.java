package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 广告请求用的设备信息
 */
public class AdDeviceInfo {

    public static class DeviceInfo {

        /** IMEI, 取不到时为随机 id (见 DeviceIds) */
        public static String getDeviceId(Context context) {
            return DeviceIds.getDeviceId(context);
        }

        public static String getDeviceModel() {
            return Build.MODEL;
        }

        /** 厂商 */
        public static String getMobileType() {
            return Build.MANUFACTURER;
        }

        public static int getSdkVersion() {
            return Build.VERSION.SDK_INT;
        }
    }

    public static class Hardware {

        /** 取不到 (无电话功能或没有权限) 时为 null */
        public static String getImei(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm == null ? null : tm.getDeviceId();
            } catch (SecurityException e) {
                return null;
            }
        }

        public static String getSerialNumber(Context context) {
            return Build.SERIAL;
        }
    }

    public static class PhoneInfo {

        /** ANDROID_ID */
        public static String getFirstId(Context context) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
