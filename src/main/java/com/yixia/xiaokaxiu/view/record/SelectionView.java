/*
 * Draws a translucent black band over a strip of the view, as part of a range selector. The band
 * starts at leftMargin, is margin pixels wide and runs the full height. Setting either side margin
 * triggers a redraw, and setMinRightMargin also applies that value as the current right margin.
 * getCurrentWidth reports the span left between the two side margins after subtracting margin
 * twice.
 */
package com.yixia.xiaokaxiu.view.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ScreenSizeUtil;
import unnamed.Logger;

public class SelectionView extends View {

    private Paint maskPaint = new Paint();
    private Paint bgPaint;
    private int margin;
    private int leftMargin;
    private int rightMargin;
    private int minRightMargin;
    private int screenWidth;

    public SelectionView(Context context) {
        this(context, null);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#BF000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        bgPaint  = new Paint();
        bgPaint.setColor(Color.parseColor("#FF151515"));
        bgPaint.setStyle(Paint.Style.FILL);
        screenWidth = ScreenSizeUtil.getScreenWidth(context);
    }

    public void setMargin(int margin){
        //保证首次赋值
        if(this.margin==0 && margin>0){
            this.margin = margin;
        }
    }

    public void setLeftMargin(int leftMargin){
        this.leftMargin = leftMargin;
        invalidate();
    }

    public void setRightMargin(int rightMargin){
        this.rightMargin = rightMargin;
        invalidate();
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getCurrentWidth(){
        // For example, width 1000, left 100, right 200 and margin 20 gives 1000 - 100 - 200 - 40 =
        // 660.
        return getWidth()-leftMargin-rightMargin-margin-margin;
    }

    public void setMinRightMargin(int minRightMargin){
        this.minRightMargin = minRightMargin;
        // Also applies the minimum as the current right margin, which redraws the view.
        setRightMargin(minRightMargin);
    }

    public int getMinRightMargin(){
        return minRightMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only once a margin is set and the band starts inside the screen width.
        if(margin>0 && leftMargin+margin<screenWidth) {
            Logger.debug("getMeasuredWidth="+getMeasuredWidth());
            canvas.drawRect(leftMargin, 0f, leftMargin+margin, getMeasuredHeight(), maskPaint);
        }
    }
}
