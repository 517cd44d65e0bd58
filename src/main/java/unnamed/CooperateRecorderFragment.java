/*
 * Runs cooperate recording as a RecordFragment. When listeners are set up, it downloads the
 * activity's videoAndAudioModel media with a VideoAudioDownloadTask and shows progress on the
 * round progress view. On success it writes the voice path and duration into
 * LipSyncRecordFragment's static fields and prepares a PlayerCallbacks on the child
 * CooperateFromVideoFragment's video view and cover. setupMediaCodec holds recording back until
 * that download and duration exist. The player seeks to the recorded length at each start, pauses
 * with the lyrics and stops on cancel. createLocalVideoModel finally gathers paths, the
 * topic-based type and the video size into a LocalVideoModel.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.huangka.R;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperateRecorderActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.ViewEntity;
import org.greenrobot.eventbus.EventBus;

public class CooperateRecorderFragment extends RecordFragment
        implements VideoAudioDownloadTask.VideoAudioDownloadListener {

    private ImageView closeTipsButton;

    private LinearLayout tipsLayout;

    public PlayerCallbacks lyricsController;

    private CooperateFromVideoFragment fromVideoFragment;

    private VideoAudioDownloadTask lyricsLoadTask;

    private CooperateRecorderActivity recorderActivity;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host is CooperateRecorderActivity; every
        // later method reads the model through this field.
        recorderActivity = (CooperateRecorderActivity) getActivity();
        return inflater.inflate(R.layout.activity_cooperate_recorder, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.tips_info_layout);
        closeTipsButton = (ImageView) rootView.findViewById(R.id.tips_info_close);
    }

    @Override
    protected void setupChildFragments() {
        super.setupChildFragments();

        // Created once, so later calls attach the same instance into R.id.fragment_from_video
        // instead of building a new one.
        if (fromVideoFragment == null) {
            fromVideoFragment = new CooperateFromVideoFragment();
        }

        recordBaseView.setupFragment(getActivity(), fromVideoFragment, R.id.fragment_from_video);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        // stopRecording launches the download task, whose onStart, onProgress, onComplete and
        // onError callbacks below drive the progress view and enable the record button.
        stopRecording();
        restoreCurrentPart();
    }

    private void restoreCurrentPart() {
        if (getActivity().isFinishing() || recorderActivity == null) {
            return;
        }
        if (recorderActivity.videoAndAudioModel != null) {
        }
    }

    private void stopRecording() {
        // The ViewEntity carries the round progress view into the task, and the task is kept in
        // lyricsLoadTask so hideSyncPrompt can cancel it.
        if (getActivity() != null && getActivity() instanceof CooperateRecorderActivity) {
            if (recorderActivity.videoAndAudioModel != null) {
                ViewEntity entity = new ViewEntity();
                entity.setView(recordBaseView.roundProgressView);
                lyricsLoadTask = new VideoAudioDownloadTask(recorderActivity, recorderActivity.videoAndAudioModel, entity, this);
                lyricsLoadTask.execute();
            }
        }
    }

    @Override
    protected void onRecordReset() {
        super.onRecordReset();
        // The active start image appears only when the downloaded media exists; otherwise the grey
        // image is shown.
        if (VideoAudioDownloadTask.isDownloaded(recorderActivity.videoAndAudioModel)) {
            recordBaseView.recordControllerView.setImageResource(R.drawable.record_start_img_btn);
        } else {
            recordBaseView.recordControllerView.setImageResource(R.drawable.start_recorder_grey_img);
        }
    }

    @Override
    protected boolean setupMediaCodec() {
        // Returns false until the media object and recorder exist, the download is present and
        // onComplete has set a nonzero videoDuration.
        return mediaObject != null && mediaRecorder != null
                && VideoAudioDownloadTask.isDownloaded(recorderActivity.videoAndAudioModel)
                && LipSyncRecordFragment.videoDuration != 0;
    }

    @Override
    protected void initRecorder() {
        // Only for a recording with nothing captured yet: it posts "prepare_start_lyrics" and
        // re-prepares the source video with the flag false, while onComplete passes true.
        if (mediaObject.getDuration() == 0) {
            EventBus.getDefault().post("prepare_start_lyrics");
            if (fromVideoFragment != null) {
                if (lyricsController == null) {
                    // Whichever of this method or onComplete runs first creates the controller on
                    // the child fragment's video view and cover.
                    lyricsController = new PlayerCallbacks(fromVideoFragment.videoView, fromVideoFragment.coverImage);
                }
                lyricsController.stop();
                lyricsController.prepare(StorageUtil.getFullPath("" + recorderActivity.videoAndAudioModel.mediaFileName), this, false);
            }
        }
    }


    @Override
    protected void pauseRecorder() {
        // The method only logs three analytics events, one carrying the model's title as the music
        // used.
        AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                "IndexStartRecord", "");
        AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                "UsedMusic", recorderActivity.videoAndAudioModel.getTitle());
        AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                "JD_StartCapture", "SplitScreen");

    }



    @Override
    protected void initData() {
        super.initData();
        closeTipsButton.setOnClickListener(this);
    }

    @Override
    protected void startRecordingAfterCountdown() {
        if (recorderActivity != null && recorderActivity.videoAndAudioModel != null) {
            // A model with a topic and eventtype "5" defers the start by posting handler message 3
            // after 500 ms; every other model starts at once.
            if (!TextUtils.isEmpty(recorderActivity.videoAndAudioModel.topic)
                    && "5".equals(recorderActivity.videoAndAudioModel.eventtype)) {
                handler.sendEmptyMessageDelayed(3, 500);
            } else {
                startRecorder();
            }

            if (lyricsController != null) {
                // Seeking to the captured duration keeps the source playback aligned with the
                // resumed recording; for a first part this is 0.
                lyricsController.seekTo(mediaObject.getDuration());
            }
        }

    }

    @Override
    protected void pauseLyrics() {
        if (lyricsController != null) {
            lyricsController.pause();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tips_info_close:
                tipsLayout.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    @Override
    protected void discardRecording(MediaObject mediaObject) {
        super.discardRecording(mediaObject);

        // 放弃录歌
        if (mediaObject != null && mediaObject.getDuration() > 0) {
            AnalyticsHelper.recordEvent(getActivity(), "GiveUpVideo", "");
        }
    }

    @Override
    public void resumeRecorder() {
        super.resumeRecorder();

        // A recording shorter than the source counts as cancelled. For example, 12000 captured
        // against a videoDuration of 15000 logs IndexCancelRecord, stops the player and posts
        // "init_load_lyrics"; at 15000 or more nothing happens here.
        if (mediaObject == null
                || mediaObject.getDuration() < LipSyncRecordFragment.videoDuration) {

            AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                    "IndexCancelRecord", "");

            if (lyricsController != null) {
                lyricsController.stop();
            }

            EventBus.getDefault().post("init_load_lyrics");
        }
    }



    @Override
    protected void onRecordCompleted() {
        AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                "MusicUsedSuccess",
                recorderActivity.videoAndAudioModel.getTitle());
    }

    @Override
    protected LocalVideoModel createLocalVideoModel() {
        LocalVideoModel model = new LocalVideoModel();
        // createTime must be a numeric string, otherwise parseLong throws NumberFormatException.
        model.createtime = Long.parseLong(createTime);
        model.filtertype = this.getSkinWhitenType();
        model.filtername = this.getFilterName();
        model.fontpath = FontUtils.fontPath;
        model.localvideoname = recorderActivity.videoAndAudioModel.getTitle();
        model.localvideopath = mediaObject.getOutputVideoPath();
        // Prefixing "" turns a null file name into the text "null" instead of throwing, so the
        // path is still built.
        model.musicpath =
                StorageUtil.getFullPath(""
                        + recorderActivity.videoAndAudioModel.voiceFileName);
        model.localvideocover = mediaObject.getOutputVideoThumbPath();
        model.videotime = LipSyncRecordFragment.videoDuration;

        model.voiceid = recorderActivity.videoAndAudioModel.getVoiceid();
        model.fromvideoid = StringConvertUtils
                .parseInt(recorderActivity.videoAndAudioModel.getVideoid());
        model.musiclinkurl = recorderActivity.videoAndAudioModel.musiclinkurl;
        model.videolinkurl = recorderActivity.videoAndAudioModel.linkurl;
        model.fromvideopath =
                StorageUtil.getFullPath(""
                        + recorderActivity.videoAndAudioModel.mediaFileName);

        model.topic = recorderActivity.videoAndAudioModel.topic;
        // This is the same topic and eventtype test as startRecordingAfterCountdown, choosing
        // videotype 6 or 2.
        if (!TextUtils.isEmpty(model.topic)
                && "5".equals(recorderActivity.videoAndAudioModel.eventtype)) {
            model.videotype = 6;
        } else {
            model.videotype = 2;
        }

        model.xkxinputlayouttype = 0;

        model.xkxavwidth = recorderActivity.videoAndAudioModel.videowidth;
        model.xkxavheight = recorderActivity.videoAndAudioModel.videoheight;
        // The minimum is the smaller dimension, e.g. 720×1280 gives 720. Both dimensions come from
        // onVideoSizeChanged.
        model.xkxavminsize =
                recorderActivity.videoAndAudioModel.videoheight < recorderActivity.videoAndAudioModel.videowidth ? recorderActivity.videoAndAudioModel.videoheight
                        : recorderActivity.videoAndAudioModel.videowidth;

        Logger.info("width=" + model.xkxavwidth + "height=" + model.xkxavheight
                + "minsize=" + model.xkxavminsize);

        model.setUsedFaceAnimation(mediaObject.getUsedFaceAnimationName());

        return model;
    }

    @Override
    protected int getLocalVideoFrom() {
        return 3;
    }

    @Override
    protected void reinitRecord() {
        super.reinitRecord();
        if (lyricsController != null) {
            lyricsController.resume();
        }
        // Lyrics come back from LipSyncRecordFragment's static list after the player resumes.
        lyricsFragment.setLyrics(LipSyncRecordFragment.lyricsList);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing resumes while the progress dialog is showing, and any exception here is printed
        // instead of propagating.
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                if (!VideoAudioDownloadTask.isDownloaded(recorderActivity.videoAndAudioModel)) {
                    recordBaseView.recordControllerView.setImageResource(R.drawable.start_recorder_grey_img);
                }

                if (lyricsController != null) {
                    lyricsController.resume();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        resetRecordSettings();
    }


    protected void resetRecordSettings() {
        // Nothing to reset for the cooperate recorder
    }

    public void hideSyncPrompt() {
        // Nulling the shared model makes loadCoverImage, stopRecording and onVideoSizeChanged skip
        // their work. A running download is cancelled with interruption allowed.
        recorderActivity.videoAndAudioModel = null;

        if (lyricsLoadTask != null && !lyricsLoadTask.isCancelled()) {
            lyricsLoadTask.cancel(true);
        }
    }

    @Override
    public void onStart(ViewEntity entity) {
        // Each download start shows the progress view from 0.
        recordBaseView.roundProgressView.setVisibility(View.VISIBLE);
        recordBaseView.roundProgressView.setProgress(0);
    }

    @Override
    public void onError(ViewEntity entity) {
        recordBaseView.roundProgressView.setProgress(0);
        recordBaseView.roundProgressView.setVisibility(View.GONE);
        if (recorderActivity != null) {
            // A failed download closes the whole activity, then shows a "video download error"
            // toast on it.
            recorderActivity.finish();
        }
        DarkToastUtil.showToast(recorderActivity, "视频下载错误！");
    }

    @Override
    public void onProgress(final ViewEntity entity) {
        if (recorderActivity != null && !recorderActivity.isFinishing()) {
            // The progress update runs through runOnUiThread, and negative progress values are
            // ignored.
            recorderActivity.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    if (entity != null && entity.getProgress() >= 0) {
                        recordBaseView.roundProgressView.setProgress(entity.getProgress());
                    }
                }
            }));
        }
    }

    @Override
    public void onComplete(Object result, ViewEntity entity) {
        if (recorderActivity != null && !recorderActivity.isFinishing()) {
            recordBaseView.roundProgressView.setVisibility(View.GONE);
            recordBaseView.roundProgressView.setProgress(0);

            // Only a VideoAndAudioModel result counts as success. Its voice file becomes
            // currentTopic, whose waveform is saved and whose duration becomes videoDuration, the
            // value setupMediaCodec and resumeRecorder compare against.
            if (result != null && result instanceof VideoAndAudioModel) {

                LipSyncRecordFragment.currentTopic = StorageUtil.getFullPath(""
                        + ((VideoAndAudioModel) result).voiceFileName);

                VoiceFileUtil.saveWaveForm(recorderActivity,
                        LipSyncRecordFragment.currentTopic);

                LipSyncRecordFragment.videoDuration = VoiceFileUtil
                        .getMediaDuration((Context) recorderActivity,
                                LipSyncRecordFragment.currentTopic);
                recordBaseView.recordControllerView
                        .setImageResource(R.drawable.record_start_img_btn);

                if (lyricsController == null) {
                    lyricsController = new PlayerCallbacks(fromVideoFragment.videoView, fromVideoFragment.coverImage);
                }
                lyricsController.stop();
                // The source video path comes from the activity's model, not from result, and the
                // flag is true here.
                lyricsController.prepare(StorageUtil.getFullPath(""
                        + recorderActivity.videoAndAudioModel.mediaFileName), this, true);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // Stored on the shared model so createLocalVideoModel can copy them into xkxavwidth and
        // xkxavheight.
        if (recorderActivity.videoAndAudioModel != null) {
            recorderActivity.videoAndAudioModel.videowidth = videoWidth;
            recorderActivity.videoAndAudioModel.videoheight = videoHeight;
        }

    }
}
