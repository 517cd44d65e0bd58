/*
 * Abstract base for preview screens that play recorded clips through the shared
 * YXVideoEditInterface on a SurfaceView and compile them into one file. videoPaths, surfaceView,
 * videoModel and bgmPath must be set before initListeners. initPreview resolves theme asset paths,
 * registers the surface callback and builds the editing scene, where duration becomes the shorter
 * of the sequence and the model's video time. Rendering starts only in surfaceCreated, which adds
 * background music and plays from playProgress; playback loops back to zero on completion.
 * compileVideo writes the output at previewWidth by previewHeight and reports progress and
 * completion to the abstract hooks through handler. finish detaches the callback and destroys the
 * editor.
 */
package com.yixia.xiaokaxiu.controllers.activity.record.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videoedit.utils.YXDeviceInfo;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import unnamed.DataCache;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.ApiLevelUtil;
import unnamed.StringConvertUtils;
import unnamed.ThemeStorage;
import unnamed.DarkToastUtil;

/**
 * 视频预览基类
 *
 */
public abstract class BaseRecordPreviewActivity extends SXBaseActivity implements SurfaceHolder.Callback {
	protected String[] videoPaths;
	protected float bgmOffset;
	protected String tempPath = "";
	protected String logoPath = "";
	protected String outputPath = "";
	protected float playProgress;
	protected float videoVolume;
	protected boolean fitClip;
	protected float spareFloat;
	protected MediaObject mediaObject;
	protected String topicName = "";
	protected String thumbnailPath;
	protected String videoPath;
	protected LocalVideoModel videoModel;
	protected String filterAssetsPath;
	protected String webpCoverPath;
	protected String outputBasePath;
	protected YXVideoEditInterface videoEdit = YXVideoEditInterface.getInstance();
	protected SurfaceView surfaceView;
	private final String TAG = "BaseRecordPreviewActivity";
	private int sceneType = 4;
	private boolean editMode = false;
	/**
	 * Used both as the thumbnail buffer size and as the compile output size; updatePreviewSize may
	 * change it.
	 */
	public int previewWidth = 528;
	public int previewHeight = 944;
	private boolean playing;
	private boolean resumePending;

	@Override
	protected void initViews() {}

	@Override
	protected void initListeners() {
		// Without at least one clip there is nothing to build a scene from, so the screen closes
		// before any editor setup.
		if (videoPaths == null || videoPaths.length == 0) {
			DarkToastUtil.showToast(context, "无效视频");
			finish();
			return;
		}
		initPreview();
	}

	protected void initPreview() {
		// Resetting progress keeps a value from an earlier compile from affecting the closeLogo
		// check in FileWriteComplete. initEditor sets duration, which addBgMusic and playFrom read
		// once surfaceCreated fires.
		compileProgress = 0;
		prepareAssetFiles();
		initSurface();
		initEditor();
	}

	@Override
	protected void initData() {}

	float sequenceDuration;
	/**
	 * 合成视频进度[0, 100]
	 */
	private int compileProgress;

	SurfaceHolder surfaceHolder;

