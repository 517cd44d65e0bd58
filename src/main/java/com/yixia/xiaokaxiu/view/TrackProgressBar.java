package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress of the track download (0 to 100); the listener hears every change.
 */
public class TrackProgressBar extends ProgressBar {

    private OnTrackProgressBarListener listener;

    public TrackProgressBar(Context context) {
        this(context, null);
    }

    public TrackProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setOnTrackProgressBarListener(OnTrackProgressBarListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }

    public interface OnTrackProgressBarListener {
        void onProgressChanged(TrackProgressBar progressBar, int progress);
    }
}
