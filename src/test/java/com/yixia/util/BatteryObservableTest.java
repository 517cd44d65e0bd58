package com.yixia.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A battery-changed broadcast reaches the receiver's listener as BatteryInfo. */
@RunWith(RobolectricTestRunner.class)
public class BatteryObservableTest {

    @Test
    public void batteryChangedReachesTheListener() {
        final BatteryObservable.BatteryInfo[] seen = new BatteryObservable.BatteryInfo[1];
        BatteryObservable.BatteryReceiver receiver = new BatteryObservable() {
        }.new BatteryReceiver(new BatteryObservable.BatteryListener() {
            @Override
            public void onBatteryChanged(BatteryObservable.BatteryInfo data) {
                seen[0] = data;
            }
        });
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(45, seen[0].level);
        assertEquals("正在充电", seen[0].statusText);
    }
}