	@Override
	public void onResume() {
		super.onResume();
		editMode = false;
		if (surfaceView != null) {
			surfaceView.setVisibility(View.VISIBLE);
		}
		// The immersive flag is only used from KitKat on; older devices only hide the navigation
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			surfaceView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE
			);
		} else {
			surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	int screenWidth, screenHeight;

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug("surfaceCreated");
		// Reads the holder stored in initSurface, the same one this callback was registered on.
		// renderInit runs before music is added and play starts, because playback draws on this
		// surface at screen size.
		Surface surface = surfaceHolder.getSurface();
		videoEdit.renderInit(surface, screenWidth, screenHeight);
		addBgMusic(bgmPath);
		playFrom(playProgress, videoVolume);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.debug("previewsurfaceChanged:height=" + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// playProgress is not saved and resumePending is not set here, so resumePlayback will not
		// restart. The next surfaceCreated plays from whatever playProgress was last stored.
		videoEdit.pause();
		playing = false;
		videoEdit.renderDestroy();
		Logger.debug("surfaceDestroyed m_videoEdit.destroy() m_editMode: " + editMode);
	}

	/**
	 * A "screen" setting of "3" gives 720x1280, "2" gives 528x944 and "1" gives 368x640. Any other
	 * value keeps the current size, which is reset to 528x944 first when high-resolution recording
	 * is supported.
	 */
	public void updatePreviewSize() {
		if (videoEdit.isSupportHighResolutionRecord()) {
			previewWidth = 528;
			previewHeight = 944;
		}
		String userScrenType = StringConvertUtils.valueOf(DataCache.getInstance().getStringOrDefault("screen", ""));
		if (userScrenType.equals("3")) {
			//全高清
			previewWidth = 720;
			previewHeight = 1280;
		} else if (userScrenType.equals("2")) {
			//高清
			previewWidth = 528;
			previewHeight = 944;
		} else if (userScrenType.equals("1")) {
			//标清
			previewWidth = 368;
			previewHeight = 640;
		}
		Logger.debug("recordPreview", "camera support width=" + previewWidth + ";height=" + previewHeight);
	}

	protected boolean captureThumbnail(final long time) {
		boolean b = false;
		// Returns false when the video is missing. It returns true without decoding when the
		// thumbnail file already exists.
		if (!TextUtils.isEmpty(videoPath) && FileUtils.fileExists(videoPath)) {
			if (FileUtils.fileExists(thumbnailPath)) {
				Logger.debug("getThumbnail " + thumbnailPath + ";exists");
				return true;
			}
			long getCurrentThumbsuccess = System.currentTimeMillis();
			// Four bytes per pixel match the ARGB_8888 bitmap built in bytesToBitmap; 528x944
			// needs 1,993,728 bytes.
			byte[] pixels = new byte[previewWidth * previewHeight * 4];
			videoEdit.initThumbnailGetter(videoPath, previewWidth, previewHeight);
			long videoDuration = videoEdit.getThumbnailVideoDuration();
			// The requested time is clamped to the video length: a request of 20000 with a
			// duration of 15000 reads at 15000.
			long position = time >= videoDuration ? videoDuration : time;
			b = videoEdit.getThumbnail(pixels, position);
			videoEdit.releaseThumbnailGetter();
			long saveCurrentThumnailTime = System.currentTimeMillis();
			Logger.debug("getCurrentThumbsuccess " + b);
			Logger.debug("getCurrentThumbTime" + (saveCurrentThumnailTime - getCurrentThumbsuccess));
			// The result reports whether a frame was read, not whether saveBitmap managed to write
			// the JPEG.
			if (b) {
				Bitmap bitmap = bytesToBitmap(pixels);
				saveBitmap(bitmap, thumbnailPath, Bitmap.CompressFormat.JPEG, 80);
			}
			Logger.debug("saveCurrentThumbTime" + (System.currentTimeMillis() - saveCurrentThumnailTime));
		}
		return b;
	}

	/**
	 * Inserts appendName before the extension, so "/a/logo.png" with "_2" gives "/a/logo_2.png".
	 * It returns an empty string when logoPath is not a .png path.
	 */
	protected String buildLogoPath(String appendName) {
		if (logoPath != null && logoPath.endsWith(".png")) {
			String prefixName = logoPath.substring(0, logoPath.length() - 4);
			prefixName += appendName;
			return prefixName + ".png";
		}
		return "";
	}

	/**
	 * Any existing file at path is deleted first. On success the source bitmap is recycled, so
	 * callers must not use it afterwards. An empty path returns false without writing.
	 */
	protected boolean saveBitmap(Bitmap sourceBitmap, String path, Bitmap.CompressFormat format, int quality) {
		boolean b = false;
		if (TextUtils.isEmpty(path)) {
			return b;
		}
		if (null == sourceBitmap) {
			sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.color.black);
		}
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			if (null == out) {
				return b;
			}
			sourceBitmap.compress(format, quality, out);
			out.flush();
			out.close();
			if (null != sourceBitmap) {
				sourceBitmap.recycle();
				sourceBitmap = null;
			}
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}

	/**
	 * The array must hold at least previewWidth*previewHeight*4 bytes, so the preview size must
	 * not change between allocating the buffer and this call.
	 */
	private Bitmap bytesToBitmap(byte[] png) {
		Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
		ByteBuffer buffer = ByteBuffer.wrap(png);
		bitmap.copyPixelsFromBuffer(buffer);
		return bitmap;
	}

	private void initEditor() {
		// The scene gets a single empty echo entry and a single empty effect entry alongside the
		// clip paths.
		String echoPaths[] = { "" };
		String effectPaths[][] = { { "" } };
		videoEdit.createScene(videoPaths, echoPaths, effectPaths, sceneType);
		// Clips 0 and 1 both get fit mode 1 when fitClip is set, otherwise mode 0.
		if (fitClip) {
			videoEdit.setClipFitMode(0, 1);
			videoEdit.setClipFitMode(1, 1);
		} else {
			videoEdit.setClipFitMode(0, 0);
			videoEdit.setClipFitMode(1, 0);
		}
		// Computed only after createScene, because computeDuration reads the sequence duration
		// from the built scene.
		duration = computeDuration();
		initPlaybackCallback();
		configureHardwareEncoding();
		Logger.debug("correct video_duration=" + duration);
	}

	protected float duration;

	private void initPlaybackCallback() {
		videoEdit.setPlaybackCallback(new YXVideoEditInterface.IYXPlayCallback() {
			@Override
			public void notifyPlayCompleted() {
				// Restarting from zero on completion makes the preview loop until paused or
				// destroyed.
				playFrom(0, videoVolume);
				Logger.debug("playCompleted");
			}
		});
	}

	void initSurface() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		screenWidth = YXDeviceInfo.getScreenWidth(activity);
		screenHeight = YXDeviceInfo.getScreentHeight(activity);
		Logger.debug("previewpointscreenHeight=" + screenHeight);
	}

	/**
	 * Plays from startTime up to duration. The bgmVolume argument is applied as the video volume,
	 * and any pending resume is cleared.
	 */
	protected void playFrom(float startTime, float bgmVolume) {
		videoEdit.play(startTime, duration, screenWidth, screenHeight);
		playing = true;
		videoEdit.setVideoVolume(bgmVolume);
		resumePending = false;
	}

	protected void setBgmVolume(float value) {
		videoEdit.setBackGroundMusicVolume(value);
	}

	@Override
	public void finish() {
		if (surfaceView != null) {
			surfaceView.setVisibility(View.GONE);
		}
		// The compile callback is removed before destroy, so no further progress posts target this
		// finishing activity.
		videoEdit.SetVideoEditCallBack(null);
		videoEdit.destroy();
		Logger.debug("mYXVideoEditInterface destory.....");
		super.finish();
	}

	protected void addBgMusic(String path) {
		if (!TextUtils.isEmpty(path) && FileUtils.fileExists(path)) {
			// Passes 0, bgmOffset and bgmOffset + duration, so the music window is as long as the
			// video. An offset of 3 with a duration of 15 gives 3 to 18.
			Logger.debug("addBgMusic=" + videoEdit.addMultiBackGroundMusic(path, 0f, bgmOffset, bgmOffset + duration));
			Logger.debug("musicpath=" + path);
		}
	}

	protected void pausePlayback() {
		// Progress is saved and a resume is marked only when actually playing, so a second pause
		// changes nothing.
		if (playing) {
			playProgress = videoEdit.getCurrentPlayProgress();
			videoEdit.pause();
			playing = false;
			resumePending = true;
		}
	}

	protected void resumePlayback() {
		// Restarts only after pausePlayback, not before the first play and not after
		// surfaceDestroyed.
		if (resumePending && !playing) {
			playFrom(playProgress, videoVolume);
		}
	}

	protected void compileVideo(String outputPath) {
		playing = false;
		// Compiling always forces fit mode 1 on clip 0, whatever fitClip chose for the preview.
		videoEdit.setClipFitMode(0, 1);
		videoEdit.compile(0, duration, outputPath, previewWidth, previewHeight);
		videoEdit.SetVideoEditCallBack(new IYXVideoEditCallBack() {
			@Override
			public void FileWriteProgress(final int progress) {
				// Progress arrives from the editor callback and is posted to handler, so
				// compileProgress and onCompileProgress are updated on the handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						compileProgress = progress;
						onCompileProgress(progress);
					}
				});
				Logger.debug(TAG, "compile progress=" + progress);
			}

			@Override
			public void FileWriteComplete() {
				Logger.debug(TAG, "compile complete");
				handler.post(new Runnable() {
					@Override
					public void run() {
						onCompileComplete(compileProgress);
						// closeLogo runs only when the last reported progress stayed below 99.
						// Completing at 60 closes the logo; completing at 100 does not.
						if (compileProgress < 99) {
							closeLogo();
						}
					}
				});
			}
		});
	}

	private boolean configureHardwareEncoding() {
		boolean useMediaCodec = false;
		// Hardware encoding is off on devices without support. Otherwise it is on only when the
		// "media_codec" setting is "force", which is also its default.
		if (!ApiLevelUtil.supportsHardwareEncoding()) {
			videoEdit.setUseHardwareEncoding(false);
		} else {
			String strMediacodec = DataCache.getInstance().getStringOrDefault("media_codec", "force");
			if (StringConvertUtils.valueOf(strMediacodec).equals("force")) {
				useMediaCodec = true;
			}
			videoEdit.setUseHardwareEncoding(useMediaCodec);
			Logger.info("mediacodec:" + strMediacodec);
			useMediaCodec = true;
		}
		return useMediaCodec;
	}

	protected String bgmPath = "";

	protected void checkLogo(float time, String waterPath) {
		// Only logs when the watermark path is empty or the file is absent; it applies nothing
		// itself.
		if (TextUtils.isEmpty(waterPath) || !FileUtils.fileExists(waterPath)) {
			Logger.debug("RecordPreview","error:logoWaterPath=" + waterPath + ";file not exits");
			return;
		}
	}

	protected void applyLogo(String waterPath) {
		checkLogo(1f, waterPath);
	}

	abstract protected void onCompileProgress(int progress);

	abstract protected void onCompileComplete(int progress);

	protected void closeLogo() {
		videoEdit.closeLogo();
	}

	protected float computeDuration() {
		sequenceDuration = videoEdit.getSequenceDuration();
		Logger.debug("m_fDuration=" + sequenceDuration);
		// Without a videoModel the sample duration is 0, so the computed duration is 0.
		float sampleDuration = videoModel != null ? videoModel.getVideotime() : 0;
		Logger.debug("shakeDuration=" + sampleDuration);
		// Takes the shorter of the two. A sequence of 15.2 with a model time of 15 gives 15.
		float correctingShakeRecordTime = sequenceDuration < sampleDuration ? sequenceDuration : sampleDuration;
		if (sequenceDuration >= sampleDuration) {
			Logger.debug("correctingShakeRecordTime=" + correctingShakeRecordTime);
		}
		return correctingShakeRecordTime;
	}

	private void prepareAssetFiles() {
		File dir = ThemeStorage.getThemeSubDir(context, "VideoEditFilterAssets");
		// Each path keeps its previous value when the theme lookup returns null, so logoPath can
		// stay empty and buildLogoPath then returns "".
		if (null != dir) {
			filterAssetsPath = dir.getAbsolutePath();
		}
		File file = ThemeStorage.getThemeFile(context, "Common", "huangka_logo_watermark.png");
		if (null != file) {
			logoPath = file.getAbsolutePath();
		}
	}
}
