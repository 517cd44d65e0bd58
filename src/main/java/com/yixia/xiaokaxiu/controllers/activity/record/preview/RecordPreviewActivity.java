/*
 * Previews a recorded clip set with its background music and filter, and lets the user trim the
 * music start, switch filters, save locally, go on to publishing or delete the recording.
 * initListeners reads the media object and local video model from the intent extras and derives
 * the music offset, clip paths and output-file prefix in a fixed order. updateOutputPaths turns
 * the prefix, offset, filter and member id into the output file names. initEditor either reuses a
 * file already at that name or compiles a new one, and the onCompileProgress and onCompileComplete
 * overrides then act on saveAction. The activity is registered on EventBus from onCreate to
 * onDestroy so that a "finish" string event closes it.
 */
package com.yixia.xiaokaxiu.controllers.activity.record.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.video.PublishVideoActivity;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.download.DownloadModel;
import com.yixia.xiaokaxiu.view.record.RecordClipView;
import com.yixia.xiaokaxiu.view.record.RecordFilterView;
import com.yixia.xiaokaxiu.view.record.RecordPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EncodeProgressDialog;
import unnamed.DownloadFileGroupCallback;
import unnamed.DownloadFileGroupRequest;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.PathUtil;
import unnamed.CommonStringUtils;
import org.greenrobot.eventbus.Subscribe;

public class RecordPreviewActivity extends BaseRecordPreviewActivity implements RecordClipView.OnRecordClipIntervalListener {
    /**
     * Shared by the save, encode and resource-download progress displays; ensureProgressDialog
     * creates it once and then reuses it.
     */
    private EncodeProgressDialog progressDialog;
    /**
     * Read from the extras and passed both to the button layout and to the publish screen.
     */
    private int localVideoFrom;
    private RecordPreview recordPreview;
    private FrameLayout filterContainer;
    private RecordFilterView filterView;
    /**
     * Filled only by initPlaybackCallback, which runs once; the list is never cleared, so a second
     * call would add every path again.
     */
    private ArrayList<String> mediaPaths = new ArrayList<String>();
    /**
     * 1 means save locally and 2 means go on to publish; it is set by a click before initEditor.
     * At the default 0, neither the progress messages nor the completion switch do anything.
     */
    private int saveAction;

    @Override
    protected void onCreate(Bundle bundle) {
        finishActivityWith(RecordPreviewActivity.class, this);
        super.onCreate(bundle);
        // Registration lets onEventMainThread receive string events; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void initTopNav() {
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be inflated before the findViewById calls below can find the preview and
        // the filter container.
        setContentView(R.layout.activity_record_preview);
        super.initTopNav();
        recordPreview = (RecordPreview) findViewById(R.id.base_record_preview);
        surfaceView = recordPreview.getSurfaceView();
        filterContainer = (FrameLayout) findViewById(R.id.filter_lay);
    }

