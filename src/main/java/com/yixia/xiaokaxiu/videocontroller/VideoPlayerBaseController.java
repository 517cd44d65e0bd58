/*
 * Implements a playback control bar: a seek bar scaled 0 to 1000, current and total time labels,
 * and a bottom area shown and hidden on timers. A Handler drives two messages. SHOW_PROGRESS
 * refreshes progress on whole-second boundaries while the bar is visible and not dragged; FADE_OUT
 * hides the bar and notifies the listener. Subclasses must inflate a layout with the expected ids
 * before this onFinishInflate runs.
 */
package com.yixia.xiaokaxiu.videocontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;

import java.util.Formatter;
import java.util.Locale;

import unnamed.MediaControllerView;
import unnamed.MediaPlayerControl;

public class VideoPlayerBaseController extends FrameLayout implements MediaControllerView, VideoTouchRoot.TouchReceiver {

	/**
	 * 底部操作区域
	 */
	private View bottomArea;

	/**
	 * 媒体播放接口
	 */
	private MediaPlayerControl mediaPlayer;

	/**
	 * 视频播放进度条
	 */
	private ProgressBar seekBar;

	/**
	 * 播放当前时间
	 */
	private TextView currentTimeView;

	/**
	 * 播放视频总时长
	 */
	private TextView durationView;

	/**
	 * 是否显示控制条
	 */
	private boolean visible;

	/**
	 * True while the user holds the seek bar thumb. It stops updateProgress from overwriting the
	 * thumb and ends the SHOW_PROGRESS loop.
	 */
	private boolean dragging;

	/**
	 * 格式化时间
	 */
	private StringBuilder formatBuilder;
	/**
	 * Writes into formatBuilder, which formatTime clears before each use so results do not pile
	 * up.
	 */
	private Formatter formatter;

	/**
	 * 控制条状态监听
	 */
	public interface VideoControllerListener {

		/**
		 * 播放控制条进入隐藏状态
		 */
		public void onHide();

	}

	/**
	 * Notified only when the FADE_OUT timer hides the bar, not when hide is called directly, as on
	 * Back.
	 */
	private VideoControllerListener stateListener;

	/**
	 * 默认构造函数
	 * 
	 * @param context
	 *            Context
	 */
	public VideoPlayerBaseController(Context context) {
		this(context, null);
	}

