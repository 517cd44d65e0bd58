/*
 * Draws a horizontal recording progress bar from the parts of a MediaObject. Each part is a
 * rectangle whose width is its share of the total duration, and a blinking cursor sits at the end
 * of the bar. setData and setMaxDuration supply the model, while blinkHandler redraws the view
 * periodically while it is attached. When the shake play duration exceeds maxDuration, the scale
 * widens to that total and time past maxDuration is painted with highlightPaint.
 */
package com.yixia.camera.record.ui.record.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.huangka.R;
import com.yixia.weibo.sdk.model.MediaObject;

import java.util.Iterator;

import unnamed.DensityUtils;

/**
 * 进度条
 */
public class ProgressView extends View {
    private Paint progressPaint;
    private Paint cursorPaint;
    private Paint splitPaint;
    private Paint removePaint;
    private Paint threePaint;
    private Paint highlightPaint;
    private int splitWidth;

    public ProgressView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        cursorPaint = new Paint();
        splitPaint = new Paint();
        removePaint = new Paint();
        threePaint = new Paint();
        highlightPaint = new Paint();

        // One dip is converted to pixels for the width of the divider between parts.
        splitWidth = DensityUtils.dip2px(getContext(), 1.0F);
        setBackgroundColor(getResources().getColor(R.color.camera_bg));
        progressPaint.setColor(getResources().getColor(R.color.progress_color));
        progressPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(getResources().getColor(R.color.white));
        cursorPaint.setStyle(Paint.Style.FILL);
        splitPaint.setColor(getResources().getColor(R.color.camera_progress_split));
        splitPaint.setStyle(Paint.Style.FILL);
        removePaint.setColor(getResources().getColor(R.color.progress_remove_color));
        removePaint.setStyle(Paint.Style.FILL);
        threePaint.setColor(getResources().getColor(R.color.camera_progress_three));
        threePaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(getResources().getColor(R.color.progress_color));
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    public void setBgColor(int _color) {
        setBackgroundColor(_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int left = 0;
        if (mediaObject != null && mediaObject.getMedaParts() != null) {
            int pos = 0;
            Iterator<MediaObject.MediaPart> iterable = mediaObject.getMedaParts().iterator();
            boolean has = iterable.hasNext();
            int shaking = 0;
            // allDuration is the time that maps to the full width. For example, with maxDuration
            // 10000 and a shake play duration of 15000, the scale becomes 15000 and shaking is 1.
            int allDuration = maxDuration;
            if (((int) mediaObject.getShakePlayDuration()) > maxDuration) {
                shaking = 1;
                allDuration = ((int) mediaObject.getShakePlayDuration());
            }
            while (has) {
                MediaObject.MediaPart item = iterable.next();
                // The width is the part's share of the scale, truncated to int: a part of 5000 on
                // a scale of 15000 across 300 px spans 100 px.
                int right = left + ((int) (item.getShakeDuration() * 1f / allDuration * width));
                // Removed parts are always drawn with removePaint, whatever their position
                // relative to maxDuration.
                if (item.remove) {
                    canvas.drawRect(left, 0, right, height, removePaint);
                } else {
                    // A part that crosses maxDuration is split in two. With max 10000, pos 8000, a
                    // part of 4000, a scale of 15000 and 300 px, it gets 40 px in progressPaint,
                    // then 40 px in highlightPaint.
                    if (shaking != 0 && pos < maxDuration && pos + item.getShakeDuration() > maxDuration) {
                        // part up to the max duration, then the overflow in the highlight color
                        int shakeRight = left + ((int) ((maxDuration - pos) * 1f / allDuration * width));
                        canvas.drawRect(left, 0, shakeRight, height, progressPaint);
                        left = shakeRight;
                        shakeRight = left + ((int) ((item.getShakeDuration() - (maxDuration - pos)) * 1f / allDuration * width));
                        canvas.drawRect(left, 0, shakeRight, height, highlightPaint);
                        right = shakeRight;
                    } else {
                        // Parts that start at or after maxDuration, when shaking, are highlighted
                        // whole.
                        canvas.drawRect(left, 0, right, height, (shaking != 0 && pos >= maxDuration) ? highlightPaint : progressPaint);
                    }
                }
                has = iterable.hasNext();
                // A divider is drawn inside the right edge of each part except the last.
                if (has) {
                    canvas.drawRect(right - splitWidth, 0, right, height, splitPaint);
                }
                // pos is the summed duration of all earlier parts, including removed ones.
                pos += item.getShakeDuration();
                left = right;
            }
        }

        if (cursorVisible) {
            int s = left;
            // The cursor is 8 px wide. It is clamped to stay inside the view: at width 300 a left
            // of 296 becomes 292.
            if (s + (2 * 4) >= width) {
                s = width - (2 * 4);
            }
            canvas.drawRect(s, 0, s + (2 * 4), getMeasuredHeight(), cursorPaint);
        }
    }

    private MediaObject mediaObject;

    /**
     * It stays 0 until setMaxDuration is called and serves as the scale's denominator, so it must
     * be set before parts are drawn.
     */
    private int maxDuration;

    private boolean cursorVisible;

    private boolean detached;

    /**
     * Message 0 toggles the cursor and posts itself again every 300 ms until the view is detached.
     */
    private Handler blinkHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    invalidate();
                    cursorVisible = !cursorVisible;
                    if (!detached) {
                        sendEmptyMessageDelayed(0, 300);
                    }
                    break;
                case 1:
                    invalidate();
                    if (fastRefresh) {
                        sendEmptyMessageDelayed(0, 50);
                    }
                    break;
            }

            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        detached = false;

        // Attaching starts the blink loop.
        blinkHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        detached = true;

        // Removing pending messages stops the loop; the detached flag also stops a message already
        // being handled from posting again.
        blinkHandler.removeMessages(0);
    }

    private boolean fastRefresh;

    public void setData(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setMaxDuration(int duration) {
        this.maxDuration = duration;
    }
}
