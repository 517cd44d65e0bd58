/*
 * Names the keys of one private preferences file for location data and writes a position into it.
 * saveLocation stores latitude and longitude as text, along with the province and country, in a
 * single commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationPrefs {
     //@formatter:off
     /**偏好文件名*/    public static String LOCATION_KEY = "KEY_GET_LOCATION";
     /**当前位置纬度*/  public static String LATITUDE_KEY = "KEY_GET_LATITUDE";
     /**当前位置经度*/ public static String LONGITUDE_KEY = "KEY_GET_LONGITUDE";
     /**当前位置城市*/ public static String CITY_KEY = "KEY_GET_CITY";
     /**当前位置城市代码*/ public static String CITY_ID_KEY = "KEY_GET_CITYID";
     /**当前位置省份*/  public static String PROVINCE_KEY = "KEY_GET_PROVINCE";
     /**当前位置国家*/ public static String COUNTRY_KEY = "KEY_GET_COUNTRY";
     /**全部城市缓存*/ public static String ALL_CITY_KEY = "KEY_ALL_CITY";
     /**性别*/ public static String SEX_KEY = "KEY_GET_SEX";

    /**
     * Synchronized on the class, so concurrent saves run one at a time. commit() writes to disk
     * before returning, and its success flag is ignored.
     */
    public synchronized static void saveLocation(Context context, double latitude, double longitude, String province, String country) {
        SharedPreferences locationPref = context.getSharedPreferences(LOCATION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = locationPref.edit();
        // Doubles are stored as decimal strings (for example 31.2 becomes "31.2"), so readers must
        // parse them back. A null province or country removes that key.
        editor.putString(LATITUDE_KEY, latitude + "");
        editor.putString(LONGITUDE_KEY, longitude + "");
        editor.putString(PROVINCE_KEY, province);
        editor.putString(COUNTRY_KEY, country);
        editor.commit();
    }
}
