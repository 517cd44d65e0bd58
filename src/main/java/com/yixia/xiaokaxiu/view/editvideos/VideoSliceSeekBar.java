/*
 * Draws a horizontal trim bar for choosing a slice of a video, and turns touches on its two thumbs
 * into a start and end progress on a 0..maxValue scale. refreshLayout computes the geometry that
 * onDraw and onTouchEvent depend on: thumb offsets, track width, and bar top and bottom. It runs
 * on size and focus changes. Thumb positions are held as pixel x values: progressToPixel maps
 * progress to pixels, and computeProgress maps pixels back. notifyProgressChanged clamps the
 * pixels, recomputes progress and reports it to the listener, flagging when the slice is shorter
 * than the minimum derived from the video duration.
 */
package com.yixia.xiaokaxiu.view.editvideos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.xiaokaxiu.R;

import unnamed.DataCache;
import unnamed.StringConvertUtils;

/**
 * SeekBar for video slice.
 */
public class VideoSliceSeekBar extends View {

    /** Slice bar bitmaps. */
    private Bitmap leftThumb = BitmapFactory.decodeResource(getResources(), R.drawable.item_edit_video_left);
    private Bitmap rightThumb = BitmapFactory.decodeResource(getResources(), R.drawable.item_edit_video_right);
    /**
     * Marker for the current playback position, drawn centred on currentX only while
     * currentVisible is set.
     */
    private Bitmap currentThumb = BitmapFactory.decodeResource(getResources(), R.drawable.item_edit_video_right);

    /**
     * Vertical offsets that centre the thumb and marker bitmaps on the view's midline; set by
     * refreshLayout.
     */
    private int thumbTop;
    private int currentThumbTop;
    private int leftThumbHalfWidth;
    /**
     * leftThumbHalfWidth is used for both thumbs, for drawing offsets and for the touch bands that
     * pick a drag target.
     */
    private int currentThumbHalfWidth;

    /** Min progress step. */
    private int minProgressStep = 100;

    /** Min diff pixels. */
    private int minDiffPixels;

    /** Progress bar color. */
    private int progressColor = getResources().getColor(R.color.edit_video_seek_bar_bg);

    /** Secondary progress color. */
    private int secondaryProgressColor = getResources().getColor(R.color.edit_video_seek_bar_middle_bg);

    /** The selected slice color. */
    private int selectedColor = getResources().getColor(R.color.edit_video_seek_bar_middle_select);

    /**
     * Half of the bar's height in pixels, measured up and down from the vertical centre;
     * setProgressHeight replaces it with half of a dimension resource.
     */
    private int progressHeight = 160;
    private int barTop;
    private int barBottom;

    /** Thumb padding to seek bar's boundary. */
    private int thumbPadding = getResources().getDimensionPixelOffset(R.dimen.default_margin);

    /** Progress bar's max value. */
    private int maxValue = 1000;

    /** SeekBar change listener. */
    private OnSliceChangeListener listener;

    /** SeekBar change listener id. */
    private int listenerId;

    /**
     * When set, the thumbs are not drawn and onTouchEvent skips all handling.
     */
    private boolean sliceBlocked;

    private Paint barPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private RectF selectedRect = new RectF();
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();

    /**
     * True from an ACTION_DOWN that hits a thumb until ACTION_UP or ACTION_CANCEL; it picks the
     * middle bar's colour.
     */
    private boolean dragging;
    /**
     * Pixel x of each thumb's centre; 0 means not yet placed, which makes refreshLayout put the
     * thumbs at the padded edges.
     */
    private int leftX;
    private int rightX;
    /**
     * Updated only by computeProgress, so they lag behind leftX and rightX until
     * notifyProgressChanged runs.
     */
    private int leftProgress;
    private int rightProgress;
    private int trackWidth;
    private int currentX;
    private boolean currentVisible;
    /**
     * Only the ratio of these two is used, to derive minProgressStep, so they just need the same
     * unit.
     */
    private float videoDuration = 6000;
    private float minSliceDuration = 2000;
    /**
     * 0 means no thumb, 1 the left thumb, 2 the right thumb; chosen on ACTION_DOWN.
     */
    private int dragTarget = 0;

    /**
     * Pointer id and pressed flag per thumb, so a second finger can hold the other thumb.
     */
    private ThumbState leftState = new ThumbState();
    private ThumbState rightState = new ThumbState();

    public VideoSliceSeekBar(final Context context) {
        super(context);
    }

