/*
 * Container that reports touches to one registered receiver, at most once per second, while still
 * passing every touch on to its children as usual.
 */
package com.yixia.xiaokaxiu.videocontroller;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class VideoTouchRoot extends FrameLayout {

	public interface TouchReceiver {
		public void onTouchReceived();
	}

	private TouchReceiver touchReceiver;

	public VideoTouchRoot(Context context) {
		super(context);
	}

	public VideoTouchRoot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoTouchRoot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private long lastTouchTime;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchReceiver != null) {
			// elapsedRealtime ignores wall-clock changes, so the one-second gap between reports
			// holds even if the user changes the time.
			long now = SystemClock.elapsedRealtime();
			// notify at most once per second
			if (now-lastTouchTime>1000) {
				lastTouchTime = now;
				touchReceiver.onTouchReceived();
			}
		}
		// The receiver call never consumes the event; normal dispatch decides the result.
		return super.dispatchTouchEvent(ev);
	}

	public void setOnTouchReceiver(TouchReceiver touchReceiver) {
		this.touchReceiver = touchReceiver;
	}
}
