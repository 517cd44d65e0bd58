/*
 * Reports the anchor's live status for one room to the server through LiveStatusRequest. A report
 * is sent when an event arrives and again on a repeating timer. roomId and status are static
 * fields shared by the one instance, and init resets them. Each event method sets status and sends
 * one report at once. startHeartbeat keeps resending the current status until onLiveEnd clears the
 * handler's queue.
 */
package unnamed;

import android.os.Handler;

import tv.garvoza.base.bean.APPConfigBean;

/**
 * 信号上报方式：定时循环+事件监听，事件监听中立即进行一次信号上报，然后再进入定时循环中上报。全局单例模式，一次直播要调用初始化函数。
 * 直播中循环上报，监听到离开、返回、退出的事件之后，上报一次状态。
 */

public class LiveStatusReporter {

    //上报状态结束，主播退出
    public static final int STATUS_LIVE_END = 5;
    //推流失败
    public static final int STATUS_ENCODE_FAIL = 6;
    //上报状态主播正在直播
    public static final int STATUS_ON_LIVE = 10;
    //上报状态主播离开
    public static final int STATUS_ANCHOR_LEFT = 3;
    //上报状态主播回来
    public static final int STATUS_ANCHOR_RETURN = 4;

    public static LiveStatusReporter instance = null;
    /**
     * Created with the no-argument constructor during init, so it is tied to the looper of the
     * thread that first calls init. Heartbeat runs happen on that thread.
     */
    private Handler handler = new Handler();
    public static String roomId;
    private String logTag = "LiveUpdateUtil";

    private LiveStatusReporter() {
    }

    /**
     * Creates the single instance on the first call only. Later calls keep it and its handler but
     * replace the shared roomId and reset the status, so call this once per live session before
     * any report.
     */
    public static LiveStatusReporter init(String _roomId) {
        if (instance == null) {
            instance = new LiveStatusReporter();
        }
        roomId = _roomId;
        // Zero means no event has arrived yet. The heartbeat skips it, and onAnchorReturn treats
        // it as the start of the live.
        status = 0;
        return instance;
    }

    public static int status = 0;

    /***
     * 主播离开时上报一次状态，直播已结束时不上报
     */
    public void onAnchorLeft() {
        // After the live has ended, a leave event is ignored, so status stays at 5.
        if (status == STATUS_LIVE_END) {
            return;
        }
        Logger.debug(logTag, "主播离开啦");
        status = STATUS_ANCHOR_LEFT;
        reportStatus();
    }

    /***
     * 开始直播或主播回来时上报一次状态，之后状态为正在直播
     */
    public void onAnchorReturn() {
        // The first return after init is reported as 10, and any later return as 4.
        if (status == 0) {
            Logger.debug(logTag, "正在直播");
            status = STATUS_ON_LIVE;
        } else {
            Logger.debug(logTag, "主播回来了");
            status = STATUS_ANCHOR_RETURN;
        }
        reportStatus();
        // After the one-off report, status goes back to 10, so heartbeats report 10 rather than 4.
        // For example, leaving sends 3, returning sends 4 once, and the next heartbeat sends 10.
        status = STATUS_ON_LIVE;
    }

    /***
     * 直播结束时停止循环上报并上报状态
     */
    public void onLiveEnd() {
        Logger.debug(logTag, "直播结束");
        status = STATUS_LIVE_END;
        // Removing every callback stops all heartbeat loops before the final report is sent.
        handler.removeCallbacksAndMessages(null);
        reportStatus();
    }

    private void reportStatus() {
        Logger.debug(logTag, "当前状态改变上报" + String.valueOf(status) + " " + roomId);
        new LiveStatusRequest().report(roomId, String.valueOf(status));
    }

    public void onStreamFailed() {
        Logger.debug(logTag, "推流失败上报" + String.valueOf(status) + " " + roomId);
        // Sends 6 without changing status, so later heartbeats still report the previous status.
        new LiveStatusRequest().report(roomId, String.valueOf(STATUS_ENCODE_FAIL));
    }

    /***
     * 开启循环上报状态，上报间隔取自配置，默认10秒
     */
    public void startHeartbeat() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // No report is sent until some event has set a status.
                if (status != 0) {
                    Logger.debug(logTag, "循环上报" + String.valueOf(status) + " " + roomId);
                    new LiveStatusRequest().report(roomId, String.valueOf(status));
                }
                // The interval is the configured heartbeat in seconds, with zero or negative
                // values falling back to 10 s. For example, a value of 5 reposts after 5000 ms.
                if (APPConfigBean.getInstance().getLive_on_heart() <= 0) {
                    handler.postDelayed(this, 10000);
                } else {
                    handler.postDelayed(this, APPConfigBean.getInstance().getLive_on_heart() * 1000);
                }
            }
        };
        // The first run happens at once. Each call starts its own loop on the shared handler, and
        // onLiveEnd removes all of them.
        handler.post(runnable);
    }
}
