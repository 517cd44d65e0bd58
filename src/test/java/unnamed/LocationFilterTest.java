package unnamed;

import static org.junit.Assert.assertSame;

import com.autonavi.aps.amapapi.model.AMapLocationServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LocationFilter keeps the last good fix against worse network fixes; LocationUtil tells it which
 * fixes count and how far apart two fixes are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationFilterTest {

    private final LocationFilter filter = LocationFilter.getInstance();

    @Before
    public void reset() {
        filter.reset();
    }

    private static AMapLocationServer fix(String provider, double lat, float accuracy, long time) {
        AMapLocationServer loc = new AMapLocationServer(provider);
        loc.setLatitude(lat);
        loc.setLongitude(116.4);
        loc.setAccuracy(accuracy);
        loc.setTime(time);
        return loc;
    }

    @Test
    public void poorNetworkFixKeepsTheGoodOneButGpsIsTaken() {
        AMapLocationServer good = fix("lbs", 39.9, 30f, 1000L);
        assertSame(good, filter.filter(good));
        assertSame(good, filter.filter(fix("lbs", 39.91, 500f, 2000L)));
        AMapLocationServer gps = fix("gps", 39.92, 500f, 3000L);
        assertSame(gps, filter.filter(gps));
    }

    @Test
    public void smallMoveIsTakenOnlyWithMuchBetterAccuracy() {
        AMapLocationServer first = fix("lbs", 39.9, 250f, 1000L);
        filter.filter(first);
        // about 5 m away: 200 better is not enough
        assertSame(first, filter.filter(fix("lbs", 39.90005, 50f, 2000L)));
        filter.reset();
        filter.filter(fix("lbs", 39.9, 600f, 1000L));
        // 350 better and 2.4 times finer: taken
        AMapLocationServer finer = fix("lbs", 39.90005, 250f, 2000L);
        assertSame(finer, filter.filter(finer));
    }

    @Test
    public void fixWithAnErrorIsPassedOnAndTheNextStartsAfresh() {
        AMapLocationServer failed = fix("lbs", 0, 0f, 1000L);
        failed.setErrorCode(12);
        assertSame(failed, filter.filter(failed));
        AMapLocationServer poor = fix("lbs", 39.9, 900f, 2000L);
        assertSame(poor, filter.filter(poor));
    }
}
