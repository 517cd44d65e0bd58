/*
 * A row that slides left to reveal a delete button. A parent feeds motion events to handleTouch,
 * which drags the row horizontally between 0 and buttonWidth. On release, the row animates fully
 * open or closed through a Scroller driven by computeScroll. An OnSlideListener receives SCROLL on
 * touch down and OPEN or RESET on release.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;

/**
 * 侧滑删除的视图
 */
public class SlideView extends LinearLayout {

	private LinearLayout contentView;
	private Scroller scroller;

	private Context context;
	private OnSlideListener listener;

	public static final int TOUCH_STATE_RESET = 0;
	public static final int TOUCH_STATE_SCROLL = 1;
	public static final int TOUCH_STATE_OPEN = 2;

	/**
	 * 64 dp, converted to pixels in init.
	 */
	private int buttonWidth = 64;

	/**
	 * The previous event's position, updated after every event so that move deltas are per event.
	 */
	private int lastX = 0;
	private int lastY = 0;

	public SlideView(Context context) {
		super(context);
		init();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		context = getContext();

		scroller = new Scroller(context);

		setOrientation(LinearLayout.HORIZONTAL);

		View.inflate(context, R.layout.item_delete_slide_view_merge, this);
		contentView = (LinearLayout) findViewById(R.id.view_content);

		// The button width becomes pixels here, so all later scroll limits are in pixels.
		buttonWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, buttonWidth, getResources()
						.getDisplayMetrics()));
	}

	public void setButtonText(CharSequence text) {
		((TextView) findViewById(R.id.delete)).setText(text);
	}

	public void setContentView(View view) {
		contentView.addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		this.listener = listener;
	}

	public void reset() {
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
	}

	/**
	 * 根据手势的滑动修改视图的坐标，实现侧滑动画
	 * 
	 * @param ev
	 */
	public void handleTouch(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int scrollX = getScrollX();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch down stops any running snap animation so the drag starts from the current
			// offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			if (listener != null) {
				listener.onSlideStateChanged(this, TOUCH_STATE_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - lastX;
			int dy = y - lastY;
			// Moves only when the motion is mainly horizontal: dx -10, dy 4 scrolls; dx -6, dy 4
			// is ignored.
			if (Math.abs(dx) >= 2 * Math.abs(dy)) {
				// Dragging left (negative dx) raises scrollX and reveals the button. The result is
				// clamped to the range 0 to buttonWidth.
				scrollX = scrollX - dx;
				if (dx != 0) {
					if (scrollX < 0) {
						scrollX = 0;
					} else if (scrollX > buttonWidth) {
						scrollX = buttonWidth;
					}
					scrollTo(scrollX, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int newScrollX = 0;
			// The row snaps open only past 75%: with a 128 px button, scrollX must exceed 96.
			if (scrollX - 0.75 * buttonWidth > 0) {
				newScrollX = buttonWidth;
			}
			smoothScrollTo(newScrollX, 0);
			if (listener != null) {
				listener.onSlideStateChanged(this,
						(newScrollX != 0) ? TOUCH_STATE_OPEN : TOUCH_STATE_RESET);
			}
			break;
		default:
			break;
		}

		lastX = x;
		lastY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3 ms per pixel, so closing from 128 px takes 384 ms.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing; each step scrolls and requests another frame until the Scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public interface OnSlideListener {
		void onSlideStateChanged(View view, int scrollState);
	}
}
