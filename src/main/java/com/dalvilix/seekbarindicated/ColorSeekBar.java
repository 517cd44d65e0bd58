/*
 * Paints a row of coloured rounded segments behind a standard SeekBar, left to right, each taking
 * a percentage of the view width. setColors supplies the segments and replaces the default
 * vertical offsets with values from dimension resources. onDraw then draws the segments before the
 * normal bar and thumb. setThumb stores the thumb drawable so getSeekBarThumb can return it.
 */
package com.dalvilix.seekbarindicated;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

import unnamed.SeekBarColor;

public class ColorSeekBar extends SeekBar {

    /**
     * Drawn in list order; each entry's percent is its share of the width and colorRes is a colour
     * resource id.
     */
    private ArrayList<SeekBarColor> colors;
    /**
     * Pixel offsets added to the segment rectangle's top and bottom; these defaults stay in use
     * until setColors loads the dimension values.
     */
    private float barTop = 70, barBottom = 75;
    private Drawable thumbDrawable;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColors(ArrayList<SeekBarColor> colors) {
        this.colors = colors;
        barTop = this.getResources().getDimension(R.dimen.color_seek_bar_top);
        barBottom = this.getResources().getDimension(R.dimen.color_seek_bar_bottom);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors != null && colors.size() > 0) {
            int contentWidth = getWidth();
            int halfHeight = getHeight() / 2;

            int thumbOffset = getThumbOffset();
            int accumulatedX = 0;
            for (int i = 0; i < colors.size(); i++) {
                SeekBarColor seekBarColor = colors.get(i);
                Paint paint = new Paint();
                int color = seekBarColor.colorRes;
                paint.setColor(getResources().getColor(color));

                // Example: percent 25 on a 400 px view gives 100 px; the int cast truncates, so
                // the segments can fall short of the full width.
                int itemWidth = (int) (seekBarColor.percent * contentWidth / 100f);
                int endPoint = accumulatedX + itemWidth;
                // the last segment always reaches the right edge
                if (i == colors.size() - 1) {
                    if (endPoint != contentWidth) {
                        endPoint = contentWidth;
                    }
                }
                RectF backRect = new RectF();
                // With height 100, thumbOffset 10 and the default offsets, top is 50/2 + 70 = 95
                // and bottom is 50 - 5 + 75 = 120.
                backRect.set(accumulatedX, halfHeight / 2 + barTop, endPoint, halfHeight - thumbOffset / 2 + barBottom);
                canvas.drawRoundRect(backRect, 4, 4, paint);
                accumulatedX = endPoint;
            }
        }
        // Drawn after the segments so the standard bar and thumb paint on top; with null or
        // empty colors only the standard bar and thumb are drawn.
        super.onDraw(canvas);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Keeps the drawable so getSeekBarThumb can return it.
        this.thumbDrawable = thumb;
    }

    public Drawable getSeekBarThumb() {
        return thumbDrawable;
    }
}
