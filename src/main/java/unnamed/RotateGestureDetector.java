/*
 * Turns two-finger touch sequences into rotation steps in degrees. onTouchEvent records a pointer
 * index on each down event. On every move while both indexes are set, it measures how far the line
 * from the first to the second finger turned since the previous move, stores that in angle and
 * calls the listener, which reads it through getAngle. Down events reset angle and mark the next
 * move as a starting point.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.MotionEvent;

public class RotateGestureDetector {

	public interface OnRotateListener {
		boolean onRotate(RotateGestureDetector detector);
	}

	public static class RotateListenerAdapter implements OnRotateListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Default no-op; onTouchEvent does not look at the returned value.
			return false;
		}
	}

	private OnRotateListener listener;

	/**
	 * 上一事件两个指针的坐标
	 */
	private float firstPrevX, firstPrevY;
	private float secondPrevX, secondPrevY;

	/**
	 * 旋转角度的变化量
	 */
	private float angle;

	/**
	 * 指针索引
	 */
	private int firstPointerIndex;
	private int secondPointerIndex;

	/**
	 * 是否刚刚开始移动
	 */
	private boolean justStarted;

	public float getAngle() {
		return angle;
	}

	public RotateGestureDetector(OnRotateListener listener) {
		this.listener = listener;

		firstPointerIndex = -1;
		secondPointerIndex = -1;
	}

	public boolean onTouchEvent(@NonNull MotionEvent event) {

		switch (event.getActionMasked()) {
		// 手指第一次按下
		case MotionEvent.ACTION_DOWN:
			// 第一个按下点的坐标
			firstPrevX = event.getX();
			firstPrevY = event.getY();
			firstPointerIndex = event.findPointerIndex(event.getPointerId(0));
			angle = 0;
			justStarted = true;
			break;

		case MotionEvent.ACTION_UP:
			firstPointerIndex = -1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// 第二个按下点的坐标
			secondPrevX = event.getX();
			secondPrevY = event.getY();
			// Stores the index of the pointer that just went down.
			secondPointerIndex = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
			angle = 0;
			justStarted = true;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Any extra pointer going up clears the second index, which stops rotation until
			// another pointer goes down.
			secondPointerIndex = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			// The count check keeps getX from being asked for an index the event no longer has.
			if (firstPointerIndex != -1 && secondPointerIndex != -1 && event.getPointerCount() > secondPointerIndex) {
				float curFirstX = event.getX(firstPointerIndex);
				float curFirstY = event.getY(firstPointerIndex);
				float curSecondX = event.getX(secondPointerIndex);
				float curSecondY = event.getY(secondPointerIndex);

				// The first move after a down only records positions and reports 0.
				if (justStarted) {
					angle = 0;
					justStarted = false;
				} else {
					// The delta reaches the listener through the angle field that updateAngle
					// sets.
					computeAngleDelta(
							secondPrevX, secondPrevY, firstPrevX, firstPrevY,
							curSecondX, curSecondY, curFirstX, curFirstY);
				}

				if (listener != null) {
					listener.onRotate(this);
				}

				secondPrevX = curSecondX;
				secondPrevY = curSecondY;
				firstPrevX = curFirstX;
				firstPrevY = curFirstY;
			}

			break;
		}
		return true;
	}

	private float computeAngleDelta(float prevSecondX, float prevSecondY, float prevFirstX, float prevFirstY, float curSecondX, float curSecondY, float curFirstX, float curFirstY) {
		float prev = (float)Math.toDegrees((float)Math.atan2(prevSecondY - prevFirstY, prevSecondX - prevFirstX));
		float curr = (float)Math.toDegrees((float)Math.atan2(curSecondY - curFirstY, curSecondX - curFirstX));

		return updateAngle(prev, curr);
	}

	private float updateAngle(float prevAngle, float currentAngle) {
		// Wraps the difference into −180 to 180, e.g. prev 170 and current −170 give −340, then
		// 20.
		angle = (currentAngle % 360) - (prevAngle % 360);
		if (angle < -180.0f) {
			angle += 360.0f;
		} else if (angle > 180.0f) {
			angle -= 360.0f;
		}

		return angle;
	};

}