    @Override
    protected void initListeners() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mediaObject = (MediaObject) bundle.get("extra_media_object");
            videoModel = (LocalVideoModel) bundle.get("LocalVideoModel");
            localVideoFrom = bundle.getInt("local_video_from");
            // Both objects are required, because every step below reads videoModel or mediaObject.
            if (mediaObject == null || videoModel == null) {
                Logger.debug("mMediaObject=null or mLocalVideoModel=null");
                finish();
            } else {
                // tempPath holds the filter name from the model; it drives the output names and
                // the initial filter selection.
                bgmPath = videoModel.getMusicPath();
                tempPath = videoModel.getFilterName();
                // The order matters: the music offset and the output prefix have to be set before
                // updateOutputPaths builds names from them, or the names would use offset 0 and an
                // unset prefix.
                configureHardwareEncoding();
                initPlaybackCallback();
                prepareAssetFiles();
                updateOutputPaths(tempPath);
                recordPreview.updateButtons(localVideoFrom);
                recordPreview.updateMusicInfo(videoModel, mediaObject);
                updatePreviewSize();
                if (downloadResources()) {
                }
                super.initListeners();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {
        // Routes clicks and interval selections from the preview view back to this activity.
        recordPreview.setupListeners(this);
        recordPreview.setOnRecordClipIntervalListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        resumePlayback();
        recordPreview.updateMusicInfo(videoModel, mediaObject);
        recordPreview.getRecordClipView().resumePlayback();
        // Clicking save or next disables these buttons to block repeated taps; they are enabled
        // again here, for example on return from the login or publish screen.
        recordPreview.setSaveNextBtnClickable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both the main playback and the clip view's playback are stopped, mirroring onResume.
        pausePlayback();
        recordPreview.resetPreview();
        recordPreview.getRecordClipView().stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initPlaybackCallback() {
        // Null parts are skipped. For example, three parts with a null middle one give a
        // two-element videoPaths array.
        if (mediaObject != null && mediaObject.mediaList != null) {
            int size = mediaObject.mediaList.size();
            for (int i = 0; i < size; i++) {
                if (mediaObject.mediaList.get(i) != null) {
                    mediaPaths.add(mediaObject.mediaList.get(i).mediaPath);
                }
            }
            videoPaths = mediaPaths.toArray(new String[mediaPaths.size()]);
        }
    }

    private void configureHardwareEncoding() {
        // Without a music model, bgmOffset and duration keep their previous values.
        if (mediaObject != null && mediaObject.mVideoMusicModel != null) {
            bgmOffset = mediaObject.mVideoMusicModel.clipStartTime;
            duration = mediaObject.mVideoMusicModel.musicTotalTime;
        }
    }

    //初始化输出文件路径的前缀
    private void prepareAssetFiles() {
        if (mediaObject == null) {
            outputPath = PathUtil.getVideoDir() + System.currentTimeMillis();
        } else {
            MediaObject.MediaPart part = mediaObject.getCurrentPart();
            // A part that started at 1700 gives the video directory plus "1700" as the prefix. A
            // zero or missing start time falls back to the media object's own output directory,
            // and with no media object the current time is used.
            if (part != null && part.startTime > 0L) {
                outputPath = PathUtil.getVideoDir() + part.startTime;
            } else {
                outputPath = mediaObject.getOutputDirectory();
            }
            Log.e("mOutputVideoPathKey", "mOutputVideoPathKey=" + outputPath);
        }
    }

    private boolean showProgress(Activity activity, String message, int progress) {
        // Returns false when the activity is gone or finishing, since no dialog is made then.
        progressDialog = ensureProgressDialog(activity, message, progress);
        if (progressDialog == null) {
            return false;
        }
        progressDialog.show();
        return true;
    }


    @Override
    protected void onCompileProgress(int progress) {
        if (saveAction == 1) {
            showProgress(RecordPreviewActivity.this, getResources().getString(R.string.record_preview_save_local), progress);
        } else if (saveAction == 2) {
            showProgress(RecordPreviewActivity.this, getResources().getString(R.string.record_preview_encoding_format), progress);
        }
    }

    @Override
    protected void onCompileComplete(int progress) {
        // Any result below 99 counts as a failure, and the partial files are deleted. Otherwise
        // initEditor would find the video file and reuse a broken compile.
        if (!isFinishing()) {
            if (progress < 99) {
                dismissProgress();
                deleteTempFiles();
            } else {
                // The filter, the video path and the cover path are stored on the model before
                // dispatch, so the saved row and the publish intent both carry them.
                videoModel.setFiltername(tempPath);
                videoModel.transcodedvideopath = videoPath;
                videoModel.localvideocover = thumbnailPath;
                captureThumbnail(0L);
                dismissProgress();
                switch (saveAction) {
                    case 1:
                        EventBus.getDefault().post("init_record_agatin");
                        // finish() does not end this method, so the state save and the count event
                        // still run after it.
                        finish();
                        saveLocalVideoState(0);
                        EventBus.getDefault().post("UPDATE_LOCAL_VIDEO_COUNT");
                        break;
                    case 2:
                        openPublishActivity();
                        break;
                }
                // The media object is written after either branch, and that write keeps the clip
                // start time set in onIntervalSelected.
                MediaObject.writeFile(mediaObject);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_preview_music_edit_img_btn:
                // The music is muted while the interval picker is open; onIntervalSelected
                // restores the volume to 1.0.
                setBgmVolume(0f);
                recordPreview.showClipInterval((int) bgmOffset, (int) spareFloat, (int) duration, bgmPath);
                recordPreview.showClipMode();
                break;
            case R.id.record_preview_back_img_btn:
                finish();
                break;
            case R.id.record_preview_filter_img_btn:
                toggleFilterView();
                break;
            case R.id.record_preview_next_img_btn:
                recordPreview.setSaveNextBtnClickable(false);
                // Only a logged-in user goes on to compile. Otherwise the button stays disabled
                // until onResume, and request code 4097 comes back in onActivityResult.
                if (((Application) Application.getInstance()).checkLogin(this, 4097)) {
                    saveAction = 2;
                    initEditor();
                }
                break;
            case R.id.record_preview_save_img_btn:
                recordPreview.setSaveNextBtnClickable(false);
                saveAction = 1;
                initEditor();
                break;
            case R.id.record_preview_delete_img_btn:
                showDeleteDialog();
                break;
        }
    }

    private void toggleFilterView() {
        // A missing filter view, or one with no filters, is replaced by a fresh one with the
        // current filter preselected; an existing populated view is only shown again.
        if (filterView == null || !filterView.hasFilters()) {
            if (filterView != null) {
                filterContainer.removeView(filterView);
            }
            filterView = new RecordFilterView(context);
            filterContainer.addView(filterView);
            setupFilterListener();
            filterView.setFilterCheckPositionByID(tempPath);
        } else {
            filterView.setVisibility(View.VISIBLE);
        }
    }

    private void setupFilterListener() {
        filterView.setFilterChangeListener(new RecordFilterView.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(final String filterName, String filterGroup) {
                // The play position is captured first, so that playback resumes at the same point
                // under the new filter. The output paths are then recomputed, because the filter
                // is part of the file name.
                playProgress = videoEdit.getCurrentPlayProgress();
                tempPath = filterName;
                playFrom(playProgress, videoVolume);
                updateOutputPaths(tempPath);
            }
        });
    }

    private void openPublishActivity() {
        // Nothing opens when there is no model; the intent carries the compiled video, its covers
        // and the preview size.
        if (videoModel != null) {
            if (videoModel.filtertype == 4103) {
            }
            Intent intent = new Intent(this, PublishVideoActivity.class);
            intent.putExtra("LocalVideoModel", videoModel);
            intent.putExtra("extra_media_object", mediaObject);
            intent.putExtra("capture", thumbnailPath);
            intent.putExtra("mVideoPath", videoPath);
            intent.putExtra("mOutputVideoCoverWebpPath", webpCoverPath);
            intent.putExtra("width", previewWidth);
            intent.putExtra("height", previewHeight);
            intent.putExtra("local_video_from", localVideoFrom);
            startActivity(intent);
        }
    }

    private void saveLocalVideoState(int videostate) {
        // The model is saved to the database together with the given state; the local-save path
        // passes 0.
        videoModel.videostate = videostate;
        DataBaseCenter.getSharedInstance().getLocalVideoMgr().saveLocalVideoModel(videoModel);
    }

    public void initEditor() {
        // An existing file means a compile with the same offset, filter and member already
        // succeeded. Calling onCompileComplete(100) then takes the success branch without
        // compiling again.
        if (FileUtils.fileExists(videoPath)) {
            onCompileComplete(100);
        } else {
            resolveWatermark();
            applyLogo(logoPath);
            compileVideo(videoPath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String data) {
        // Only "finish" has an effect. Other strings this class posts itself, such as
        // "UPDATE_LOCAL_VIDEO_COUNT", reach here as well and are ignored.
        if (data.equals("finish")) {
            finish();
        }
    }

    private void resolveWatermark() {
        Application application = (Application) Application.getInstance();
        // Each member gets one logo file, which is reused if present and otherwise written as a
        // PNG at quality 100. If the user is not logged in or the write fails, logoPath keeps its
        // earlier value.
        if (Application.isMemberLoggedIn() && Application.currentMember != null) {
            topicName = buildLogoPath("" + Application.currentMember.memberid);
            if (!TextUtils.isEmpty(topicName)) {
                if (new File(topicName).exists()) {
                    logoPath = topicName;
                } else {
                    if (saveBitmap(recordPreview.getLogoWatermarkBitmap(), topicName, Bitmap.CompressFormat.PNG, 100)) {
                        logoPath = topicName;
                    }
                }
            }
        }
    }

    private void deleteTempFiles() {
        // The compiled video and its thumbnail are removed, so that a failed compile is not
        // mistaken for a finished one.
        if (videoPath != null && FileUtils.fileExists(videoPath)) {
            FileUtils.deleteFile(videoPath);
        }
        if (videoPath != null && FileUtils.fileExists(thumbnailPath)) {
            FileUtils.deleteFile(thumbnailPath);
        }
    }

    private boolean downloadResources() {
        List<DownloadModel> downloadModelList = new ArrayList<DownloadModel>();
        // A file is queued only when its URL and its local path are both set but nothing exists at
        // that path. The method returns false when nothing is queued and true once the group
        // request is started.
        if (!TextUtils.isEmpty(videoModel.getMusiclinkurl()) && !TextUtils.isEmpty(videoModel.getMusicpath()) && !FileUtils.fileExists(videoModel.getMusicPath())) {
            downloadModelList.add(new DownloadModel(videoModel.getMusiclinkurl()));
        }
        if (!TextUtils.isEmpty(videoModel.getVideolinkurl()) && !TextUtils.isEmpty(videoModel.getFromvideopath()) && !FileUtils.fileExists(videoModel.getFromvideopath())) {
            downloadModelList.add(new DownloadModel(videoModel.getVideolinkurl()));
        }
        if (downloadModelList.size() == 0) {
            return false;
        }
        DownloadFileGroupRequest groupRequest = new DownloadFileGroupRequest();
        groupRequest.download(downloadModelList, new DownloadFileGroupCallback() {
            @Override
            public void onStart(List<DownloadModel> downloadModels) {
                super.onStart(downloadModels);
            }

            @Override
            public void onProgress(List<DownloadModel> downloadModels, int progress) {
                super.onProgress(downloadModels, progress);
                showProgress(activity, "资源加载中...", progress);
            }

            @Override
            public void onSuccess(int success, List<DownloadModel> downloadModels) {
                super.onSuccess(success, downloadModels);
                dismissProgress();
            }

            @Override
            public void onFailure(int fail, List<DownloadModel> downloadModels) {
                if (activity != null && !activity.isFinishing()) {
                    dismissProgress();
                    // When at least one file failed, the music is added again and playback
                    // restarts from playProgress at volume 0f. The work is posted to the handler
                    // with no delay, so it runs after this callback returns.
                    if (fail >= 1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重新添加背景音乐
                                addBgMusic(bgmPath);
                                playFrom(playProgress, 0f);// 播放
                            }
                        }, 0L);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible filter panel and only then leaves the screen.
        if (filterView != null && filterView.getVisibility() == View.VISIBLE) {
            filterView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Output names are built from the prefix, the whole-millisecond music offset, the filter name
     * when there is one and the member id when there is one. For example, prefix "/v/123", offset
     * 1500.7, no filter and member "42" give
     * "/v/123150042.mp4", ".jpg" and ".webp" beside it. Changing the offset, the filter or logging
     * in therefore points to a different file, and a different file forces a fresh compile in
     * initEditor.
     */
    protected void updateOutputPaths(String filterInfo) {
        String memberId = recordPreview.getMemberId();
        String bgmStartTime = (int) bgmOffset + (TextUtils.isEmpty(filterInfo) ? "" : filterInfo);
        if (TextUtils.isEmpty(memberId)) {
            thumbnailPath = outputPath + bgmStartTime + ".jpg";
            videoPath = outputPath + bgmStartTime + ".mp4";
            webpCoverPath = outputPath + bgmStartTime + ".webp";
            outputBasePath = outputPath + bgmStartTime;
        } else {
            thumbnailPath = outputPath + bgmStartTime + memberId + ".jpg";
            videoPath = outputPath + bgmStartTime + memberId + ".mp4";
            webpCoverPath = outputPath + bgmStartTime + memberId + ".webp";
            outputBasePath = outputPath + bgmStartTime + memberId;
        }
        // The model's webp path is refreshed on every recompute, so it always matches the current
        // name.
        videoModel.localvideoWebpPath = webpCoverPath;
    }

    private void showDeleteDialog() {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 30, 10, 10);
        tv.setTextSize(17);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText("确定彻底删除该视频?");
        new AlertDialog.Builder(this, R.style.dialog)
                .setView(tv)
                .setPositiveButton(R.string.record_camera_cancel_dialog_yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The database delete, the media-object delete and the media scan
                                // run on a new thread. The activity finishes right away without
                                // waiting for them.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        DataBaseCenter.getSharedInstance().getLocalVideoMgr()
                                                .deleteLocalVideoModel(videoModel.createtime);
                                        if (mediaObject != null) {
                                            mediaObject.delete();
                                        }
                                        scanMediaFile(videoPath);
                                        EventBus.getDefault().post("UPDATE_LOCAL_VIDEO_COUNT");
                                    }
                                }).start();
                                finish();
                            }

                        }).setNegativeButton(R.string.record_camera_cancel_dialog_no, null).setCancelable(false).show();
    }

    private void scanMediaFile(String path) {
        // Empty paths are skipped; scan errors are printed and not rethrown.
        if (CommonStringUtils.isEmpty(path)) {
            return;
        }
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.info("Finished scanning " + path + " New row: " + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EncodeProgressDialog ensureProgressDialog(Activity activity, String message, int progress) {
        EncodeProgressDialog dialog = null;
        // Returns null for a missing or finishing activity. Otherwise the dialog is built once
        // with the first message, and every call then updates its message and progress.
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        if (progressDialog == null) {
            progressDialog = new EncodeProgressDialog(activity);
            progressDialog.setMessage(message);
        }
        progressDialog.updateProgress(activity, message, progress);
        dialog = progressDialog;

        return dialog;
    }

    private void dismissProgress() {
        if (this == null || this.isFinishing()) {
            return;
        }
        // While the activity is finishing, the dialog is left as it is.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onIntervalSelected(int intervalStart, int intervalEnd) {
        Logger.debug("recordPreviewClip:starttime=" + intervalStart);
        recordPreview.showContentMode();
        // The offset is stored on the media object as well, so writeFile keeps it. The music clip
        // at index 0 is replaced by one added at the new offset, and playback restarts from 0; an
        // interval starting at 1500 puts "1500" into the output names.
        bgmOffset = intervalStart;
        mediaObject.mVideoMusicModel.clipStartTime = bgmOffset;
        videoEdit.deleteMultiMusicClip(0);
        // 重新添加背景音乐
        addBgMusic(bgmPath);
        // 设置音乐音量
        setBgmVolume(1.0f);
        playFrom(0f, videoVolume);
        updateOutputPaths(tempPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 4097 matches the checkLogin call in onClick. After login the watermark is
            // refreshed and the names gain the member id, so a compile made before login is not
            // reused.
            case 4097:
                recordPreview.setLogoWatermark();
                updateOutputPaths(tempPath);
                break;
        }
    }

}
