/*
 * Requests a single high-accuracy fix from the AMap location client and stores the coordinates in
 * static fields of Application. Each startLocation call stops and destroys any earlier client,
 * builds a new one and attaches locationListener. The listener writes latitude and longitude on
 * success and then stops the client. Nothing happens when the context is null or location is
 * disabled.
 */
package unnamed;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yixia.xiaokaxiu.Application;

//定位帮助类
public class LocationFetcher {

    /**
     * Shared with locationListener, which calls stopLocation on whichever client is current when a
     * result arrives.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Context context;

    public LocationFetcher(Context context) {
        this.context = context;
    }

    public void startLocation() {
        if (context == null) {
            return;
        }
        if(LocationUtil.isLocationEnabled(context.getApplicationContext())){
            // The earlier client is stopped and destroyed first, so that only the newest client
            // reports results.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            // The client gets the application context rather than the context passed in.
            locationClient = new AMapLocationClient(context.getApplicationContext());
            locationClient.setLocationListener(locationListener);
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位一次
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
            Logger.debug("locationTime","定位结束："+System.currentTimeMillis());
        }
    }

    /**
     * Only a non-null result with error code 0 writes the shared coordinates; the client is
     * stopped after any non-null result.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    Application.latitude = amapLocation.getLatitude();//获取纬度
                    Application.longitude = amapLocation.getLongitude();//获取经度
                }
                locationClient.stopLocation();
            }
        }
    };
}
