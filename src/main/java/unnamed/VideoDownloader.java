/*
 * Starts an ad video download through DownloadService and decides success or failure from its
 * status broadcasts, which race against a playback countdown. The caller sets a listener,
 * registers the receiver, starts the download and schedules the countdown. The countdown ticks
 * once a second on the handler and reports failure when it reaches zero. A download error or a
 * quick completion reports its own result and stops the countdown. The handler is bound to the
 * constructing thread's looper, and both the ticks and the receiver's callbacks touch the shared
 * countdown through it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.yixia.sdk.DownloadService;

import unnamed.AdManager.AdType;

import java.util.Calendar;

public class VideoDownloader {
    private Context context;
    private Handler handler;
    private String logTag = "VideoDownLoader";
    private AdType type;
    private int countdown;                //播放倒计时间
    private int minPlaySeconds = 15;    //最小播放时间间隔
    private DownloadStatusReceiver receiver;
    private PlayTimeCountdown countdownTask;
    private AdVideoDownloadListener listener;
    public VideoDownloader(Context context, AdType type) {
        this.context = context.getApplicationContext();
        this.type = type;

        this.handler = new Handler();
        receiver = new DownloadStatusReceiver();
        countdownTask = new PlayTimeCountdown();
        initDurations();
    }

    //根据广告类型初始化倒计时与最小时间间隔
    private void initDurations() {
        if (this.type == AdType.LIVE) {
            countdown = 5;
            minPlaySeconds = 5;
        } else if (this.type == AdType.VIDEO) {
            countdown = 5;
            minPlaySeconds = 5;
        } else if (this.type == AdType.SPLASH) {
            countdown = 3;
            minPlaySeconds = 3;
        }
    }

    public void setListener(AdVideoDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The first tick runs after delayMillis. For SPLASH with a 1000 ms delay, the countdown reads
     * 2 at 1 s, 1 at 2 s, and 0 at 3 s, which reports failure.
     */
    public void scheduleCountdown(int delayMillis) {
        handler.postDelayed(countdownTask, delayMillis);
    }

    public void startDownload(String url, String title) {
        CacheEntry data = new CacheEntry();
        data.setUrl(url);
        data.setTitle(title);
        if (context != null) {
            DownloadService.startDownload(context, 0, logTag, data);
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yixia.sdk:action_download_broad_cast");
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * A completed download already unregisters the receiver, so a second unregister would throw
     * IllegalArgumentException; the empty catch absorbs it.
     */
    public void unregisterReceiver() {
        try {
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * 广告播放时间倒计时
     */
    class PlayTimeCountdown implements Runnable {
        private PlayTimeCountdown() {
        }

        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                AdSdkLogger.logDebug(logTag, "handleMessage downloadPlayTime> start" + countdown);
                //每隔1秒再执行一次倒计时
                handler.postDelayed(countdownTask, 1000);
            } else {
                AdSdkLogger.logDebug(logTag, "handleMessage downloadPlayTime<0  end");
                // A listener must be set before the countdown ends, because this call has no null
                // check.
                listener.onFailure();
            }
        }
    }

    /**
     * 广告下载播放完成接收器
     */
    class DownloadStatusReceiver extends BroadcastReceiver {
        long startTime;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("com.yixia.sdk:action_download_broad_cast")) {
                int position = intent.getIntExtra("extra_position", -1);
                CacheEntry cache = (CacheEntry) intent.getSerializableExtra("extra_app_info");
                // Broadcasts without a position or an entry are ignored.
                if (cache == null || position == -1) {
                    return;
                }
                // The status code is read from the entry's getExpireTime value.
                switch (cache.getExpireTime()) {
                    case 0: // 未下载
                        AdSdkLogger.logDebug(logTag, "status_not_download");
                        listener.onFailure();
                        break;
                    case 1:// 正在连接
                        AdSdkLogger.logDebug(logTag, "status_connecting");
                        break;
                    case 3:// 下载中..
                        AdSdkLogger.logDebug(logTag, "status_downloading");
                        break;
                    case 5:// 下载失败
                        AdSdkLogger.logDebug(logTag, "status_download_error");
                        listener.onFailure();
                        handler.removeCallbacks(countdownTask);
                        break;
                    case 8: // 开始
                        // The start time recorded here is the base for the duration check on
                        // completion.
                        startTime = Calendar.getInstance().getTimeInMillis();
                        AdSdkLogger.logDebug(logTag, "status_start");
                        break;
                    case 6:// 下载完成
                        long now = Calendar.getInstance().getTimeInMillis();
                        // Integer division truncates, so 4.9 s counts as 4. For VIDEO (minimum 5),
                        // a finish at 3 s reports success. A finish at 7 s reports nothing and
                        // leaves the countdown running, while for SPLASH a slow finish reports
                        // failure at once.
                        long timeInterval = (now - startTime) / 1000;
                        AdSdkLogger.logDebug(logTag, "status_completetimeInterval=" + timeInterval);
                        if (timeInterval < minPlaySeconds) {
                            listener.onSuccess();
                            handler.removeCallbacks(countdownTask);
                        } else if (type == AdType.SPLASH) {
                            listener.onFailure();
                            handler.removeCallbacks(countdownTask);
                        }
                        // Unregistering after completion means later broadcasts for this download
                        // are no longer received.
                        unregisterReceiver();
                        break;
                }
            }
        }
    }
}
