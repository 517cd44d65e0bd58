/*
 * Connects Android camera and microphone capture to a native publishing library that is loaded
 * when the class is first used, through one shared instance. init must run first, because every
 * other static entry point dereferences sInstance without checking it. startPreview opens both
 * recorders and hands the camera size and orientation to native code. The render thread then
 * drives mEnCoderCallback, which runs each frame through the native rotate, crop and logo effects
 * and pushes encoded input to putVideoData, while audio buffers reach putAudioData through
 * onAudioData. The same instance also acts as the headset-plug receiver that switches mic playback
 * and the speakerphone.
 */
package tv.garvoza.live.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Extending BroadcastReceiver lets the singleton register itself for headset-plug broadcasts in
 * registerHeadsetPlugReceiver.
 */
public class LivePublisher extends BroadcastReceiver{
    final private static String subTAG = "YiLiveMedia.Live";

    public static final int AVC_PROFILE_BASELINE = 0;
    public static final int AVC_PROFILE_MAIN = 1;
    public static final int AAC_PROFILE_LC = 0;
    public static final int AAC_PROFILE_HE = 1;

    /**
     * Each startPreview resets this to false and openMirror sets it. onRotateEffect reads it to
     * pick the rotation and mirror flags, and it is also passed to the delegate's frame
     * pre-process hook.
     */
    private static boolean mFlipHorizontal = false;

    /**
     * Watermark settings are read only when the render thread calls onInitLogoEffect, so
     * setWaterMarks affects the next logo-effect init, not the one already running.
     */
    private static String pngPath = null;
    static private int mX = 0;
    static private int mY = 0;
    static private int mScale = 0;

    private static int frameRate = 0;
    public static final int VIDEO_ORI_PORTRAIT = 0;
    public static final int VIDEO_ORI_LANDSCAPE = 1;
    public static final int VIDEO_ORI_PORTRAIT_REVERSE = 2;
    public static final int VIDEO_ORI_LANDSCAPE_REVERSE = 3;
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    private static int lastFrameRate = 0;
    private static int maxFrameRate = 0;
    private static int frameCount = 0;
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String lastSecondStr = null;
    private static LivePublisher sInstance = null;
    private LivePublishDelegate mLivePublishDelegate = null;
    private AudioRecorder mAudioRecorder = null;
    private VideoRecorder mVideoRecorder = null;
    /**
     * The audio settings from setAudioParams are kept here so that startPreview and
     * OnActivityResume can restart the recorder with them. If setAudioParams has not run,
     * _sampleRate and _channel are still 0.
     */
    private static int _sampleRate;
    private static int _channel;
    private static int _bitrate;
    private static int _aacProfile;

    private AudioManager am = null;
    /**
     * A value of -1 means no call volume is saved. setSpeekModle stores a value when it turns the
     * speaker on and clears it back to -1 when it restores that value.
     */
    private int mSavedCallVolume = -1;
    public Context context;
    private int mCamId = 0;
    private int mOri = 0;
    private int mCameraOri;
    /**
     * The defaults of 640x368 are replaced by setVideoParams. The crop and logo effects take these
     * with height first, and capturePicture builds a bitmap cropheight wide and cropwidth tall.
     */
    private int cropwidth = 640;
    private int cropheight = 368;
    /**
     * This becomes true only after both recorders open in startPreview. It gates OnActivityPause,
     * OnActivityResume and capturePicture.
     */
    private boolean isStartPreview = false;
    /**
     * While this is true, setMicPlayEnableEx sends 0 to native code whatever state is requested.
     */
    public static boolean mForceCloseMicPlay = true;

    static {
        // Both libraries load in the static initializer, so they are present before any native
        // method below can be called.
        System.loadLibrary("yiffmpeg");
        System.loadLibrary("YXLiveMediaClientPublisher");
    }

