/*
 * A read-only SeekBar that paints a text label centred on its thumb. Touches are swallowed, so
 * only code moves it, usually through setProgress(int, String), which updates progress and label
 * together and redraws. The setSeekBarText methods change the text, colour or size without
 * redrawing.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {
    private String text; // seekbar上要显示的文字
    private int thumbWidth;
    private Drawable thumbDrawable;
    private int textColor = Color.RED;
    private int textSize = 50;
    private Paint textPaint = new Paint();

    public MySeekBar(Context contex, AttributeSet attrs) {
        super(contex, attrs);
        Typeface.createFromAsset(getContext().getAssets(), "fonts/chinese_yahei.ttf");
        textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    public void setSeekBarText(String text) {
        this.text = text;
    }

    public void setSeekBarText(String text, int textColor) {
        this.text = text;
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    public void setSeekBarText(String text, int textColor, int textSize) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * Returning false without calling super ignores every touch, so the user cannot drag the
     * thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);

        this.thumbDrawable = thumb;
        // The width is cached for centring; a thumb with no intrinsic width gives -1, which halves
        // to 0 and puts the label at the left edge of the bounds.
        thumbWidth = thumb.getIntrinsicWidth();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // thumbWidth / 2 is integer division, so a 25 px thumb centres at left + 12. Drawing needs
        // a thumb to be set and the text to be non-null.
        float x = thumbDrawable.getBounds().left + thumbWidth / 2;

        canvas.drawText(text, x, getTextY(), textPaint);
    }

    private float getTextY() {
        float ty;

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // This is the baseline that centres the font box vertically: with top -46, bottom 12 and a
        // height of 100, (58 / 2) - 12 + 50 gives 67.
        ty = (fm.bottom - fm.top) / 2 - fm.bottom + getHeight() / 2;

        return ty;
    }

    public synchronized void setProgress(int progress, String text) {
        super.setProgress(progress);
        this.text = text;
        invalidate();
    }

    public void setThumbText(String text) {
        this.text = text;
        invalidate();
    }

}