	/**
	 * 简单构造函数
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public VideoPlayerBaseController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 完整构造函数
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            style标识
	 */
	public VideoPlayerBaseController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initViews();
	}

	/**
	 * 设置播放组件
	 * 
	 * @param player
	 *            MediaPlayerControl
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		mediaPlayer = player;
	}

	/**
	 * 
	 * 初始化控制条
	 */
	private void initViews() {
		// The view is held as a ProgressBar but cast to SeekBar, so the layout must put a SeekBar
		// under this id. The max of 1000 is the scale that updateProgress and the listener both
		// use.
		seekBar = (SeekBar) findViewById(R.id.media_controller_progress);
		((SeekBar) seekBar).setOnSeekBarChangeListener(seekListener);
		seekBar.setMax(1000);

		durationView = (TextView) findViewById(R.id.media_controller_time);
		currentTimeView = (TextView) findViewById(R.id.media_controller_time_current);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		((VideoTouchRoot) findViewById(R.id.media_controller_touch_root)).setOnTouchReceiver(this);
		bottomArea = findViewById(R.id.media_controller_bottom_area);
		bottomArea.setVisibility(View.INVISIBLE);
	}

	/**
	 * 外部调用 显示控制条,默认5000ms
	 */
	public void showDefault() {
		showWithTimeout(5000);
	}

	/**
	 * 界面显示, 播放器控制条显示
	 */
	public void show() {
		// Unlike showWithTimeout, this schedules no FADE_OUT, so the bar stays until hidden; a
		// FADE_OUT already queued still fires.
		if (!visible) {
			bottomArea.setVisibility(View.VISIBLE);
			bottomArea.setBackgroundResource(0);
			updateProgress();
			visible = true;
			setVisibility(View.VISIBLE);
		}
		handler.sendEmptyMessage(SHOW_PROGRESS);
	}

	/**
	 * 
	 * @param timeoutMs
	 *            显示控制条时长
	 */
	public void showWithTimeout(int timeoutMs) {
		if (!visible) {
			bottomArea.setVisibility(View.VISIBLE);
			updateProgress();
			visible = true;
			setVisibility(View.VISIBLE);
		}
		handler.sendEmptyMessage(SHOW_PROGRESS);
		// A timeout of 0 keeps any pending FADE_OUT. Otherwise the pending one is replaced, so the
		// bar hides timeoutMs after the latest call, for example 5000 ms after the last key press.
		Message msg = handler.obtainMessage(FADE_OUT);
		if (timeoutMs != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeoutMs);
		}
	}

	/**
	 * 控制条是否显示
	 * 
	 * @return boolean 显示 | 隐藏
	 */
	public boolean isShowing() {
		return visible;
	}

	@Override
	public void hide() {
		// Removing SHOW_PROGRESS ends the refresh loop. A queued FADE_OUT is left in place, and
		// visible becomes false even if setVisibility throws.
		if (visible) {
			try {
				handler.removeMessages(SHOW_PROGRESS);
				setVisibility(View.INVISIBLE);
			} catch (IllegalArgumentException ex) {
				Log.w("MediaController", "already removed");
			}
			visible = false;
		}

	}

	protected String formatTime(int timeMs) {

		// Integer division drops the milliseconds. For example, 3725000 ms is 3725 s and prints
		// 1:02:05, while 125000 ms prints 02:05 with no hours field.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds)
				.toString();
	}

	private int lastSecond = -1;

	/**
	 * Returns the position in ms, or 0 when there is no player or a drag is under way. The handler
	 * uses this value to time the next refresh.
	 */
	private int updateProgress() {
		if ((mediaPlayer == null) || dragging) {
			return 0;
		}
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = mediaPlayer.getBufferPercentage();
			// The buffer percentage, 0 to 100, is scaled by 10 to fit the max of 1000.
			seekBar.setSecondaryProgress(percent * 10);
		}

		if (durationView != null) {
			durationView.setText(formatTime(duration));
		}

		if (currentTimeView != null) {
			currentTimeView.setText(formatTime(position));
		}

		int currentSecond = position / 1000;
		if (lastSecond != currentSecond) {
			lastSecond = currentSecond;
		}
		return position;
	}

	/**
	 * 
	 * 隐藏控制条
	 */
	private static final int FADE_OUT = 1;

	/**
	 * 每1s刷新一次进度
	 */
	private static final int SHOW_PROGRESS = 2;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos;
			switch (msg.what) {
			case FADE_OUT:
				hide();
				if (stateListener != null) {
					stateListener.onHide();
				}
				break;
			case SHOW_PROGRESS:
				pos = updateProgress();
				if (!dragging && visible) {
					msg = obtainMessage(SHOW_PROGRESS);
					// The delay lands the next refresh on the next whole second of playback; at
					// 12300 ms it waits 700 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	};

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Trackball movement only restarts the 5-second fade timer; returning false leaves the
		// event unconsumed.
		showWithTimeout(5000);
		return false;
	}

	// There are two scenarios that can trigger the seekbar listener to trigger:
	//
	// The first is the user using the touchpad to adjust the posititon of the
	// seekbar's thumb. In this case onStartTrackingTouch is called followed by
	// a number of onProgressChanged notifications, concluded by
	// onStopTrackingTouch.
	// We're setting the field "dragging" to true while a user is interacting
	// with the seekbar.
	//
	// The second scenario is that the user, using outside interaction,
	// modified
	// the position of the seekbar's thumb. In that case onStartTrackingTouch
	// is *NOT* called. When this happens, the seekbar notification code does
	// not call the seekTo methods, since it figures that the playicon
	// itself already registered it.
	//

	/**
	 * 拖动事件监听
	 */
	private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout keeps the bar from fading mid-drag; onStopTrackingTouch restores
			// 5 seconds.
			showWithTimeout(3600000);
			dragging = true;
			handler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser || mediaPlayer == null) {
				return;
			}
			long duration = mediaPlayer.getDuration();
			// Seeks on every change during a drag. For example, progress 500 of 60000 ms gives
			// 30000, while 1000 is pulled back one second to 59000, clamped at 0 for short clips.
			long newposition = (duration * progress) / 1000L;
			if (progress == 1000) {
				newposition = duration - 1000L;
				if (newposition < 0) {
					newposition = 0;
				}
			}
			mediaPlayer.seekTo((int) newposition);
			if (currentTimeView != null) {
				currentTimeView.setText(formatTime((int) newposition));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Clearing dragging first lets updateProgress and the restarted SHOW_PROGRESS loop run
			// again.
			dragging = false;
			updateProgress();
			showWithTimeout(5000);
			handler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int keyCode = event.getKeyCode();
		// Only the first ACTION_DOWN acts, so key repeats and ACTION_UP are ignored, yet they are
		// still reported as consumed because result stays true.
		final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				togglePlayPause();
				showWithTimeout(5000);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			// These branches call the player directly, so setMediaPlayer must be called before
			// such keys arrive.
			if (uniqueDown && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				showWithTimeout(5000);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				showWithTimeout(5000);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
			// don't show the controller for volume adjustment
			result = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and Menu hide the bar on the first press and are consumed here without reaching
			// super.
			if (uniqueDown) {
				hide();
			}
		} else {
			showWithTimeout(5000);
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * 播放|暂停
	 */
	private void togglePlayPause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(VideoPlayerBaseController.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(VideoPlayerBaseController.class.getName());

	}

	@Override
	public void onTouchReceived() {
		// A touch only extends the timer while the bar is shown; it never brings a hidden bar
		// back.
		if (visible) {
			Log.d("PlayerController", "controller ui touch received!");
			showDefault();
		}
	}

	public void setVideoPlayerControllerStateListener(VideoControllerListener controllerListener) {
		stateListener = controllerListener;
	}

}
