/*
 * Base recording fragment that owns the RecordManager and the BaseRecordView, plus recording state
 * shared with its subclasses. Arguments read in onAttach supply a media object to continue and a
 * topic. initListeners creates the recorder once the view and storage checks pass, and lifecycle
 * callbacks release it on pause, resume it on resume and destroy it on destroy. EventBus
 * registration starts in initTopBar and ends in onDestroy. Native messages with id 6000 enable
 * camera switching and hardware encoding, then reapply the filter through the handler. Any other
 * id opens a notice screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.VideoMusicModel;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaNoticeActivity;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.record.BaseRecordView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NativeRecordFragment extends BaseTopBarFragment implements YXVideoEditInterface.IYXNativeMsgNotify, RecordVideoFragment.Callback {
    protected RecordManager recorder;
    protected BaseRecordView recordView;
    /**
     * True while a clip is being captured or the recording UI is active; subclasses set and clear
     * it.
     */
    public boolean recording;
    /**
     * Set whenever clips are added or deleted; cleared once the preview has been opened.
     */
    protected boolean dirty = false;
    /**
     * Recording limit in milliseconds; a subclass sets it from the track length and changes it as
     * clips are resumed or deleted.
     */
    protected float validTotalTime = 0.0f;
    /**
     * Track interval in milliseconds used for one recording, capped by the subclass.
     */
    protected float musicInterval = 0.0f;
    /**
     * Full track length in milliseconds before any cap.
     */
    protected float musicDuration = 0.0f;
    protected MediaObject mediaObject = null;
    protected float recordSpeed = 1.0f;
    protected float lastRecordTime = 0.0f;
    protected float lastRecordSpeed = 1.0f;
    protected float clipStartTime = 0.0f;
    protected String topic = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // When the arguments carry an existing media object, the recorder continues that recording
        // instead of starting empty.
        if (args != null && args.containsKey("extra_media_object")) {
            this.mediaObject = (MediaObject) args.getSerializable("extra_media_object");
        }
        if (args != null && args.containsKey("APP_AWAKE_RECORD_TOPIC")) {
            this.topic = args.getString("APP_AWAKE_RECORD_TOPIC");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initTopBar() {
        EventBus.getDefault().register(this);
        super.initTopBar();
    }

    @Override
    protected void initListeners() {
        // If any check fails, the activity finishes and the recorder is never created. onPause,
        // onResume and onDestroy guard against that null recorder.
        if (this.recordView == null || this.recordView.glSurfaceView == null) {
            this.activity.finish();
            Logger.error("null==mBaseRecordView||null==mBaseRecordView.glSurfaceView");
        } else if (!FileUtils.isExternalStorageMounted()) {
            DarkToastUtil.showToast(this.activity.getApplicationContext(), "请插入SD卡才能继续拍摄");
            this.activity.finish();
        } else if (!FileUtils.hasEnoughSpace(50)) {
            DarkToastUtil.showToast(this.activity.getApplicationContext(), "SD卡空间不足");
            this.activity.finish();
        } else {
            this.recorder = new RecordManager(this.activity, this.recordView.glSurfaceView);
            // mediaObject may still be null here, when no object was passed in the arguments.
            this.recorder.resumeMediaObject(this.mediaObject);
            this.recorder.setNativeMsgNotify(this);
            // The clip start is taken from the recorder, so a continued recording keeps its
            // earlier music offset.
            this.clipStartTime = this.recorder.getMusicClipStartTime();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onPause() {
        if (this.recorder != null) {
            // The recorder is released on every pause and resumed in onResume; both guard against
            // a recorder never created.
            this.recorder.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.recorder != null) {
            this.recorder.resumeRecording();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (this.recorder != null) {
            // The native callback is detached before destroy so no message reaches this fragment
            // after teardown.
            this.recorder.setNativeMsgNotify((YXVideoEditInterface.IYXNativeMsgNotify) null);
            this.recorder.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(int effectsType, FaceAnimationEvent event, EffectsManager.RenderCallback callback) {
        // The chosen face material is applied to the recorder, and its name is stored on the media
        // object.
        this.recorder.setMaterial(event);
        applyFaceAnimation(event);
    }

    public void cancelRecording() {
        // Nothing happens while the clip picker is open.
        if (!this.recordView.isClipVisible()) {
            // With nothing recorded there is nothing to confirm, so the recording is discarded at
            // once.
            if (this.activity == null || this.recorder == null || this.recorder.getShakePlayDuration() <= 0.0f) {
                discardRecording(this.recorder);
                return;
            }
            TextView view = new TextView(this.activity);
            view.setGravity(Gravity.CENTER);
            view.setPadding(10, 30, 10, 10);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextSize(17.0f);
            // Continued recordings get their own wording because discarding them keeps the earlier
            // content.
            if (this.recorder.isContinuedRecord()) {
                view.setText(getResources().getString(R.string.record_camera_continued_cancel_dialog_message));
            } else {
                view.setText(getResources().getString(R.string.record_camera_cancel_dialog_message));
            }
            // The dialog cannot be dismissed by tapping outside; "no" just closes it, and "yes"
            // discards the recording.
            new AlertDialog.Builder(this.activity, tv.garvoza.play.R.style.dialog).setView(view).setNegativeButton(R.string.record_camera_cancel_dialog_no, (DialogInterface.OnClickListener) null).setPositiveButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NativeRecordFragment.this.discardRecording(NativeRecordFragment.this.recorder);
                }
            }).setCancelable(false).show();
        }
    }

    protected void discardRecording(RecordManager recorder) {
        // Files and the stored video row are deleted only for a new recording; a continued
        // recording keeps them. The activity finishes either way.
        if (!(recorder == null || recorder.getMediaObject() == null || recorder.isContinuedRecord())) {
            recorder.getMediaObject().delete();
            deleteLocalVideo(StringConvertUtils.parseLong(recorder.getMediaKey()));
        }
        this.activity.finish();
    }

    private void applyFaceAnimation(FaceAnimationEvent eventEffect) {
        if (eventEffect != null) {
            MediaObject mediaObject = this.recorder.getMediaObject();
            if (this.recorder.getMediaObject() != null) {
                if (eventEffect != null) {
                    // Stores the effect's name on the recorder's media object; the outer checks
                    // skip events without an effect and recorders without a media object.
                    mediaObject.setUsedFaceAnimationName(eventEffect.name);
                } else {
                    mediaObject.setUsedFaceAnimationName("");
                }
            }
        }
    }

    protected LocalVideoModel createLocalVideoModel() {
        LocalVideoModel model = new LocalVideoModel();
        model.filtertype = getFilterType();
        return model;
    }

    protected int getFilterType() {
        // A missing or "0" value gives filter type 0, and any other stored value gives 1.
        return DataCache.getInstance().getStringOrDefault("is_skin_whiten", "0").equals("0") ? 0 : 1;
    }

    private VideoMusicModel buildMusicModel(VoiceModel voiceModel) {
        // A null voice yields an empty model with default fields.
        VideoMusicModel music = new VideoMusicModel();
        if (voiceModel != null) {
            music.musicCoverUrl = voiceModel.getCover();
            music.musiclinkurl = voiceModel.getAudio();
            new StorageUtil();
            music.musicpath = StorageUtil.getBaseDir() + "xiaokaxiu/" + voiceModel.getVoiceFileName();
            music.voiceid = voiceModel.getMusicid();
            music.videolinkurl = voiceModel.getVideolinkurl();
            music.localvideoname = voiceModel.getTitle();
            // Both clip start fields take the same current offset.
            music.clipStartTime = this.clipStartTime;
            music.preivewClipStartTime = this.clipStartTime;
            // The track length becomes seconds here; 20000 ms is stored as 20.0.
            music.musicTotalTime = this.musicDuration / 1000.0f;
            music.actorList = voiceModel.getActorList(voiceModel);
        }
        return music;
    }

    protected void setMusic(VoiceModel voice) {
        if (voice != null && this.recorder != null && this.recorder.getMediaObject() != null) {
            this.recorder.setVideoMusicModel(buildMusicModel(voice));
        }
    }

    protected int getFromType() {
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Either event string closes the screen.
        if (StringConvertUtils.valueOf(event).equals("close_video_record")) {
            this.activity.finish();
        } else if (StringConvertUtils.valueOf(event).equals("finish")) {
            this.activity.finish();
        }
    }

    @Override
    public void nativeMsgNotify(int curitem, int msgid) {
        // After message 6000, camera switching and hardware encoding are turned on, and the filter
        // is reapplied by a Runnable posted to the handler.
        if (msgid == 6000) {
            this.recorder.setSwitchCameraEnabled(true);
            this.recorder.configureHardwareEncoding();
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    NativeRecordFragment.this.releaseRecordView();
                }
            });
        } else if (msgid != 6000 && this.activity != null && getActivity() != null && !getActivity().isFinishing()) {
            // Any other message id opens a notice screen, but only while the hosting activity is
            // still active.
            Intent intent = new Intent(this.activity, MediaNoticeActivity.class);
            intent.putExtra("video_notice", "video_notice");
            this.activity.startActivity(intent);
        }
    }

    private void releaseRecordView() {
        this.recordView.applyCurrentFilter();
    }

    protected void deleteLocalVideo(long createtime) {
        // Rows are matched by createtime, the numeric media key also stored in the preview model.
        DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(createtime);
    }
}
