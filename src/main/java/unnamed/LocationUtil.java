package unnamed;

import android.content.Context;
import android.location.LocationManager;

import com.autonavi.aps.amapapi.model.AMapLocationServer;

public class LocationUtil {
    /**
     * Either provider counts as enabled. A provider whose query throws counts as disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;

        try {
            isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return isNetworkEnabled || isGPSEnabled;
    }

    /**
     * A fix counts when it exists, carries no error code and has a position.
     */
    public static boolean isValid(AMapLocationServer location) {
        return location != null && location.getErrorCode() == 0
                && (location.getLatitude() != 0.0D || location.getLongitude() != 0.0D);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Distance in metres between two fixes.
     */
    public static float distanceBetween(AMapLocationServer from, AMapLocationServer to) {
        return from.distanceTo(to);
    }
}
