/*
 * Draws progress as a filled pie sector that sweeps counter-clockwise from 12 o'clock, optionally
 * with the value and a % sign in the middle. Its size comes from XML attributes (48 by 48 by
 * default) rather than from the layout: onMeasure replaces the measured size with that plus
 * padding, onSizeChanged derives the centre and arc bounds, and onDraw reads the inherited
 * ProgressBar progress. With reverse set, the drawn amount is max minus progress, so the sector
 * shrinks as progress grows.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.yixia.xiaokaxiu.R;

public class ScanProgressBar extends ProgressBar {

    /**
     * 圆弧paint  以及写字的paint
     */
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 圆弧的半径
     */
    private float radius;
    /**
     * 控件的中心点x坐标
     */
    private float centerX; 
    /**
     * 控件的中心点的y坐标
     */
    private float centerY;
    /**
     * View的宽高
     */
    private int width;
    private int height;
    /**
     * 辅助矩形
     */
    private RectF arcRect;
    /**
     * 辅助测量
     */
    private Rect textBounds;

    private int textColor;
    private int textSize;
    private int progressColor;
    private int strokeWidth;
    
    /**
     * A separate field from ProgressBar's own maximum; onDraw divides by this field, so calling
     * the superclass setMax does not change the drawing scale.
     */
    private int max;
    private boolean showText;
    /**
     * 是否向左逐渐 
     */
    private boolean reverse;

    public ScanProgressBar(Context context) {
        super(context);
    }


    public ScanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initDefaults();
        // Width, height, text size and stroke fall back to the values from initDefaults, max falls
        // back to 100, and both flags default to false.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScanProgressBar);
        width = array.getDimensionPixelOffset(0, width);
        height = array.getDimensionPixelOffset(1, height);
        textColor = array.getColor(2, Color.parseColor("#ff888888"));
        textSize = array.getDimensionPixelSize(3, textSize);
        progressColor = array.getColor(6, Color.parseColor("#FFB71B"));
        strokeWidth = array.getDimensionPixelOffset(5, strokeWidth);
        max = array.getInt(7, 100);
        showText = array.getBoolean(4, false);
        reverse = array.getBoolean(8, false);
        array.recycle();
        
        // Determinate mode, so getProgress returns the value that onDraw draws.
        setIndeterminate(false);
        
        if (showText) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(textColor);
            // The text paint is only configured when text is shown.
            adjustTextSize(textSize, textPaint);
        }
        
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(progressColor);
        arcPaint.setStyle(Paint.Style.FILL);
        if (strokeWidth > 0) {// 设置边框
            // Equal padding on every side, which onMeasure adds to the size: a width of 48 with
            // stroke 4 measures 56.
            setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        }
    }

    /**
     * 默认宽高、字体大小和最大进度
     */
    private void initDefaults() {
        width = 48;
        height = 48;
        textSize = 10;
        max = 100;
        showText = false;
        reverse = false;
    }

    /**
     * 自适应宽高
     */
    private void adjustTextSize(int textSize, Paint paint) {
        // Keeps the requested size if four characters of it fit in the width: width 48 with size
        // 10 gives 40, so 10 is kept; size 14 gives 56, so the text becomes height / 2 = 24.
        if (textSize * 4 <= width) {
            paint.setTextSize(textSize);
        } else {
            paint.setTextSize(height / 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius comes from the attribute height, not from h, while the centre comes from the
        // real size. Height 48 with padding 4 gives radius 24 and centre 28, so the sector stays
        // inside the padding. Both divisions are integer divisions.
        this.radius = height / 2;// 半径
        this.centerX = w / 2;// 控件中心点坐标x
        this.centerY = h / 2;// 控件中心点坐标y
        arcRect = new RectF(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius);
        // onDraw relies on these objects, so it needs onSizeChanged to have run first.
        textBounds = new Rect();
        Log.e("onSizeChange", "w = " + w + " h = " + h + " oldw  =" + oldw + " oldh = " + oldh + " centerX = " + centerX + " centerY = " + centerY);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement is replaced, so layout width and height specs are ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽高适配
        setMeasuredDimension(width + (getPaddingLeft() + getPaddingRight()),
                height + (getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // 根据进度
        int startAngle = 270;
        // Example: progress 30, max 100 draws 30; with reverse set it draws 70.
        int sweepAngle = getProgress();
        if (reverse) {
            sweepAngle = max - sweepAngle;
        }
        if (showText) {
            // The label shows the drawn value, reversed if reverse is set, and equals a percentage
            // only when max is 100.
            String text = sweepAngle + "%";
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Hidden whenever the actual progress is 0, even if reverse would show the full
            // amount.
            if (getProgress() != 0) {
                canvas.drawText(text, centerX, centerY + (textBounds.height() / 2), textPaint);
            }
        }
        // 负数代表反向
        sweepAngle = -360 * sweepAngle / max;

        canvas.drawArc(arcRect, startAngle, sweepAngle, true, arcPaint);
    }
}
