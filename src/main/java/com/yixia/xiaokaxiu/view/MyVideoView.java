/*
 * Wraps a texture-based video player with a cover image, a pause icon, a buffering spinner, a
 * failure overlay and a progress bar, and drives them from the MediaPlayer callbacks that play()
 * registers. play() clears the prepared flag and any deferred action, then stores the caller's
 * Handler. It sends that Handler message 2001 500 ms after start or after buffering ends, and
 * cancels 2001 on pause, buffering or error; it sends 11 on error and 12 when the failure overlay
 * is tapped. A pause() requested before preparation is recorded in pendingAction and replayed
 * inside onPrepared. Start-up time, duration and a status code are written into a
 * VideoPlayQualityModel that callers read through its getter.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jit.video.CustomTextureVideoView;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoPlayQualityModel;

import unnamed.AnalyticsHelper;
import unnamed.DarkToastUtil;

public class MyVideoView extends RelativeLayout {
	private ImageView pauseImage;
	private SimpleDraweeView coverImage;
	private CustomTextureVideoView videoView;
	private ProgressBar portSeekBar;
	private RelativeLayout playFailedLayout;
	private ProgressBar cacheProgress;

	private Handler handler;
	private String videoPath;
	private String coverImgUrl;
	private Bitmap screenshot;
	/**
	 * Set false by each play() and true in onPrepared; resume, pause and togglePlay branch on it,
	 * so controls issued between play() and preparation are deferred or ignored.
	 */
	private Boolean prepared = false;
	// Action to run once the player is prepared: 1 = pause, 2 = release
	private int pendingAction = 0;

	/**
	 * Per-playback metrics: total duration, milliseconds from play() to start, and a status code
	 * that is 200 on success, 1703 on info code 703, or 1000 plus the absolute error code.
	 */
	private VideoPlayQualityModel qualityModel = new VideoPlayQualityModel();
	private Context context;

	public MyVideoView(Context context) {
		super(context);
		// The inflate has to run before initViews, because findViewById only finds the children
		// this call adds.
		LayoutInflater.from(context.getApplicationContext()).inflate(
				R.layout.view_myvideo, this);
		this.context = context;
		initViews();
		onInitialize();
		onSetup();
	};

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		this.context = context;
		LayoutInflater.from(context.getApplicationContext()).inflate(
				R.layout.view_myvideo, this);
		initViews();
		onInitialize();
		onSetup();
	};

	/**
	 * A null or empty url only updates the field and leaves the current image in place; otherwise
	 * the url is also stored as the view's tag.
	 */
	public void setmCoverImgurl(String url) {
		this.coverImgUrl = url;
		if (url != null && !url.equals("")) {
			coverImage.setTag(coverImgUrl);
			Uri uri = Uri.parse(url);
			coverImage.setImageURI(uri);
		}
	}

	/**
	 * Makes the cover visible and loads the url without the empty check that setmCoverImgurl
	 * applies.
	 */
	public void showCoverImage(String url) {
		this.coverImgUrl = url;
		coverImage.setVisibility(View.VISIBLE);
		Uri uri = Uri.parse(this.coverImgUrl);
		coverImage.setImageURI(uri);
	}

	public void setCover(Bitmap bitmap) {
		// The bitmap is kept in screenshot so that getScreenshots can return it while the cover is
		// showing.
		coverImage.setImageBitmap(this.screenshot = bitmap);
		coverImage.setVisibility(View.VISIBLE);
	}

	public Bitmap getScreenshots() {
		// While the cover is visible, returns the stored bitmap, which is null if the cover came
		// only from a url; otherwise it grabs the current frame from the texture view.
		return coverImage.getVisibility() == VISIBLE ? screenshot : videoView
				.getBitmap();
	}

	private void initViews() {
		// A default Handler that play() replaces with the caller's, so messages only reach the
		// caller after play() has been called.
		handler = new Handler();
		playFailedLayout = (RelativeLayout) this
				.findViewById(R.id.play_failed_lay);
		coverImage = (SimpleDraweeView) this.findViewById(R.id.video_cover_img);
		videoView = (CustomTextureVideoView) this.findViewById(R.id.videoview);
		pauseImage = (ImageView) this.findViewById(R.id.video_pause_img);
		cacheProgress = (ProgressBar) this.findViewById(R.id.video_cache_progress);
		portSeekBar = (ProgressBar) this.findViewById(R.id.port_seekbar);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); // 加载默认画布
	}

	protected void onInitialize() {
	}

	protected void onSetup() {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public CustomTextureVideoView getVideo() {
		return videoView;
	}

	public void play(String videoPath, Handler handler) {
		// A null or empty path returns before any state or listener changes, so the previous video
		// keeps playing.
		if (videoPath == null || videoPath.isEmpty()) {
			return;
		}
		// Resetting here stops a pause deferred for the previous video from firing on this one,
		// and makes the controls wait for the new onPrepared.
		prepared = false;
		pendingAction = 0;
		this.handler = handler;
		this.videoPath = videoPath;
		pauseImage.setVisibility(View.INVISIBLE);
		playFailedLayout.setVisibility(View.INVISIBLE);
		cacheProgress.setVisibility(View.VISIBLE);

		// Used for ff_time: if onPrepared starts playback 850 ms after this point, setFf_time
		// receives 850.
		final long startTime = System.currentTimeMillis();
		videoView.setVideoPath(this.videoPath);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				// MEDIA_INFO_VIDEO_RENDERING_START only exists from API 17, so older devices hide
				// the cover at preparation; newer ones wait for the first rendered frame.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					coverImage.setVisibility(View.GONE);
				}
				prepared = true;
				int totalLength = mp.getDuration();
				qualityModel.setTotal_time(totalLength);
				playFailedLayout.setVisibility(View.INVISIBLE);
				portSeekBar.setProgress(0);
				videoView.start();
				qualityModel.setFf_time(System.currentTimeMillis() - startTime);
				qualityModel.setStatus_code(200);
				videoView.setBackgroundColor(Color.TRANSPARENT);
				MyVideoView.this.handler.sendEmptyMessageDelayed(2001, 500);
				AnalyticsHelper.recordEvent(context, "Player_Play_Success", "Player_Play_Success");
				
				// Registered anew on each preparation; it returns true for every info code.
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						switch (what) {
						case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
							coverImage.setVisibility(View.GONE);
							cacheProgress.setVisibility(View.INVISIBLE);
							break;
						}
						case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
							cacheProgress.setVisibility(View.VISIBLE);
							MyVideoView.this.handler.removeMessages(2001);
							break;
						}
						case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
							MyVideoView.this.handler.sendEmptyMessageDelayed(2001, 500);
							cacheProgress.setVisibility(View.INVISIBLE);
							break;
						}
						// Handled like buffering start, but it also records status 1703 in the
						// model.
						case 703: {
							cacheProgress.setVisibility(View.VISIBLE);
							MyVideoView.this.handler.removeMessages(2001);
							qualityModel.status_code = 1703;
							break;
						}
						default:
							break;
						}
						return true;
					}
				});

				// Replays a pause that arrived before preparation; pause() now sees prepared as
				// true and pauses the playback that was just started.
				if (pendingAction == 1) {
					pause();
				} else if (pendingAction == 2) {
					release();
				}

			}
		});

		// Loops the video: on completion it rewinds to 0 and starts again.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				portSeekBar.setProgress(0);
				videoView.seekTo(0);
				videoView.start();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Example: what = -38 gives status 1038. Returning true marks the error as
				// handled, so the completion listener is not invoked.
				videoView.stopPlayback();
				MyVideoView.this.handler.removeMessages(2001);
				MyVideoView.this.handler.sendEmptyMessage(11);
				qualityModel.status_code = 1000 + Math.abs(what);
				// The listener is set again on every error. A tap sends message 12 and hides the
				// overlay; the overlay itself is only made visible by showPlayFailed.
				playFailedLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyVideoView.this.handler.sendEmptyMessage(12);
						playFailedLayout.setVisibility(View.INVISIBLE);
					}
				});
				DarkToastUtil.showToast(context, context.getResources().getString(R.string.video_load_failed_toast));				
				AnalyticsHelper.recordEvent(context, "Player_Play_Failed", "Player_Play_Failed");
				return true;
			}
		});
	}



	/**
	 * Any deferred pause is dropped first; until prepared, nothing else happens.
	 */
	public void resume() {
		pendingAction = 0;
		if (prepared) {
			if (videoView != null) {
				videoView.setVisibility(View.VISIBLE);
				videoView.resume();
				videoView.start();
				handler.sendEmptyMessageDelayed(2001, 500);
			}
			playFailedLayout.setVisibility(View.INVISIBLE);
			pauseImage.setVisibility(View.INVISIBLE);
		}
	}

	public void restoreVideo() {
		// Acts only on a prepared, non-playing player, then delegates to resume(), which also
		// needs this view's prepared flag.
		if (videoView != null && videoView.isPrepared() && !videoView.isPlaying()) {
			videoView.setVisibility(View.VISIBLE);
			videoView.resume();
			resume();
		}
	}

	public void stopPlayback() {
		// Unlike release(), this leaves any scheduled 2001 message pending.
		videoView.stopPlayback();
	}

	public void release() {
		// Both steps are null-guarded. The prepared flag is left as it is.
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (handler != null) {
			handler.removeMessages(2001);
		}
	}

	public void pause() {
		// Before preparation the request is only recorded; after it, pause acts only if the player
		// is actually playing.
		if (!prepared) {
			pendingAction = 1;
		} else if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			handler.removeMessages(2001);
			pauseImage.setVisibility(View.VISIBLE);
		}
	}

	public void togglePlay() {
		// Ignored until the player is prepared.
		if (prepared) {
			if (videoView != null && videoView.isPlaying()) {
				pause();
			} else if (videoView != null) {
				resume();
			}
		}
	}

	public void onVideoEvent() {

	}

	public void showPlayFailed() {
		if (playFailedLayout != null) {
			playFailedLayout.setVisibility(View.VISIBLE);
		}
	}

	public VideoPlayQualityModel getVideoPlayQualityModel() {
		return qualityModel;
	}

	public void resetQualityModel() {
		// Swaps in a fresh model; references obtained earlier from getVideoPlayQualityModel keep
		// the old values.
		qualityModel = null;
		qualityModel = new VideoPlayQualityModel();
	}
}