    public VideoSliceSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSliceSeekBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Width and height may only be final once the window has focus, so the geometry is
        // recomputed here too.
        refreshLayout();
    }

    public void refreshLayout() {
        // Grows the layout height to fit a thumb taller than the view; the values below still use
        // the current getHeight().
        if (leftThumb.getHeight() > getHeight()) {
            getLayoutParams().height = leftThumb.getHeight();
        }
        thumbTop = (getHeight() / 2) - (leftThumb.getHeight() / 2);
        currentThumbTop = (getHeight() / 2) - (currentThumb.getHeight() / 2);
        leftThumbHalfWidth = leftThumb.getWidth() / 2;
        currentThumbHalfWidth = currentThumb.getWidth() / 2;
        int w = getWidth();
        // The last known width is cached so the track width survives a zero-width layout pass
        if (w > 0) {
            DataCache.getInstance().putString("KEY_ITEM_WIDTH", StringConvertUtils.valueOf(Integer.valueOf(w)));
        }
        // Reads back the value stored under KEY_ITEM_WIDTH, or 0 when nothing has been stored.
        trackWidth = StringConvertUtils.parseInt(DataCache.getInstance().getStringOrDefault("KEY_ITEM_WIDTH", "0"));

        // Initial placement only; once both thumbs have non-zero positions, later layouts keep
        // them.
        if (leftX == 0 || rightX == 0) {
            leftX = thumbPadding;
            rightX = trackWidth - thumbPadding;
        }

        // minDiffPixels comes from progressToPixel, so it includes the thumbPadding offset;
        // onTouchEvent compares it against the gap plus 2 * thumbPadding.
        minDiffPixels = progressToPixel(minProgressStep);

        // The bar spans progressHeight above and below the centre, e.g. height 400 and
        // progressHeight 160 gives 40..360.
        barTop = (getHeight() / 2) - progressHeight;
        barBottom = (getHeight() / 2) + progressHeight;

        invalidate();
    }

    /**
     * The slice change callback.
     *
     * @param l the slice change listener.
     * @param startId the id passed back to the listener.
     */
    public void setSeekBarChangeListener(OnSliceChangeListener l, int startId) {
        listener = l;
        listenerId = startId;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // 绘制左边条
        barPaint.setColor(progressColor);
        // A thumb sitting at minus the padding is moved back to its padded edge before drawing.
        if (leftX == -thumbPadding) leftX = thumbPadding;
        // The left unselected bar starts 50 px left of the padding edge and ends at the left
        // thumb.
        leftRect.set(thumbPadding - 50, barTop, leftX, barBottom);
        canvas.drawRect(leftRect, barPaint);

        // 绘制右边条
        if (rightX == -thumbPadding) rightX = trackWidth - thumbPadding;
        // The right unselected bar runs from the right thumb to 36 px past the right padding edge.
        rightRect.set(rightX, barTop, trackWidth - thumbPadding + 36, barBottom);
        canvas.drawRect(rightRect, barPaint);

        // 根据选中状态绘制中间条
        if (dragging) {
            barPaint.setColor(selectedColor);
            // The middle bar is inset 30 px from each thumb centre and differs only in colour
            // between dragging and idle.
            selectedRect.set(leftX + 30, barTop, rightX - 30, barBottom);
            canvas.drawRect(selectedRect, barPaint);
        } else {
            barPaint.setColor(secondaryProgressColor);
            selectedRect.set(leftX + 30, barTop, rightX - 30, barBottom);
            canvas.drawRect(selectedRect, barPaint);
        }

        // 绘制两个拖动图标以及当前播放位置
        if (!sliceBlocked) {
            canvas.drawBitmap(leftThumb, leftX - leftThumbHalfWidth, thumbTop, bitmapPaint);
            // The right thumb is offset by the left thumb's half width too, so both thumbs are
            // assumed to be the same width.
            canvas.drawBitmap(rightThumb, rightX - leftThumbHalfWidth, thumbTop, bitmapPaint);
        }
        if (currentVisible) {
            canvas.drawBitmap(currentThumb, currentX - currentThumbHalfWidth, currentThumbTop, bitmapPaint);
        }
    }

    /**
     * Set the slice blocked, which hides the slice thumbs and ignores touch input.
     *
     * @param blocked This param set to {@code true} will disable the slice function.
     */
    public void setSliceBlocked(final boolean blocked) {
        sliceBlocked = blocked;
        invalidate();
    }

    /**
     * Set max value.
     *
     * @param maxValue the max time value.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Stores the pixel form of a progress step, using the same mapping as the thumbs.
     */
    private void setProgressMinDiffPixels(int minDiff) {
        minDiffPixels = progressToPixel(minDiff);
    }

    public void setProgressHeight(int resId) {
        progressHeight = getResources().getDimensionPixelOffset(resId) / 2;
        barTop = (getHeight() / 2) - progressHeight;
        barBottom = (getHeight() / 2) + progressHeight;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setSecondaryProgressColor(int color) {
        secondaryProgressColor = color;
        invalidate();
    }

    public void setThumbSlice(Bitmap thumb) {
        // Replaces only the left thumb; refreshLayout then recomputes the offsets that depend on
        // it.
        leftThumb = thumb;
        refreshLayout();
    }

    public void setThumbCurrentVideoPosition(Bitmap thumb) {
        currentThumb = thumb;
        refreshLayout();
    }

    /**
     * Only redraws: thumb positions and minDiffPixels keep the values computed with the old
     * padding until the next refreshLayout or setter.
     */
    public void setThumbPadding(int thumbPadding) {
        this.thumbPadding = thumbPadding;
        invalidate();
    }

    public boolean isLeftPressed() {
        return leftState.pressed;
    }

    public boolean isRightPressed() {
        return rightState.pressed;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Callbacks for slice progress changes and for the end of a drag.
     */
    public interface OnSliceChangeListener {
        /**
         * Called on ACTION_UP or ACTION_CANCEL with the id given to setSeekBarChangeListener.
         */
        void onSeekFinished(int pos);
        /**
         * The last argument receives notifyProgressChanged's flag: true when a setter rejected the
         * move or a drag left the slice at or under the minimum gap.
         */
        void onProgressChanged(VideoSliceSeekBar seekBar, int leftProgress,
                int rightProgress, int startPointPosition, boolean fromUser);
    }

    public float getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int duration) {
        this.videoDuration = duration;
        // Minimum slice as progress units, e.g. minSliceDuration 2000 and duration 10000 give
        // 2000/10000*1000 = 200 units.
        this.minProgressStep = (int) (minSliceDuration / videoDuration * 1000);
        setProgressMinDiffPixels(minProgressStep);
    }

    public void setLeftProgress(int progress) {
        // The left thumb moves only if it stays at least minProgressStep below the last computed
        // rightProgress; otherwise it stays put and the listener is told true.
        if (progress < (rightProgress - minProgressStep)) leftX = progressToPixel(progress);
        if (progress < (rightProgress - minProgressStep)) {
            notifyProgressChanged(false);
        } else {
            notifyProgressChanged(true);
        }
    }

    public void setRightProgress(int progress) {
        if (progress > (leftProgress + minProgressStep)) rightX = progressToPixel(progress);
        if (progress > (leftProgress + minProgressStep)) {
            notifyProgressChanged(false);
        } else {
            notifyProgressChanged(true);
        }
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setProgress(int leftProgress, int rightProgress) {
        // Both thumbs move only when the new gap exceeds minProgressStep; either way the listener
        // is told false.
        if ((rightProgress - leftProgress) > minProgressStep) {
            this.leftX = progressToPixel(leftProgress);
            this.rightX = progressToPixel(rightProgress);
        }
        notifyProgressChanged(false);
    }

    private int progressToPixel(int progress) {
        // Maps progress onto the padded track, e.g. trackWidth 1000, padding 20, maxValue 1000 and
        // progress 500 give (960/1000)*500 + 20 = 500.
        return (int) (((trackWidth > 0 ? trackWidth : getWidth()) - 2.0 * thumbPadding) / maxValue * progress) + thumbPadding;
    }

    private void notifyProgressChanged(boolean exceeded) {
        // Keeps both thumbs inside the padded track; the left limit uses getWidth() and the right
        // one the cached trackWidth.
        if (leftX < thumbPadding) leftX = thumbPadding;
        if (rightX < thumbPadding) rightX = thumbPadding;
        if (leftX > (getWidth() - thumbPadding)) leftX = getWidth() - thumbPadding;
        if (rightX > ((trackWidth) - thumbPadding)) rightX = (trackWidth) - thumbPadding;
        invalidate();
        // leftProgress and rightProgress are refreshed here, with or without a listener.
        computeProgress();
        if (listener != null) {
            listener.onProgressChanged(this, leftProgress, rightProgress, listenerId, exceeded);
        }
    }

    private void computeProgress() {
        // Inverse of progressToPixel with integer division, e.g. leftX 500, padding 20, width 1000
        // gives 480*1000/960 = 500.
        leftProgress = (leftX - thumbPadding) * maxValue / (getWidth() - thumbPadding * 2);
        rightProgress = (rightX - thumbPadding) * maxValue / (getWidth() - thumbPadding * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sliceBlocked) {
            boolean result = false;
            int eventCX = (int) event.getX();
            float x = event.getX();
            float y = event.getY();
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    int pointerId = MotionEventCompat.getPointerId(event, 0);
                    // Grabs the left thumb when x is within about 60 px of the left bar's right
                    // edge (the thumb) and y is inside the bar.
                    if (leftRect.width() > 0 && leftRect.height() > 0 && x >= leftRect.width() - 60 && x < leftRect.left + leftRect.width() + 60 && y >= leftRect.top && y < leftRect.bottom) {
                        leftState.pointerId = pointerId;
                        leftState.pressed = true;
                    }
                    // Grabs the right thumb when x is within 60 px of the right bar's left edge,
                    // which is rightX.
                    if (rightRect.width() > 0 && rightRect.height() > 0 && x >= rightRect.left - 60 && x < rightRect.left + 60 && y >= rightRect.top && y < rightRect.bottom) {
                        rightState.pointerId = pointerId;
                        rightState.pressed = true;
                    }
                    if (leftState.pressed || rightState.pressed) {
                        dragging = true;
                        // The left band is tested first, so when the bands overlap the left thumb
                        // wins; a press outside both bands leaves dragTarget unchanged.
                        if (eventCX >= leftX - leftThumbHalfWidth && eventCX <= leftX + leftThumbHalfWidth) {
                            dragTarget = 1;
                        } else if (eventCX >= rightX - leftThumbHalfWidth && eventCX <= rightX + leftThumbHalfWidth) {
                            dragTarget = 2;
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (leftState.pressed || rightState.pressed) {
                        // A thumb follows the finger only while it stays more than half a thumb
                        // plus 2 px away from the other thumb, so they cannot cross.
                        if ((eventCX < rightX - leftThumbHalfWidth - 2) && dragTarget == 1) { // 正常滑动
                            leftX = eventCX;
                        } else if ((eventCX > leftX + leftThumbHalfWidth + 2) && dragTarget == 2) {// 正常滑动
                            rightX = eventCX;
                        }
                    }
                    break;

                // Releases only the thumb that was held by the lifted pointer.
                case MotionEvent.ACTION_POINTER_UP:
                    final int index = MotionEventCompat.getActionIndex(event);
                    final int liftedPointerId = MotionEventCompat.getPointerId(event, index);
                    if (leftState.pointerId == liftedPointerId) leftState.reset();
                    if (rightState.pointerId == liftedPointerId) rightState.reset();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    final int index2 = MotionEventCompat.getActionIndex(event);
                    final float x2 = MotionEventCompat.getX(event, index2);
                    final float y2 = MotionEventCompat.getY(event, index2);
                    // Extra fingers are tested against the whole bar rectangles, not the narrower
                    // thumb bands.
                    if (leftRect.contains(x2, y2)) {
                        leftState.pressed = true;
                        leftState.pointerId = MotionEventCompat.getPointerId(event, index2);
                    }
                    if (rightRect.contains(x2, y2)) {
                        rightState.pressed = true;
                        rightState.pointerId = MotionEventCompat.getPointerId(event, index2);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    leftState.reset();
                    rightState.reset();
                    dragging = false;
                    dragTarget = 0;
                    invalidate();
                    // Reported even if no thumb was pressed during the gesture.
                    if (listener != null) listener.onSeekFinished(listenerId);
                    break;
            }
            if (leftState.pressed || rightState.pressed) {
                // Every event while a thumb is held reports progress, flagged when the pixel gap
                // is at or under the minimum.
                if (rightX - leftX > minDiffPixels + (thumbPadding * 2)) {
                    notifyProgressChanged(false);
                } else {
                    notifyProgressChanged(true);
                }
            }
            // Returning false on an ACTION_DOWN that misses both thumbs means the view receives no
            // further events of that gesture.
            result = (leftState.pressed || rightState.pressed);
            return result;
        }
        // While blocked, touches are not handled and the result reflects any thumb still marked
        // pressed.
        return leftState.pressed || rightState.pressed;
    }

    /**
     * Pointer tracking for one thumb; pointerId -1 means no pointer holds it.
     */
    static class ThumbState {

        int pointerId = -1;
        boolean pressed = false;

        void reset() {
            pointerId = -1;
            pressed = false;
        }
    }

}
