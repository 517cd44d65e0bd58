/*
 * Records mono 16-bit PCM from the microphone on its own thread and hands each buffer to
 * UtilityAdapter.RenderDataPcm until the thread is interrupted or the loop throws. Setup runs in
 * order: sample-rate check, minimum buffer size, recorder creation, then start. Each setup failure
 * reports a code through AudioErrorListener and ends the thread, so the callback must be set
 * before start(). The recorder is released once the loop ends.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.yixia.videoeditor.adapter.UtilityAdapter;

public class AudioCaptureThread extends Thread {
	private AudioErrorListener callback;

	private int bufferSize;

	private AudioRecord audioRecord = null;

	private int sampleRate = 44100;

	private volatile boolean isStart;

	private boolean mIsShowAudioAuthorityError = false;

	public void setCallback(AudioErrorListener callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		isStart = false;

		if (sampleRate == 8000 || sampleRate == 16000 || sampleRate == 22050 || sampleRate == 44100) {

		} else {
			if (callback != null) {
				callback.onError(1, "sampleRate not support.");
			}
			return;
		}

		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (AudioRecord.ERROR_BAD_VALUE == bufferSize) {
			if (callback != null) {
				callback.onError(2, "parameters are not supported by the hardware.");
			}
			return;
		}

		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSize);
		} catch (Exception e) {
		}
		// The constructor's exceptions are swallowed above, so a null recorder is the only sign of
		// failure and is reported as code 3.
		if (audioRecord == null) {
			if (callback != null) {
				callback.onError(3, "new AudioRecord failed.");
			}
			return;
		}

		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			if (callback != null) {
				callback.onError(0, "startRecording failed.");
			}
			audioRecord.release();
			audioRecord = null;
			return;
		}

		byte[] bufPcm = new byte[bufferSize];
		while (!Thread.currentThread().isInterrupted()) {
			try {
				int numOfReadBytes = audioRecord.read(bufPcm, 0, bufferSize);
				if (numOfReadBytes > 0) {
					UtilityAdapter.RenderDataPcm(bufPcm);
				} else {
					// Reported only once per instance; after that, failed reads keep feeding the
					// renderer the buffer's previous contents, which are zeros before any good
					// read.
					if (!mIsShowAudioAuthorityError) {
						if (callback != null) {
							callback.onError(65537, 65537 + "");
						}

						Logger.debug("xiaokaxiu", " AudioRecord　record failed.");
						mIsShowAudioAuthorityError = true;
						Logger.debug("xiaokaxiu", "mIsShowAudioAuthorityError true.");
					}

					UtilityAdapter.RenderDataPcm(bufPcm);
					Logger.debug("xkx", "AudioRecord　record mock....");

					// keeps feeding the renderer at roughly the capture rate
					try {
						// 88200 is the byte rate at 44100 Hz mono 16-bit; with a 3528-byte buffer
						// this sleeps 1000 / 25 = 40 ms. A buffer over 88200 bytes makes the
						// divisor zero, and the outer catch turns that into an error callback and
						// a loop exit.
						sleep(1000 / (88200 / bufferSize));
					} catch (InterruptedException e) {
						// Sets the interrupt flag again, because sleep clears it, so the while
						// condition ends the loop.
						interrupt();
						e.printStackTrace();
						Logger.debug("xiaokaxiu", "audiorecord thread interrupt......");
					}
				}
			} catch (Exception e) {
				String msg = "";
				if (e != null) {
					msg = e.getMessage();
				}
				if (callback != null) {
					callback.onError(0, msg);
				}
				break;
			}
		}

		audioRecord.release();
		audioRecord = null;
	}

	public void startCapture() {
		isStart = true;
	}

	public void stopCapture() {
		isStart = false;
	}

	public interface AudioErrorListener {
		void onError(int code, String msg);
	}
}
