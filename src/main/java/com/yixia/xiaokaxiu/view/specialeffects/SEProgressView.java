package com.yixia.xiaokaxiu.view.specialeffects;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar of a special effects tab: it shows the playback position (in milliseconds) the owner
 * polls with its handler (message 10001) while the tab previews.
 */
public class SEProgressView extends ProgressBar {

    protected static final int MSG_PROGRESS = 10001;

    protected Handler handler;
    private boolean fromUser;

    public SEProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void onTabHidden() {
        stopPreview();
    }

    public void stopPreview() {
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    /**
     * Playback moves the bar unless the user has just moved it himself.
     */
    public void setProgress(float progress) {
        if (!fromUser) {
            setProgress((int) progress);
        }
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void applyFromUser(boolean fromUser) {
        setFromUser(fromUser);
    }

    public void resetProgress() {
        setProgress(0);
    }
}
