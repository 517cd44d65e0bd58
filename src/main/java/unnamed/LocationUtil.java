package unnamed;

import android.content.Context;
import android.location.Location;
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
     * Distance in metres between two fixes. AMap keeps the position in its own fields, so it is
     * read through the getters rather than with Location.distanceTo.
     */
    public static float distanceBetween(AMapLocationServer from, AMapLocationServer to) {
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(),
                to.getLatitude(), to.getLongitude(), results);
        return results[0];
    }
}
