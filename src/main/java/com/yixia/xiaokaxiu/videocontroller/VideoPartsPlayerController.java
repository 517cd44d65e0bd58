package com.yixia.xiaokaxiu.videocontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dalvilix.seekbarindicated.ColorSeekBar;
import com.dalvilix.seekbarindicated.SeekBarIndicated;
import com.yixia.xiaokaxiu.R;

import java.util.ArrayList;

import unnamed.MediaControllerView;
import unnamed.MediaPlayerControl;
import unnamed.SeekBarColor;

/**
 * 播放器控制组件
 * 
 */
public final class VideoPartsPlayerController extends FrameLayout implements MediaControllerView {

	/**
	 * 媒体播放接口
	 */
	private MediaPlayerControl mMediaPlayer;

	/**
	 * 视频播放进度条
	 */
	private ColorSeekBar colorSeekBar;
	/**
	 * Seek bar controller for a trimmed segment. Progress uses a 0..1000 scale and is kept within
	 * startPosition..endPosition, which are player milliseconds.
	 */
	private SeekBarIndicated indicatedSeekBar;

	/**
	 * True from onStartTrackingTouch to onStopTrackingTouch. While set, updateSeekBar does nothing
	 * and the 180 ms polling is not re-armed.
	 */
	private boolean tracking;
	/** 裁剪开始时间 **/
	private long startPosition = 0;
	/** 裁剪结束时间 **/
	private long endPosition = 0;

	public long getEndPosition() {
		return endPosition;
	}

	/**
	 * 0 means no end limit; updateSeekBar and seekToProgress both treat it that way.
	 */
	public void setEndPosition(long endPosition) {
		this.endPosition = endPosition;
	}

	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}

	public long getStartPosition() {
		return startPosition;
	}

	/**
	 * 默认构造函数
	 * 
	 * @param context
	 */
	public VideoPartsPlayerController(Context context) {
		this(context, null);
	}

	/**
	 * 简略构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public VideoPartsPlayerController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 完整构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public VideoPartsPlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final LayoutInflater inflate = LayoutInflater.from(this.getContext());
		inflate.inflate(R.layout.video_edit_controller, this);
		initViews();
	}

	/**
	 * 设置播放组件
	 * 
	 * @param player
	 *            MediaPlayerControl
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		mMediaPlayer = player;
	}

	/**
	 * 初始化控制条
	 */
	private void initViews() {
		indicatedSeekBar = (SeekBarIndicated) findViewById(R.id.media_edit_progress);
		// The listener and the maximum are set on colorSeekBar, which is taken from
		// indicatedSeekBar.
		colorSeekBar = indicatedSeekBar.seekBar;
		colorSeekBar.setOnSeekBarChangeListener(seekBarListener);
		// The 1000L factors in updateSeekBar and seekToProgress assume this maximum, so change
		// them together.
		colorSeekBar.setMax(COLORSEEKBAR_MAXVALUE);
	}

	/**
	 * 重置已播放进度
	 */
	public void resetProgress() {
		refreshProgress(0);
	}

	/**
	 * 刷新视频进度
	 * 
	 * @param position
	 *            int 进度值,0 - 1000
	 */
	public void refreshProgress(int position) {
		// The argument is not used. The bar is read from the player, and polling starts again.
		updateSeekBar();
		postUpdate();
	}

	public static final int COLORSEEKBAR_MAXVALUE = 1000;

	@Override
	public void hide() {
		// Only stops polling; the view itself stays visible.
		try {
			cancelUpdate();
		} catch (IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}
	}

	private void updateSeekBar() {
		if ((mMediaPlayer == null) || tracking) {
			return;
		}
		int currentTime = mMediaPlayer.getCurrentPosition();
		int duration = mMediaPlayer.getDuration();

		if (colorSeekBar != null) {
			// A duration of 0 or less skips the update and avoids dividing by zero.
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * currentTime / duration;
				// 视频播放进度
				long eP = endPosition == 0 ? pos : (1000L * endPosition / duration);
				long sP = 1000L * startPosition / duration;
				// Playing past the trim end pauses the player and holds the bar at the end mark.
				if (pos > eP) {
					mMediaPlayer.pause();
					pos = eP;
				}
				// Below the start only the bar is clamped; the player is not moved.
				if (pos < sP) {
					pos = sP;
				}
				indicatedSeekBar.setValue((int) pos);
			}
		}
	}

	// There are two scenarios that can trigger the seekbar listener to trigger:
	//
	// The first is the user using the touchpad to adjust the posititon of the
	// seekbar's thumb. In this case onStartTrackingTouch is called followed by
	// a number of onProgressChanged notifications, concluded by
	// onStopTrackingTouch.
	// We're setting the field "tracking" to true while a user is interacting
	// with the seekbar.
	//
	// The second scenario is that the user, using outside interaction,
	// modified the position of the seekbar's thumb. In that case
	// onStartTrackingTouch is *NOT* called. When this happens, the seekbar
	// notification code does not call the seekTo methods, since it figures that
	// the playicon
	// itself already registered it.
	//
	/**
	 * 拖动事件监听
	 */
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			indicatedSeekBar.onStartTrackingTouch(bar);
			tracking = true;
			// Polling stops so it does not move the thumb during a drag.
			cancelUpdate();
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Programmatic changes, such as setValue from updateSeekBar, do not seek.
			if (fromuser) {
				indicatedSeekBar.onProgressChanged(bar, progress, fromuser);
				seekToProgress(progress);
			}

		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {

			indicatedSeekBar.onStopTrackingTouch(bar);
			tracking = false;
			// Refreshes at once, then restarts the polling stopped at drag start.
			updateSeekBar();
			postUpdate();
		}
	};

	/**
	 * 拖动拖动条到某一截
	 * 
	 * @param progress
	 *            int 进度值
	 */
	public void seekToProgress(int progress) {
		if (mMediaPlayer != null) {
			long progressL = progress;
			// E.g. progress 500 of a 60000 ms video gives 30000 ms, then it is clamped to the trim
			// range.
			long newposition = progressL * (long) mMediaPlayer.getDuration() / 1000L;
			if (newposition > endPosition && endPosition > 0) {
				newposition = endPosition;
			}
			if (newposition < startPosition) {
				newposition = startPosition;
			}
			// The player is paused before seeking, so scrubbing always leaves it paused.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
			mMediaPlayer.seekTo((int) newposition);
			indicatedSeekBar.setValue(progress);
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports VideoPlayerController's class name, not this class, to accessibility services.
		event.setClassName(VideoPlayerController.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(VideoPlayerController.class.getName());
	}

	public void setSeekBarColor(ArrayList<SeekBarColor> mColors) {
		// Needs onFinishInflate to have run first, since colorSeekBar is set there.
		colorSeekBar.setColors(mColors);
		colorSeekBar.invalidate();
	}

	private static final int UPDATE = 10002;

	private final Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				updateSeekBar();
				// Re-arms every 180 ms only while not tracking. A drag ends the loop and
				// onStopTrackingTouch starts it again.
				if (!tracking && updateHandler != null) {
					sendEmptyMessageDelayed(UPDATE, 180);
				}
				break;
			}
		}
	};

	public void postUpdate() {
		if (updateHandler != null) {
			updateHandler.sendEmptyMessage(UPDATE);
		}
	}

	public void cancelUpdate() {
		if (updateHandler != null) {
			updateHandler.removeMessages(UPDATE);
		}
	}
}
