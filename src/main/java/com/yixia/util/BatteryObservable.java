/*
 * Turns system battery-change broadcasts into BatteryInfo snapshots and hands them to a
 * BatteryListener on the thread that built the receiver. BatteryReceiver.onReceive ignores
 * everything but ACTION_BATTERY_CHANGED, copies the battery extras into a new BatteryInfo and
 * posts it as message 100 to its own Handler. handleMessage then unpacks that message and calls
 * the listener. BatteryInfo's package-private setters also derive display labels from the health,
 * status and plugged codes. BatteryReceiver is an inner, non-static class, so it can only be
 * created through an instance of a concrete BatteryObservable subclass.
 */
package com.yixia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

import java.util.Observable;

public abstract class BatteryObservable extends Observable {
    
    /**
     * Receives broadcasts and delivers the parsed result through a Handler whose callback is this
     * object, so the listener runs on that handler's looper thread rather than wherever onReceive
     * was called.
     */
    public class BatteryReceiver extends BroadcastReceiver implements Handler.Callback {
        /**
         * May be null, in which case handleMessage drops every battery update.
         */
        private BatteryListener listener;
        private Handler handler;

        /**
         * The handler is made on the calling thread's looper, so that thread needs one.
         */
        public BatteryReceiver(BatteryListener listener) {
            this.listener = listener;
            handler = new Handler(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action fails equalsIgnoreCase and is ignored, as is any action other than
            // battery-changed.
            if (!Intent.ACTION_BATTERY_CHANGED.equalsIgnoreCase(intent.getAction())) {
                return;
            }
            // Each int extra falls back to -1 when absent, and setHealth, setStatus and setPlugged
            // map -1 to their unknown labels; the technology string may be null.
            BatteryInfo info = new BatteryInfo();
            info.setVoltage(intent.getIntExtra(
                    BatteryManager.EXTRA_VOLTAGE, -1));
            info.setHealth(intent.getIntExtra(
                    BatteryManager.EXTRA_HEALTH, -1));
            info.setLevel(intent.getIntExtra(
                    BatteryManager.EXTRA_LEVEL, -1));
            info.setScale(intent.getIntExtra(
                    BatteryManager.EXTRA_SCALE, -1));
            info.setStatus(intent.getIntExtra(
                    BatteryManager.EXTRA_STATUS, -1));
            info.setPlugged(intent.getIntExtra(
                    BatteryManager.EXTRA_PLUGGED, -1));
            info.setTechnology(intent
                    .getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
            info.setTemperature(intent.getIntExtra(
                    BatteryManager.EXTRA_TEMPERATURE, -1));
            // Code 100 is the only what value handleMessage acts on, so the two must change
            // together; posting rather than calling the listener directly moves delivery onto the
            // handler's looper.
            handler.sendMessage(handler.obtainMessage(100, info));
        }

        @Override
        public boolean handleMessage(Message message) {
            // Returning true in every branch marks the message as handled, so Handler never falls
            // through to its own handleMessage.
            if (listener == null) {
                return true;
            }
            switch (message.what) {
            case 100:
                // Drops a code-100 message from any other sender on this handler whose payload is
                // not a BatteryInfo.
                if (message.obj == null
                        || !(message.obj instanceof BatteryInfo)) {
                    return true;
                }
                listener.onBatteryChanged((BatteryInfo) message.obj);
                return true;
            }
            return true;
        }
    }

    /**
     * Mutable snapshot of one battery-changed broadcast; fields are public for reading, while only
     * code in this package can fill them through the setters.
     */
    public static class BatteryInfo {
        public int voltage;
        public int health;
        public String healthText;
        public int level;
        /**
         * Maximum value of level, so the charge fraction is level / scale, e.g. 45 / 100 is 45%.
         */
        public int scale;
        public int status;
        public String statusText;
        public int plugged;
        public String pluggedText;
        public String technology;
        public int temperature;

        /**
         * @param voltage
         *            the voltage to set
         */
        void setVoltage(int voltage) {
            this.voltage = voltage;
        }

        /**
         * @param health
         *            the health to set
         */
        void setHealth(int health) {
            this.health = health;
            // Maps the platform health constant to a fixed label; any value not listed, including
            // the -1 default and the unspecified-failure constant, gets the fallback label.
            switch (this.health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthText = "过冷";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthText = "没电";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthText = "很好";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthText = "过热";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthText = "电压过高";
                break;
            default:
                healthText = "未知";
                break;
            }
        }

        /**
         * @param level
         *            the level to set
         */
        void setLevel(int level) {
            this.level = level;
        }

        /**
         * @param scale
         *            the scale to set
         */
        void setScale(int scale) {
            this.scale = scale;
        }

        /**
         * @param status
         *            the status to set
         */
        void setStatus(int status) {
            this.status = status;
            // Same scheme as setHealth: four known status constants get their own label,
            // everything else, including -1, gets the fallback.
            switch (this.status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusText = "正在充电";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusText = "正在放电";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusText = "电充满";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusText = "没有充电";
                break;
            default:
                statusText = "未知状态";
                break;
            }
        }

        /**
         * @param plugged
         *            the plugged to set
         */
        void setPlugged(int plugged) {
            this.plugged = plugged;
            // Only AC, USB and wireless have labels; 0, which the platform sends when nothing is
            // plugged in, and -1 both get the fallback label.
            switch (this.plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                pluggedText = "充电器充电";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                pluggedText = "USB充电";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                pluggedText = "无线充电";
                break;
            default:
                pluggedText = "未知来源";
                break;
            }
        }

        /**
         * @param technology
         *            the technology to set
         */
        void setTechnology(String technology) {
            this.technology = technology;
        }

        /**
         * @param temperature
         *            the temperature to set
         */
        void setTemperature(int temperature) {
            this.temperature = temperature;
        }
    }

    /**
     * Receives parsed snapshots on the handler's thread; being package-private, it can only be
     * implemented inside com.yixia.util.
     */
    interface BatteryListener {
        void onBatteryChanged(BatteryInfo data);
    }
}
