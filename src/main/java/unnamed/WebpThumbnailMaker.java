/*
 * Builds an animated WebP preview of a .mp4 with the shared native video editor. Six frames after
 * a start time are saved as JPEGs beside the video, played forward and back into the WebP file,
 * and then deleted. An existing WebP file skips all work, and frame files already on disk are
 * reused. The thumbnail getter is opened in extractFrames and released after encoding, or earlier
 * when the last grab fails.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class WebpThumbnailMaker {
	private YXVideoEditInterface videoEditor = YXVideoEditInterface.getInstance();

	private String videoPath;

	private String framePrefix;

	private float frameRate;

	private int thumbWidth;

	private int thumbHeight;

	private String webpPath;

	/**
	 * For "/a/b.mp4" the frame prefix is "/a/b", the frames are "/a/b0.jpg" to "/a/b5.jpg" and the
	 * WebP is "/a/b.webp"; a path not ending in .mp4 gives an empty prefix.
	 */
	public WebpThumbnailMaker(int width, int height, String videoPath) {
		this.thumbWidth = width;
		this.thumbHeight = height;
		this.videoPath = videoPath;
		this.framePrefix = buildFramePrefix();
		this.webpPath = this.framePrefix + ".webp";
	}

	/**
	 * Must be called before generateWebp to take effect.
	 */
	public void setWebpPath(String webpPath) {
		this.webpPath = webpPath;
	}

	public boolean generateWebp(long localStart) {
		boolean result = false;
		if (!TextUtils.isEmpty(webpPath)) {
			if (FileUtils.fileExists(webpPath)) {
				result = true;
			} else if (extractFrames(localStart)) {
				result = encodeWebp();
			}
		}
		return result;
	}

	private boolean extractFrames(long localStart) {
		boolean result = false;

		if (!TextUtils.isEmpty(videoPath) && FileUtils.fileExists(videoPath)) {
			long startTime = System.currentTimeMillis();
			// Four bytes per pixel, matching the ARGB_8888 bitmap that bytesToBitmap fills.
			int len = thumbWidth * thumbHeight * 4;
			byte[] buffer = new byte[len];

			videoEditor.initThumbnailGetter(videoPath, thumbWidth, thumbHeight);
			long duration = videoEditor.getThumbnailVideoDuration();
			// Starts at the given time, or at a third of the duration when it is 0, clamped to the
			// duration.
			long time = localStart != 0 ? localStart : duration * 1 / 3;

			if (time >= duration) {
				time = duration;
			}

			// Each step is about 83333.33 editor time units and is added before the grab, so no
			// frame is taken at the start itself. For duration 9000000 and start 0, frames fall at
			// 3083333, 3166666 and so on, and times past the end clamp to the duration.
			float acceptTime = 1000000 * 10 / 120F;
			for (int i = 0; i < 6; i++) {
				time = (long) (time + acceptTime);
				if (time >= duration) {
					time = duration;
				}
				final String path = framePrefix + i + ".jpg";
				// Frames already on disk are reused and count as a successful grab. The result
				// reflects only the last frame.
				if (!FileUtils.fileExists(path)) {
					result = videoEditor.getThumbnailEx(buffer, time);
					if (result) {
						Bitmap bmp = bytesToBitmap(buffer);
						saveBitmap(bmp, path, Bitmap.CompressFormat.JPEG, 70);
					}
				} else {
					result = true;
				}
			}
			if (!result) {
				videoEditor.releaseThumbnailGetter();
			}
			long now = System.currentTimeMillis();
			long getCurrentThumbTime = now - startTime;
			startTime = now;
			Logger.debug("getCurrentThumbTime" + getCurrentThumbTime);
			Logger.debug("saveCurrentThumbTime" + (System.currentTimeMillis() - startTime));
		}
		return result;
	}

	private boolean encodeWebp() {
		boolean result = false;
		if (!TextUtils.isEmpty(webpPath)) {

			if (FileUtils.fileExists(webpPath)) {
				result = true;
			} else {
				// A frame rate that is not positive falls back to 60.
				frameRate = frameRate > 0 ? frameRate : 60;

				videoEditor.initWebpEncoder(frameRate);

				// frames play forward and then back again
				int[] tmpDuration = new int[] { 0, 1, 2, 3, 4, 5, 4, 3, 2, 1 };
				for (int i = 0; i < tmpDuration.length; i++) {
					final String path = framePrefix + tmpDuration[i] + ".jpg";
					if (FileUtils.fileExists(path)) {
						// Missing frame files are skipped, so the animation can have fewer than
						// ten frames; each frame added gets interval 111.
						videoEditor.addOneJpgFrame(path, 111);
						Logger.debug("add addOneJpgFrame" + path + ";interval=111");
					}
				}

				videoEditor.encodeAndReleaseWebPEncoder(webpPath);

				videoEditor.releaseThumbnailGetter();

				// The first six entries are 0, 1, 2, 3, 4, 5, which covers every frame file
				// exactly once.
				for (int j = 0; j < 6; j++) {
					FileUtils.deleteFile(framePrefix + tmpDuration[j] + ".jpg");
				}

				// True once the encoder has run, however many frames were added.
				result = true;
			}
		}
		return result;
	}

	private Bitmap bytesToBitmap(byte[] byte_arr) {
		Bitmap bmp = Bitmap.createBitmap(thumbWidth, thumbHeight, Config.ARGB_8888);
		ByteBuffer buffer = ByteBuffer.wrap(byte_arr);
		// The array must hold width × height × 4 bytes, or copyPixelsFromBuffer throws.
		bmp.copyPixelsFromBuffer(buffer);
		return bmp;
	}

	/**
	 * When both path and bitmap are given, any existing file is replaced and the bitmap is
	 * recycled whether writing succeeds or fails. An empty path or a null bitmap returns false and
	 * leaves the bitmap untouched.
	 */
	protected boolean saveBitmap(Bitmap map, String path, CompressFormat type, int quality) {
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(path) && map != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
				if (outputStream == null)
					return isSuccess;
				map.compress(type, quality, outputStream);
				outputStream.flush();
				outputStream.close();
				if (map != null && !map.isRecycled()) {
					map.recycle();
				}
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (map != null && !map.isRecycled()) {
					map.recycle();
				}
			}
		}
		return isSuccess;
	}

	private String buildFramePrefix() {
		String result = "";
		if (videoPath != null && videoPath.endsWith(".mp4")) {
			result = videoPath.substring(0, videoPath.length() - 4);
		}
		return result;
	}
}
