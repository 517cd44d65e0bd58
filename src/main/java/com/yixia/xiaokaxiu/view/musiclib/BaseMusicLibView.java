/*
 * A list item view for one voice. When the item is tapped it either opens the music detail screen,
 * or, when the music library was entered from a recording flow, downloads the voice's files and
 * then opens a recorder activity. Downloads go through a request list handed in by the owner,
 * which this view trims to getMaxDownloadFilerequestSize entries by cancelling the oldest.
 * Playback uses the shared SoundInkPlayer singleton, and the model's playing flag and voice state
 * track it. Subclasses supply the visuals through the abstract show and play-button methods.
 */
package com.yixia.xiaokaxiu.view.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicContentActivity;
import com.yixia.xiaokaxiu.controllers.activity.record.DouYinRecordActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.InitiateRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsHelper;
import unnamed.DownloadFileGroupCallback;
import unnamed.DownloadFileGroupRequest;
import unnamed.FilterDownloader;
import unnamed.Logger;
import unnamed.MusicLibFragment;
import unnamed.ShakeMusicLibFragment;
import unnamed.SoundInkPlayer;
import unnamed.VoiceFileUtil;
import unnamed.VoiceListFragment;
import unnamed.VoiceModelStore;

public abstract class BaseMusicLibView extends RelativeLayout {

    /**
     * Kept separately from getContext(); startRecord casts it to Activity, so the view must be
     * built with an Activity context.
     */
    public Context context;
    /**
     * Set through setModel; the owner can rebind the view to a different voice.
     */
    public VoiceModel voiceModel;
    /**
     * Shared, owner-supplied list of in-flight requests; while it is null, no request is tracked,
     * evicted or cleared.
     */
    private List<DownloadFileGroupRequest> downloadFileGroupRequests;
    private VoiceStateChangeListener voiceStateChangeListener;

    protected boolean isInitiateRecordEnabled() {
        return MusicLibFragment.isFromInitiateRecord();
    }

    protected boolean isSpecialRecordEnabled() {
        return MusicLibFragment.isFromEventRecord();
    }

    public boolean isDouYinRecordEnabled() {
        return MusicLibFragment.isFromDouyinRecord();
    }

    protected String getDouYinRecordTopic() {
        return ShakeMusicLibFragment.sourceTag;
    }

    /**
     * Read by reportDownloadedVoice; a subclass returning 1002 keeps its downloads out of the
     * recent-voice store.
     */
    protected int getMusicLibViewType() {
        return 0;
    }

    public BaseMusicLibView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseMusicLibView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A null model is ignored, so the view keeps showing the previous voice.
     */
    public void setModel(VoiceModel model, int index) {
        if (model != null) {
            voiceModel = model;
            updateViewState();
        }
    }

    public void setDownloadFileGroupRequests(List<DownloadFileGroupRequest> downloadFileGroupRequests) {
        this.downloadFileGroupRequests = downloadFileGroupRequests;
    }

    public void setVoiceStateChangeListener(VoiceStateChangeListener voiceStateChangeListener) {
        this.voiceStateChangeListener = voiceStateChangeListener;
    }

    /**
     * Voice state 1 is set when the files are saved and reset when their request finishes. Any
     * other value shows the downloading state and syncs the play button with the model's playing
     * flag.
     */
    private void updateViewState() {
        if (voiceModel != null) {
            if (voiceModel.getVoiceState() == 1) {
                showDownloadedState();
            } else {
                showDownloadingState();
                setPlayBtnViewByPlayState(voiceModel.isPlaying());
            }
        }
    }

    /**
     * Any pending downloads are cancelled before leaving this screen. The activity is picked in
     * priority order: the initiate flow first, then the DouYin flow, which also passes the topic
     * tag when it is non-empty and logs an event, and otherwise the plain recorder. The chosen
     * voice is handed over through the static VoiceListFragment.selectedVoice.
     */
    private void startRecord() {
        clearDownloadRequests();
        Intent intent;
        if (isInitiateRecordEnabled()) {
            intent = new Intent(context, InitiateRecorderActivity.class);
        } else if (isDouYinRecordEnabled()) {
            intent = new Intent(context, DouYinRecordActivity.class);
            if (!TextUtils.isEmpty(getDouYinRecordTopic())) {
                intent.putExtra("APP_AWAKE_RECORD_TOPIC", getDouYinRecordTopic());
            }
            AnalyticsHelper.recordEvent(context.getApplicationContext(), "JD_StartCapture", "Shake");
        } else {
            intent = new Intent(context, MediaRecorderActivity.class);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_bottom_in_login, 0);
        VoiceListFragment.selectedVoice = voiceModel;
    }

