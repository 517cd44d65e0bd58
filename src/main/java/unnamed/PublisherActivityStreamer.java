/*
 * Runs a live push through LivePublisher for one activity. prepare reads a PublishLiveBean from
 * the intent, merges its values over the default audio and video settings, configures the SDK and
 * starts camera preview on the GLSurfaceView. When preview succeeds, a StreamUrlSelector fetches
 * candidate URLs and its callback starts publishing. SDK event codes hop to a main-looper handler,
 * which retries the next URL or aborts after a failure. Start and stop calls run in order on one
 * background thread, and the lifecycle methods pause and resume publishing using the paused and
 * reconnecting flags.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.garvoza.live.media.LivePublisher;
import tv.garvoza.publish.R;
import tv.garvoza.publish.activity.RecordActivity;
import tv.garvoza.publish.bean.PublishLiveBean;

/**
 * 云直播推流
 */

public class PublisherActivityStreamer extends BaseMikeController implements LivePublisher.LivePublishDelegate {

    /**
     * Starts on and is flipped only while frontCamera is true, so its value always matches the
     * last openMirror call made by toggleMirror.
     */
    private boolean mirrorOn = true;
    /**
     * Tracks which camera this class believes is active; initStreamer clears it when no facing-1
     * camera exists, and switchCamera flips it.
     */
    private boolean frontCamera = true;

    //属性
    // 发布标识
    private boolean paused = false;
    /**
     * Set when onResume restarts publishing and cleared by event 2000; while it is true, onStop
     * does nothing, so a stop during the restart cannot cut the new push.
     */
    private boolean reconnecting = false;
    // 音频参数
    private int audioBitrate = 32000;
    /**
     * These defaults hold until applyLiveBean replaces them with values from the bean.
     */
    private int audioSampleRate = 44100;
    private int audioChannels = 1;
    private int audioMode = 0;

    // 视频参数
    private int videoMode = 0;
    private int videoWidth = 640;
    private int videoHeight = 368;
    private int videoFps = 20;
    private int videoGop = 20;
    //200kb
    private int videoBitrate = 200 * 1000;
    //800kb
    private int videoMaxBitrate = 800 * 1000;
    @Nullable
    private String scid;
    /**
     * A single thread keeps start and stop tasks in submission order, so restartPublish's stop
     * always runs before its start; onDestroy shuts it down.
     */
    private ExecutorService publishExecutor = Executors.newSingleThreadExecutor();
    @NonNull
    private GLSurfaceView renderView;
    @Nullable
    private MessageSender statusListener;
    @NonNull
    private Activity activity;
    @Nullable
    private StMaterialRenderer renderManager;
    @Nullable
    private PublishLiveBean liveBean;
    @Nullable
    private StatsReporter statsReporter;
    /**
     * Events arrive through onEventCallback on whatever thread the SDK uses; routing them through
     * the main looper lets toasts and URL switching run on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.debug("YixiaStreamerManager", "推流状态码" + msg.what);
            switch (msg.what) {
                case 2000:
                    Logger.debug("YixiaStreamerManager", "正在推流");
                    reconnecting = false;
                    break;
                case 2004://推流(手动停止)
                    Logger.debug("YixiaStreamerManager", "推流结束");
                    break;
                case 2005://网络异常,推流中断
                    Logger.debug("YixiaStreamerManager", "网络异常,推流中断");
                    DarkToastUtil.showToast(activity, "网络异常,推流中断");
                    break;
                case 2002://推流失败
                    Logger.debug("YixiaStreamerManager", "推流失败");
                    // Failure handling: with no selector, or network type 1, only a toast is
                    // shown; otherwise the next candidate URL is tried, and once the list is
                    // exhausted publishing is aborted.
                    if (urlManager == null || NetworkUtil.getNetworkType(activity) == 1) {
                        DarkToastUtil.showToast(activity, "网络异常,推流中断");
                    } else if (urlManager.hasNextUrl()) {
                        restartPublish(urlManager.nextUrl());
                        Logger.debug("YixiaStreamerManager", "推流失败后的推流地址：" + urlManager.currentUrl());
                    } else {
                        abortPublish();
                    }
                    break;
                case 2001://推流成功
                    Logger.debug("YixiaStreamerManager", "推流成功");
                    if (statusListener != null)
                        statusListener.sendMessage(17);
                    break;
                case 2100:
                    Logger.debug("YixiaStreamerManager", "麦克风静音");
                    break;
                case 2101:
                    Logger.debug("YixiaStreamerManager", "麦克风恢复");
                    break;
                case 2102:
                    Logger.debug("YixiaStreamerManager", "摄像头传输关闭");
                    break;
                case 2103:
                    Logger.debug("YixiaStreamerManager", "摄像头传输打开");
                    break;
            }
        }
    };
    /**
     * Created at most once, in onPreViewSuccess; until then reconnect, onResume and the failure
     * branch skip their URL work.
     */
    @Nullable
    private StreamUrlSelector urlManager;