    /**
     * Only the first call builds the instance. Later calls keep the first context and recorders,
     * and every call returns 0. Audio focus is requested once, for STREAM_MUSIC.
     */
    public static int init(Context context) {
        if (sInstance == null) {
            sInstance = new LivePublisher();
            sInstance.mAudioRecorder = new AudioRecorder();
            sInstance.mVideoRecorder = new SimpleVideoRecorder();//本地摄像头录制预览
            sInstance.context = context;
            sInstance.am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            sInstance.am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.i("YiLivePublisherSDK","onAudioFocusChange:"+focusChange);
                    // A transient loss pauses both recorders. Permanent loss, ducking and other
                    // focus codes change nothing.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                    {
                        sInstance.mAudioRecorder.pause();
                        sInstance.mVideoRecorder.pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // Resuming waits 500 ms, posted on the looper of the thread that delivers
                        // the focus callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sInstance.mAudioRecorder.resume();
                                sInstance.mVideoRecorder.resume();
                            };
                        }, 500);
                    }
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return 0;
    }

    public static void registerPlugReceiver(Context context) {
        sInstance.registerHeadsetPlugReceiver(context);
    }

    /**
     * Unregistering does nothing unless registerHeadsetPlugReceiver succeeded earlier, because
     * isPlugInRegister guards it.
     */
    public static void unregisterPlugReceiver(Context context) {
        sInstance.unregisterReceiver(context);
    }

    /**
     * @param speekEnable true:免提 false:切换到耳机或话筒
     */
    public static void setSpeekModle(boolean speekEnable) {
        // The method needs init to have run, since sInstance is dereferenced before am is checked.
        if (sInstance.am == null)
            return;
        // The volume is read on every call, before the mode switch. Enabling the speaker keeps
        // that value, and turning the speaker off restores the kept value.
        int musicVolume = sInstance.am.getStreamVolume(AudioManager.STREAM_VOICE_CALL); //记录音量
        sInstance.am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // It acts only on a real change: asking for the current speaker state just sets
        // communication mode. Example: with a volume of 5, enabling saves 5 and sets the maximum,
        // and disabling later restores 5. If the speaker was switched on elsewhere, such as by
        // onReceive, nothing is saved, so disabling writes back the volume just read.
        if (!sInstance.am.isSpeakerphoneOn() && true == speekEnable) {
            sInstance.am.setSpeakerphoneOn(true);
            sInstance.mSavedCallVolume = musicVolume;
            sInstance.am.setStreamVolume(AudioManager.STREAM_VOICE_CALL,sInstance.am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            Log.i(subTAG,"开启免提");
        } else if (sInstance.am.isSpeakerphoneOn() && !speekEnable) {
            sInstance.am.setSpeakerphoneOn(false);
            if (sInstance.mSavedCallVolume >= 0) {
                musicVolume = sInstance.mSavedCallVolume;
                sInstance.mSavedCallVolume = -1;
            }
            sInstance.am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, musicVolume, 0);
            Log.i(subTAG,"关闭免提");
        }
    }

    /**
     * This runs only when a preview is active and OnActivityPause has set isPause. It sleeps 200
     * ms before reopening the camera and 300 ms after reopening audio, which blocks the calling
     * thread for about half a second.
     */
    public static void OnActivityResume() {
        if (sInstance.isStartPreview && isPause) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sInstance.mVideoRecorder.OnActivityResume();
            sInstance.mAudioRecorder.startAudioRecoder(_sampleRate, _channel, 1024);
            isPause = false;
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releasing the camera and mic while the preview runs, and setting isPause, lets
     * OnActivityResume know it must reopen them.
     */
    public static void OnActivityPause() {
        if(sInstance.isStartPreview) {
            sInstance.mVideoRecorder.OnActivityPause();
            sInstance.mAudioRecorder.releaseAudioRecorder();
            isPause = true;
        }
    }

    /**
     * The camera's mounting orientation is recorded here and later handed to the delegate's
     * onSurfaceCreatedPreProcess. The method returns -1 if either recorder returns -1. In that
     * case isStartPreview stays false and no camera, orientation or delay settings reach native
     * code.
     */
    public static int startPreview(GLSurfaceView glSurfaceView, GLSurfaceView glSurfaceView2, int orientation, int camId) {
        int retCode = 0;
        mFlipHorizontal = false;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(camId, cameraInfo);
        sInstance.mCamId = camId;
        sInstance.mOri = orientation;
        sInstance.mCameraOri = cameraInfo.orientation;

        // jniInit runs on every startPreview and is paired with jniUnInit in stopPreview.
        sInstance.jniInit(sInstance.context);
        int audioRet = sInstance.mAudioRecorder.startAudioRecoder(_sampleRate, _channel, 1024);//录音初始化
        int videoRet = sInstance.mVideoRecorder.startVideoRecorder(sInstance.context, glSurfaceView, orientation, camId,sInstance.cropwidth, sInstance.cropheight);
        if (audioRet == -1 && videoRet == -1) {
            retCode = -1;
            Log.e(subTAG, "Microphone and Camera cannot be open. preview Error.");
        } else if (audioRet == -1) {
            retCode = -1;
            Log.w(subTAG, "Microphone cannot be open.");
        } else if (videoRet == -1) {
            retCode = -1;
            Log.w(subTAG, "Camera cannot be open.");
        } else {
            // The preview size is read from the video recorder after it has opened, so this call
            // has to follow startVideoRecorder.
            setCameraParm(sInstance.mVideoRecorder.preWidth(), sInstance.mVideoRecorder.preHeight(), camId);
            setVideoOrientation(orientation);

            sInstance.isStartPreview = true;
            setMicToBgmDelay(sInstance.mAudioRecorder.getRecordBuffSizeDelay());
            // The mic playback state starts from whether a wired headset is plugged in now.
            // onReceive handles later plug changes, and both paths go through setMicPlayEnableEx.
            if (sInstance.am.isWiredHeadsetOn()) {
                LivePublisher.setMicPlayEnableEx(1);
                Log.e(subTAG, "isWiredHeadsetOn=true");
            } else {
                LivePublisher.setMicPlayEnableEx(0);
                Log.e(subTAG, "isWiredHeadsetOn=false");
            }
            retCode = 0;
        }

        return retCode;
    }

    /**
     * This always returns 0. Clearing isPause stops a later OnActivityResume from reopening the
     * recorders.
     */
    public static int stopPreview() {
        int retCode = 0;

        sInstance.isStartPreview = false;
        sInstance.mVideoRecorder.stopVideoRecorder();
        sInstance.mAudioRecorder.releaseAudioRecorder();
        jniUnInit();
        isPause = false;
        return retCode;
    }

    /**
     * Returns the new camera id, or -1 on failure. mCamId takes the value only when it is not -1.
     */
    public static int switchCamera() {
        int retCode = 0;

        // After a successful switch, the preview size is read again for the new camera and sent to
        // native code along with its id.
        retCode = sInstance.mVideoRecorder.switchCamera();
        if (retCode != -1) {
            sInstance.mCamId = retCode;
            setCameraParm(sInstance.mVideoRecorder.preWidth(), sInstance.mVideoRecorder.preHeight(), retCode);
        }

        return retCode;
    }

    public static int setFlashEnable(boolean enable) {
        int retRet = 0;
        retRet = sInstance.mVideoRecorder.setFlashEnable(enable);
        return retRet;
    }

    /**
     * mOri is updated before the recorder is asked, even if the recorder then reports failure.
     */
    public static int setCameraOrientation(int orientation) {
        sInstance.mOri = orientation;
        return sInstance.mVideoRecorder.setCameraOrientation(orientation);
    }

    /**
     * The crop size saved here is used by the next startPreview and by the crop and logo effects,
     * so call this first. Note that the native call receives qmax in its qmin position and qmin in
     * its qmax position.
     */
    public static int setVideoParams(int width, int height, int renderFps, int bitrate,
                                     int GOP, int codecFps, int minBitrate, int qmin, int qmax) {
        sInstance.cropwidth = width;
        sInstance.cropheight = height;
        frameRate = renderFps;
        return setVideoParam(width, height, renderFps, bitrate, GOP, codecFps, minBitrate, qmax, qmin);
    }
    private static boolean isPause = false;

    /**
     * The render thread fills this in onDownTextureToBuffer and capturePicture polls it.
     */
    private static byte[] mPreviewBuffer = null;

    /**
     * The render thread calls these methods. onInitWithEGLContext calls the delegate without a
     * null check, so setDelegate must run before the preview surface is created.
     */
    public static VideoRender.PublisherCallback mEnCoderCallback = new VideoRender.PublisherCallback() {
        @Override
        public void onInitWithEGLContext() {
            initWithEGLContext();
            sInstance.mLivePublishDelegate.onPreViewSuccess();

        }

        @Override
        public int onPutVideoData(byte[] yuv, int size, int width, long timeStamp) {
            putVideoData(yuv, size, width, timeStamp);
            return 0;
        }

        @Override
        public int onLogoEffect(int id) {
            return logoEffect(id);
        }

        @Override
        public void onInitLogoEffect() {
            // The logo effect takes cropheight as its width and cropwidth as its height, matching
            // the crop output size.
            initlogoEffect(sInstance.cropheight, sInstance.cropwidth, pngPath, LivePublisher.mX, LivePublisher.mY, LivePublisher.mScale);
        }

        @Override
        public void onUninitLogoEffect() {
            uninitlogoEffect();
        }

        @Override
        public void onInitRotateEffect(int id) {
            // The preview dimensions are passed swapped, with height as width, matching the crop
            // effect's input.
            initRotateEffect(sInstance.mVideoRecorder.preHeight(), sInstance.mVideoRecorder.preWidth(), id);
        }

        // The default is a 270-degree rotation with no mirroring. When flip is set and the type is
        // not CAMERA_BACK, the rotation becomes 90, and mirroring turns on only for CAMERA_FRONT.
        // Example: front (1) with flip gives 90 and 1, back (0) always gives 270 and 0, and type 2
        // with flip gives 90 and 0.
        @Override
        public int onRotateEffect(int id, int type, float[] matrix) {
            int lastProcessedTexture = id;
            int mirrorFlag = 0;
            int rotateFlag = 270;
            if ((type != CAMERA_BACK) && (mFlipHorizontal)) {
                rotateFlag = 90;
            }
            if ((type == CAMERA_FRONT) && (mFlipHorizontal)) {
                mirrorFlag = 1;
            }
            lastProcessedTexture = RotateEffect(id, rotateFlag, mirrorFlag, matrix);
            return lastProcessedTexture;
        }

        @Override
        public void onUninitRotateEffect() {
            uninitRotateEffect();
        }

        @Override
        public int onDrawFramePreProcess(int texture, int width, int height, int[] data) {
            return sInstance.mLivePublishDelegate.onDrawFramePreProcess(texture, width, height, data, sInstance.mCamId, mFlipHorizontal);
        }

        @Override
        public void onInitCropEffect() {
            // The crop goes from the swapped preview size down to the crop size, each given height
            // first.
            initCropEffect(sInstance.mVideoRecorder.preHeight(), sInstance.mVideoRecorder.preWidth(), sInstance.cropheight, sInstance.cropwidth);
        }

        @Override
        public int onCropEffect(int id) {
            return CropEffect(id);
        }

        @Override
        public void onUninitCropEffect() {
            uninitCropEffect();
        }

        @Override
        public void onSurfaceChangedPreProcess(GL10 gl, int width, int height) {
            sInstance.mLivePublishDelegate.onSurfaceChangedPreProcess(gl, width, height);
        }

        @Override
        public void onSurfaceCreatedPreProcess(GL10 gl, EGLConfig config) {
            sInstance.mLivePublishDelegate.onSurfaceCreatedPreProcess(gl, config, sInstance.mCameraOri);
        }

        @Override
        public void onDownTextureToBuffer(byte[] yuv) {
            // The array reference is kept as given, not copied.
            mPreviewBuffer = yuv;
        }
    };

    /**
     * This is synchronized, so only one capture polls at a time. It clears the buffer, requests a
     * download, then checks six times (i from 0 to 5) with 100 ms sleeps, waiting up to about 600
     * ms. It returns null if no preview is running or no buffer arrived. The buffer is read as
     * ARGB_8888, so it needs cropheight*cropwidth*4 bytes, for example 368*640*4 = 942080.
     */
    public static synchronized Bitmap capturePicture() {
        Bitmap ret = null;
        if (sInstance.isStartPreview) {
            int times = 5;
            mPreviewBuffer = null;
            sInstance.mVideoRecorder.startDownImage();
            int i = 0;
            for (i = 0; i <= times; i++) {
                if (mPreviewBuffer != null) {
                    Bitmap bitmap = Bitmap.createBitmap(sInstance.cropheight, sInstance.cropwidth, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(mPreviewBuffer, 0, mPreviewBuffer.length));
                    Matrix m = new Matrix();
                    int orientation = 0;
                    // With a rotation of 0, the second createBitmap produces a copy of the same
                    // size.
                    m.postRotate(orientation);
                    int bw = sInstance.cropheight;
                    int bh = sInstance.cropwidth;
                    ret = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, m, true);
                    break;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public static void setDelegate(LivePublishDelegate delegate) {
        // This needs init first and replaces any earlier delegate.
        sInstance.mLivePublishDelegate = delegate;
    }

    private void onEvent(int id, String mesg) {
        // The event is logged and forwarded only when a delegate is set. Otherwise it is dropped.
        if (mLivePublishDelegate != null) {
            Log.d("YiLiveMedia.JAVA", "event:" + id + "  msg:" + mesg);
            mLivePublishDelegate.onEventCallback(id, mesg);
        }
    }

    private void onNetStatistics(int id, String mesg) {
        if (mLivePublishDelegate != null) {
            Log.d("YiLiveMedia.JAVA", "event:" + id + "  msg:" + mesg);
            mLivePublishDelegate.onNetStatisticsCallback(id, mesg);
        }
    }

    private void onLogEvent(int id, String mesg) {
        // Every id is logged at error level, whatever value the id holds.
        Log.e("LivePublisher", "level :" + id + " info:" + mesg);
    }

    private boolean isPlugInRegister = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A state of 0 means unplugged and 1 means plugged. Other values, or a missing extra,
        // change nothing.
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
                Log.e(subTAG, "headset not connected");
                LivePublisher.setMicPlayEnableEx(0);
                if (am != null)
                    am.setSpeakerphoneOn(true);//直播开始拔出耳机时，设置声音从底噪发出
            } else if (intent.getIntExtra("state", 0) == 1) {
                Log.e(subTAG, "headset connected");
                LivePublisher.setMicPlayEnableEx(1);
                if (am != null)
                    am.setSpeakerphoneOn(false);//直播开始插入耳机时，设置声音从耳机发出
            }
        }
    }

    /**
     * A null context is only logged, and isPlugInRegister stays false, so unregistering later does
     * nothing.
     */
    private void registerHeadsetPlugReceiver(Context context) {
        if (context != null) {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
            context.registerReceiver(this, localIntentFilter);
            isPlugInRegister = true;
        } else {
            Log.e(subTAG, "registerHeadsetPlugReceiver failed!!!");
        }
    }

    private void unregisterReceiver(Context context) {
        if (context != null && isPlugInRegister) {
            context.unregisterReceiver(this);
            isPlugInRegister = false;
        }
    }

    /**
     * The third argument is kept as _aacProfile. The method returns 0 whatever setAudioParam
     * returns.
     */
    public static int setAudioParams(int sampleRate, int bitRate, int codecBps, int channel) {
        _sampleRate = sampleRate;
        _bitrate = bitRate;
        _aacProfile = codecBps;
        _channel = channel;
        setAudioParam(sampleRate, bitRate, codecBps, channel);
        return 0;
    }

    /**
     * The delegate sees each audio buffer before native code does, and the return value is
     * putAudioData's result.
     */
    public static int onAudioData(byte[] data, int size) {
        if (sInstance.mLivePublishDelegate != null) {
            sInstance.mLivePublishDelegate.onAudioData(data, size);
        }

        return putAudioData(data, size);
    }

    /**
     * The delegate receives events, statistics, GL pre-process hooks, raw audio and preview
     * readiness.
     */
    public interface LivePublishDelegate {
        void onEventCallback(int id, String mesg);

        public void onNetStatisticsCallback(int id, String mesg);

        int onDrawFramePreProcess(int texture, int width, int height, int[] data, int camId, boolean mirror);

        void onSurfaceChangedPreProcess(GL10 gl, int width, int height);

        void onSurfaceCreatedPreProcess(GL10 gl, EGLConfig config, int oritation);

        void onAudioData(byte[] data, int size);

        void onVideoData(byte[] yuv, int size, int width, int height, long timeStamp);

        void onPreViewSuccess();
    }

    public static void openMirror(boolean isOpen) {
        // Mirroring on is the unflipped frame that startPreview begins with, as the caller's
        // mirror flag starts on.
        mFlipHorizontal = !isOpen;
    }

    /**
     * These values reach native code only through onInitLogoEffect. setWaterMark below takes a
     * different set of edge arguments.
     */
    public static void setWaterMarks(String path, int x, int y, int scal) {
        LivePublisher.pngPath = path;
        LivePublisher.mX = x;
        LivePublisher.mY = y;
        LivePublisher.mScale = scal;
    }

    // natives
    private native int jniInit(Object context);

    public static native int initWithEGLContext();

    public static native int setMicEnable(boolean enable);

    public static native void enableReverbProcess(boolean enable);

    public static native int setDenoiseEnable(boolean enable);

    public static native int setCamEnable(boolean enable);

    private static native int setCameraParm(int width, int height, int camId);

    public static native void initlogoEffect(int width, int height, String watermarkpath, int x, int y, int w);

    public static native void uninitlogoEffect();

    public static native int logoEffect(int id);

    public static native void initRotateEffect(int width, int height, int orientation);

    public static native int RotateEffect(int id, int rotateFlag, int mirrorFlag, float[] matrix);

    public static native void uninitRotateEffect();

    public static native void initCropEffect(int width, int height, int cropHeight, int cropWidth);

    public static native int CropEffect(int id);

    public static native void uninitCropEffect();

    public static native int setVideoParam(int width, int height, int renderFps,
                                            int bitrate, int GOP, int codecFps, int minBitrate, int qmin, int qmax);

    public static native int setAudioParam(int sampleRate, int bitRate, int codecBps, int channel);

    public static native int startPublish(String url);

    public static native int jniUnInit();

    public static native int setVideoOrientation(int ori);

    public static native int stopPublish();

    public static native int putVideoData(byte[] data, int size, int width, long timeStamp);

    public static native int putAudioData(byte[] data, int size);

    public static native int setWaterMark(String path, int left,
                                          int right, int bottom, int top);

    public static native int setMicVolume(int volume);

    public static native int setMirrorEnable(boolean enable);

    public static native void setMicToBgmDelay(int mdelay);

    public static native int setMicPlayEnable(int bEnable);

    public static native void setLogLevel(boolean enable);

    public static native int NV21ToARGB(byte[] data, int width, int height, int[] rgba);

    /**
     * Every mic-playback change in this class goes through this method, so mForceCloseMicPlay
     * overrides both the headset receiver and startPreview.
     */
    public static void setMicPlayEnableEx(int bEnable) {
        if (LivePublisher.mForceCloseMicPlay) {
            LivePublisher.setMicPlayEnable(0);
        } else {
            LivePublisher.setMicPlayEnable(bEnable);
        }
    }
}
