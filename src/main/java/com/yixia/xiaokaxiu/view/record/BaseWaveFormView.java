/*
 * Inflates the waveform layout and holds its SimpleWaveformView. A handler bound to the creating
 * thread's looper applies the stored SampleBuffer to the waveform and makes it visible when it
 * receives message 0. The handler does nothing while audioFile is null.
 */
package com.yixia.xiaokaxiu.view.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.derlio.waveform.SimpleWaveformView;
import com.yixia.xiaokaxiu.R;

import unnamed.SampleBuffer;

public class BaseWaveFormView extends RelativeLayout {

    private SimpleWaveformView waveformView;

    private SampleBuffer audioFile = null;

    public BaseWaveFormView(Context context) {
        super(context);
        initView(context);
    }

    public BaseWaveFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseWaveFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.waveform_view, this);
        waveformView = (SimpleWaveformView) findViewById(R.id.simpleWaveformView);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the view,
     * so this view must be created on a looper thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (audioFile != null) {
                        waveformView.setAudioFile(audioFile);
                        waveformView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

}
