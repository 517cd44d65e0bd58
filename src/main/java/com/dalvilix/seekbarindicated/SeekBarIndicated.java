package com.dalvilix.seekbarindicated;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with an indicator above it that follows the thumb and shows the current value, and
 * the minimum and maximum under it. The owner listens on seekBar and forwards its events here.
 */
public class SeekBarIndicated extends LinearLayout {

    public ColorSeekBar seekBar;
    private View indicatorWrapper;
    private TextView progressText;

    public SeekBarIndicated(Context context) {
        this(context, null);
    }

    public SeekBarIndicated(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_seekbar_indicated, this, true);
        seekBar = (ColorSeekBar) findViewById(R.id.seekbar);
        indicatorWrapper = findViewById(R.id.wrapper_seekbar_indicator);
        progressText = (TextView) findViewById(R.id.txt_seekbar_indicated_progress);
        ((TextView) findViewById(R.id.txt_seekbar_min_value)).setText("0");
        ((TextView) findViewById(R.id.txt_seekbar_max_value)).setText(String.valueOf(seekBar.getMax()));
    }

    public void setValue(int value) {
        seekBar.setProgress(value);
        moveIndicator(seekBar);
    }

    public void onStartTrackingTouch(SeekBar bar) {
        indicatorWrapper.setVisibility(VISIBLE);
        moveIndicator(bar);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        moveIndicator(bar);
    }

    public void onStopTrackingTouch(SeekBar bar) {
        moveIndicator(bar);
    }

    /**
     * Centres the indicator over the thumb: the track runs between the bar's paddings.
     */
    private void moveIndicator(SeekBar bar) {
        progressText.setText(String.valueOf(bar.getProgress()));
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float thumbX = bar.getPaddingLeft() + (bar.getMax() == 0 ? 0 : track * bar.getProgress() / (float) bar.getMax());
        indicatorWrapper.setTranslationX(thumbX - indicatorWrapper.getWidth() / 2f);
    }
}
