/*
 * Static helpers for ad views: a check that a string is non-empty, a one-second click debounce
 * whose timestamp is shared by every caller, and loading an image from the classpath folder
 * "assets/" into a Drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

//工具类
public class AdViewUtils {
    private static long lastClickTime;
    private static String TAG = "AdViewUtils";

    public static boolean isValidString(String mString) {
        AdSdkLogger.logDebug(TAG, mString + "");
        Boolean isValidString = false;
        if (!TextUtils.isEmpty(mString)) {
            isValidString = true;
        }
        return isValidString;
    }

    /**
     * Returns true only when more than 1000 ms have passed since the last accepted click, and only
     * then moves the timestamp. For example, clicks at t, t+600 and t+1200 give true, false, true.
     */
    public static boolean isClickIntervalPassed() {
        boolean flag = false;
        long date = Calendar.getInstance().getTimeInMillis();
        long deltaTime = date - lastClickTime;
        if (deltaTime > 1000) {
            AdSdkLogger.logDebug(TAG, "delay_time =" + deltaTime);
            lastClickTime = date;
            flag = true;
        }
        return flag;
    }

    /**
     * An exception is logged and leaves the result null. The stream is closed whether or not
     * loading succeeded.
     */
    public static Drawable getAssetDrawable(Context context, String assetName) {
        InputStream assetInstream = null;
        Drawable drawable = null;
        try {
            assetInstream = context.getClass().getClassLoader()
                    .getResourceAsStream("assets/" + assetName);
            Bitmap bit = BitmapFactory.decodeStream(assetInstream);
            drawable = new BitmapDrawable(bit);
        } catch (Throwable e) {
            AdSdkLogger.logErrorWithCause(TAG, "getDrawable", e);
        } finally {
            try {
                if (assetInstream != null) {
                    assetInstream.close();
                }
            } catch (IOException e) {
                AdSdkLogger.logErrorWithCause(TAG, "getDrawable.close Stream", e);
            }
        }
        return drawable;
    }

}
