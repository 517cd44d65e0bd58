package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.garvoza.publish.R;

/**
 * 美颜面板里的一行：名称加一个 0~1 的滑条。拖动时 onDispatch，松手时 onApply。
 */
public class BeautySlider {

    private static final int MAX = 100;
    private SeekBar seekBar;
    private Listener listener;
    private int type;

    public interface Listener {
        void onDispatch(int type, float value);

        void onApply(int type, float value);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** row 里要有 beauty_label 和 beauty_seek */
    public void bind(View row, Activity activity, String label, float value, int type) {
        this.type = type;
        ((TextView) row.findViewById(R.id.beauty_label)).setText(label);
        seekBar = (SeekBar) row.findViewById(R.id.beauty_seek);
        seekBar.setMax(MAX);
        setValue(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onDispatch(BeautySlider.this.type, (float) progress / MAX);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onApply(BeautySlider.this.type, (float) bar.getProgress() / MAX);
                }
            }
        });
    }

    public void setValue(float value) {
        if (seekBar != null) {
            seekBar.setProgress(Math.round(value * MAX));
        }
    }
}
