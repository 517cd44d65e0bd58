/*
 * Lets the user choose the start of a fixed-length music clip by scrolling a bar that is as many
 * screens wide as the clip fits into the full track, while the clip plays on a loop. setupClip
 * stores the interval, sizes the bar, scrolls to the start and starts playback through the
 * SoundInkPlayer singleton, which calls back into onProgress. When the scroll settles after a
 * touch, a polling handler turns the scroll offset into a new start second and restarts playback.
 * finishClip hides the view, reports the interval to the listener and stops playback and polling.
 */
package com.yixia.xiaokaxiu.view.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.localvideo.view.HorizontalScrollViewEx;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.ScreenSizeUtil;
import unnamed.SoundInkPlayer;

/**
 * 录制之前的裁减
 */
public class RecordClipView extends RelativeLayout implements
        HorizontalScrollViewEx.OnFlingListener,
        SoundInkPlayer.Callback {

    private RelativeLayout clipRootLayout;
    private HorizontalScrollViewEx scrollView;
    private ProgressBar progressBar;
    private Button confirmButton;
    private TextView startTimeText;

    /**
     * 裁减起始时间，单位为秒
     */
    private int startSeconds;

    /**
     * 裁减长度，单位为秒
     */
    private int clipSeconds;

    /**
     * 最大时长
     */
    private int maxSeconds;

    private Context context;

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    private OnRecordClipIntervalListener intervalListener;

    /**
     * Width of one screen, which maps to exactly clipSeconds of the track.
     */
    private int screenWidth;
    /**
     * Width of the whole bar, set in updateScrollLayout.
     */
    private int progressWidth;
    /**
     * Last playback position in milliseconds, updated by onProgress; resumePlayback restarts from
     * it.
     */
    private int currentPositionMs;

    private String musicPath = "";
    /**
     * While true, playPreview does nothing; set by stopPlayback and cleared by setupClip and
     * resumePlayback.
     */
    private boolean isStopped;

    public RecordClipView(Context context) {
        super(context);
        initView(context);
    }

    public RecordClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // the formatted value is a duration, so the local time zone offset must not apply
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        LayoutInflater.from(context).inflate(R.layout.record_clip_view, this);
        clipRootLayout = (RelativeLayout) findViewById(R.id.record_clip_view);
        startTimeText = (TextView) findViewById(R.id.record_clip_start_time_txt);
        confirmButton = (Button) findViewById(R.id.record_clip_confirm_btn);
        screenWidth = ScreenSizeUtil.getScreenWidth(this.context);
        scrollView = (HorizontalScrollViewEx) findViewById(R.id.record_clip_scroll_view);
        progressBar = (ProgressBar) findViewById(R.id.port_seekbar);

        initListeners();
    }

    /**
     * Order matters: the interval must be stored before updateScrollLayout and scrollToStart use
     * it, and musicPath before playPreview. The playback position starts at the clip start.
     */
    public void setupClip(int startSeconds, int clipSeconds, int maxSeconds, String musicPath) {
        isStopped = false;
        this.startSeconds = startSeconds;
        this.clipSeconds = clipSeconds;
        this.maxSeconds = maxSeconds;
        this.currentPositionMs = startSeconds * 1000;
        updateStartTimeText();

        this.musicPath = musicPath;
        updateScrollLayout();

        playPreview();
    }

    /**
     * The bar is maxSeconds / clipSeconds screens wide, and never narrower than one screen.
     * Example: max 60 and clip 15 give scale 4, so the bar is 4 screen widths wide.
     */
    private void updateScrollLayout() {
        float scale = (float) maxSeconds / clipSeconds;
        if (scale < 1) {
            scale = 1;
        }
        progressWidth = (int) (scale * screenWidth);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(progressWidth, DensityUtils.dip2px(context, 75.0F)));

        scrollToStart();
    }

    /**
     * Scroll offset seen at the previous poll, compared with the current one to detect that
     * scrolling has stopped.
     */
    private int lastScrollX = 0;

    public void setOnRecordClipIntervalListener(OnRecordClipIntervalListener listener) {
        intervalListener = listener;
    }

    /**
     * A tap on the background or on the confirm button both finish the clip with the current
     * interval.
     */
    private void initListeners() {
        clipRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishClip();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishClip();
            }
        });
        scrollView.setOnFlingListener(this);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // After the finger lifts, the scroll position is polled every 50 ms until it
                    // settles, so fling motion is included. Returning false leaves the touch to
                    // the scroll view.
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, v), 50);
                }
                return false;
            }
        });
    }

    /**
     * The listener is told the interval before stopPlayback clears pending polls and sets
     * isStopped.
     */
    public void finishClip() {
        setVisibility(View.GONE);
        SoundInkPlayer.getInstance().pause();
        if (intervalListener != null) {
            intervalListener.onIntervalSelected(startSeconds, clipSeconds);
        }
        stopPlayback();
    }

    /**
     * The message code used only for the scroll poll, so handleMessage can tell it apart from
     * other messages.
     */
    private int scrollMessageWhat = -9983761;
    Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View) msg.obj;
            if (msg.what == scrollMessageWhat) {
                // The scroll counts as stopped when the position is unchanged between two polls 50
                // ms apart; a fling moves only once a frame, so closer polls can fall between
                // two of its steps.
                if (lastScrollX == view.getScrollX()) {
                    //拖动停止
                    onScrollStopped(view);
                } else {
                    //没有停止还在拖动
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, view), 50);
                    lastScrollX = view.getScrollX();
                }
            }
        }

    };

    @Override
    public void onFling() {

    }

    @Override
    public void onCompleted(int i, int i2) {

    }

    /**
     * progress is treated as milliseconds and turned into a percentage of the full track. Example:
     * 15000 ms on a 60 s track gives 1500000 / 60000 = 25.
     */
    @Override
    public void onProgress(int progress) {
        currentPositionMs = progress;
        int p = progress * 100;
        float bi = maxSeconds * 1000f;
        p = (int) (p / bi);
        progressBar.setProgress(p);

        if (isPastInterval(progress)) {
            restartPlayback();
        }
    }

    /**
     * When the clip reaches the end of the track, the loop restarts 300 ms early. Example: start
     * 40, clip 15 and max 55 restart at 54700 ms, while start 10, clip 15 and max 60 restart at
     * exactly 25000 ms.
     */
    private boolean isPastInterval(int progress) {
        if (startSeconds + clipSeconds >= maxSeconds) {
            return progress + 300 >= (startSeconds + clipSeconds) * 1000;
        }
        return progress >= (startSeconds + clipSeconds) * 1000;
    }

    public void stopPlayback() {
        // Removing all callbacks also drops a pending poll and the delayed scroll from
        // scrollToStart.
        scrollHandler.removeCallbacksAndMessages(null);
        SoundInkPlayer.getInstance().pause();
        isStopped = true;
    }

    /**
     * The offset is clamped to [0, progressWidth - screenWidth], and each screen width of offset
     * counts as clipSeconds. Example: screen 1080, clip 15 and max 60 make the bar 4320 wide; an
     * offset of 1620 gives (int)(1.5 × 15) = 22 s, and the largest offset, 3240, gives 45 s, the
     * last start that still fits a full clip.
     */
    private void onScrollStopped(Object view) {
        HorizontalScrollViewEx scrollView = (HorizontalScrollViewEx) view;
        int position = scrollView.getScrollX();
        if (position < 0) {
            position = 0;
        }
        int max = progressWidth - screenWidth;
        if (position > max) {
            position = max;
        }
        float scale = (float) position / screenWidth;
        startSeconds = (int) (scale * clipSeconds);
        Logger.debug("mRecordClipStartTime=" + startSeconds);
        updateStartTimeText();
        restartPlayback();
    }

    private void scrollToStart() {
        // The inverse of onScrollStopped: start 30 with clip 15 scrolls to 2 screen widths. The
        // delay lets the new bar width from updateScrollLayout take effect before scrolling.
        final int scrollX = (int) (((float) startSeconds / clipSeconds) * screenWidth);
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(scrollX, 0);
            }
        }, 100);
    }

    private void updateStartTimeText() {
        // Formats the start in milliseconds; for example, 75 s shows as "01:15".
        String timeString = timeFormat.format(startSeconds * 1000);
        startTimeText.setText(context.getString(R.string.record_clip_start_time_txt, timeString));
    }

    /**
     * Always plays from the clip start, not from currentPositionMs.
     */
    private void playPreview() {
        if (!isStopped) {
            SoundInkPlayer.getInstance().play(startSeconds * 1000, musicPath,
                    false, true, context, this, 0, 0);
        }
    }

    /**
     * Clears isStopped, but plays only while the view is visible, so a finished clip view stays
     * silent. Playback continues from the last reported position.
     */
    public void resumePlayback() {
        isStopped = false;
        if (getVisibility() == View.VISIBLE) {
            SoundInkPlayer.getInstance().play(currentPositionMs, musicPath,
                    false, true, context, this, 0, 0);
        }
    }

    /**
     * The progress bar is reset to 0 after restarting, and the next onProgress callback updates it
     * again.
     */
    private void restartPlayback() {
        SoundInkPlayer.getInstance().pause();
        playPreview();
        progressBar.setProgress(0);
    }

    public interface OnRecordClipIntervalListener {
        void onIntervalSelected(int startSeconds, int clipSeconds);
    }

}
