/*
 * Specializes the shared recording screen for lip-sync recording, where a selected music track
 * drives the take. Static fields hold the current track, its lyrics, topic and duration, so they
 * outlive any one instance and hideSyncPrompt can reset them together. Hooks from the base
 * recorder switch a recommendation list between clickable and scrollable states as recording is
 * prepared, started, reset or destroyed. createLocalVideoModel combines the finished media object
 * with the track into a LocalVideoModel, and EventBus subscribers update the progress bar and hide
 * the face list on request.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.huangka.R;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.Lyrics;
import com.yixia.xiaokaxiu.model.ViewEntity;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 对嘴录制实现类
 */
public class LipSyncRecordFragment extends RecordFragment {
    /**
     * Shared target duration: resumeRecorder compares the recorded duration against it, and
     * createLocalVideoModel copies it into videotime.
     */
    public static int videoDuration = 0;
    /**
     * Handed to lyricsFragment on reinitRecord; hideSyncPrompt clears it in place, so any holder
     * of this list sees it empty afterwards.
     */
    public static List<Lyrics> lyricsList = new ArrayList<>();
    public static String currentTopic;
    /**
     * Selected track. Null means no track is chosen, which greys the record button and makes
     * setupMediaCodec return false. pauseRecorder and onRecordCompleted read its title directly,
     * so they need it set.
     */
    public static VoiceModel currentMusic;

    private RelativeLayout promptLayout;
    public VoiceListFragment recommendFragment;
    /**
     * Set when the HIDE_FACE_LIST_BUTTON event arrives and never cleared in this class; it
     * switches getLocalVideoFrom from 1 to 3.
     */
    private boolean faceListHidden;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not resolved
        // against a container.
        return inflater.inflate(R.layout.activity_media_recorder, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        promptLayout = (RelativeLayout) rootView.findViewById(R.id.mainfragment_prompt_lay);
        promptLayout.setOnClickListener(this);
        // Runs during top bar setup, so the recommendation list is attached before the faces
        // button is made visible.
        this.setupChildFragments();
        recordBaseView.setFacesBtnVisibility(View.VISIBLE);
    }

    @Override
    protected void onVoiceChanged() {
        // The prompt overlay appears only while the stored flag is false; the flag is then saved
        // as true, so later voice changes only reveal the switcher.
        if (!GuideConfig.isMainFragmentShowStart()) {
            promptLayout.setVisibility(View.VISIBLE);
        }
        mvSwitcher.setVisibility(View.VISIBLE);
        GuideConfig.setMainFragmentShowStart(true);
    }

