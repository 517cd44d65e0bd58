/*
 * Streams the video at the URL passed under ShareUrls.voiceLinkedVideoUrlKey in a
 * CustomTextureVideoView with a VideoPlayerController, restarting it from 0 each time it ends.
 * initTopNav inflates the layout and finds the views, and both initData and initListeners use
 * those views, so it must run first. initListeners connects the controller and either shows the
 * failure layout or calls loadVideo. Tapping the failure layout retries loadVideo. The playing
 * flag links onPause, onPrepared and onResume: a pause clears it, and a later onPrepared then
 * pauses playback instead of showing the ready state.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jit.video.CustomTextureVideoView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.videocontroller.VideoPlayerBaseController;
import com.yixia.xiaokaxiu.videocontroller.VideoPlayerController;

import org.apache.commons.lang3.StringUtils;

import unnamed.ScreenSizeUtil;
import unnamed.ShareUrls;
import unnamed.DarkToastUtil;

/**
 * 视频播放
 */
public class VideoMVActivity extends SXBaseActivity implements VideoPlayerBaseController.VideoControllerListener {
	private ImageView backImage;
	private ImageView statusImage;
	
	private CustomTextureVideoView videoView;
	private VideoPlayerController controller;
	private String videoPath;
	private LinearLayout loadingLayout;
	private RelativeLayout failedLayout;
	/**
	 * True while playback should continue; onPause sets it to false and onResume sets it back to
	 * true on supported builds.
	 */
	private Boolean playing = true;
	private RelativeLayout controllerLayout;
	
	@Override
	protected void initTopNav() {
		super.initTopNav();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_mv);
		backImage       =   (ImageView)findViewById(R.id.back_imv);
		videoView       =   (CustomTextureVideoView)findViewById(R.id.mv_videoview);
		statusImage     =   (ImageView) findViewById(R.id.video_mv_status);
		controller      =   (VideoPlayerController)findViewById(R.id.mv_video_controller);
		loadingLayout   =   (LinearLayout)findViewById(R.id.mv_loading_lay);
		failedLayout    =   (RelativeLayout)findViewById(R.id.mv_play_failed_lay);
		controllerLayout=   (RelativeLayout)findViewById(R.id.mv_video_controller_lay);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void showLoading(Context mContext) {

	}

	@Override
	protected void initData() {
		backImage.setOnClickListener(this);
		statusImage.setOnClickListener(this);
		failedLayout.setOnClickListener(this);
	}

	@Override
	protected int getTitleBarColor() {
		return R.color.black;
	}

	@Override
	protected void initListeners() {
		// The URL is read here, not in initTopNav; an empty value makes loadVideo return without
		// doing anything.
		videoPath=getIntent().getStringExtra(ShareUrls.voiceLinkedVideoUrlKey);
		controller.setMediaPlayer(videoView);
		controller.setVideoPlayerControllerStateListener(this);
		videoView.setMediaController(controller);
		if (!isNetworkAvailable(context)) {
			failedLayout.setVisibility(View.VISIBLE);
			DarkToastUtil.showToast(context, "哎哟,网络飞外太空去啦!");
		} else {
			loadVideo();
		}
	}

