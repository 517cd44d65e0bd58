/*
 * Drives a native media player through a long handle returned by jniInit, and passes that handle
 * to a native call in every control method. The constructor requests audio focus, decides whether
 * hardware decoding is on, and creates the handle; onDestroy gives up focus and releases the
 * handle. setUIVIew binds a SurfaceView and registers this object as its SurfaceHolder callback,
 * so surfaceCreated and surfaceDestroyed rebind or drop the native surface; setPanoramaUIVIew
 * instead routes hardware-decoded output to a MediaCodec surface. The private callbacks onEvent,
 * onPlayerAudioDataCallback and onPlayerAudioInfoCallback forward to the delegates. Shared state
 * is guarded by the StandardPlayer.class lock, which every instance shares.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tv.garvoza.live.media.codec.MediaCodecDecoderLifeCycle;

public class StandardPlayer implements android.view.SurfaceHolder.Callback{
	static {
		// Runs once, when the class is initialized, before any native method here can be called.
		System.loadLibrary("yuv");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("YXLiveMediaClientPlayer");
	}
	
	/**
	 * Set once in the constructor and never cleared, not even after jniUnInit in onDestroy.
	 */
	private long m_playerHandle;
	private StandardPlayerDelegate mStandardPlayerDelegate = null;
	private LiveVideoInfoDelegate mLiveVideoInfodelegate = null;
	private boolean isStart;
	private AudioManager audioManager = null;
	/**
	 * Kept so that onDestroy can abandon the same focus request it was made with.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = null;
	private Surface mSurface = null;
	private SurfaceView mSurfaceView = null;
	/**
	 * One per player, the same object that was passed to jniInit.
	 */
	private MediaCodecDecoderLifeCycle mediaCodecDecoderLifeCycle;
	/**
	 * Holds the id of the most recent level-101 event seen by onEvent; it stays 0 until one
	 * arrives.
	 */
	private int currentEventId = 0;
	private static StandardPlayer sharedInstance;
	private float m_systemVersion = 0;

	/**
	 * Ends up true only when the decoder probe, the OS release check and the caller's flag all
	 * pass.
	 */
	private boolean m_isSuportHwDecode = false; //是否支持硬解码

	public  StandardPlayer(Context appContext ,boolean isSuportHwDecode){
		audioManager = (AudioManager)appContext
		.getSystemService(Context.AUDIO_SERVICE);
		// Focus changes other than a transient loss or a regain, such as a permanent loss, are
		// ignored. The listener acts on the native handle and not on isStart.
		audioManager.requestAudioFocus(mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				// 短暂性丢失焦点时暂停播放
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					jniPause(m_playerHandle);
				}
				// 重新获得焦点时恢复播放
				else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					jniResume(m_playerHandle);
				}
			}
		}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		mediaCodecDecoderLifeCycle = new MediaCodecDecoderLifeCycle() {
			public void setUseMediaCodec(boolean useMediaCodec) {
				super.setUseMediaCodec(useMediaCodec);
			}
		};
		String systemVersion =android.os.Build.VERSION.RELEASE;
		// Keeps at most the first three characters of the release string: "4.4.2" gives 4.4, "7.1"
		// gives 7.1, "10" gives 10.0. A non-numeric prefix throws NumberFormatException.
		m_systemVersion = Float.valueOf(systemVersion == null ? "0":systemVersion.substring(0, Math.min(3, systemVersion.length()))) ;
		// Probes for a 1920x960 decode. The result is then ANDed with the release check and the
		// caller's flag, so release "4.3" (4.3 is not above 4.3) turns hardware decoding off.
		m_isSuportHwDecode = mediaCodecDecoderLifeCycle.isSuportHightRatioDecode(1920, 960);

		// This is true from release 4.4 up.
		m_isSuportHwDecode = m_isSuportHwDecode && (m_systemVersion > 4.3);
		 m_isSuportHwDecode =  m_isSuportHwDecode && isSuportHwDecode;
		m_playerHandle = jniInit(appContext, mediaCodecDecoderLifeCycle,	m_isSuportHwDecode);
		Log.i("PlayerInit", "jniInit-------------------" + android.os.Build.VERSION.RELEASE);
	}
	
	public boolean hasInstantiate() {
		return sharedInstance != null;
	}
	/**
	 * An earlier surface is first detached natively (null surface, size 0x0), its native view
	 * destroyed and the callback removed from the old view. The new surface is bound at once only
	 * if it is valid and laid out; otherwise surfaceCreated binds it later. A null svSurface
	 * throws NullPointerException.
	 */
	public void setUIVIew(SurfaceView svSurface) {
		synchronized (StandardPlayer.class) {
			if (mSurface != null) {
				jniSetUIVIew(null, m_playerHandle,0,0);

				jniDestroyUIVIew(m_playerHandle);
				if (mSurfaceView != null) {
					mSurfaceView.getHolder().removeCallback(this);
				}
			}

			mSurfaceView = svSurface;
			this.mSurface = mSurfaceView.getHolder().getSurface();
			if(mSurface.isValid() && mSurfaceView.getWidth() > 0 && mSurfaceView.getHeight() >0){
				jniSetUIVIew(this.mSurface, m_playerHandle,mSurfaceView.getWidth(),mSurfaceView.getHeight());
				Log.i("StandardPlayer", "setUIVIew isvalid: " + this.mSurface.isValid() + " mSurface " + this.mSurface.toString());
			}

			mSurfaceView.getHolder().setKeepScreenOn(true);
			mSurfaceView.getHolder().addCallback(this);

			// Puts rendering back into non-MediaCodec mode and clears the MediaCodec surface,
			// undoing any earlier setPanoramaUIVIew.
			jniSetVideoRenderMode(m_playerHandle, false);
			if (mediaCodecDecoderLifeCycle != null) {
				mediaCodecDecoderLifeCycle.setMediaCodecSurface(null);
			}
		}
	}

	/**
	 * With hardware decoding on, the render mode switches only if MediaCodec accepts the surface.
	 * Without it, the surface is only stored in mSurface and no native call is made.
	 */
	public void setPanoramaUIVIew(Surface surface){
		if (mediaCodecDecoderLifeCycle != null) {
			if (m_isSuportHwDecode){
				boolean flag = mediaCodecDecoderLifeCycle.setMediaCodecSurface(surface);
				if (flag) {
					jniSetVideoRenderMode(m_playerHandle, flag);
				}
			} else {
				this.mSurface = surface;
			}
		}
	}
	
	public void setBufferTime(int iBufferTime){
		jniSetBufferTime(iBufferTime, m_playerHandle);
		
	}
	
	public void setMaxBufferTime(int iMax){
		jniSetMaxBufferTime(iMax, m_playerHandle);
	}

	/**
	 * Uses the native URL update and leaves isStart unchanged, unlike startPlay.
	 */
	public void updatePlayUrl(String strUrl){
		jniUpdatePlayUrl(strUrl, m_playerHandle);
	}
	public void startPlay(String strUrl) {
		synchronized (StandardPlayer.class) {
			Log.d("StandardPlayer API", "startPlay:" + strUrl);
			// Records the request before the native call, so isStart reflects the last start or
			// stop requested and not the native return code.
			isStart = true;
			jniStartPlay(strUrl, m_playerHandle);
		}
	}

	public void stopPlay() {
		synchronized (StandardPlayer.class) {
			isStart = false;
			jniStopPlay(m_playerHandle);
			Log.d("StandardPlayer API", "stopPlay");
		}
	}

	public void setEnableAudio(boolean enable) {
		jniSetEnableAudio(m_playerHandle, enable);
		Log.d("StandardPlayer API", "SetEnableAudio" + enable);
	}

	public void setEnableVideo(boolean enable) {
		jniSetEnableVideo(m_playerHandle, enable);
		Log.d("StandardPlayer API", "SetEnableVideo" + enable);
	}

	/**
	 * Returns false without touching the file when either video dimension is 0. RGB_565 uses 2
	 * bytes per pixel, so for 1280x720 the captured buffer must hold at least 1,843,200 bytes, or
	 * copyPixelsFromBuffer throws an unchecked exception that only IOException handling does not
	 * catch. A second close in finally has no effect on an already closed FileOutputStream.
	 */
	public boolean capturePicture(String strImagePath) {
		if (0 == jniGetVideoWidth(m_playerHandle)
				|| 0 == jniGetVideoHeight(m_playerHandle)) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(strImagePath));
			Bitmap bmp = Bitmap.createBitmap(jniGetVideoWidth(m_playerHandle),
					jniGetVideoHeight(m_playerHandle), Bitmap.Config.RGB_565);
			bmp.copyPixelsFromBuffer(ByteBuffer.wrap(jniCapturePicture(m_playerHandle)));
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	public int getBufferLength() {

		return jniGetBufferLength(m_playerHandle);
	}

	public boolean isStart() {
		return isStart;
	}

	public int getCurrentEventId() {
		return currentEventId;
	}

	public void setLogLevel(int iLevel){
		jniSetLogLevle(m_playerHandle, iLevel);
	}

	public interface StandardPlayerDelegate {
		void onLogCallback(int iLevel, String strLog);

		void onEventCallback(int iEvent, String strEventData);

		void onNetStatisticsCallback(int iNetType, String strNetStaticsData);

		void onPlayerAudioDataCallback(byte[] data, int size);

		void onPlayerAudioInfoCallback(int channels, int sampleRate);
	}

	public interface LiveVideoInfoDelegate{
		void OnVideoInfoCallback(int width, int height);
	}

	public void setDelegate(StandardPlayerDelegate standardDelegate) {
		synchronized (StandardPlayer.class) {
			mStandardPlayerDelegate = standardDelegate;
		}
	}

	public void setIsMediaDataPutOut(boolean isPut){
		jniSetIsMediaDataPutOut(m_playerHandle, isPut);
	}

	/**
	 * The constructor always sets mediaCodecDecoderLifeCycle, so the delegate is stored every
	 * time.
	 */
	public void setVideoInfoDelegate(LiveVideoInfoDelegate videoInfoDelegate){
		if (mediaCodecDecoderLifeCycle != null) {
			this.mLiveVideoInfodelegate = videoInfoDelegate;
		}
	}

	/**
	 * Expects "WIDTHxHEIGHT": "1280x720" gives {1280, 720}, and "1x2x3" gives {1, 2}. Input under
	 * three characters or without an 'x' leaves the array untouched, so onEvent reports 0x0. A
	 * non-numeric part throws NumberFormatException.
	 */
	private void parseVideoInfo(String videoInfo,int[] videoSize){
		if((videoInfo == null) || videoInfo.length() < 3 || videoSize == null || videoSize.length < 2){
			Log.i("StandardPlayer","Parse video info failed");
			return;
		}

		String strs[] = videoInfo.split("x");
		if(strs.length < 2){
			Log.i("StandardPlayer","Parse video info failed");
			return;
		}

		videoSize[0] = Integer.valueOf(strs[0]).intValue();
		videoSize[1] = Integer.valueOf(strs[1]).intValue();
		Log.i("StandardPlayer","Parse video info width: " + videoSize[0] + " height: " + videoSize[1]);
	}

	/**
	 * Level 100 goes to the log callback, 101 to the event callback, and 102 to the network
	 * statistics callback; other levels are dropped. If the main delegate is null, nothing is
	 * dispatched, not even to the video-info delegate. Delegates run while the class lock is held.
	 */
	private void onEvent(int iLevel, int iEvent, String strEventData) {
		synchronized (StandardPlayer.class) {
			if (mStandardPlayerDelegate == null) {
				return;
			}

			if (iLevel == 100) {
				mStandardPlayerDelegate.onLogCallback(iEvent, strEventData);
			} else if (iLevel == 101) {
				currentEventId = iEvent;
				// For event 1104 the data is parsed as a frame size and reported to the video-info
				// delegate before the general event callback.
				if(iEvent == 1104 && mLiveVideoInfodelegate != null) {
					int videoSize[] = new int[2];
					parseVideoInfo(strEventData,videoSize);
					mLiveVideoInfodelegate.OnVideoInfoCallback(videoSize[0],videoSize[1]);
				}
				mStandardPlayerDelegate.onEventCallback(iEvent, strEventData);
			} else if (iLevel == 102) {
				mStandardPlayerDelegate.onNetStatisticsCallback(iEvent,
						strEventData);
			}
		}
	}

	private void onPlayerAudioDataCallback(byte[] data,int size){
		synchronized (StandardPlayer.class) {
			if (mStandardPlayerDelegate == null) {
				return;
			}
			mStandardPlayerDelegate.onPlayerAudioDataCallback(data, size);
		}
	}

	private void onPlayerAudioInfoCallback(int channels, int sampleRate) {
		synchronized (StandardPlayer.class) {
			if (mStandardPlayerDelegate == null) {
				return;
			}
			mStandardPlayerDelegate.onPlayerAudioInfoCallback(channels, sampleRate);
		}
	}


	private native long jniInit(Object context, Object android,boolean isSuportHwDecode);
	private native int jniSetUIVIew(Object surface, long playerHandle,int width,int height);
	private native int jniDestroyUIVIew(long playerHandle);
	private native int jniStartPlay(String url, long playerHandle);
	private native int jniStopPlay(long playerHandle);
	private native void jniSetEnableAudio(long playerHandle, boolean enable);
	private native void jniSetEnableVideo(long playerHandle, boolean enable);
	private native long jniUnInit(long playerHandle);
	private native int jniGetVideoWidth(long playerHandle);
	private native int jniGetVideoHeight(long playerHandle);
	private native byte[] jniCapturePicture(long playerHandle);
	private native int jniGetBufferLength(long playerHandle);
	private native int jniSetBufferTime(int iTime ,long playerHandle);
	private native int jniSetMaxBufferTime(int iMax ,long playerHandle);
	private native int jniUpdatePlayUrl(String url, long playerHandle);
	private native void jniSetLogLevle(long playerHandle, int iLevel);
	private native void jniSetIsMediaDataPutOut(long playerHandle, boolean isPut);
	private native int jniRenderOnePicture(long playHandle);
	private native boolean jniSetVideoRenderMode(long playHandle,boolean useMediaCodec);
	private native void jniPause(long playerHandle);
	private native void jniResume(long playerHandle);

	private native int jniPausePlay(long playerHandle);
	private native int jniResumePlay(long playerHandle);
	private native int jniSeekToTime(long playerHandle, int posTime);
	private native int jniSeek(long playerHandle, float pos);
	private native long jniGetDuration(long playerHandle);
	private native long jniGetCurrentTimeStamp(long playerHandle);
	private native boolean jniIsPause(long playerHandle);

	private native int jniSetDecryptKey(long playerHandle, String strKey);

	private native void jniSetLogoFlag(long playerHandle, boolean flag);

	/**
	 * Does not stop playback; callers stop first, as SharedStandardPlayer.onDestroy does.
	 */
	public void onDestroy() {
		audioManager.abandonAudioFocus(mAudioFocusListener);
		jniUnInit(m_playerHandle);
		Log.d("PlayerInit", "jniUnInit-------------------");
	}

	public int pausePlay() {
		synchronized (StandardPlayer.class) {
			Log.d("StandardPlayer API", "PausePlay");
			return jniPausePlay(m_playerHandle);
		}
	}
	
	public int resumePlay() {		
		synchronized (StandardPlayer.class) {
			Log.d("StandardPlayer API", "ResumePlay");
			return jniResumePlay(m_playerHandle);
		}
	}

	/**
	 * Converts seconds into a fraction of the duration: with a 200 s duration, posTime 50 gives
	 * 0.25. A zero duration gives Infinity (or NaN for posTime 0), and seek rejects both.
	 */
	public int seekToTime(int posTime) {
		Log.d("StandardPlayer API", "SeekToTime"+" " + " posTime: "+posTime);
		return  seek((float)posTime/(float)getDurationForSecond());
	}
	
	/**
	 * Accepts fractions from 0 to 1 inclusive; anything else, including NaN, returns -1 without a
	 * native call.
	 */
	public int seek(float pos){
		synchronized (StandardPlayer.class)
		{
			Log.d("StandardPlayer API", "Seek pos: "+pos);
			if(pos < 0 || pos > 1 || Float.isNaN(pos)){
				Log.e("StandardPlayer", "Seek pos is invalid");
				return -1;
			}
			return jniSeek(m_playerHandle, pos);
		}
	}

	public long getDuration(){
		return jniGetDuration(m_playerHandle);
	}

	public long getDurationForSecond(){
		// Integer division by 1,000,000 truncates: a raw value of 2,999,999 gives 2.
		return jniGetDuration(m_playerHandle)/1000/1000;
	}

	public long getCurrentTimeStamp(){
		return jniGetCurrentTimeStamp(m_playerHandle);
	}
	public long  getCurrentTimeStampForSecond() {
		// Divides by 1,000 and not by 1,000,000 as getDurationForSecond does; a raw value of 4,500
		// gives 4.
		return jniGetCurrentTimeStamp(m_playerHandle)/1000;
	}

	public boolean isPause(){
		return  jniIsPause(m_playerHandle);
	}

	/**
	 * 点播设置密钥
	 */
	public int setDecryptKey(String strKey){
		return  jniSetDecryptKey(m_playerHandle,strKey);
	}

	public void setLogoFlag(boolean flag){
		jniSetLogoFlag(m_playerHandle,flag);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (StandardPlayer.class) {
			mSurface = holder.getSurface();
			Log.e("StandardPlayer","surfaceCreated jniSetUIVIew isValid " + mSurface.isValid() + " mSurface " + mSurface.toString());
			if (mSurface.isValid() && mSurfaceView.getWidth() > 0 && mSurfaceView.getHeight() > 0) {
				jniSetUIVIew(this.mSurface, m_playerHandle, mSurfaceView.getWidth(), mSurfaceView.getHeight());
				jniRenderOnePicture(m_playerHandle);
			} else {
				Log.e("LivePlayver", "surfaceCreated this.mSurface.isValid()" + mSurface.isValid());
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		        Log.i("StandardPlayer", "surfaceChanged jniSetUIVIew width: " + width +", height: " + height + " inValid:" + mSurface.isValid());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (StandardPlayer.class) {
			Log.e("StandardPlayer", "surfaceDestroyed  jniDestroyUIVIew");
			jniDestroyUIVIew(m_playerHandle);
		}
	}
}
