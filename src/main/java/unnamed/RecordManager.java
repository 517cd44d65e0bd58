/*
 * RecordManager wraps the native YXVideoEditInterface and a YXAndroidCameraRender drawn into a
 * GLSurfaceView, and it tracks the MediaObject that collects recorded parts. The constructor picks
 * a camera side and preview size, then builds the renderer. resumeMediaObject either continues a
 * saved media object, restoring its shake timing, or creates a fresh one whose millisecond key
 * also names its folder under the video directory. startShakeRecording and stopShakeRecording
 * bracket one part. Start builds the part and passes the music and a start offset to the renderer;
 * stop closes the part and saves the prepare duration that the next start subtracts. GL cleanup is
 * queued onto the GL thread.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.yixia.videoedit.capture.YXAndroidCameraRender;
import com.yixia.videoedit.capture.YXAndroidDisplayListener;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.VideoMusicModel;

import java.io.File;

public class RecordManager {
    /**
     * Front by default; the constructor switches to back unless the device has exactly two
     * cameras.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private GLSurfaceView glSurfaceView = null;
    private Activity activity = null;

    private YXVideoEditInterface videoEditInterface;

    /**
     * Passed as the maximum duration to every MediaObject this class creates.
     */
    protected int maxRecordDuration = 800;
    /**
     * Defaults of 368×640 that applyPreviewResolution may replace before the renderer is built.
     */
    private int previewWidth = 368;
    private int previewHeight = 640;
    private YXAndroidDisplayListener displayListener = null;

    private YXAndroidCameraRender cameraRender = null;

    private String mediaKey = "0";

    private MediaObject mediaObject;

    /**
     * The last part of a resumed media object, marking where saved parts end; it decides how
     * deleteLastPart removes parts and whether isContinuedRecord is true.
     */
    private MediaObject.MediaPart 
        continuedMediaPart;

    private long lastRecordDuration;
    private long shakeStartTime;

    /**
     * Restored from the media object after resume, delete and stop; startShakeRecording divides it
     * by 1000 to form the renderer's start offset.
     */
    private float pausedShakeDuration;
    /**
     * The renderer-reported prepare time from the last stop, already divided by that part's speed.
     */
    private float lastShakePrepareDuration = 0f;
    private float lastRecordSpeed = 1f;

    private String originalKey;
    private String logTag = "RecordManager";

    private YXVideoEditInterface.IYXNativeMsgNotify nativeMsgNotify;

    /**
     * Volatile, so a read on another thread sees the latest start or stop.
     */
    private volatile boolean shaking;

    private boolean switchCameraEnabled;

    public RecordManager(Activity activity, GLSurfaceView surfaceView) {
        this.activity = activity;
        this.glSurfaceView = surfaceView;

        this.videoEditInterface = YXVideoEditInterface.getInstance();
        if (!isDualCameraDevice())
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

        initCamera();
    }

    private void initCamera() {
        // The preview size must be settled first because it goes into the renderer's constructor.
        applyPreviewResolution();

        cameraRender = new YXAndroidCameraRender(cameraFacing, previewWidth,
                previewHeight, this.glSurfaceView, null, null, activity,
                videoEditInterface);
        cameraRender.useGhostMix(false);
        displayListener = new YXAndroidDisplayListener(cameraFacing, activity);
        Logger.debug("new  YXAndroidCameraRender......");

    }

    // Picks the preview size from the device capability and the "screen" setting
    public void applyPreviewResolution() {
        // The capability check sets 528×944 first, then a stored "screen" of "1", "2" or "3"
        // overrides it, and any other value keeps the previous size. Example: high-resolution
        // support with screen "1" ends at 368×640.
        if (videoEditInterface.isSupportHighResolutionRecord()) {
            previewWidth = 528;
            previewHeight = 944;
        }
        String screen = StringConvertUtils.valueOf(DataCache.getInstance()
                .getStringOrDefault("screen", ""));
        if (screen.equals("3")) {
            previewWidth = 720;
            previewHeight = 1280;
        } else if (screen.equals("2")) {
            previewWidth = 528;
            previewHeight = 944;
        } else if (screen.equals("1")) {
            previewWidth = 368;
            previewHeight = 640;
        }

        Logger.debug("recordPreview", "camera support width=" + previewWidth
                + ";height=" + previewHeight);
    }

    public void resumeMediaObject(MediaObject media) {
        // Only a media object whose key parses to a positive number is resumed; anything else gets
        // a new key from the current millis, speed 1 and zeroed shake state.
        if (media != null && StringConvertUtils.parseLong(media.mKey) > 0) {
            mediaObject = media;
            mediaKey = mediaObject.getKey();
            originalKey = mediaObject.getKey();
            pausedShakeDuration = getPausedShakePlayDuration();
            lastRecordSpeed = getLastPauseSpeed();

            lastShakePrepareDuration = getLastShakePrepareDuration();

            continuedMediaPart = media.getLastPart();

        } else {
            mediaKey = String.valueOf(System.currentTimeMillis());
            mediaObject = createMediaObject(mediaKey, PathUtil.getVideoDir() + mediaKey);
            lastRecordSpeed = 1f;
            resetShakeState();
        }
    }

    private void startNewMediaObject() {
        // Clearing the continued part makes isContinuedRecord false for the new object.
        continuedMediaPart = null;
        mediaKey = String.valueOf(System.currentTimeMillis());
        mediaObject = createMediaObject(mediaKey, PathUtil.getVideoDir()
                + mediaKey);

        Logger.debug(logTag, "mContinuedMediaPart="
                + continuedMediaPart);
    }

    public boolean isContinuedRecord() {
        Logger.debug(logTag, "isContinuedRecord mContinuedMediaPart="
                + continuedMediaPart);
        return continuedMediaPart != null;
    }

    public float getMusicClipStartTime() {
        return mediaObject != null && mediaObject.mVideoMusicModel != null ? mediaObject.mVideoMusicModel.clipStartTime
                : 0f;
    }

    public void resumeRecording() {
        if (activity != null) {
            if (glSurfaceView == null) {
                activity.finish();
                return;
            }

            // A missing surface ends the activity instead of resuming; otherwise the renderer
            // resumes before the surface.
            cameraRender.onResume();
            glSurfaceView.onResume();
        }
    }

    public void release() {
        // Native destroy and GL resource deletion must run on the GL thread, so they are queued,
        // while the surface pause runs on the calling thread.
        this.glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                videoEditInterface.destroy();

                cameraRender.deleteGLResources();
                cameraRender.onPause();
            }
        });

        this.glSurfaceView.onPause();
    }

    public void destroy() {
        this.glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Deletion is queued asynchronously, while onDestroy below runs at once on the
                // calling thread.
                cameraRender.deleteGLResources();
            }
        });

        cameraRender.onDestroy();
    }

    public static boolean isDualCameraDevice() {
        return 2 == Camera.getNumberOfCameras();
    }

    public long getCurrentShakeDuration() {
        // Returns 0 while not shaking, because stopShakeRecording zeroes shakeStartTime.
        return shakeStartTime != 0l ? System.currentTimeMillis()
                - shakeStartTime : 0;
    }

    public boolean isShakeRecording() {
        return shaking;
    }

    public MediaObject createMediaObject(String key, String folder) {
        // Whatever exists at the folder path is deleted so the new object starts empty. The field
        // is overwritten only when mkdirs succeeds; otherwise the previously held object comes
        // back unchanged.
        if (BlankTextUtil.isNotBlank(folder)) {
            File fileDir = new File(folder);
            if (fileDir != null) {
                if (fileDir.exists())
                    if (fileDir.isDirectory())
                        FileDeleter.deleteDirectory(fileDir);
                    else
                        FileDeleter.deleteFile(fileDir);

                if (fileDir.mkdirs())
                    mediaObject = new MediaObject(key, folder,
                            maxRecordDuration);
            }
        }

        return mediaObject;
    }

    public boolean deleteLastPart() {
        if (mediaObject != null && mediaObject.mediaList != null) {
            // Removes the newest part. A part that started no later than the continued part
            // belongs to the resumed recording and is removed with false; newer parts use true.
            int deleteIndex = mediaObject.mediaList.size() - 1;
            if (deleteIndex >= 0) {
                MediaObject.MediaPart part = mediaObject.mediaList
                        .get(deleteIndex);
                if (continuedMediaPart != null
                        && continuedMediaPart.startTime >= part.startTime) {
                    mediaObject.removePartInfo(part, false);
                } else {
                    mediaObject.removePartInfo(part, true);
                }

                // The current part moves to the new last part, or null when none remain.
                if (mediaObject.mediaList.size() > 0) {
                    mediaObject.mCurrentPart = mediaObject.mediaList
                            .get(mediaObject.mediaList.size() - 1);
                } else {
                    mediaObject.mCurrentPart = null;
                }

                pausedShakeDuration = getPausedShakePlayDuration();
                // Deleting the last part of a resumed recording swaps in a fresh media object, so
                // later parts no longer continue the old one.
                if (mediaObject.mediaList.size() == 0
                        && continuedMediaPart != null) {
                    startNewMediaObject();
                }
                return true;
            } else {
                // With an empty list it only refreshes the paused duration and returns false.
                pausedShakeDuration = getPausedShakePlayDuration();
            }
        }
        return false;
    }

    public MediaObject.MediaPart getCurrentPart() {
        return mediaObject != null ? mediaObject.mCurrentPart : null;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public float getShakePlayDuration() {
        if (mediaObject != null) {
            return mediaObject.getShakePlayDuration();
        } else {
            return 0f;
        }
    }

    private float getPausedShakePlayDuration() {
        if (mediaObject != null) {
            return mediaObject.getPausedShakePlayDuration();
        } else {
            return 0f;
        }
    }

    private float getLastPauseSpeed() {
        if (mediaObject != null) {
            return mediaObject.getLastPauseSpeed();
        } else {
            return 1f;
        }
    }

    public float getPausedShakeDuration() {
        return pausedShakeDuration;
    }

    public void setVideoMusicModel(VideoMusicModel music) {
        if (mediaObject != null) {
            mediaObject.mVideoMusicModel = music;
        }
    }

    public String getThumbPath() {
        return mediaObject != null ? mediaObject.getOutputVideoThumbPath() : "";
    }

    public String getFaceAnimationName() {
        return mediaObject != null ? mediaObject.getUsedFaceAnimationName()
                : "";
    }

    public String getOutputPath() {
        if (mediaObject != null && mediaObject.mediaList != null) {
            // Returns the first part whose file exists on disk, then falls back to the object's
            // output path, or to the video directory when there is no object or list.
            for (int i = 0, len = mediaObject.mediaList.size(); i < len; i++) {
                if (mediaObject.mediaList.get(i) != null
                        && new File(mediaObject.mediaList.get(i).mediaPath)
                        .exists()) {
                    return mediaObject.mediaList.get(i).mediaPath;
                }
            }
            return mediaObject.getOutputVideoPath();
        }
        return PathUtil.getVideoDir();
    }

    public void toggleCamera() {
        // Toggling works only while enabled, and switchCamera disables it again, so each toggle
        // needs a fresh setSwitchCameraEnabled(true).
        if (this.switchCameraEnabled)
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            else
                switchCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void switchCamera(int cameraId) {
        // Other ids are ignored. The renderer's switchCamera takes no id, so cameraFacing only
        // records the new side for focusAt and for parts built later.
        switch (cameraId) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                cameraFacing = cameraId;
                cameraRender.switchCamera();
                setSwitchCameraEnabled(false);
                break;
            default:
                break;
        }
    }

    public void setSwitchCameraEnabled(boolean enabled) {
        this.switchCameraEnabled = enabled;
    }

    public boolean focusAt(float x, float y, float theta) {
        boolean state = videoEditInterface.openAutoFocus(cameraFacing, x, y, theta);
        Logger.debug("openAutoFocus:" + state);
        return state;
    }

    public void setMaterial(FaceAnimationEvent event) {
        if (cameraRender != null) {
            cameraRender.setMaterial(event);
        }
    }

    // Returns true when hardware encoding is available; the "media_codec" setting decides whether it is used
    public boolean configureHardwareEncoding() {
        boolean isHard = false;
        if (!ApiLevelUtil.supportsHardwareEncoding()) {
            videoEditInterface.setUseHardwareEncoding(false);
        } else {
            String state = DataCache.getInstance()
                    .getStringOrDefault("media_codec", "force");
            isHard = StringConvertUtils.valueOf(state).equals("force");
            videoEditInterface.setUseHardwareEncoding(isHard);
            Logger.debug("mediacodec:" + state);
            isHard = true;
        }
        return isHard;
    }

    public void prepareRecordScene(String musicPath) {
        videoEditInterface.createRecordScene(musicPath);
    }

    public MediaObject.MediaPart startShakeRecording(String musicPath,
                                         float shakerecordspeed, float shakeBGMTrimIn,
                                         float shakeBGMTrackVolume, float shakeOriginalTrackVolume) {
        MediaObject.MediaPart part = null;
        if (mediaObject != null) {
            shaking = true;
            part = mediaObject
                    .buildMediaPartInfo(cameraFacing, "");
            part.recordSpeed = shakerecordspeed;

            prepareRecordScene(musicPath);

            videoEditInterface.setShakeBGMTrimIn(shakeBGMTrimIn);
            // The offset is the paused duration in seconds minus the last prepare duration. For
            // example, 3000 and 0.2 give 2.8.
            float duration = pausedShakeDuration / 1000f;

            Logger.debug("startShakeRecording:mLastShakeplayPrepareduration"
                    + lastShakePrepareDuration);
            Logger.debug("startShakeRecording:startTime" + duration);

            if (cameraRender != null) {
                cameraRender.startShakeRecording(part.mediaPath,
                        shakerecordspeed, duration - lastShakePrepareDuration,
                        shakeOriginalTrackVolume);
            }

            // shakeStartTime feeds getCurrentShakeDuration, and the speed is kept to scale the
            // prepare duration at the next stop.
            shakeStartTime = System.currentTimeMillis();
            lastRecordSpeed = shakerecordspeed;
        }

        return part;
    }

    public boolean stopShakeRecording() {

        shaking = false;
        boolean state = false;
        long currentTime = System.currentTimeMillis();
        lastRecordDuration = currentTime - lastRecordDuration;

        shakeStartTime = 0l;
        pausedShakeDuration = getPausedShakePlayDuration();

        if (cameraRender != null) {
            // The prepare time the renderer reports is divided by the part's speed, e.g. 0.4 at
            // speed 2 gives 0.2.
            lastShakePrepareDuration = cameraRender.stopShakeRecording()
                    / lastRecordSpeed;
        }

        Logger.debug("stopShakeRecord:mLastShakeplayPrepareduration"
                + lastShakePrepareDuration);

        if (mediaObject != null) {
            MediaObject.MediaPart part = mediaObject.mCurrentPart;
            // Only a part still marked recording is closed. Its duration is wall-clock millis from
            // startTime to now, and its cut range spans the whole part; e.g. start 1000 and stop
            // 4500 give a duration of 3500 and a cut of 0..3500.
            if (part != null && part.recording) {
                part.recording = false;
                part.endTime = currentTime;
                part.duration = (int) (part.endTime - part.startTime);
                part.cutStartTime = 0;
                part.cutEndTime = part.duration;
                part.shakeplayPrepareduration = lastShakePrepareDuration;
                state = true;
            }
        }

        return state;
    }

    public String getMediaKey() {
        return this.mediaKey;
    }

    public float getLastShakePrepareDuration() {
        float ret = mediaObject != null ? mediaObject
                .getLastShakePlayPreparedDuration() : 0f;
        Logger.debug("getmLastShakeplayPrepareduration=" + ret);
        return ret;
    }

    public void setSoftenSkin(boolean open) {
        // Skipped while the renderer or its material render is absent.
        if (cameraRender != null && cameraRender.mSTMaterialRender != null)
            cameraRender.mSTMaterialRender.setOpenSoftenSkin(open);
    }

    public void setNativeMsgNotify(
            YXVideoEditInterface.IYXNativeMsgNotify notify) {
        this.nativeMsgNotify = notify;
        // Kept in a field and registered with the native interface in the same call.
        videoEditInterface.setNativeMsgNotify(notify);
    }

    public void resetShakeState() {
        // Zeroes both values so the next start uses an offset of 0.
        pausedShakeDuration = 0;
        lastShakePrepareDuration = 0;
    }
}
