/*
 * Runs a KSYStreamer live push for an activity and reacts to its events. prepare() reads a
 * PublishLiveBean from the activity's Intent, takes its RTMP URL, builds a main-looper Handler,
 * and only then configures the streamer. The streamer's info and error callbacks are turned into
 * Handler messages, so all reactions run on the main thread. Camera-init-done starts a
 * StreamUrlSelector whose callback picks a URL and starts streaming; connection errors move on to
 * the next URL through reconnect(); camera or audio capture errors finish the activity; video
 * encoder errors switch the encode method. Lifecycle calls gate restarts through activityResumed
 * and needReconnect, and onDestroy shuts both executors and releases the streamer.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.PublishLiveBean;

/**
 * Nearly every controller operation returns early while streamer is null, which is the case before
 * prepare() has found a bean and again after onDestroy().
 */
public class KsyStreamerManager extends BaseMikeController {
    @NonNull
    private Activity activity;
    /**
     * Created only by initHandler(); while it is null, sendMessage() and both streamer listeners
     * drop their events.
     */
    @Nullable
    private Handler handler;
    @Nullable
    private KSYStreamer streamer;
    @Nullable
    private PublishLiveBean liveBean;
    @NonNull
    private GLSurfaceView previewView;
    /**
     * Set through setMessageSender(); may stay null, so the handler checks it before calling it.
     */
    private MessageSender presenterCallback;
    /**
     * Stays null until the first camera-init-done message. If reconnect() runs while resumed and
     * this is still null, the activity is finished instead of retried.
     */
    @Nullable
    private StreamUrlSelector urlLoader;
    /**
     * Read and written from several threads, always through setUrl/getUrl.
     */
    private volatile String url;
    /**
     * A single thread, so delayed refreshes run one after another; shutdownNow() in onDestroy
     * interrupts one that is sleeping.
     */
    private ExecutorService workExecutor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the refresh task on workExecutor reads it after its delay; onResume sets it
     * and onStop clears it.
     */
    private volatile boolean activityResumed = false;
    /**
     * Set when a refresh is asked for while not resumed, so that onResume() can replay it with the
     * stored URL.
     */
    private volatile boolean needReconnect = false;
    private boolean frontCameraMirror = true;
    /**
     * Sticky flags: once both encoders have failed, switchEncodeMethod() settles on method 1 and
     * does not switch back.
     */
    private boolean hwEncoderFailed, swEncoderFailed;
    /**
     * Starts true so the first onResume() starts the preview; onPause() sets it back so each
     * resume after a pause restarts it exactly once.
     */
    private boolean needStartPreview = true;
    @Nullable
    private String logoUrl;
    private StatsLogReport.OnLogEventListener logListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
        }
    };
    /**
     * Single thread, so reportError() calls run off the main thread in the order they were made.
     */
    private ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
    /**
     * Turns SDK error codes into handler messages whose obj is a name string; the handler only
     * logs that string and dispatches on the code. Codes not listed here, for example -1005, are
     * dropped.
     */
    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            if (handler == null) {
                return;
            }
            switch (what) {
                case -2006:
                    sendMessage(what, "ksy_streamer_camera_error_server_died");
                    break;
                case -2005:
                    sendMessage(what, "ksy_streamer_audio_recorder_error_unknown");
                    break;
                case -2004:
                    sendMessage(what, "ksy_streamer_error_av_async");
                    break;
                case -2003:
                    sendMessage(what, "ksy_streamer_audio_recorder_error_start_failed");
                    break;
                case -2002:
                    sendMessage(what, "ksy_streamer_camera_error_start_failed");
                    break;
                case -2001:
                    sendMessage(what, "ksy_streamer_camera_error_unknown");
                    break;
                case -1011:
                    sendMessage(what, "ksy_streamer_audio_encoder_error_unknown");
                    break;
                case -1010:
                    sendMessage(what, "ksy_streamer_error_publish_failed");
                    break;
                case -1009:
                    sendMessage(what, "ksy_streamer_error_dns_parse_failed");
                    break;
                case -1008:
                    sendMessage(what, "ksy_streamer_audio_encoder_error_unsupported");
                    break;
                case -1007:
                    sendMessage(what, "ksy_streamer_error_connect_breaked");
                    break;
                case -1006:
                    sendMessage(what, "ksy_streamer_error_connect_failed");
                    break;
                case -1004:
                    sendMessage(what, "ksy_streamer_video_encoder_error_unsupported");
                    break;
                case -1003:
                    sendMessage(what, "ksy_streamer_video_encoder_error_unknown");
                    break;
            }
        }
    };
    /**
     * Forwards the listed info codes to the handler; other codes are only logged here and never
     * reach it.
     */
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int arg1, int arg2) {
            if (handler == null) {
                return;
            }
            switch (what) {
                case 0:
                    sendMessage(what, "ksy_streamer_open_stream_success");
                    break;
                case 1000:
                    sendMessage(what, "ksy_streamer_camera_init_done");
                    break;
                case 3001:
                    sendMessage(what, "ksy_streamer_frame_send_slow");
                    break;
                case 3002:
                    sendMessage(what, "ksy_streamer_est_bw_raise");
                    break;
                case 3003:
                    sendMessage(what, "ksy_streamer_est_bw_drop");
                    break;

                default:
                    Log.d("KSYStreamerManager", "ksy streamer OnInfo: " + what + " msg1: " + arg1 + " msg2: " + arg2);
            }
        }
    };
    /**
     * The view with id ksy_preview must be a GLSurfaceView or the cast throws. No streamer exists
     * until prepare() runs.
     */
    public KsyStreamerManager(@NonNull View contentView, @NonNull Activity activity) {
        previewView = (GLSurfaceView) contentView.findViewById(R.id.ksy_preview);
        previewView.setVisibility(View.VISIBLE);
        this.activity = activity;
    }

    /**
     * Called only from prepare() once liveBean is set, so the bean and the URL from getUrl() are
     * already present.
     */
    private void initStreamer() {
        streamer = new KSYStreamer(activity);
        streamer.setUrl(getUrl());

        /** 推流相关参数设置 **/
        // 帧率设置
        streamer.setPreviewFps(20);
        streamer.setTargetFps(20);

        // Defaults, in kbps for the bitrates; each one is replaced by the bean's value only when
        // that value is non-zero.
        int initBitrate = 600;
	    int maxBitrate = 800;
	    int minBitrate = 200;
	    int audioBitrate = 48;
	    float interval = 3;
        if (liveBean != null) {
            Logger.debug("KSYStreamerManager", "get KSYVideoInitBitrate : " + liveBean.getVideoInitBitrate() + " MaxBitrate : " +
                    liveBean.getVideoMaxBitrate() + " MinBitrate : " + liveBean.getVideoMinBitrate() + " AudiokBPS : " +  liveBean.getAudioBitrate() +
                    " KeyInterval : " + liveBean.getKeyInterval());
		    // Zero means unset. Example: a bean with init 0, max 1200, min 0 gives
		    // setVideoKBitrate(600, 1200, 200).
		    initBitrate = liveBean.getVideoInitBitrate() != 0 ? liveBean.getVideoInitBitrate() : initBitrate;
		    maxBitrate = liveBean.getVideoMaxBitrate() != 0 ? liveBean.getVideoMaxBitrate() : maxBitrate;
		    minBitrate = liveBean.getVideoMinBitrate() != 0 ? liveBean.getVideoMinBitrate() : minBitrate;
		    audioBitrate = liveBean.getAudioBitrate() != 0 ? liveBean.getAudioBitrate() : audioBitrate;
		    interval = liveBean.getKeyInterval() != 0 ? liveBean.getKeyInterval() : interval;
        }

	    Logger.debug("KSYStreamerManager", " VideoKBitrate init : " + initBitrate + " max : " + maxBitrate +
			    " min : " + minBitrate + " audioKBitrate : " + audioBitrate + " frameInterval : " + interval);
	    streamer.setVideoKBitrate(initBitrate, maxBitrate, minBitrate);
	    streamer.setAudioKBitrate(audioBitrate);
	    streamer.setIFrameInterval(interval);
        // 设置预览分辨率
        streamer.setPreviewResolution(0);
        // 设置目标分辨率
        streamer.setTargetResolution(0);
        // 音频采集设置
        streamer.setAudioSampleRate(44100);

        // 设置视频旋转角度
        streamer.setRotateDegrees(0);
        // Locks the activity to portrait, which matches the rotation of 0 set just above.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.d("KSYStreamerManager", "ksy encode " + StreamSettings.getKsyEncode(activity));
        // Only the stored setting "1" selects method 2, the hardware encoder; any other value,
        // including null, selects 3, the software encoder. switchEncodeMethod() later starts from
        // whichever was chosen.
        if ("1".equals(StreamSettings.getKsyEncode(activity)))
        {
            streamer.setEncodeMethod(2);
        } else {
            streamer.setEncodeMethod(3);
        }

        /** Debug与监控相关的配置 **/
        streamer.setDisplayPreview(previewView);

        streamer.setEnableStreamStatModule(true);
        streamer.enableDebugLog(true);
        // 前置摄像头镜像
        streamer.setFrontCameraMirror(frontCameraMirror);

        /** 各类事件的监听接口的设置 **/
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
        streamer.setOnLogEventListener(logListener);

        // 默认美颜功能
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 16);
        streamer.setEnableImgBufBeauty(true);
        // If the device cannot run a filter, a toast is shown and the filter falls back to id 0,
        // the value disableBeauty() uses.
        streamer.getImgTexFilterMgt().setOnErrorListener(new ImgTexFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int errno) {
                DarkToastUtil.showToast(activity, "当前机型不支持该滤镜");
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
            }
        });
        // 仅录制音频
        streamer.setAudioOnly(false);
        // A logo file is generated only when show_watermark is not 1. Otherwise logoUrl stays null
        // and showWatermark()/hideWatermark() return at once.
        if (liveBean != null && liveBean.getShow_watermark() != 1) {
            File logoImageFile = new File(activity.getCacheDir(), "logo.png");
            WatermarkImageSaver.saveWatermarkImage(200, logoImageFile);
            logoUrl = "file://" + logoImageFile.getAbsolutePath();
        }
    }

    /**
     * Runs on the main thread for connection and audio encoder errors. While resumed it moves to
     * the selector's next URL, or, with no selector or no URL left, shows a toast and finishes.
     * While not resumed it reuses the current URL, which refreshUrl() only records for onResume().
     */
    public void reconnect() {
        Log.d("KSYStreamerManager", "mAcitivityResumed " + activityResumed + " mNeedReconnect = " + needReconnect);
        if (activityResumed) {
            if (urlLoader != null && urlLoader.hasNextUrl()) {
                refreshUrl(urlLoader.nextUrl());
            } else {
                DarkToastUtil.showToast(activity, "网络异常");
                stopAndFinish();
            }
        } else {
            if (urlLoader != null) {
                refreshUrl(urlLoader.currentUrl());
            }
        }
    }

    /**
     * Stops the camera preview before finishing; the streamer itself is released later in
     * onDestroy().
     */
    private void stopAndFinish() {
        if(streamer != null) {
            streamer.stopCameraPreview();
        }

        activity.finish();
    }

    /**
     * Synchronized on top of volatile, so refreshUrl(), which holds the same monitor, sees and
     * sets the URL in a consistent order.
     */
    private synchronized void setUrl(String url) {
        this.url = url;
    }

    private synchronized String getUrl() {
        return url;
    }

    /**
     * Seeds the selector with the original RTMP URL; streaming starts from
     * UrlLoadCallback.onDone().
     */
    private void startUrlLoader() {
        urlLoader = new StreamUrlSelector(getUrl());
        urlLoader.setCallback(new UrlLoadCallback());
        urlLoader.fetchUrls();
    }

    /**
     * If the selector offers no next URL, the stream starts with the URL already stored.
     * updateUrl/startStream are posted to the main-looper handler and re-check streamer, so a
     * release in onDestroy turns them into a no-op.
     */
    class UrlLoadCallback implements StreamUrlSelector.Callback {

        @Override
        public void onDone() {
            //set current url
            if (urlLoader != null && urlLoader.hasNextUrl()) {
                setUrl(urlLoader.nextUrl());
            }
            Log.d("KSYStreamerManager", "set streamer url = " + getUrl());
            //start stream
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (streamer != null) {
                            streamer.updateUrl(getUrl());
                            streamer.startStream();
                        }
                    }
                });
            }
        }
    }

    /**
     * While resumed, queues a restart that waits 3 seconds and then checks activityResumed again,
     * so an onStop during the wait skips the restart. While not resumed it only sets
     * needReconnect.
     */
    private synchronized void refreshUrl(@NonNull String url) {
        setUrl(url);
        if (activityResumed) {
            needReconnect = false;
            // After onDestroy the executor is shut down, so no new restart is queued.
            if (!workExecutor.isShutdown()) {
                workExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Interruption by shutdownNow() lands in the catch block, and the
                            // stream is not restarted.
                            Thread.sleep(3000);
                            if (activityResumed && streamer != null) {
                                streamer.updateUrl(getUrl());
                                streamer.startStream();
                                Log.d("KSYStreamerManager", "refresh streamer url = " + getUrl());
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } else {
            needReconnect = true;
        }
    }

    /**
     * Traced with the constants: x = 1 - 0.57 - 0.01 = 0.42, y = 0.11, width 0.57. For a screen
     * 1080 px wide with density 3, height is 1080 * 0.57 / 3 = 205.2.
     */
    private void showWatermark() {
        if (streamer == null || TextUtils.isEmpty(logoUrl)) {
            return;
        }
        float scale = ScreenSizeUtil.getScreenDensity(activity) * 1;
        float aspect = 0.57f;
        float watermarkHeight = ScreenUtil.getDefaultDisplayMetrics(activity).widthPixels * aspect / scale;
        streamer.showWaterMarkLogo(logoUrl, 1 - aspect - 0.01f, 0.11f, aspect, watermarkHeight, 1);
    }

    private void hideWatermark() {
        if (streamer == null || TextUtils.isEmpty(logoUrl)) {
            return;
        }
        streamer.hideWaterMarkLogo();
    }

    @Override
    public void setMessageSender(MessageSender listener) {
        presenterCallback = listener;
    }

    /**
     * enableWhiten(false), enableBeauty(false) and disableBeauty() all set filter id 0.
     */
    @Override
    public void enableWhiten(boolean enabled) {
        if (streamer == null) {
            return;
        }
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), enabled ? 18 : 0);
    }

    @Override
    public void enableBeauty(boolean enabled) {
        if (streamer == null) {
            return;
        }
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), enabled ? 16 : 0);
    }

    @Override
    public void disableBeauty() {
        if (streamer == null) {
            return;
        }
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
    }

    /**
     * The current value goes to setPreviewMirror before the flip, and the flipped value goes to
     * setFrontCameraMirror. Example: starting from true, the preview mirror is set to true and the
     * stream mirror to false.
     */
    @Override
    public void toggleMirror() {
        if (streamer == null) {
            return;
        }
        if (streamer.isFrontCamera()) {
            streamer.getImgTexMixer().setPreviewMirror(0, frontCameraMirror);
            frontCameraMirror = !frontCameraMirror;
            streamer.setFrontCameraMirror(frontCameraMirror);
        } else {
            DarkToastUtil.showToast(activity, "镜像功能只有前置摄像头可用");
        }
    }

    @Override
    public void switchCamera() {
        if (streamer != null) {
            streamer.switchCamera();
        }
    }

    /**
     * Without a "bean" extra, neither the handler nor the streamer is created. initHandler() runs
     * first so that events fired while the streamer is being set up are not dropped by the
     * null-handler checks.
     */
    @Override
    public void prepare() {
        //init streamer parameter
        Intent intent = activity.getIntent();
        if (intent != null && intent.hasExtra("bean")) {
            liveBean = intent.getParcelableExtra("bean");
            setUrl(liveBean.getRtmpurl());
            Log.d("KSYStreamerManager", "set original url " + getUrl());
        }
        if (liveBean != null) {
            initHandler();
            initStreamer();
        }
    }

    /**
     * activityResumed is set before needReconnect is checked, so the replayed refreshUrl() takes
     * the resumed branch and queues a restart.
     */
    @Override
    public void onResume() {
        if (needStartPreview && streamer != null) {
            Log.d("KSYStreamerManager", "mStreamer.onResume()");
            streamer.startCameraPreview();
            streamer.onResume();
            showWatermark();
            needStartPreview = false;
        }
        activityResumed = true;
        if (needReconnect) {
            refreshUrl(getUrl());
        }
    }

    /**
     * Only onStop clears activityResumed, so refreshes queued between onPause and onStop can still
     * restart the stream.
     */
    @Override
    public void onStop() {
        activityResumed = false;
    }

    /**
     * needStartPreview is set back to true here, so the next onResume() restarts the preview and
     * shows the watermark again.
     */
    @Override
    public void onPause() {
        if (streamer != null) {
            Log.d("KSYStreamerManager", "mStreamer.onPause()");
            streamer.onPause();
            streamer.stopCameraPreview();
            needStartPreview = true;
            hideWatermark();
        }
    }

    @Override
    public void onDestroy() {
        // This interrupts any pending delayed refresh. Clearing the handler drops queued
        // messages, and clearing the streamer makes a start posted by UrlLoadCallback a no-op, so
        // neither touches the streamer after release.
        workExecutor.shutdownNow();
        // Unlike workExecutor, this one is not interrupted, so error reports already queued still
        // run.
        callbackExecutor.shutdown();
        if (handler != null) {
            //removeCallbacksAndMessages(null) will remove all the callbacks and messages
            handler.removeCallbacksAndMessages(null);
        }

        if (streamer != null) {
            streamer.release();
            streamer = null;
        }
    }

    @Override
    public void setVolume(float volume) {
        if (this.streamer != null) {
            streamer.setVoiceVolume(volume);
        }
    }

    /**
     * Returns null before prepare() and after onDestroy().
     */
    @Override
    @Nullable
    public KSYStreamer getCamera() {
        return streamer;
    }

    /**
     * Bound to the main looper, so every reaction below, including reconnect() and
     * stopAndFinish(), runs on the UI thread.
     */
    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                if (msg.obj != null) {
                    String text = msg.obj.toString();
                    if (!TextUtils.isEmpty(text)) {
                        Log.d("KSYStreamerManager", text.toLowerCase() + "\n");
                    }
                }

                switch (msg.what) {
                    // open stream success
                    case 0:
                        if (presenterCallback != null) {
                            presenterCallback.sendMessage(17);
                        }
                        reportError(msg.what);
                        break;

                    // connection and audio encoder errors
                    case -1006:
                    case -1007:
                    case -1009:
                    case -1008:
                    case -1010:
                    case -1011:
                    case -2004:
                        // Connection, DNS, publish, audio encoder and AV sync errors all try
                        // another URL rather than finishing.
                        reconnect();
                        break;


                    // camera and audio recorder errors
                    case -2001:
                    case -2002:
                    case -2006:
                    case -2003:
                    case -2005:
                        // Capture failures are reported as a permission problem; the activity is
                        // finished and the code is reported.
                        DarkToastUtil.showToast(activity, "获取音视频权限失败");
                        stopAndFinish();
                        reportError(msg.what);
                        break;

                    // video encoder errors
                    case -1004:
                    case -1003:
                        // Video encoder errors keep the same URL and only change the encode
                        // method.
                        switchEncodeMethod();
                        break;

                    // camera init done
                    case 1000:
                        // Only the first camera-init-done creates the selector; later ones do not
                        // fetch URLs again.
                        if (urlLoader == null) {
                            startUrlLoader();
                        }
                        break;
                }
            }
        };

    }

    /**
     * Trace: hardware (2) fails, so the code switches to software (3); if software then fails,
     * hwEncoderFailed is already set, so it picks compat mode (1). A failure in mode 1 matches
     * neither branch, and nothing changes.
     */
    private void switchEncodeMethod() {
        if (streamer == null) {
            return;
        }
        int encodeMethod = streamer.getVideoEncodeMethod();
        // 2: hardware, 3: software, 1: software compat
        if (encodeMethod == 2) {
            hwEncoderFailed = true;
            if (swEncoderFailed) {
                streamer.setEncodeMethod(1);
                Log.e("KSYStreamerManager", "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                streamer.setEncodeMethod(3);
                Log.e("KSYStreamerManager", "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (encodeMethod == 3) {
            swEncoderFailed = true;
            if (hwEncoderFailed) {
                streamer.setEncodeMethod(1);
                Log.e("KSYStreamerManager", "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                streamer.setEncodeMethod(2);
                Log.e("KSYStreamerManager", "Got SW encoder error, switch to HARDWARE mode");
            }
        }
    }

    /**
     * Runs on callbackExecutor so the report does not block the main thread; it uses the
     * application context.
     */
    private void reportError(final int what) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StreamerErrorReporter.report(activity.getApplicationContext(), what);
            }
        });
    }

    /**
     * The object becomes msg.obj; nothing is sent before initHandler() has run.
     */
    private void sendMessage(int what, Object object) {
        if (handler != null) {
            handler.obtainMessage(what, object).sendToTarget();
        }
    }
}
