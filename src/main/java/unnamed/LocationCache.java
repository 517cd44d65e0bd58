package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 最近一次定位的城市和经纬度，存在 LocationPrefs 的偏好文件里，键名也取自 LocationPrefs
 */
public class LocationCache {

    private static LocationCache instance;
    private SharedPreferences preferences;

    private LocationCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(LocationPrefs.LOCATION_KEY, Context.MODE_PRIVATE);
    }

    public static synchronized LocationCache getInstance(Context context) {
        if (instance == null) {
            instance = new LocationCache(context);
        }
        return instance;
    }

    /** 没有定位过时为 null */
    public String getCity() {
        return preferences.getString(LocationPrefs.CITY_KEY, null);
    }

    public void setCity(String city) {
        preferences.edit().putString(LocationPrefs.CITY_KEY, city).apply();
    }

    public void setLatitude(double latitude) {
        preferences.edit().putString(LocationPrefs.LATITUDE_KEY, latitude + "").apply();
    }

    public void setLongitude(double longitude) {
        preferences.edit().putString(LocationPrefs.LONGITUDE_KEY, longitude + "").apply();
    }
}