    /**
     * Only looks up and shows the render view; SDK setup waits until prepare.
     */
    public PublisherActivityStreamer(@NonNull Activity activity, @NonNull View root) {
        this.activity = activity;
        renderView = (GLSurfaceView) root.findViewById(R.id.yixia_render_view);
        renderView.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the renderer and, only when a bean was loaded, configures LivePublisher in order:
     * init first, then watermark, delegate, audio, video, denoise and preview. The delegate is set
     * before preview so that onPreViewSuccess and the frame callbacks reach this object.
     */
    private void initStreamer() {


        Logger.debug("YixiaStreamerManager", "initStreamer ");
        renderManager = new StMaterialRenderer(activity.getApplicationContext());
        renderManager.setGlView(renderView);

        if (liveBean != null) {
            applyLiveBean(liveBean);
            // 2 SDK 初始化
            scid = liveBean.getScid();
            LivePublisher.init(activity);
            // 6 设置水印
            if (liveBean.getShow_watermark() != 1) {
                // The watermark image is written to the cache directory and passed by path; its x
                // is the bean's base minus 90, e.g. a base of 400 gives 310.
                File baseDir = activity.getCacheDir();
                File waterMark = new File(baseDir, "LogUtilso.png");
                WatermarkImageSaver.saveWatermarkImage(200, waterMark);
                LivePublisher.setWaterMarks(waterMark.getPath(), liveBean.getWatermarkBaseX() - 90, 170, 5);
            }
            // 3 设置代理监听器
            LivePublisher.setDelegate(this);
            // 4 设置音频参数(采样率，比特率，码控，通道数)
            LivePublisher.setAudioParams(audioSampleRate, audioBitrate, audioMode, audioChannels);
            Logger.debug("YixiaStreamerManager", audioSampleRate + " " + audioBitrate + " " + audioMode + " " + audioChannels);

            // 末位参数：1 硬编码，0 软编码
            // 5 设置视频参数(宽高，帧率，I帧间隔，编码品质，码率)
            if ("1".equals(StreamSettings.getKsyEncode(activity))) {
                LivePublisher.setVideoParams(videoWidth, videoHeight, videoFps, videoGop, videoBitrate, videoMaxBitrate, videoMode, 3, 1);
                Logger.debug("YixiaStreamerManager", videoWidth + " " + videoHeight + " " + videoFps + " " + videoGop + " " + videoBitrate + " " + videoMaxBitrate + " " + videoMode + "  使用的是硬编码");
            } else {
                LivePublisher.setVideoParams(videoWidth, videoHeight, videoFps, videoGop, videoBitrate, videoMaxBitrate, videoMode, 3, 0);
                Logger.debug("YixiaStreamerManager", videoWidth + " " + videoHeight + " " + videoFps + " " + videoGop + " " + videoBitrate + " " + videoMaxBitrate + " " + videoMode + "  使用的是软编码");
            }

            // 8 降噪
            LivePublisher.setDenoiseEnable(true);

            // 7 开启预览
            if (ScreenUtil.hasCameraFacing(1)) {
                // If ScreenUtil reports a facing-1 camera, preview opens with 1; otherwise it
                // opens with 0 and the flag is set to back, so toggleMirror refuses.
                LivePublisher.startPreview(renderView, null, activity.getWindowManager().getDefaultDisplay().getRotation(), 1);
            } else {
                LivePublisher.startPreview(renderView, null, activity.getWindowManager().getDefaultDisplay().getRotation(), 0);
                enableBackCamera();
            }

            // 系统广播监听简化API接口
            LivePublisher.registerPlugReceiver(activity);
            LivePublisher.enableReverbProcess(false);

        }
    }


    /**
     * A bean value replaces a default only when it is positive, or zero or more for the two mode
     * fields. For example, a videoWidth of 0 keeps 640, and an audioMode of -1 keeps 0.
     */
    private void applyLiveBean(PublishLiveBean liveBean) {
        audioBitrate = liveBean.getAudioBitrate() > 0 ? liveBean.getAudioBitrate() : audioBitrate;
        audioSampleRate = liveBean.getAudioSampleRate() > 0 ? liveBean.getAudioSampleRate() : audioSampleRate;
        audioChannels = liveBean.getAudioChannels() > 0 ? liveBean.getAudioChannels() : audioChannels;
        audioMode = liveBean.getAudioMode() >= 0 ? liveBean.getAudioMode() : audioMode;
        videoMode = liveBean.getVideoMode() >= 0 ? liveBean.getVideoMode() : videoMode;
        videoWidth = liveBean.getVideoWidth() > 0 ? liveBean.getVideoWidth() : videoWidth;
        videoHeight = liveBean.getVideoHeight() > 0 ? liveBean.getVideoHeight() : videoHeight;
        videoFps = liveBean.getVideoFps() > 0 ? liveBean.getVideoFps() : videoFps;
        videoGop = liveBean.getVideoGop() > 0 ? liveBean.getVideoGop() : videoGop;
        videoBitrate = liveBean.getVideoBitrate() > 0 ? liveBean.getVideoBitrate() : videoBitrate;
        videoMaxBitrate = liveBean.getVideoMaxBitrate() > 0 ? liveBean.getVideoMaxBitrate() : videoMaxBitrate;
    }

    /**
     * Queues the push; the URL is captured in the task, so a later URL change does not affect it.
     */
    private void startPublish(final String url) {
        // onDestroy shuts the executor down; a late URL or status callback then does nothing.
        if (publishExecutor.isShutdown()) {
            return;
        }
        publishExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug("YixiaStreamerManager", "startPublish : " + url);
                LivePublisher.startPublish(url);
            }
        });
    }


    /**
     * Also queued, so it waits for any start already submitted.
     */
    private void stopPublish() {
        // onDestroy shuts the executor down; a late URL or status callback then does nothing.
        if (publishExecutor.isShutdown()) {
            return;
        }
        publishExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LivePublisher.stopPublish();
            }
        });
    }

    /**
     * Both tasks go to the same single thread, so the old stream is stopped before the new URL is
     * pushed.
     */
    private void restartPublish(final String url) {
        stopPublish();
        startPublish(url);
    }

    @Override
    public void reconnect() {
        Logger.debug("YixiaStreamerManager", "reconnect");
        if (urlManager != null) {
            urlManager.fetchUrls();
        }
    }

    @Override
    public void setBeautyLevel(float beautyLevel) {
        if (renderManager != null) {
            renderManager.adjustSmooth(beautyLevel);
        }
    }

    @Override
    public void setSlimLevel(float slimLevel) {
        if (renderManager != null) {
            renderManager.adjustWhiten(slimLevel);
        }
    }

    @Override
    public void toggleMirror() {
        if (frontCamera) {
            mirrorOn = !mirrorOn;
            LivePublisher.openMirror(mirrorOn);
        } else {
            DarkToastUtil.showToast(activity, "镜像功能只有前置摄像头可用");
        }
    }

    @Override
    public void switchCamera() {
        // The SDK switch happens first. The flag flips only when ScreenUtil reports a camera for
        // the target facing, so on a device with one camera it stays as it was.
        LivePublisher.switchCamera();
        if (!frontCamera && ScreenUtil.hasCameraFacing(1)) {
            enableFrontCamera();
        } else if (frontCamera && ScreenUtil.hasCameraFacing(0)) {
            enableBackCamera();
        }
    }


    private void enableFrontCamera() {
        frontCamera = true;
    }

    private void enableBackCamera() {
        frontCamera = false;
    }

    @Override
    public void setMessageSender(MessageSender statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public Bitmap capturePicture() {
        return LivePublisher.capturePicture();
    }

    @Override
    public void setVolume(float vol) {
        // Scales the float to an int and truncates; 0.5 gives 64 and 1.0 gives 128.
        int tmp = (int) (128 * vol);
        LivePublisher.setMicVolume(tmp);
    }

    @Override
    public void prepare() {
        // The intent must carry a "bean" extra; liveBean is dereferenced on the next lines, before
        // initStreamer's null check.
        liveBean = activity.getIntent().getParcelableExtra("bean");
        statsReporter = new StatsReporter();
        statsReporter.setSessionId(liveBean.getMemberid(), liveBean.getScid());
        initStreamer();
    }

    @Override
    public void onResume() {
        if (renderManager != null) {
            renderManager.onResume();
        }
        if (paused) {
            paused = false;
            LivePublisher.OnActivityResume();
            if (urlManager != null && NetworkUtil.getNetworkType(activity) != 1) {
                reconnecting = true;
                startPublish(urlManager.currentUrl());
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        if (!reconnecting) {
            Logger.debug("YixiaStreamerManager", "执行我。。。。。。。。activityStop");
            if (renderManager != null) {
                renderManager.onStop();
            }
            if (!paused) {
                paused = true;
                stopPublish();
                LivePublisher.OnActivityPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("YixiaStreamerManager", "执行我。。。。。。。。activityDestroy");
        uiHandler.removeCallbacksAndMessages(null);
        LivePublisher.unregisterPlugReceiver(activity);
        LivePublisher.stopPreview();
        publishExecutor.shutdown();
        paused = false;
    }

    @Override
    public void onNetStatisticsCallback(int code, String msg) {
        if (statsReporter != null) {
            statsReporter.reportFlow(code, msg, scid);
        }
    }

    @Override
    public void onEventCallback(int msgId, String s) {
        uiHandler.sendEmptyMessage(msgId);
    }

    @Override
    public void onVideoData(byte[] data, int width, int height, int stride, long timestamp) {

    }

    @Override
    public void onAudioData(byte[] data, int size) {

    }

    @Override
    public int onDrawFramePreProcess(int textureId, int width, int height, int[] textures, int lastTexture, boolean ifUseNewTextureIfChange) {
        return renderManager != null ? renderManager.processFrame(textureId, width, height, null, lastTexture, ifUseNewTextureIfChange) : textureId;
    }

    @Override
    public void onSurfaceChangedPreProcess(GL10 gl, int width, int height) {
        if (renderManager != null) {
            renderManager.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onSurfaceCreatedPreProcess(GL10 gl, EGLConfig config, int pFrameIndex) {
        if (renderManager != null) {
            renderManager.onSurfaceCreated(gl, config, pFrameIndex);
        }
    }

    @Override
    public void onPreViewSuccess() {
        Logger.debug("YixiaStreamerManager", "onPreViewSuccess");
        if (urlManager == null && NetworkUtil.getNetworkType(activity) != 1 && liveBean != null) {
            Logger.debug("YixiaStreamerManager", "原地址是：" + liveBean.getRtmpurl());
            urlManager = new StreamUrlSelector(liveBean.getRtmpurl());
            urlManager.setCallback(new GetUrlsListener());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    urlManager.fetchUrls();
                }
            });
        }
    }

    @Override
    public void setFilter(FaceAnimationEvent event) {
        if (renderManager != null) {
            renderManager.setMaterial(event);
        }
    }

    /**
     * Requires the activity to be a RecordActivity. It resets that screen's status, queues a stop
     * and reports code 21 to the listener.
     */
    private void abortPublish() {
        ((RecordActivity) activity).resetDirectStatus();
        stopPublish();
        if (statusListener != null) {
            statusListener.sendMessage(21);
        }
    }

    /**
     * Receives the end of a URL fetch from StreamUrlSelector.
     */
    class GetUrlsListener implements StreamUrlSelector.Callback {

        private GetUrlsListener() {
        }

        @Override
        public void onDone() {
            Logger.debug("YixiaStreamerManager", "GetUrlsListener onSuccess");
            if (urlManager != null && urlManager.hasNextUrl()) {
                startPublish(urlManager.currentUrl());
                Logger.debug("YixiaStreamerManager", "当前的推流地址是：" + urlManager.currentUrl());
            } else {
                startPublish(urlManager.currentUrl());
            }
        }
    }
}