    private void openMusicContent() {
        if (context != null && voiceModel != null) {
            reportMusicContentJump();
            clearDownloadRequests();
            Intent intent = new Intent(context, MusicContentActivity.class);
            intent.putExtra("music_model", voiceModel);
            intent.putExtra("voiceid", voiceModel.musicid);
            context.startActivity(intent);
        }
    }

    /**
     * Only items whose type is 1, 2 or 3 are logged.
     */
    private void reportMusicContentJump() {
        if (null != voiceModel) {
            int typeId = voiceModel.getItemType();
            if (typeId == 1 || typeId == 2
                    || typeId == 3) {
                AnalyticsHelper.recordEvent(context,
                        "MusicLibRecVoiceJumpMusicContent", "MusicLibRecVoiceJumpMusicContent");
            }
        }
    }

    /**
     * In any recording-entry mode, a tap downloads the media with index 1, so recording starts
     * once the download succeeds. Otherwise playback is stopped and the detail screen opens.
     */
    public void onItemClick() {
        if (isInitiateRecordEnabled() || isSpecialRecordEnabled() || isDouYinRecordEnabled()) {
            prepareMedia(1);
        } else {
            stopPlay();
            setPlayBtnViewByPlayState(false);
            openMusicContent();
        }
    }

    /**
     * index decides what happens once the files arrive: 0 plays the first file, 1 starts
     * recording, and any other value only downloads.
     */
    public void prepareMedia(int index) {
        if (voiceModel != null) {
            downloadFilters(index);
            downloadVoiceFiles(index);
        }
    }

    /**
     * The filter download runs whether or not the voice files are already present.
     */
    private void downloadFilters(int index) {
        if (!TextUtils.isEmpty(voiceModel.getFilters())) {
            new FilterDownloader(context, voiceModel.getFiltername()).download(new DownloadModel(voiceModel.getFilters()));
        }
    }

    /**
     * Nothing is started when the voice state is already 1, so no callback fires and neither
     * playback nor recording follows from this call. The audio URL is always queued first; the
     * video link is added second only when the model has video content.
     */
    private void downloadVoiceFiles(final int index) {
        if (voiceModel != null && voiceModel.getVoiceState() != 1) {
            final List<DownloadModel> downloads = new ArrayList<>();
            downloads.add(new DownloadModel(voiceModel.getAudio()));
            if (VoiceFileUtil.hasVideoContent(voiceModel)) {
                downloads.add(new DownloadModel(voiceModel.getVideolinkurl()));
            }

            final DownloadFileGroupRequest request = new DownloadFileGroupRequest();
            // The request is tracked before it starts, so a later clear or eviction can cancel it.
            addDownloadRequest(request);
            request.download(downloads, new DownloadFileGroupCallback() {
                @Override
                public void onDownloadCanceled(int status, List<DownloadModel> list) {
                    super.onDownloadCanceled(status, list);
                    showIdleState();
                    setVoiceState(0);
                    Logger.debug("DownloadFileGroupRequest onDownloadCanceled" + downloads.get(0).getDownloadUrl());
                }

                @Override
                public void onDownloadSuccess(List<DownloadModel> list) {
                    super.onDownloadSuccess(list);
                    showDownloadedState();
                    setVoiceState(1);
                }

                @Override
                public void onDownloadFinished(int status, List<DownloadModel> list) {
                    // The request has ended whatever status is, so the voice state is reset and
                    // the request is no longer tracked. status > 0 passes the result on.
                    showDownloadingState();
                    setVoiceState(0);
                    removeDownloadRequest(request);
                    if (status > 0) {
                        // The finished callback, not the success callback, drives the follow-up
                        // action, and it does so only for a positive status.
                        onDownloadResult(index, list);
                        reportDownloadedVoice(status);
                    }
                }
            });
        }
    }

    private void onDownloadResult(int index, List<DownloadModel> downloads) {
        switch (index) {
            case 0:
                playFirstDownloaded(downloads);
                break;
            case 1:
                onDownloadCompleted(downloads);
                break;
        }
    }

