/*
 * Draws a range-selection overlay over a strip: masked areas outside the chosen range, a dim strip
 * for the minimum right margin, and a white playhead line. margin is a fixed inset on both sides,
 * and leftMargin and rightMargin are the movable ends of the range. The margin setters redraw the
 * view, and setLinePosition places the line as a fraction of the range between the two ends.
 * Nothing is drawn until setMargin receives a positive value.
 */
package com.yixia.xiaokaxiu.localvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.xiaokaxiu.R;

public class SelectionView extends View {

    private final Paint maskPaint;
    private final Paint linePaint;
    private final Paint dimPaint;
    /**
     * All four are in pixels; minRightMargin is the smallest allowed right end.
     */
    private int margin, leftMargin, minRightMargin, rightMargin;
    private boolean lineHidden = false;
    private long linePosition;
    private int lineTotal, lineStart = 0;

    public SelectionView(Context context) {
        this(context, null);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#BF000000"));
        maskPaint.setStyle(Paint.Style.FILL);

        dimPaint = new Paint();
        dimPaint.setColor(Color.parseColor("#FF151515"));
        dimPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.white));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
    }

    public void setMargin(int margin) {
        // Only the first positive value sticks; later calls are ignored, so the inset cannot
        // change once set.
        if (this.margin == 0 && margin > 0) {
            this.margin = margin;
        }
    }


    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        invalidate();
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        invalidate();
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getCurrentWidth() {
        // This is the pixel width between the two ends, for example 1000 - 100 - 80 - 20 - 20 =
        // 780, and it can go negative.
        return getWidth() - leftMargin - rightMargin - margin - margin;
    }

    public void setMinRightMargin(int minRightMargin) {
        this.minRightMargin = minRightMargin;
        // Setting the minimum also moves the right end to it and redraws.
        setRightMargin(minRightMargin);
    }

    public int getMinRightMargin() {
        return minRightMargin;
    }

    public void setLinePosition(long position, int start, int total) {
        this.linePosition = position;
        this.lineStart = start;
        this.lineTotal = total;
        // A new position shows the line again after hideLine.
        lineHidden = false;
        invalidate();
    }

    public void hideLine() {
        lineHidden = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (margin > 0) {
            final int w = getMeasuredWidth();
            final int h = getMeasuredHeight();
            canvas.drawRect(0, 0, leftMargin + margin, h, maskPaint);
            canvas.drawRect(w - margin - rightMargin, 0, w, h, maskPaint);
            if (minRightMargin > 0) {
                // Drawn after the right mask, this strip paints over the innermost minRightMargin
                // pixels of the masked area.
                canvas.drawRect(w - minRightMargin - margin, 0, w - margin, h, dimPaint);
            }

            if (!lineHidden) {
                final int width = getCurrentWidth();
                // lineTotal != lineStart keeps the divisor non-zero, and a position of 0 or less
                // leaves the line undrawn.
                if (width > 0 && linePosition > 0 && lineTotal > 0 && lineTotal != lineStart) {
                    int seconds = lineTotal - lineStart;
                    long relativePosition = linePosition;
                    // The start is subtracted only for a positive span; with a start of 0 the
                    // subtraction would change nothing.
                    if (seconds > 0 && lineStart != 0) {
                        relativePosition = linePosition - lineStart;
                    }
                    // The long product is divided as an integer before it becomes a float: with
                    // left 100, margin 20, width 780, start 10, total 40 and position 25,
                    // 780*15/30 = 390, so the line is drawn at x = 510.
                    float position = leftMargin + margin + (width * relativePosition) / seconds;
                    canvas.drawLine(position, 0, position, h, linePaint);
                }
            }
        }
    }
}
