/*
 * Draws a ring with a progress arc that grows clockwise from the 3 o'clock position, and shows
 * either a percentage or a fixed tip string in the centre. Attributes are read once in the
 * constructor by index. The setters change fields without redrawing, except setProgress, which
 * clamps the value and posts a redraw so it can be called from any thread. Style 0 draws an
 * outlined arc with centred text; style 1 draws a filled sector without text.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.xiaokaxiu.R;

import unnamed.Logger;

/**
 * 仿IOS圆形进度条,可以设置显示内容，如果不设置则显示百分比
 */
public class RoundProgressBar extends View {

	/**
	 * One Paint is reused for the ring, the text and the arc, so onDraw resets stroke width,
	 * colour and style before each step.
	 */
	private Paint paint = new Paint();

	/**
	 * 圆形进度条的颜色
	 */
	private int circleColor;
	/**
	 * 圆形 进度条颜色
	 */
	private int circleProgressColor;
	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;
	/**
	 * 中间进度百分比的字符串的字体
	 */
	private float textSize;
	/**
	 * 圆形进度条宽度
	 */
	private float roundWidth;
	/**
	 * 最大进度
	 */
	private int max;
	/**
	 * 现在的进度
	 */
	private int progress;
	/**
	 * 是否显示中间的进度
	 */
	private boolean showPercent;

	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;


	/**
	 * When non-empty, it replaces the percentage text; setting it posts no redraw.
	 */
	private String tips;


	public void setTips(String tips) {
		this.tips = tips;
	}

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings({ "deprecation" })
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		circleColor = mTypedArray.getColor(0, Color.RED);
		// Each index picks the attribute at that position in R.styleable.RoundProgressBar. When an
		// attribute is absent, the defaults are: red ring, green progress and text, 15 px text, 5
		// px ring width, max 100, percent shown, style 0.
		circleProgressColor = mTypedArray.getColor(1, Color.GREEN);
		textColor = mTypedArray.getColor(3, Color.GREEN);
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 100);
		showPercent = mTypedArray.getBoolean(6, true);
		style = mTypedArray.getInt(7, 0);

		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the width is used, and the centre's y equals its x. With a width of 100 and a ring
		// width of 10, the centre is 50 and the radius 45, so the stroke spans 40 to 50 from the
		// centre and reaches the edge.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(circleColor); // 设置外环颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		Logger.debug("log", centre + "");
		/**
		 * 
		 * 画进度百分比,圆环内画进度值
		 */


		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);



		if (TextUtils.isEmpty(tips)) {
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
			// Example: progress 37, max 200 gives 18.5, truncated to 18. With max 0, progress is
			// clamped to 0, and 0/0 is NaN, which casts to 0.
			int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0

			float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

			// Nothing is drawn at 0% or in style 1.
			if (showPercent && percent != 0 && style == 0) {
				// Adding half the text size to the baseline roughly centres the text vertically.
				canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
			}
		} else {
			paint.setTypeface(Typeface.DEFAULT); // 设置字体
			float textWidth = paint.measureText(tips); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

			// Unlike the percentage, the tip is shown even at zero progress.
			if (showPercent && style == 0) {
				canvas.drawText(tips, centre - textWidth / 2, centre + textSize / 2, paint); // 画出提示文字
			}
		}

		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(circleProgressColor);  // 设置进度的颜色
		// The bounding square of the ring's centre line, so the arc lies exactly over the ring.
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);

		switch (style) { // 设置进度是实心还是空心
			case 0:
				paint.setStyle(Paint.Style.STROKE); // 设置空心
				// Integer sweep: progress 37, max 200 gives 360*37/200 = 66 degrees; max 0 draws
				// nothing.
				canvas.drawArc(oval, 0, max > 0 ? 360 * progress / max : 0, false, paint); // 根据进度画圆弧
				break;
			case 1:
				paint.setStyle(Paint.Style.FILL_AND_STROKE); // 设置实心
				// Draws a sector joined to the centre, and draws nothing at zero progress.
				if (progress != 0)
					canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
				break;

			default:
				break;
		}
	}


	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Zero is accepted. The current progress is not re-clamped and no redraw is posted.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * 
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// A negative value throws. A value above max is clamped, so with max 100 a call with 150
		// stores 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		// After clamping, this test always passes, so every non-negative call stores the value and
		// posts a redraw, which also works from a non-UI thread.
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}


	public int getCricleColor() {
		return circleColor;
	}

	/**
	 * The colour, text and width setters only store the value; it appears at the next redraw, for
	 * example after setProgress.
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
