/*
 * Concrete control bar that supplies the standard player layout to the base controller and adds
 * nothing beyond that inflation.
 */
package com.yixia.xiaokaxiu.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.yixia.xiaokaxiu.R;

import unnamed.MediaControllerView;

/**
 * 播放器控制组件
 * 
 */
public final class VideoPlayerController extends VideoPlayerBaseController implements MediaControllerView, VideoTouchRoot.TouchReceiver {

	private int pendingIndex = -1;

	/**
	 * 默认构造函数
	 * 
	 * @param context
	 */
	public VideoPlayerController(Context context) {
		this(context, null);
	}

	/**
	 * 简略构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public VideoPlayerController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 完整构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public VideoPlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		final LayoutInflater inflate = LayoutInflater.from(this.getContext());
		// Inflating before super.onFinishInflate is required. The base class finds its seek bar,
		// time labels, touch root and bottom area among these children, and its lookups would come
		// back empty without them.
		inflate.inflate(R.layout.video_player_controller, this);

		super.onFinishInflate();
	}

}
