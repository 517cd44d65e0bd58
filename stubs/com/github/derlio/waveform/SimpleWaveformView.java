// Stand-in for derlio's audio-waveform (com.github.derlio.waveform.SimpleWaveformView), written from
// the project's calls: draws the given audio samples as vertical bars about the centre line, the
// highest sample reaching the view's edge; clear() removes them.
package com.github.derlio.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.SampleBuffer;

public class SimpleWaveformView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SampleBuffer audioFile;

    public SimpleWaveformView(Context context) {
        this(context, null);
    }

    public SimpleWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setAudioFile(SampleBuffer audioFile) {
        this.audioFile = audioFile;
        invalidate();
    }

    public void clear() {
        audioFile = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (audioFile == null || audioFile.getSamples() == null || getWidth() == 0) {
            return;
        }
        int[] samples = audioFile.getSamples();
        int start = Math.max(0, audioFile.getOffset());
        int end = Math.min(samples.length, start + audioFile.getLength());
        if (end <= start) {
            return;
        }
        int max = 1;
        for (int i = start; i < end; i++) {
            max = Math.max(max, Math.abs(samples[i]));
        }
        float centre = getHeight() / 2f;
        int width = getWidth();
        for (int x = 0; x < width; x++) {
            int index = start + (int) ((long) (end - start) * x / width);
            float half = centre * Math.abs(samples[index]) / max;
            canvas.drawLine(x, centre - half, x, centre + half, paint);
        }
    }
}
