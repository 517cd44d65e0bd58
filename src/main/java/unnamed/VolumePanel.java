package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import tv.garvoza.publish.R;

/**
 * K 歌音量面板：人声和伴奏两个滑条（0~1）和歌曲反馈按钮。点到面板内容以外时收起。
 */
public class VolumePanel {

    private static final int MAX = 100;
    private View container;
    private Listener listener;

    public interface Listener {
        void onMicVolumeChanged(float factor);

        void onMusicVolumeChanged(float factor);

        void onKtvFeedbackClick();
    }

    public VolumePanel(Activity activity, View container, Listener listener) {
        this.container = container;
        this.listener = listener;
        final View content = container.findViewById(R.id.volume_content);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top[] = new int[2];
                content.getLocationOnScreen(top);
                if (event.getRawY() < top[1]) {
                    hide();
                    return true;
                }
                return false;
            }
        });
        bindSeekBar((SeekBar) container.findViewById(R.id.volume_mic_seek), true);
        bindSeekBar((SeekBar) container.findViewById(R.id.volume_music_seek), false);
        container.findViewById(R.id.volume_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolumePanel.this.listener.onKtvFeedbackClick();
            }
        });
    }

    private void bindSeekBar(SeekBar seekBar, final boolean mic) {
        seekBar.setMax(MAX);
        seekBar.setProgress(MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                float factor = (float) progress / MAX;
                if (mic) {
                    listener.onMicVolumeChanged(factor);
                } else {
                    listener.onMusicVolumeChanged(factor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    /** 返回 true 表示这次调用收起了面板 */
    public boolean hide() {
        if (container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