	private void loadVideo(){
		if (StringUtils.isEmpty(videoPath)) {
			return;
		}
		// Shows the spinner and hides any earlier failure before the new source is set.
		loadingLayout.setVisibility(View.VISIBLE);
		failedLayout.setVisibility(View.GONE);
		if (videoView != null) {
			// Stops earlier playback, so a retry from the failure layout starts from a clean
			// state.
			videoView.stopPlayback();
		}
		videoView.setVideoPath(videoPath);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// When the activity was paused before preparation finished, the video is left
				// paused instead of being started.
				if(!playing){
					resumePlayback();
				}else{
					adjustVideoSize();
					showReadyState();
				}
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Loops by seeking to 0 and starting again after each completion.
				videoView.seekTo(0);
				videoView.start();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
				// Any playback error hides the spinner and the controls and shows the tappable
				// failure layout.
				loadingLayout.setVisibility(View.GONE);
				controllerLayout.setVisibility(View.GONE);
				failedLayout.setVisibility(View.VISIBLE);
				return false;
			}
		});
	}
	
	/**
	 * Sets the width to the screen width and keeps the aspect ratio: on a 1080px screen a 640x360
	 * video gets 1080 * 360 / 640 = 607px height. A zero video width keeps the current height.
	 */
	private void adjustVideoSize(){
		//调整播放窗口大小
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		params.width = ScreenSizeUtil.getScreenWidth(context);
		if(videoView.getVideoWidth() != 0){
			params.height = (ScreenSizeUtil.getScreenWidth(context) * videoView.getVideoHeight()) / videoView.getVideoWidth();
		}
		videoView.setLayoutParams(params);
	}
		
	private void showReadyState(){
		// Does nothing if the view is hidden. The whole video area becomes a play/pause target
		// only after this first succeeds.
		if(videoView != null && videoView.getVisibility() == View.VISIBLE){
			playing = true;
			statusImage.setImageResource(R.drawable.video_mv_play);
			controller.show();
			statusImage.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			failedLayout.setVisibility(View.GONE);
			controllerLayout.setVisibility(View.VISIBLE);
			videoView.start();
			findViewById(R.id.video_mv_lay).setOnClickListener(this);
		}
	}

	/**
	 * Pauses only when the player is prepared and actually playing, and shows the pause icon.
	 */
	private void resumePlayback(){
		if(videoView!=null && videoView.isInPlaybackState()){
			if(videoView!=null && videoView.isPlaying()){
				videoView.pause();
				playing = false;
				statusImage.setImageResource(R.drawable.video_mv_pause);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_imv:
			finish();
			break;
		case R.id.video_mv_status:
		case R.id.video_mv_lay:
			togglePlayPause();
			break;
		case R.id.mv_play_failed_lay:
			failedLayout.setVisibility(View.GONE);
			loadVideo();
			break;
		}
	}
		
	/**
	 * Switches the player and icon only; the playing flag is not changed here.
	 */
	private void togglePlayPause(){
		if(videoView.isPlaying()){
			videoView.pause();
			statusImage.setImageResource(R.drawable.video_mv_pause);
		}else{
			videoView.start();
			statusImage.setImageResource(R.drawable.video_mv_play);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back-key event, both down and up, is consumed and finishes the activity before
		// normal key handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			loadingLayout.setVisibility(View.GONE);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onHide() {
		if (controller != null) {
			controller.show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (!isNetworkAvailable(context)) {
			loadingLayout.setVisibility(View.GONE);
			failedLayout.setVisibility(View.VISIBLE);
			DarkToastUtil.showToast(context, "哎哟,网络飞外太空去啦!");
		}else{
			videoView.setVisibility(View.VISIBLE);
			if(isPlaybackSupported()){
				playing = true;
			}
			// Restarts only a prepared player that is not already playing, and only on builds that
			// pass isPlaybackSupported.
			if(videoView!=null && videoView.isInPlaybackState() && !videoView.isPlaying()){
				if(isPlaybackSupported()){
					videoView.resume();
					showReadyState();
				}
			}
		}
	}
	
	/**
	 * True on API 16 or later unless the release string is exactly "4.2.2".
	 */
	private boolean isPlaybackSupported(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& !Build.VERSION.RELEASE.equals("4.2.2");
	}
	
	/**
	 * Only Wi-Fi and mobile connections count. Missing network info for either type is treated as
	 * not connected.
	 */
	private boolean isNetworkAvailable(Context context) {  
		boolean mobile = false;
		boolean wifi = false;
		
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		if (info != null) {
			wifi = info.isConnected() ;
		}
		info = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(info != null){
			mobile = info.isConnected();
		}
		
		return mobile || wifi;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing playing here makes a later onPrepared keep the video paused.
		if (videoView != null) {
			videoView.pause();
			playing = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			videoView.stopPlayback();
		} 
	}

}
