/*
 * Process-wide singleton that smooths a stream of AMapLocationServer fixes by choosing, for each
 * new fix, whether to accept it or return the previously kept one. filter stores the last accepted
 * fix and the LocationUtil.now time when it was accepted. A fix is accepted outright when the
 * stored fix or the new one fails LocationUtil.isValid, when its provider is "gps", or when its
 * b() or a non-empty d() differs. Otherwise filter weighs accuracies, the
 * LocationUtil.distanceBetween value and elapsed time. filter and reset are synchronized on the
 * instance; setEnabled is not.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.aps.amapapi.model.AMapLocationServer;

public final class LocationFilter {
    private AMapLocationServer lastLocation;
    private long lastLocationTime;
    private long firstBadTime;
    private static LocationFilter instance;
    private boolean enabled;
    private int locationType;

    private LocationFilter() {
        lastLocation = null;
        firstBadTime = 0L;
        enabled = true;
        locationType = 0;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized LocationFilter getInstance() {
        if (instance == null) {
            instance = new LocationFilter();
        }
        return instance;
    }

    public static AMapLocationServer passThrough(AMapLocationServer loc) {
        return loc;
    }

    /**
     * Rewrites the type of a kept fix in place. If enabled is true and TimeUtil.isRecent accepts
     * its time, types 5 and 6 become 2. Otherwise it takes locationType, which filter sets from
     * the newest incoming fix before any call here.
     */
    private AMapLocationServer fixLocationType(AMapLocationServer location) {
        if (LocationUtil.isValid(location)) {
            if (enabled && TimeUtil.isRecent(location.getTime())) {
                if (location.getLocationType() == 5
                        || location.getLocationType() == 6) {
                    location.setLocationType(2);
                }
            } else {
                location.setLocationType(locationType);
            }
        }
        return location;
    }

    public final synchronized AMapLocationServer filter(AMapLocationServer loc) {
        if (!LocationUtil.isValid(lastLocation)) {
            lastLocationTime = LocationUtil.now();
            lastLocation = loc;
            return lastLocation;
        }
        if (!LocationUtil.isValid(loc)) {
            lastLocationTime = LocationUtil.now();
            lastLocation = loc;
            return lastLocation;
        }
        // A fix with the same time and accuracy under 300 is returned without being stored, so
        // lastLocation and lastLocationTime stay unchanged.
        if (loc.getTime() == lastLocation.getTime()
                && loc.getAccuracy() < 300.0F) {
            return loc;
        }

        String locProvider = loc.getProvider();
        // getProvider is dereferenced, so it must be non-null at this point.
        if (locProvider.equals("gps")) {
            lastLocationTime = LocationUtil.now();
            lastLocation = loc;
            return lastLocation;
        }
        if (loc.b() != lastLocation.b()) {
            lastLocationTime = LocationUtil.now();
            lastLocation = loc;
            return lastLocation;
        }
        // A non-empty d() that differs from the stored one forces acceptance. An empty d() falls
        // through to the accuracy checks.
        if (!loc.d().equals(lastLocation.d())
                && !TextUtils.isEmpty(loc.d())) {
            lastLocationTime = LocationUtil.now();
            lastLocation = loc;
            return lastLocation;
        }

        locationType = loc.getLocationType();
        // speed holds the distanceBetween result for the two fixes. distance is current accuracy
        // minus previous accuracy, so a positive value means the new fix is less precise.
        float speed = LocationUtil.distanceBetween(loc, lastLocation);
        float lastAccuracy = lastLocation.getAccuracy();
        float curAccuracy = loc.getAccuracy();
        float distance = curAccuracy - lastAccuracy;
        long curTime = LocationUtil.now();
        // timeSpan is the time since the last accepted fix, measured with LocationUtil.now rather
        // than the fixes' own times.
        long timeSpan = curTime - lastLocationTime;

        // Covers a poor fix after a good one (under 101, then over 299) or two poor fixes in a
        // row. The first such call starts firstBadTime and keeps the old fix. Once more than 30000
        // have passed, the poor fix is accepted and the timer is cleared. Example: calls at now
        // 1000, 11000 and 32000 give keep, keep, accept.
        if ((((lastAccuracy < 101.0F) && (curAccuracy > 299.0F)) || ((lastAccuracy > 299.0F) && (curAccuracy > 299.0F)))) {
            if (firstBadTime == 0L) {
                firstBadTime = curTime;
            } else if (curTime - firstBadTime > 30000L) {
                lastLocationTime = curTime;
                lastLocation = loc;
                firstBadTime = 0L;
                return lastLocation;
            }
            lastLocation = fixLocationType(lastLocation);
            return lastLocation;
        }

        // A precise fix (under 100) that replaces a poor one (over 299) is accepted at once and
        // ends any bad run.
        if (curAccuracy < 100.0F && lastAccuracy > 299.0F) {
            lastLocationTime = curTime;
            lastLocation = loc;
            firstBadTime = 0L;
            return lastLocation;
        }

        // Any fix of 299 or better ends the bad run, even if the checks below reject it.
        if (curAccuracy <= 299.0F) {
            firstBadTime = 0L;
        }

        // For a small speed value (above 0.1 and below 10), the new fix replaces the old one only
        // if its accuracy is over 300 better and at least twice as good. Example: last 500 and
        // current 150 give -350 and a ratio of 3.3, so the fix is accepted. Current 250 gives -250
        // and keeps the old fix.
        if (speed < 10.0F && speed > 0.1D) {
            if (distance >= -300.0F) {
                lastLocation = fixLocationType(lastLocation);
                return lastLocation;
            }
            // curAccuracy is at least 100 here, because a smaller value against lastAccuracy above
            // 299 was already accepted, so the divisor is never zero.
            float times = lastAccuracy / curAccuracy;
            if (times >= 2.0F) {
                lastLocationTime = curTime;
                lastLocation = loc;
                return lastLocation;
            }
            lastLocation = fixLocationType(lastLocation);
            return lastLocation;
        }

        // Otherwise, a fix that is 300 or more less precise is accepted only after 30000 have
        // passed since the last acceptance. Any other fix is accepted.
        if (distance >= 300.0F) {
            if (timeSpan >= 30000L) {
                lastLocationTime = LocationUtil.now();
                lastLocation = loc;
            } else {
                lastLocation = fixLocationType(lastLocation);
            }
        } else {
            lastLocationTime = LocationUtil.now();
            lastLocation = loc;
        }
        return lastLocation;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Clears the history but keeps enabled and locationType. The next filter call accepts whatever
     * it receives.
     */
    public final synchronized void reset() {
        lastLocation = null;
        lastLocationTime = 0L;
        firstBadTime = 0L;
    }

}