    /**
     * The player is paused before the recorder opens, so the preview does not keep playing over
     * recording.
     */
    private void onDownloadCompleted(List<DownloadModel> downloads) {
        setPlayBtnViewByPlayState(false);
        stopPlay();
        startRecord();
    }

    /**
     * The play button is switched to the opposite of the current flag before togglePlay flips that
     * flag, so the button shows the state that is about to begin. Only the first entry of the
     * returned list is played.
     */
    private void playFirstDownloaded(List<DownloadModel> downloads) {
        if (voiceModel != null && context != null && downloads != null && downloads.size() != 0) {
            setPlayBtnViewByPlayState(!voiceModel.isPlaying());
            String url = downloads.get(0).getDownloadFilePath();
            togglePlay(url);
        }
    }

    private void togglePlay(String url) {
        if (voiceModel.isPlaying()) {
            stopPlay();
        } else {
            startPlay(url);
        }
    }

    /**
     * The listener hears about the model before the playing flag is set. When playback completes,
     * both the flag and the button are reset.
     */
    private void startPlay(final String url) {
        if (voiceStateChangeListener != null) {
            voiceStateChangeListener.onVoiceModelChanged(voiceModel);
        }
        voiceModel.setPlaying(true);
        SoundInkPlayer.getInstance().play(
                url, false, true, context,
                new SoundInkPlayer.Callback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onCompleted(int process, int total) {
                        if (voiceModel != null) {
                            voiceModel.setPlaying(false);
                        }
                        setPlayBtnViewByPlayState(false);
                    }
                }, 0, 0);
    }

    /**
     * The pause goes to the singleton, so it stops whatever voice is playing, not only this item's
     * voice.
     */
    private void stopPlay() {
        SoundInkPlayer.getInstance().pause();
        if (voiceModel != null) {
            voiceModel.setPlaying(false);
        }
    }

    private void setVoiceState(int voiceState) {
        if (voiceModel != null) {
            voiceModel.setVoiceState(voiceState);
        }
    }

    /**
     * Callers reach this only with status > 0, so the check on status always passes there and only
     * the view type decides.
     */
    private void reportDownloadedVoice(int status) {
        if (getMusicLibViewType() != 1002 && status >= 1) {
            VoiceModelStore.addRecentVoice(voiceModel);
        }
    }

    public abstract void setPlayBtnViewByPlayState(boolean show);

    /**
     * 已经下载完成的状态
     */
    protected abstract void showDownloadedState();

    /**
     * 准备下载的状态
     */
    protected abstract void showIdleState();

    /**
     * 正在下载的状态
     */
    protected abstract void showDownloadingState();

    /**
     * With the default limit of 1, tracking a new request cancels and drops the one already in the
     * list, so at most one download runs per list.
     */
    private void addDownloadRequest(DownloadFileGroupRequest request) {
        if (downloadFileGroupRequests != null) {
            if (downloadFileGroupRequests.size() >= getMaxDownloadFilerequestSize()) {
                downloadFileGroupRequests.get(0).cancel();
                Logger.debug("mDownloadFileGroupRequestList:cancel" + downloadFileGroupRequests.get(0));
                downloadFileGroupRequests.remove(0);
            }
            downloadFileGroupRequests.add(request);
        }
    }

    /**
     * Called from onDownloadFinished, so a finished request leaves the list and does not count
     * toward the limit.
     */
    private void removeDownloadRequest(DownloadFileGroupRequest request) {
        if (downloadFileGroupRequests != null && downloadFileGroupRequests.contains(request)) {
            downloadFileGroupRequests.remove(request);
        }
    }

    protected int getMaxDownloadFilerequestSize() {
        return 1;
    }

    /**
     * Every tracked request is cancelled before the list is emptied; it is called before either
     * navigation path leaves the screen.
     */
    public void clearDownloadRequests() {
        if (downloadFileGroupRequests != null) {
            for (int i = 0; i < downloadFileGroupRequests.size(); i++) {
                downloadFileGroupRequests.get(i).cancel();
            }
            downloadFileGroupRequests.clear();
        }
    }

    public interface VoiceStateChangeListener {
        void onVoiceModelChanged(VoiceModel voiceModel);
    }
}
