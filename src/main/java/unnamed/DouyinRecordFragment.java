/*
 * Lip-sync recorder screen that loads the chosen track before the shared setup runs and opens the
 * preview when recording finishes. loadMusic reads the static current music, resolves its file,
 * and derives the track length, the capped video duration and the recording limit. This has to run
 * before super.initListeners, because the clip view reads videoDuration there. jumpToPreview
 * packages a LocalVideoModel and the recorder's media object into an intent for
 * RecordPreviewActivity. onDestroyView clears the static music and voice selections so a later
 * screen starts without them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.record.preview.RecordPreviewActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

public class DouyinRecordFragment extends AbstractRecordFragment {
    @Override
    protected void initTopBar() {
        super.initTopBar();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_douyin_recorder, null);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // Music must be loaded before the superclass wiring, which passes videoDuration to the
        // clip view.
        loadMusic();
        super.initListeners();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void jumpToPreview() {
        if (this.activity != null && !this.activity.isFinishing()) {
            Logger.debug("jumptoPreviewActivity......");
            Intent intent = new Intent(this.activity, RecordPreviewActivity.class);
            Bundle bundle = new Bundle();
            // The preview receives the model, the media object and the source type 3 from
            // getFromType.
            bundle.putSerializable("LocalVideoModel", createPreviewVideoModel());
            bundle.putSerializable("extra_media_object", this.recorder.getMediaObject());
            bundle.putInt("local_video_from", getFromType());
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
            // After the preview has launched, the recording no longer counts as having unsaved
            // changes.
            this.dirty = false;
        }
    }

    private void loadMusic() {
        if (LipSyncRecordFragment.currentMusic == null) {
            // Without a selected track the screen closes and shows a toast.
            this.activity.finish();
            DarkToastUtil.showToast(this.activity, "无效音频");
            return;
        }
        LipSyncRecordFragment.currentTopic = StorageUtil.getFullPath("xiaokaxiu/" + LipSyncRecordFragment.currentMusic.voiceFileName);
        if (!FileUtils.fileExists(LipSyncRecordFragment.currentTopic)) {
            this.activity.finish();
            DarkToastUtil.showToast(this.activity, "音频不存在");
            return;
        }
        // Example: a 20000 ms track gives musicDuration 20000, videoDuration 15000, musicInterval
        // 15000 and a limit of 15500. A 9000 ms track gives 9000, 9000, 9000 and 9500.
        LipSyncRecordFragment.videoDuration = VoiceFileUtil.getMediaDuration((Context) this.activity, LipSyncRecordFragment.currentTopic);
        this.musicDuration = (float) LipSyncRecordFragment.videoDuration;
        if (LipSyncRecordFragment.videoDuration > 15000) {
            LipSyncRecordFragment.videoDuration = 15000;
        }
        this.musicInterval = (float) LipSyncRecordFragment.videoDuration;
        this.validTotalTime = LipSyncRecordFragment.videoDuration + 500;
        Logger.debug("douyin:mMusicInterval =" + this.musicInterval);
        Logger.debug("douyin:recordTotalTime =" + this.validTotalTime);
    }

    protected LocalVideoModel createPreviewVideoModel() {
        LocalVideoModel model = createLocalVideoModel();
        // createtime is the media key as a number, the same key discardRecording uses to delete
        // the stored video row.
        model.createtime = StringConvertUtils.parseLong(this.recorder.getMediaKey());
        model.fontpath = FontUtils.fontPath;
        if (LipSyncRecordFragment.currentMusic != null) {
            model.localvideoname = LipSyncRecordFragment.currentMusic.getTitle();
            new StorageUtil();
            model.musicpath = StorageUtil.getBaseDir() + "xiaokaxiu/" + LipSyncRecordFragment.currentMusic.getVoiceFileName();
            model.voiceid = LipSyncRecordFragment.currentMusic.getMusicid();
            model.musiclinkurl = LipSyncRecordFragment.currentMusic.getAudio();
            model.videolinkurl = LipSyncRecordFragment.currentMusic.videolinkurl;
            // setMusic attaches the track to the media object only when the recorder has one.
            setMusic(LipSyncRecordFragment.currentMusic);
        }
        model.videotime = (int) this.recorder.getShakePlayDuration();
        model.localvideocover = this.recorder.getThumbPath();
        model.localvideopath = this.recorder.getOutputPath();
        model.videotype = 9;
        model.topic = StringConvertUtils.valueOf(this.topic);
        model.setUsedFaceAnimation(this.recorder.getFaceAnimationName());
        return model;
    }

    @Override
    protected int getFromType() {
        return 3;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LipSyncRecordFragment.currentMusic = null;
        VoiceListFragment.selectedVoice = null;
    }
}
