package tv.garvoza.play.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.play.view.IjkVideoView;

/**
 * 回放的进度条：显示播放时间，拖动进度条跳转.
 */
public class PlayController extends FrameLayout {

    private static final int UPDATE_INTERVAL = 1000;

    private IjkVideoView player;
    private SeekBar seekBar;
    private TextView timeText;
    private boolean dragging;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public PlayController(Context context) {
        this(context, null);
    }

    public PlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        timeText = new TextView(context);
        timeText.setTextColor(0xFFFFFFFF);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(timeText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    timeText.setText(format(progress) + "/" + format(player.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null) {
                    player.seekTo(bar.getProgress());
                }
            }
        });
    }

    public void setMediaPlayer(IjkVideoView player) {
        this.player = player;
        removeCallbacks(updater);
        post(updater);
    }

    public void updateProgress() {
        if (player == null || dragging) {
            return;
        }
        int duration = player.getDuration();
        if (duration > 0) {
            seekBar.setMax(duration);
            seekBar.setProgress(player.getCurrentPosition());
            timeText.setText(format(player.getCurrentPosition()) + "/" + format(duration));
        }
    }

    /**
     * 竖屏时进度条让出底部按钮的位置，全屏时贴底.
     */
    public void setFullScreen(boolean fullScreen) {
        int bottom = fullScreen ? 0 : (int) (48 * getResources().getDisplayMetrics().density);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
    }

    public void destroy() {
        removeCallbacks(updater);
        player = null;
    }

    private static String format(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
