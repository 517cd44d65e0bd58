/*
 * Wraps a native media player, addressed by the long handle that jniInit returns, and passes that
 * handle to every jni call. The constructor requests music audio focus and installs a listener
 * that pauses on transient focus loss and resumes on focus gain unless the caller paused through
 * setPause. Callers build the player with createBGMPlayer, attach a view and delegate, call
 * startPlay, and end with destoryPlayer, which releases focus and the native instance. The
 * SurfaceHolder callbacks send the current surface to the native side. Duration comes from the
 * native player first, then from a value probed with a platform MediaPlayer when playback starts
 * or the URL changes.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class YXBgmPlayer implements SurfaceHolder.Callback {
    /**
     * Receives the event id and message that onEvent forwards, and only after setDelegate has been
     * called.
     */
    public static abstract interface LivePlayerDelegate {
        abstract public void onEventCallback(int nType, String sMsg);
    }
    private LivePlayerDelegate mLivePlayerDelegate = null;

    private boolean isStart;
    /**
     * jniInit sets this handle and destoryPlayer sets it to -1; the native side receives it on
     * every call.
     */
    private long m_playerHandle;  //此为jni层播放器的实例地址
    private AudioManager audioManager = null;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = null;
    private Surface mSurface = null;
    private SurfaceView mSurfaceView = null;
    private int currentEventId = 0;
    /**
     * A negative start value that stays until startPlay or updatePlayUrl probes the URL;
     * getMediaDuration() falls back to it when the native duration is unknown.
     */
    private int m_mediaDuration = -1000000; //媒体时长 单位：毫秒
    /**
     * Set only by setPause and cleared by startPlay, so a focus gain does not resume playback the
     * caller paused.
     */
    private boolean m_bPaused = false;

    static {
        // Both libraries load once, at class initialization, before any native method below can
        // run.
        System.loadLibrary("yiffmpeg");
        System.loadLibrary("YXLiveMediaClientPublisher");
    }

    private YXBgmPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The listener is kept in a field so that destoryPlayer can abandon focus with the same
        // instance.
        audioManager.requestAudioFocus(mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.i("YiLiveMedia.LivePlayer", "onAudioFocusChange:" + focusChange);
                // Only transient loss pauses; a permanent loss or a duckable loss leaves playback
                // running.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    jniPause(m_playerHandle);
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    if (!m_bPaused) {
                        jniResume(m_playerHandle);
                    }
                }
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The native instance gets the context, and its handle is used by every later method.
        m_playerHandle = jniInit(context);
    }

    public static YXBgmPlayer createBGMPlayer(Context context){
        YXBgmPlayer player = new YXBgmPlayer(context);
        return player;
    }

    /**
     * Steps run in this order: stop playback, release audio focus, free the native instance, then
     * mark the handle -1. The player must not be used afterwards.
     */
    public static void destoryPlayer(YXBgmPlayer player){
        if(player == null)
            return;

        player.stopPlay();
        player.audioManager.abandonAudioFocus(player.mAudioFocusListener);
        player.jniUnInit(player.m_playerHandle);
        player.m_playerHandle = -1;
    }

    public void setUIVIew(SurfaceView surfaceView)
    {
        // The old surface is cleared on the native side before the old view's callback is removed,
        // so native rendering never keeps a surface from a replaced view.
        if (mSurface != null) {
            mSurface = null;
            jniSetUIVIew(null, m_playerHandle);
        }
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        // A non-null view only registers for callbacks here; the native side receives its surface
        // in surfaceCreated or surfaceChanged, or in startPlay if neither has fired yet.
        mSurfaceView = surfaceView;
        if(mSurfaceView == null)
        {
            jniSetUIVIew(null, m_playerHandle);
        }
        else{
            surfaceView.getHolder().setKeepScreenOn(true);
            mSurfaceView.getHolder().addCallback(this);
        }
    }

    public void setBufferTime(int time) {
        jniSetBufferTime(time, m_playerHandle);
    }

    public void setMaxBufferTime(int time)
    {
        jniSetMaxBufferTime(time, m_playerHandle);
    }

    public  void startPlay(String url){
        startPlay(url, "", "");
    }

    public void updatePlayUrl(String url){
        jniUpdatePlayUrl(url, m_playerHandle);

        // The duration is probed again for the new URL, which blocks the calling thread until the
        // platform MediaPlayer is prepared.
        m_mediaDuration = getMediaDuration(url);
    }

    public void startPlay(String url, String userName, String userPwd){
        // addCallback does not report a surface that already exists, so if no callback has
        // delivered one yet, the holder's surface is fetched and sent here before playback starts.
        if (mSurface == null && mSurfaceView != null) {
            mSurface = mSurfaceView.getHolder().getSurface();
            jniSetUIVIew(mSurface, m_playerHandle);
        }

        isStart = true;
        // Starting clears any earlier pause, so focus gain may resume again.
        m_bPaused = false;

        jniStartPlay(url, userName, userPwd, m_playerHandle);

        // Probed after the native start; on a probe failure this stores -10000000.
        m_mediaDuration = getMediaDuration(url);
    }

    public  void stopPlay(){
        // Clears the flag that isStart() reports; m_bPaused is left as it was.
        isStart = false;
        jniStopPlay(m_playerHandle);
    }

    public boolean capturePicture(String path) {
        try {
            boolean sucess = false;
            // A zero width or height means there is no decoded video frame, so the method returns
            // false before allocating a bitmap.
            if (jniGetVideoWidth(m_playerHandle) == 0
                    || jniGetVideoHeight(m_playerHandle) == 0) {
                return sucess;
            }
            File file = new File(path);
            // In RGB_565 each pixel takes 2 bytes, so the native buffer must hold at least
            // width*height*2 bytes; for example, 640x360 needs 460800 bytes.
            Bitmap bitmap=Bitmap.createBitmap(jniGetVideoWidth(m_playerHandle),
                    jniGetVideoHeight(m_playerHandle), Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(jniCapturePicture(m_playerHandle)));
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 85. The finally block closes the stream even when compress or
                // flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                out.flush();
            } finally {
                out.close();
            }
            sucess = true;
            return sucess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getBufferLength()
    {
       return jniGetBufferLength(m_playerHandle);
    }

    /**
     * 设置播放的音量
     * @param volume
     */
    public void setAudioVolume(int volume) {
        jniSetAudioPlayVolume(m_playerHandle, volume);
    }

    /**
     * 获得媒体时长 单位：毫秒
     * @return
     */
    public int getMediaDuration(){
        int n = jniGetAudioStreamDuration(m_playerHandle);
        // A negative native duration means unknown, so the probed value is used instead. That
        // value can itself be negative: -1000000 before any start, or -10000000 after a failed
        // probe.
        if(n < 0) {
            n = m_mediaDuration;
        }

        return n;
    }

    /**
     * 获得当前媒体播放时间 单位：毫秒
     * @return
     */
    public int getMediaPlayTime(){
        return jniGetAudioPlayTime(m_playerHandle);
    }

    /**
     * 判断当前是否已经开启播放
     * @return
     */
    public boolean isStart(){
        return isStart;
    }

    /**
     * 控制是否暂停播放
     * @param paused
     */
    public void setPause(boolean paused) {
        // The flag changes together with the native call, so the focus listener's resume check
        // matches the caller's choice.
        if (paused) {
            jniPause(m_playerHandle);
            m_bPaused = true;
        } else {
            jniResume(m_playerHandle);
            m_bPaused = false;
        }
    }

    /**
     * 获取音乐播放的状态
     */
    public boolean isPause() {
        return m_bPaused;
    }

    /**
     * 当前播放器的状态
     * @return
     */
    public int getCurrentEventId(){
        return currentEventId;
    }

    /**
     * 给接口设置代理人
     * @param cls
     */
    public void setDelegate(LivePlayerDelegate cls){
        mLivePlayerDelegate = cls;
     }

    /**
     * 分发播放器的状态
     * @param event
     * @param msg
     */
    private void onEvent(int event, String msg){
        // The id is recorded even when no delegate is set, so getCurrentEventId() still reports
        // the latest event.
        currentEventId = event;
        if (mLivePlayerDelegate != null){
            Log.d("YiLiveMedia.JAVA", "event:" + event + "  msg:" + msg);
            mLivePlayerDelegate.onEventCallback(event, msg);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Both creation and every size or format change hand the holder's current surface to the
        // native side.
        mSurface = holder.getSurface();
        jniSetUIVIew(mSurface, m_playerHandle);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurface = holder.getSurface();
        jniSetUIVIew(mSurface, m_playerHandle);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field makes startPlay fetch the surface again if it runs before a new
        // surfaceCreated.
        mSurface = null;
        jniSetUIVIew(null, m_playerHandle);
    }

    /**
     * Probes the duration synchronously with a throwaway MediaPlayer, so the call blocks until
     * prepare() finishes. The finally block releases the player on every path.
     */
    public static int getMediaDuration(String url){
        int iDuration = -1;

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            //使用MediaPlayer加载指定的音频文件。
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();

            iDuration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //释放资源。
            mediaPlayer.release();
        }

        // Any negative result or IOException maps to -10000000. For example, a stream whose
        // getDuration() gives -1 returns -10000000.
        return iDuration >= 0 ?  iDuration : -10000000;
    }

    /**
     * Every native method except jniInit takes the handle that jniInit returned.
     */
    private native long jniInit(Object activityObj);

    private native int jniUnInit(long playerHandle);

    private native int jniUpdatePlayUrl(String url, long playerHandle);

    private native int jniSetMaxBufferTime(int time, long playerHandle);

    private native int jniSetUIVIew(Object surface, long playerHandle);

    private native int jniSetBufferTime(int time, long playerHandle);

    private native int jniStartPlay(String url, String userName, String userPwd, long playerHandle);

    private native int jniStopPlay(long playerHandle);

    private native byte[] jniCapturePicture(long playerHandle);

    private native int jniGetBufferLength(long playerHandle);

    private native int jniGetVideoWidth(long playerHandle);

    private native int jniGetVideoHeight(long playerHandle);

    private native void jniSetAudioPlayVolume(long playerHandle, int volume);

    private native int jniGetAudioStreamDuration(long playerHandle);

    private native int jniGetAudioPlayTime(long playerHandle);

    private native void jniPause(long playerHandle);

    private native void jniResume(long playerHandle);
}
