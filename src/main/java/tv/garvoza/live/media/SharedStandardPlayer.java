/*
 * Keeps process-wide StandardPlayer instances in static fields: a main player built by the
 * two-argument getSharedInstance, and two list players built lazily by the int-keyed overload. The
 * singleton wrapper forwards each instance method to the main player, so the two-argument
 * getSharedInstance must run before any forwarding call, and nothing may be forwarded after
 * onDestroy. onDestroy releases only the main player and clears both main references, so the next
 * two-argument call builds a fresh pair. The list players are never released here. The static
 * getters all synchronize on the class.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

public class SharedStandardPlayer {
	private static SharedStandardPlayer sharedInstance;
	private static StandardPlayer standardPlayer;
	private static StandardPlayer attentionVideoListPlayer, homeVideoListPlayer;
	/**
	 * When true, startPlay stops the current stream before opening the new URL.
	 */
	private boolean autoClean = true;
	
	/**
	 * playFrom 1 gives the attention-list player and 2 the home-list player, each built once from
	 * the application context with hardware decoding requested. Any other value returns the main
	 * player, which is null before the two-argument overload runs and after onDestroy.
	 */
	public static synchronized StandardPlayer getSharedInstance(int playFrom, Context context){
		StandardPlayer result = null;
		if (playFrom == 1) {
			if (attentionVideoListPlayer == null)
				attentionVideoListPlayer = new StandardPlayer(context.getApplicationContext(), true);
			Log.e("PlayVideoView","SharedStandardPlayer instance=attentionVideoListPlayer" + attentionVideoListPlayer);
			result = attentionVideoListPlayer;
		} else if (playFrom == 2) {
			if (homeVideoListPlayer == null)
				homeVideoListPlayer = new StandardPlayer(context.getApplicationContext(), true);
			Log.e("PlayVideoView", "SharedStandardPlayer instance=homeVideoListPlayer" + homeVideoListPlayer);
			result = homeVideoListPlayer;
		} else {
			Log.e("PlayVideoView", "SharedStandardPlayer instance=standardPlayer" + standardPlayer);
			result = standardPlayer;
		}
		return result;
	}

	/**
	 * Only the first call uses context and isSuportHwDecode; later calls return the existing
	 * wrapper and ignore both arguments until onDestroy clears it.
	 */
	public static synchronized SharedStandardPlayer getSharedInstance(Context context,boolean isSuportHwDecode) {
		if (sharedInstance == null) {
			sharedInstance = new SharedStandardPlayer();
			sharedInstance.autoClean = true;
			standardPlayer = new StandardPlayer(context,isSuportHwDecode);
			Log.i("PlayerInit", "SharedStandardPlayer---------getSharedInstance-" + android.os.Build.VERSION.RELEASE);
		}
		return sharedInstance;
	}

	/**
	 * Returns null until the two-argument overload has run, and again after onDestroy.
	 */
	public static synchronized SharedStandardPlayer getSharedInstance() {
		return sharedInstance;
	}

	public boolean hasInstantiate(){
		return standardPlayer.hasInstantiate();
	}
	public void setAutoClean(boolean clean) {
		autoClean = clean;
	}

	public void setUIVIew(SurfaceView svSurface) {
		standardPlayer.setUIVIew(svSurface);
	}
	
	public void setBufferTime(int bufferTime){
		standardPlayer.setBufferTime(bufferTime);
	}
	
	public void setMaxBufferTime(int maxBufferTime){
		standardPlayer.setMaxBufferTime(maxBufferTime);
	}
	
	/**
	 * Goes straight to the player's startPlay, so unlike startPlay here it never stops the current
	 * stream first, whatever autoClean holds.
	 */
	public void updatePlayUrl(String url){
		standardPlayer.startPlay(url);
	}
	public void startPlay(String url) {
		if (autoClean){
			stopPlay();
		}
		standardPlayer.startPlay(url);
	}

	public void setLogLevel(int iLevel){
		standardPlayer.setLogLevel(iLevel);
	}
	public void stopPlay() {
		standardPlayer.stopPlay();
	}

	public void setEnableAudio(boolean enable) {
		standardPlayer.setEnableAudio(enable);
	}

	public void setEnableVideo(boolean enable) {
		standardPlayer.setEnableVideo(enable);
	}

	/**
	 * Stops playback before releasing the native player, because StandardPlayer.onDestroy does not
	 * stop it itself. After this the forwarding methods dereference a null player, so a kept
	 * reference to this wrapper must not be used again.
	 */
	public void onDestroy() {
		if (sharedInstance != null) {
			standardPlayer.stopPlay();
			standardPlayer.onDestroy();
			standardPlayer = null;
			sharedInstance = null;
		}
	}

	public boolean capturePicture(String strImagePath) {
		return standardPlayer.capturePicture(strImagePath);
	}

	public int getBufferLength() {
		return standardPlayer.getBufferLength();
	}

	public boolean isStart() {
		return standardPlayer.isStart();
	}

	public int getCurrentEventId() {
		return standardPlayer.getCurrentEventId();
	}


	public void setDelegate(StandardPlayer.StandardPlayerDelegate delegate) {
		standardPlayer.setDelegate(delegate);
	}

	public void setIsMediaDataPutOut(boolean isPut){
		standardPlayer.setIsMediaDataPutOut(isPut);
	}

	public void setVideoInfoDelegate(StandardPlayer.LiveVideoInfoDelegate delegate){
		standardPlayer.setVideoInfoDelegate(delegate);
	}

	public void setPanoramaUIVIew(Surface surface){
		standardPlayer.setPanoramaUIVIew(surface);
	}

	public int pausePlay(){
		return standardPlayer.pausePlay();
	}

	public int resumePlay(){
		return standardPlayer.resumePlay();
	}

	public int seekToTime(int posTime){
		return standardPlayer.seekToTime(posTime);
	}

	public int seek(float pos){
		return standardPlayer.seek(pos);
	}

	public long getDuration(){
		return standardPlayer.getDuration();
	}

	public long getDurationForSecond(){
		return standardPlayer.getDurationForSecond();
	}

	public long getCurrentTimeStamp(){
		return standardPlayer.getCurrentTimeStamp();
	}
	public long  getCurrentTimeStampForSecond() {
		return standardPlayer.getCurrentTimeStampForSecond();
	}

	public boolean isPause(){
		return standardPlayer.isPause();
	}

	/**
	 * 点播设置密钥
	 */
	public int setDecryptKey(String strKey){
		return  standardPlayer.setDecryptKey(strKey);
	}

	public void setLogoFlag(boolean flag){
		standardPlayer.setLogoFlag(flag);
	}
}
