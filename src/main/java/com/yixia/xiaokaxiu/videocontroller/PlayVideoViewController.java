/*
 * Variant of the base controller that inflates its own layout. formatTime returns an empty string,
 * so both time labels stay blank.
 */
package com.yixia.xiaokaxiu.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.yixia.xiaokaxiu.R;

public class PlayVideoViewController extends VideoPlayerBaseController {

	public PlayVideoViewController(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PlayVideoViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayVideoViewController(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// Inflation must come before super.onFinishInflate, because the base class looks up its
		// seek bar and time views among the children added here.
		LayoutInflater.from(getContext()).inflate(R.layout.play_video_view_controller, this);

		super.onFinishInflate();
	}

	@Override
	protected String formatTime(int millis) {
		return "";
	}

}