    @Override
    protected void setupChildFragments() {
        super.setupChildFragments();
        // The null check keeps repeated calls from attaching a second list fragment into the same
        // container.
        if (recommendFragment == null) {
            recommendFragment = new VoiceListFragment();
            recordBaseView.setupFragment(getActivity(), recommendFragment, R.id.recommend_list_fragment);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void onRecordReset() {
        super.onRecordReset();
        // The button image reflects whether a track is selected: the start image with a track, the
        // grey image without one.
        if (currentMusic != null) {
            recordBaseView.recordControllerView.setImageResource(R.drawable.record_start_img_btn);
        } else {
            recordBaseView.recordControllerView.setImageResource(R.drawable.start_recorder_grey_img);
        }
        // Both the fragment and its listView must exist before clicks are toggled; after a reset
        // the list stops taking clicks.
        if (recommendFragment != null && recommendFragment.listView != null) {
            recommendFragment.setListClickable(false);
        }
    }

    @Override
    protected void initRecorder() {
        super.initRecorder();
        if (recommendFragment != null && recommendFragment.listView != null) {
            recommendFragment.setListClickable(true);
        }
    }

    @Override
    protected void pauseRecorder() {
        // Only logs analytics events; reading the short title requires currentMusic to be
        // non-null.
        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "UsedMusic", currentMusic.getShortTitle());
        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "IndexStartRecord", "对嘴");
        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "JD_StartCapture", "LipSync");
    }

    @Override
    protected void discardRecording(MediaObject mediaObject) {
        super.discardRecording(mediaObject);
        // Only a MediaRecorderActivity host is finished and then told to handle the awake launch;
        // any other host stays open.
        if (getActivity() != null && getActivity() instanceof MediaRecorderActivity) {
            getActivity().finish();
            ((MediaRecorderActivity) getActivity()).handleAwakeLaunch();
        }
        // The give-up event is logged only when something was actually recorded, that is, when the
        // duration is above zero.
        if (mediaObject != null && mediaObject.getDuration() > 0) {
            AnalyticsHelper.recordEvent(getActivity(), "GiveUpVideo", "对嘴");
        }
    }

    @Override
    protected boolean setupMediaCodec() {
        boolean result = false;
        // Without mounted storage a toast is shown and false is returned before any other check
        // runs.
        if (!StorageUtil.isStorageMounted()) {
            DarkToastUtil.showToast(activity.getApplicationContext(), "请插入SD卡才能继续拍摄");
            return result;
        }
        // Returns true only when the media object, recorder and track all exist and the track
        // progress bar is not visible; while that bar shows, recording is refused.
        if (mediaObject != null && mediaRecorder != null && currentMusic != null && mvTrackProgressBar.getVisibility() != View.VISIBLE) {
            result = true;
        }
        return result;
    }

    @Override
    public void resumeRecorder() {
        super.resumeRecorder();
        // A lyrics reload is posted when no media exists yet or the recorded length is still
        // short. For example, a recorded duration of 4000 against a videoDuration of 15000
        // triggers it, while 15000 does not.
        if (mediaObject == null || mediaObject.getDuration() < videoDuration) {
            EventBus.getDefault().post("init_load_lyrics");
            if (recommendFragment != null && recommendFragment.listView != null) {
                recommendFragment.setListClickable(false);
            }
        }
    }

    @Override
    public void startRecorder() {
        super.startRecorder();
        if (recommendFragment != null) {
            recommendFragment.setListScrollable(false);
        }
    }

    @Override
    protected void sendStartRecordMessage() {
        // Message 3 is sent at once for voice type 4, and after 500 ms for any other type.
        if (VoiceFileUtil.getVoiceType(currentMusic) == 4) {
            handler.sendEmptyMessage(3);
        } else {
            handler.sendEmptyMessageDelayed(3, 500);
        }
    }

    @Override
    public void reinitRecord() {
        super.reinitRecord();
        // Reapplies the static lyrics after the base class reinitializes the recording.
        lyricsFragment.setLyrics(lyricsList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the progress dialog is showing. Exceptions from these view updates are
        // caught and printed, so onResume still completes.
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                if (currentMusic == null) {
                    recordBaseView.recordControllerView.setImageResource(R.drawable.start_recorder_grey_img);
                }
                if (recommendFragment != null) {
                    recommendFragment.scrollToSelected();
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
    protected void prepareRecordView() {
        super.prepareRecordView();
        // Before recording, the switcher is hidden and the list stops scrolling but stays
        // clickable; destroyRecorder reverses each of these.
        updateMvSwitcherVisibility(View.INVISIBLE);
        if (recommendFragment != null) {
            recommendFragment.setListScrollable(false);
        }
        if (recommendFragment != null && recommendFragment.listView != null) {
            recommendFragment.setListClickable(true);
        }
    }

    @Override
    public void destroyRecorder() {
        super.destroyRecorder();
        updateMvSwitcherVisibility(View.VISIBLE);
        if (recommendFragment != null) {
            recommendFragment.setListScrollable(true);
        }
        if (recommendFragment != null && recommendFragment.listView != null) {
            recommendFragment.setListClickable(false);
        }
    }

    /**
     * Resets the shared selection state (lyrics, topic and track) but leaves videoDuration as it
     * is; because the fields are static, this affects every instance.
     */
    public static void hideSyncPrompt() {
        lyricsList.clear();
        currentTopic = null;
        currentMusic = null;
    }

    @Override
    protected void onRecordCompleted() {
        // Requires currentMusic to be non-null.
        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "MusicUsedSuccess", currentMusic.getShortTitle());
    }

    @Override
    protected LocalVideoModel createLocalVideoModel() {
        // createTime must hold a numeric string, or parseLong throws NumberFormatException.
        LocalVideoModel model = buildVideoModel();
        model.createtime = Long.parseLong(createTime);
        model.fontpath = FontUtils.fontPath;
        // The topic is copied only from a MediaRecorderActivity host with a non-empty topicName;
        // otherwise the model keeps whatever buildVideoModel set.
        if (getActivity() != null && getActivity() instanceof MediaRecorderActivity && ((MediaRecorderActivity) getActivity()).topicName != null && !"".equals(((MediaRecorderActivity) getActivity()).topicName)) {
            model.topic = ((MediaRecorderActivity) getActivity()).topicName;
        }
        if (getActivity() != null && getActivity() instanceof MediaRecorderActivity && MediaRecorderActivity.appAwakeFrom != null && !"".equals(MediaRecorderActivity.appAwakeFrom)) {
            model.appFrom = MediaRecorderActivity.appAwakeFrom;
        }
        if(currentMusic!=null){
            model.localvideoname = currentMusic.getTitle();
            // The music path is the storage base directory plus the xiaokaxiu folder and the
            // track's voice file name.
            model.musicpath = new StorageUtil().getBaseDir() + "xiaokaxiu/" + currentMusic.getVoiceFileName();
            model.voiceid = currentMusic.getMusicid();
            model.musiclinkurl = currentMusic.getAudio();//音频的下载链接
            model.videolinkurl = currentMusic.videolinkurl;//视频的下载链接
        }
        model.videotime = videoDuration;
        model.localvideocover = mediaObject.getOutputVideoThumbPath();
        model.localvideopath = mediaObject.getOutputVideoPath();
        model.xkxavwidth = videoWidth;
        model.xkxavheight = videoHeight;
        // Takes the smaller dimension; for example, 720 wide by 1280 high gives 720.
        model.xkxavminsize = videoHeight< videoWidth ? videoHeight : videoWidth;
        if(currentMusic!=null){
            boolean hasLocalVideo = new StorageUtil().hasFile("xiaokaxiu/" + currentMusic.getVideoFileName());
            // Cases are checked in order. Voice type 2 with its video file present locally gives
            // layout type 2 and video type 3. Otherwise themeType 31 gives video type 7 and leaves
            // xkxinputlayouttype as built. Anything else, or no track at all, gives -1 and 0.
            if (hasLocalVideo && VoiceFileUtil.getVoiceType(currentMusic) == 2) {
                model.fromvideopath =StorageUtil.getFullPath( "xiaokaxiu/" + currentMusic.videoFileName);
                model.xkxinputlayouttype = 2;
                model.videotype = 3;
            }else if(currentMusic.themeType == 31){
                model.videotype = 7;
            }
            else {
                model.xkxinputlayouttype = -1;
                model.videotype = 0;
            }
        }else {
            model.xkxinputlayouttype = -1;
            model.videotype = 0;
        }
        model.setUsedFaceAnimation(mediaObject.getUsedFaceAnimationName());
        return model;
    }

    @Override
    protected int getLocalVideoFrom() {
        // Returns 3 once the face list has been hidden by the event, otherwise 1.
        return faceListHidden ? 3 : 1;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.mainfragment_prompt_lay:
                promptLayout.setVisibility(View.GONE);
                GuideConfig.setMainFragmentShowStart(true);
                break;
            case R.id.faces_list_btn:
                if (recordBaseView != null) {
                    // The checked state toggles list visibility: an unchecked button hides the
                    // list and becomes checked, and a checked one shows the list and becomes
                    // unchecked.
                    if (!recordBaseView.facesListButton.isChecked()) {
                        recordBaseView.setupFragment(R.id.recommend_list_fragment, View.GONE);
                        recordBaseView.facesListButton.setChecked(true);
                    } else {
                        recordBaseView.setupFragment(R.id.recommend_list_fragment, View.VISIBLE);
                        recordBaseView.facesListButton.setChecked(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 录制进度更新时隐藏切换按钮并刷新进度条
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEntity event) {
        if (event == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Progress 100 changes nothing here. Any other value hides the switcher and moves the bar
        // to that value.
        if (event.getProgress() != 100) {
            mvSwitcher.setVisibility(View.INVISIBLE);
            int progress = event.getProgress();
            mvTrackProgressBar.setProgress(progress);
        }
    }

    /**
     * 收到隐藏表情列表事件时隐藏按钮和列表
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        super.onEventMainThread(event);
        // The base class handles the string event first; this class reacts only to
        // HIDE_FACE_LIST_BUTTON.
        if ("HIDE_FACE_LIST_BUTTON".equals(event)) {
            recordBaseView.setFacesBtnVisibility(View.INVISIBLE);
            recordBaseView.setupFragment(R.id.recommend_list_fragment, View.INVISIBLE);
            faceListHidden = true;
        }
    }
}
