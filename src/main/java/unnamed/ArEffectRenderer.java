/*
 * Runs a camera recording screen whose single MediaRecorder also serves as the CameraDisplay. When
 * listeners are set up it checks external storage, creates the recorder and prepares a
 * timestamp-named output directory with output, filter and codec settings. Lifecycle callbacks
 * pause, resume and release that recorder, while recorder callbacks show encoding progress, open
 * the preview screen on finish, resize the video and start audio once the video source reports
 * code 1000. onResume and onPause dereference mediaRecorder and cameraDisplay directly, so they
 * rely on initListeners having reached initRecorder. The fields mediaObject, createTime and
 * rebuild carry state from setup through to the preview launch.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensetime.display.CameraDisplay;
import com.yixia.huangka.R;
import com.yixia.videoeditor.base.MediaRecorder;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaNoticeActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaPreviewActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.ResizeOptions;
import com.yixia.xiaokaxiu.view.record.RecordBaseView;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements four listener interfaces so one instance receives encode events, video errors,
 * recorder events and audio errors; subclasses can adjust behaviour through onRecordCompleted,
 * createLocalVideoModel and getLocalVideoFrom.
 */
public class ArEffectRenderer extends BaseTopBarFragment implements
        PlayerCallbacks.PlayerListener, CameraDisplay.VideoErrorListener, MediaRecorder.RecorderListener,
        AudioCaptureThread.AudioErrorListener {


    /**
     * While null, adjustResolution returns before computing a size, so size changes reach no one.
     */
    public GodSyncVideoFragment resizeListener;

    /**
     * Stays "0" until setupOutputDirectory stores the current millis; that same string names the
     * output subdirectory and is sent to the preview as "createtime".
     */
    protected String createTime = "0";
    /**
     * Set only by adjustResolution from the ResizeOptions result.
     */
    protected int videoWidth, videoHeight;
    protected int filterType = 1;

    protected PlayerCallbacks.PlayerListener encodeListener;
    protected MediaObject mediaObject;
    protected MediaRecorder mediaRecorder;
    private CameraDisplay cameraDisplay;
    protected RecordBaseView recordBaseView;
    protected EncodeProgressDialog progressDialog;
    /**
     * While true, cancelRecord returns without asking or discarding.
     */
    public boolean cancelled;
    /**
     * Passed to the preview as "Rebuild" and reset to false right after the preview is launched.
     */
    protected boolean rebuild;
    /**
     * Guards setupAudioRecorder so the recorder's audio is set up once even if code 1000 arrives
     * more than once.
     */
    private boolean audioSetup = false;

    public interface Callback {
        void onResult(int score, FaceAnimationEvent material, EffectsManager.RenderCallback callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive tags; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        setupViews();
        // recordBaseView must be found here because initListeners calls showShutdownState on it
        // and initRecorder reads its glView.
        recordBaseView = (RecordBaseView) rootView.findViewById(R.id.record_base_view);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // Missing storage or too little free space shows a toast and finishes the activity; only
        // the last branch initializes recording.
        if (!FileUtils.isExternalStorageMounted()) {
            DarkToastUtil.showToast(activity.getApplicationContext(),
                    "请插入SD卡才能继续拍摄");
            activity.finish();
        } else if (!FileUtils.hasEnoughSpace(50)) {
            DarkToastUtil.showToast(activity.getApplicationContext(), "SD卡空间不足");
            activity.finish();
        } else {
            encodeListener = this;
            recordBaseView.showShutdownState();
            // initRecorder must come first because setupOutputDirectory calls
            // mediaRecorder.setOutputDirectory.
            initRecorder();
            setupOutputDirectory();
        }
    }

    @Override
    protected void initData() {
        if (recordBaseView != null) {
            recordBaseView.setupListeners(this);
        }

    }

    @Override
    public void onError(int what, String msg) {
    }

    @Override
    public void showEncodingDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showProgressDialog(getActivity(), getString(R.string.record_preview_encoding_format), 0);
        }
    }

    @Override
    public void onEncodeProgress(int progress) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Logger.debug("onEncodeProgress..." + progress);
            // Progress that arrives before showProgressDialog has created the dialog is only
            // logged.
            if (progressDialog != null)
                progressDialog.updateProgress(getActivity(), "", progress);
        }
    }

    @Override
    public void onEncodeFinished() {
        // Dismisses before the activity check; dismissProgressDialog performs the same check
        // itself.
        dismissProgressDialog();
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(activity, MediaPreviewActivity.class);
            Bundle bundle = new Bundle();
            // The preview reads these keys, so renaming any of them breaks the handoff.
            bundle.putSerializable("extra_media_object", mediaObject);
            bundle.putString("output", mediaObject.getOutputTempVideoPath());
            bundle.putString("createtime", createTime);
            bundle.putBoolean("Rebuild", rebuild);
            bundle.putInt("local_video_from", getLocalVideoFrom());
            bundle.putSerializable("LocalVideoModel", createLocalVideoModel());
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
            rebuild = false;
            // Subclass hook, called only when the preview was actually started.
            onRecordCompleted();
        }
    }

    protected void onRecordCompleted() {

    }

    protected LocalVideoModel createLocalVideoModel() {
        return new LocalVideoModel();
    }

    protected int getLocalVideoFrom() {
        return 0;
    }

    @Override
    public void onEncodeFailed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissProgressDialog();
            DarkToastUtil.showToastRes(activity.getApplicationContext(), R.string.record_video_transcoding_faild);
        }
    }

    @Override
    public void onRecordStart(int msec) {

    }


    @Override
    public void onVideoSizeChanged(int width, int height) {
        adjustResolution(width, height);
    }

    /**
     * The first call creates the dialog with only the message, ignoring progress; later calls
     * update message and progress on the existing dialog, so showEncodingDialog's 0 resets the bar
     * on reuse.
     */
    protected void showProgressDialog(final Activity activity, String msg, int progress) {
        if (activity == null || activity.isFinishing())
            return;

        if (progressDialog == null) {
            progressDialog = new EncodeProgressDialog(activity);
            progressDialog.setMessage(msg);
        } else {
            progressDialog.updateProgress(activity, msg, progress);
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (progressDialog != null)
            progressDialog.dismiss();
    }


    /**
     * Loads the typefaces and font path on a worker thread, then points the camera display at the
     * "Common" theme directory; it returns early if the fragment is detached.
     */
    protected void setupFilterInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                FontUtils.getChineseTypeface(getActivity());
                FontUtils.getEnglishTypeface(getActivity());
                FontUtils.getFontPath(getActivity());
                File f = ThemeStorage.getThemeSubDir(activity, "Common");
                cameraDisplay.setupFilterPath(f.getAbsolutePath());
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: filters load in the background while the camera is re-enabled, the
        // recorder resumes, the accelerometer starts and audio resumes.
        setupFilterInBackground();

        mediaRecorder.ctrlVCamera(true);
        resumeRecorder();
        mediaRecorder.startAccelerometer(activity);
        cameraDisplay.resumeAudio();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Filters are released only when no encoding dialog is visible, so they stay loaded during
        // encoding.
        if (progressDialog == null || !progressDialog.isShowing()) {
            cameraDisplay.releaseFilter(new CameraDisplay.FilterParserFreeListener() {
                @Override
                public void onFilterParserFree() {
                }
            });
        }

        // currentMusic is static and shared with LipSyncRecordFragment, so pausing here also
        // affects that screen's state.
        if (LipSyncRecordFragment.currentMusic != null) {
            LipSyncRecordFragment.currentMusic.setPlaying(false);
        }

        mediaRecorder.pauseRecord();
        pauseRecorder();
        mediaRecorder.stopAccelerometer();
        cameraDisplay.pauseAudio();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Audio is released before the recorder is destroyed.
        if (mediaRecorder != null) {
            mediaRecorder.releaseAudio();
        }
        EventBus.getDefault().unregister(this);
        destroyRecorder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventTag) {
        // Only the "close_video_record" tag finishes the activity; any other string is ignored.
        if (StringConvertUtils.valueOf(eventTag).equals("close_video_record")) {
            activity.finish();
        }
    }


    private void adjustResolution(int width, int height) {
        Logger.info(" record video width=" + width);
        Logger.info(" record video height=" + height);
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (resizeListener == null)
            return;

        // The raw size is normalized by ResizeOptions, and only the normalized width and height
        // are stored and forwarded.
        ResizeOptions options = ResizeOptions.resetVideoWidthAndHeight(width, height);
        videoWidth = options.width;
        videoHeight = options.height;
        resizeListener.updateVideoSize(videoWidth, videoHeight);
    }

    protected void setupOutputDirectory() {
        File f = new File(PathUtil.getVideoDir());
        // Creates the video directory if it does not exist so the per-recording subdirectory can
        // be made under it.
        if (!FileDeleter.exists(f)) {
            f.mkdirs();
        }

        // With a createTime of "123456", output goes to PathUtil.getVideoDir() + "123456".
        createTime = String.valueOf(System.currentTimeMillis());
        mediaObject = mediaRecorder.setOutputDirectory(createTime, PathUtil.getVideoDir() + createTime);
        // The && chain stops at the first failing step; each failing step has already finished the
        // activity and shown a toast, so the encode listener and progress view are set only when
        // all three succeed.
        if (setupOutputPath() && setupFilterPath() && setupMediaCodec()) {
            mediaRecorder.setOnEncodeListener(this);
            if (recordBaseView != null
                    && recordBaseView.recordProgressView != null) {
                recordBaseView.recordProgressView.setData(mediaObject);
                // The progress bar's limit comes from the static duration shared with
                // LipSyncRecordFragment.
                recordBaseView.recordProgressView.setMaxDuration(LipSyncRecordFragment.videoDuration);
            }
        }
    }

    protected void setupAudioRecorder() {
        if (!audioSetup && mediaRecorder != null) {
            mediaRecorder.setupAudioRecorder(this);
            audioSetup = true;
        }
    }

    public void cancelRecord() {
        if (cancelled)
            return;

        // A confirmation dialog appears only when something has been recorded; "no" just closes
        // it, "yes" discards, and it cannot be dismissed by back or by tapping outside.
        if (mediaObject != null && mediaObject.getDuration() > 0) {
            TextView view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setPadding(10, 30, 10, 10);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextSize(17f);
            view.setText(getResources().getString(R.string.record_camera_cancel_dialog_message));
            new AlertDialog.Builder(getActivity(), tv.garvoza.play.R.style.dialog).setView(view).setNegativeButton(R.string.record_camera_cancel_dialog_no, null).setPositiveButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    discardRecording(mediaObject);
                }
            }).setCancelable(false).show();
        } else {
            discardRecording(mediaObject);
        }
    }

    /**
     * Deletes the fragment's current mediaObject when present, then finishes the host activity.
     */
    protected void discardRecording(MediaObject mediaObject) {
        if (ArEffectRenderer.this.mediaObject != null) {
            ArEffectRenderer.this.mediaObject.delete();
        }
        getActivity().finish();
    }

    private boolean setupOutputPath() {
        boolean initialized = false;
        if (cameraDisplay == null || mediaObject == null) {
            getActivity().finish();
            DarkToastUtil.showToast(activity, "初始化错误");
        } else if (TextUtils.isEmpty(mediaObject.getOutputTempVideoPath())) {
            getActivity().finish();
            DarkToastUtil.showToast(activity, "初始化错误");
        } else {
            // Turns the single file name into a numbered pattern, e.g. "/v/123.mp4" becomes
            // "/v/123%d.mp4"; every ".mp4" occurrence in the path is replaced.
            cameraDisplay.setupOutputPath(mediaObject.getOutputTempVideoPath().replace(".mp4", "%d.mp4"));
            initialized = true;
        }
        return initialized;
    }

    private boolean setupFilterPath() {
        boolean initialized = false;
        // The same "Common" theme directory that setupFilterInBackground applies again on each
        // resume; initialization fails if it is missing.
        File f = ThemeStorage.getThemeSubDir(activity, "Common");
        if (f == null || !f.exists() || cameraDisplay == null) {
            getActivity().finish();
            DarkToastUtil.showToast(activity, "初始化错误");
        } else {
            cameraDisplay.setupFilterPath(f.getAbsolutePath());
            initialized = true;
        }
        return initialized;
    }

    private boolean setupMediaCodec() {
        boolean initialized = false;
        if (cameraDisplay == null) {
            getActivity().finish();
            DarkToastUtil.showToast(activity, "初始化错误");
        } else {
            // The cached "media_codec" value, or "none" when unset, is handed to the display
            // unchanged.
            String mediaCodecValue = DataCache.getInstance().getStringOrDefault("media_codec", "none");
            cameraDisplay.setupMediaCodecType(mediaCodecValue);
            Logger.debug("mediacodec:" + mediaCodecValue);
            initialized = true;
        }
        return initialized;
    }

    @Override
    public void onVideoError(int what, int extra) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // 1000: video source opened, audio recording may start now
        if (what == 1000) {
            setupAudioRecorder();
            return;
        }

        // Any code other than 1000 is treated as a failure and opens the notice screen.
        Intent intent = new Intent(getActivity(), MediaNoticeActivity.class);
        intent.putExtra("video_notice", "video_notice");
        getActivity().startActivity(intent);
    }

    /**
     * "0" or an unset value gives "Empty"; any other stored value gives "xkx".
     */
    protected String getFilterName() {
        return DataCache.getInstance().getStringOrDefault("is_skin_whiten", "0")
                .equals("0") ? "Empty" : "xkx";
    }

    /**
     * Reads the same "is_skin_whiten" key as getFilterName, mapping "0" to 0 and anything else to
     * 1.
     */
    protected int getSkinWhitenType() {
        return DataCache.getInstance().getStringOrDefault("is_skin_whiten", "0")
                .equals("0") ? 0 : 1;

    }

    protected LocalVideoModel buildVideoModel() {
        LocalVideoModel videoModel = new LocalVideoModel();
        // The music's filter is used only when music is selected, has a filter name and the
        // fragment is attached; e.g. themeType 5 with filtername "a" gives filtertype 4101,
        // themeType 31 gives 31.
        if (LipSyncRecordFragment.currentMusic != null &&
                !TextUtils.isEmpty(LipSyncRecordFragment.currentMusic.filtername) && getActivity() != null) {
            if (LipSyncRecordFragment.currentMusic.themeType == 31) {
                videoModel.filtertype = 31;
            } else {
                videoModel.filtertype = 4101;
            }
            videoModel.filtername = LipSyncRecordFragment.currentMusic.filtername;
            videoModel.filterlinkurl = LipSyncRecordFragment.currentMusic.filters;
        } else {
            // Without a music filter, the model falls back to the skin-whitening setting.
            videoModel.filtertype = getSkinWhitenType();
            videoModel.filtername = getFilterName();
        }
        return videoModel;
    }

    private void initRecorder() {
        // The recorder renders into the GL view of recordBaseView, which must already be resolved.
        mediaRecorder = new MediaRecorder(activity.getApplicationContext(), recordBaseView.glView);
        // One object fills both roles, so cameraDisplay and mediaRecorder always refer to the same
        // recorder.
        cameraDisplay = mediaRecorder;
        cameraDisplay.setOnVideoErrorListener(this);
    }

    /**
     * The null checks let these lifecycle helpers run even if initRecorder never did.
     */
    private void pauseRecorder() {
        if (cameraDisplay != null) {
            cameraDisplay.onPause();
        }
    }

    private void resumeRecorder() {
        if (cameraDisplay != null) {
            cameraDisplay.onResume();
        }
    }

    private void destroyRecorder() {
        if (cameraDisplay != null) {
            cameraDisplay.onDestroy();
        }
    }

    private void setupViews() {

    }

}
