package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直拖动选中一项，松手后停在最近的一项上
 */
public class WheelView extends View {

	/**
	 * Rows shown at once; the middle one is the selected row.
	 */
	private static final int VISIBLE_ROWS = 5;

	private ArrayList<String> data = new ArrayList<String>();
	private int selected;
	/**
	 * Drag distance in pixels since the selected row was last set; a row is passed every
	 * rowHeight pixels.
	 */
	private float offset;
	private float lastY;
	private int rowHeight;

	private Paint selectedPaint;
	private Paint normalPaint;
	private OnSelectListener listener;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(Color.BLACK);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		normalPaint = new Paint(selectedPaint);
		normalPaint.setColor(Color.GRAY);
		normalPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
	}

	public void setData(ArrayList<String> data) {
		this.data = data != null ? data : new ArrayList<String>();
		if (selected >= this.data.size()) {
			selected = 0;
		}
		offset = 0;
		invalidate();
	}

	/**
	 * Selects the row at index without calling the listener.
	 */
	public void setDefault(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	/**
	 * The selected row's text, "" when there is no data.
	 */
	public String getSelectedText() {
		if (selected >= 0 && selected < data.size()) {
			return data.get(selected);
		}
		return "";
	}

	public void refresh() {
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			Paint paint = i == 0 ? selectedPaint : normalPaint;
			float y = centerY + i * rowHeight + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(data.get(index), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Whole rows dragged past the centre move the selection
			while (offset > rowHeight / 2f && selected > 0) {
				offset -= rowHeight;
				selected--;
				if (listener != null) {
					listener.onSelecting(selected, getSelectedText());
				}
			}
			while (offset < -rowHeight / 2f && selected < data.size() - 1) {
				offset += rowHeight;
				selected++;
				if (listener != null) {
					listener.onSelecting(selected, getSelectedText());
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (listener != null && selected < data.size()) {
				listener.onSelected(selected, getSelectedText());
			}
			break;
		}
		return true;
	}

	public interface OnSelectListener {
		void onSelected(int id, String text);

		void onSelecting(int id, String text);
	}
}
