package tv.garvoza.live.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 麦克风采集：用 AudioRecord 读 16 位 PCM，交给 LivePublisher.putAudioData 编码推流。
 * 暂停时继续读但不送出，释放后要重新 startAudioRecoder。
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording = false;
    private volatile boolean paused = false;
    private int bufferSize;
    private int sampleRate;
    private int channels;

    /**
     * 返回 0 成功，-1 表示麦克风打不开
     */
    public int startAudioRecoder(int sampleRate, int channels, int frameSize) {
        releaseAudioRecorder();
        this.sampleRate = sampleRate;
        this.channels = channels;
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            return -1;
        }
        // A multiple of one frame of 16-bit samples, at least the device minimum.
        int frameBytes = frameSize * channels * 2;
        bufferSize = ((minSize + frameBytes - 1) / frameBytes) * frameBytes;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return -1;
            }
            audioRecord.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "startAudioRecoder", e);
            if (audioRecord != null) {
                audioRecord.release();
            }
            audioRecord = null;
            return -1;
        }
        recording = true;
        paused = false;
        final byte[] frame = new byte[frameBytes];
        recordThread = new Thread("AudioRecorder") {
            @Override
            public void run() {
                while (recording) {
                    AudioRecord record = audioRecord;
                    if (record == null) {
                        break;
                    }
                    int read = record.read(frame, 0, frame.length);
                    if (read > 0 && !paused) {
                        LivePublisher.putAudioData(frame, read);
                    }
                }
            }
        };
        recordThread.start();
        return 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void releaseAudioRecorder() {
        recording = false;
        if (recordThread != null) {
            try {
                recordThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "releaseAudioRecorder", e);
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** 录音缓冲带来的延迟（毫秒），用来对齐伴奏 */
    public int getRecordBuffSizeDelay() {
        if (sampleRate == 0 || channels == 0) {
            return 0;
        }
        return bufferSize * 1000 / (sampleRate * channels * 2);
    }
}
