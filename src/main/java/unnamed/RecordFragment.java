/*
 * Records a video in segments while a topic video, a music track and scrolling lyrics play in
 * step, on top of the ArEffectRenderer base. The record button leads to toggleRecord, which either
 * pauses or calls startRecording. startRecording runs a three-tick countdown on countDownHandler,
 * then startRecordingAfterCountdown plays the topic video from the length already recorded and
 * posts message 3. Message 3 reaches startRecorder, which begins capture and schedules the
 * progress tick (message 0) and the end timer (message 1), and finishRecording stops capture and
 * starts encoding. The methods share the recording flag, the parts of mediaObject, the Boolean tag
 * on recordControllerView and the static fields of LipSyncRecordFragment; EventBus events drive
 * the auth, voice-track, lyrics and sticker UI.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.yixia.huangka.R;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.TrackProgressBar;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecordFragment extends ArEffectRenderer implements TrackProgressBar.OnTrackProgressBarListener, RecordVideoFragment.Callback {

    /**
     * Shown while the voice files are still being prepared; onProgressChanged swaps it for
     * mvSwitcher once it reports 100.
     */
    protected TrackProgressBar mvTrackProgressBar; // 音轨进度条

    /**
     * 是否正在录制
     */
    public volatile boolean recording;

    protected CheckBox mvSwitcher; // 声音类型切换
    private CheckBox cameraSwitcher;
    public SenseArMaterialFragment faceListFragment;

    public LyricsFragment lyricsFragment; //歌词
    public WaveformFragment waveformFragment;

    public RelativeLayout lyricsListLayout;

    /**
     * Remaining countdown ticks. startRecording resets it to 3, and each run of countDownRunnable
     * lowers it by one before choosing an image.
     */
    private int countDown = 3;
    /**
     * A handler separate from the inherited one, so clearing countdown callbacks here leaves the
     * message 0, 1 and 3 timers on handler untouched, and the reverse.
     */
    Handler countDownHandler = new Handler();
    /**
     * Runs one second after startRecording and posts itself again after each tick: 3 becomes 2
     * (shows image two), then 1 (image one), then 0, which hides the countdown and either starts
     * or finishes the recording.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            countDown--;
            switch (countDown) {
                case 1:
                    recordBaseView.countdownButton.setImageResource(R.drawable.count_down_one);
                    break;

                case 2:
                    recordBaseView.countdownButton.setImageResource(R.drawable.count_down_two);
                    break;

                // At zero a null mediaObject returns without reposting. A recording already at or
                // past 300000 is finished instead of resumed.
                case 0:
                    recordBaseView.countdownButton.setVisibility(View.GONE);
                    recordBaseView.recordControllerView.setClickable(true);
                    if (mediaObject != null) {
                        if (mediaObject.getDuration() >= 300000) {
                            finishRecording();
                            return;
                        } else {
                            startRecordingAfterCountdown();
                        }
                    } else {
                        return;
                    }
                    break;
            }
            // Reached after the cases that break, so the next tick comes one second later.
            // resetRecordUi, pauseRecording, stopRecording, resumeRecorder and onDestroy remove
            // pending ticks.
            countDownHandler.postDelayed(this, 1000);

        }
    };

    /**
     * Looks up the top-bar views, attaches the child fragments and, only on supported Android
     * versions, the sticker list.
     */
    @Override
    protected void initTopBar() {
        super.initTopBar();
        //切换
        cameraSwitcher = (CheckBox) rootView.findViewById(R.id.record_camera_switcher);
        // The false tag is what switchCamera reads as "not switching"; the Boolean cast there
        // needs a tag set before the first click.
        cameraSwitcher.setTag(false);
        mvSwitcher = (CheckBox) rootView.findViewById(R.id.record_mv_switcher);
        mvSwitcher.setOnClickListener(this);
        mvTrackProgressBar = (TrackProgressBar) rootView.findViewById(R.id.record_mv_track);
        mvTrackProgressBar.setOnTrackProgressBarListener(this);
        setupChildFragments();

        if (CommonUtils.isAndroidVersionSupported()) {
            setupViews();
        }
    }


    /**
     * The sync-video and lyrics fragments are handed to recordBaseView on every call, but the
     * waveform fragment only when it is first created.
     */
    protected void setupChildFragments() {
        if (resizeListener == null) {
            resizeListener = new GodSyncVideoFragment();
        }
        recordBaseView.setupFragment(getActivity(), resizeListener, R.id.fragment_god_sync_video);

        if (lyricsFragment == null) {
            lyricsFragment = new LyricsFragment();
        }
        recordBaseView.setupFragment(getActivity(), lyricsFragment, R.id.lyrics_list_fragment);

        if (waveformFragment == null) {
            waveformFragment = new WaveformFragment();
            recordBaseView.setupFragment(getActivity(), waveformFragment, R.id.waveform_fragment);
        }

        // Sets the lyrics container's height to the device's top-bar height, when that layout
        // exists in the inflated view.
        lyricsListLayout = (RelativeLayout) rootView.findViewById(R.id.lyrics_list_fragment_lay);
        int topBarHeight = DeviceInfo.getTopBarHeight();
        if (lyricsListLayout != null) {
            lyricsListLayout.getLayoutParams().height = topBarHeight;
        }
    }

    /**
     * Creates the sticker list once and registers this fragment as its material applier, so
     * selections come back through onResult.
     */
    protected void setupViews() {

        if (faceListFragment == null) {
            faceListFragment = new SenseArMaterialFragment();
            recordBaseView.setupFragment(getActivity(), faceListFragment, R.id.recommend_faces_list_fragment);
            faceListFragment.setMaterialApplier(this);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }


    /**
     * 开始录制微课
     */
    public void startRecording() {

        // A videoDuration of zero means no target length is known, so the whole start sequence is
        // skipped.
        if (LipSyncRecordFragment.videoDuration != 0) {
            setTitleVisibility(View.INVISIBLE);
            recordBaseView.showCountdownState();
            countDown = 3;
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler.postDelayed(countDownRunnable, 1000);
            // The flag goes true when the countdown begins, not when the recorder actually starts
            // (that happens in startRecorder).
            recording = true;

            if (mediaObject != null && mediaObject.getDuration() == 0) {
                recordBaseView.setMaxRecordDuration(LipSyncRecordFragment.videoDuration);
            }

            prepareRecordView();
            initRecorder();
        }
    }

    /**
     * Runs only for the first segment (recorded duration 0). It stops and re-prepares the topic
     * video from the start, posts "prepare_start_lyrics" and turns lyric auto-scroll off.
     * mediaObject is read without a null check; the toggleRecord path reaches this only after
     * setupMediaCodec has confirmed it is non-null.
     */
    protected void initRecorder() {
        //声音第一次从头开始录音
        if (mediaObject.getDuration() == 0) {
            //第一次录音，初始化录音参数
            if (resizeListener != null && resizeListener.videoController != null) {
                resizeListener.videoController.stop();
                resizeListener.videoController.prepare(LipSyncRecordFragment.currentTopic, this, false);
            }
            //启动歌词录制
            EventBus.getDefault().post("prepare_start_lyrics");
            if (lyricsFragment != null)
                lyricsFragment.setAutoScroll(false);
            pauseRecorder();
        }
    }

    protected void pauseRecorder() {

    }


    /**
     * Clears any pending delete mark first, then stops capture, then starts encoding, so the part
     * marked for deletion is kept and encoding sees a stopped recorder.
     */
    public void finishRecording() {
        restoreCurrentPart();
        stopRecording();
        mediaRecorder.startEncoding();
    }

    /**
     * Message 0 is the progress tick, 1 ends the take, and 3 starts capture after the countdown.
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 0:
                if (mediaRecorder != null && getActivity() != null
                        && !getActivity().isFinishing() && mediaObject != null) {
                    // The tick reposts itself every 30 ms only while recording is true, so once
                    // recording goes false the loop ends after one last UI update.
                    if (recording)
                        handler.sendEmptyMessageDelayed(0, 30);
                    onDurationChanged(mediaObject.getDuration());
                    if (lyricsFragment != null) {
                        updateLyricsProgress(mediaObject.getDuration());
                    }
                }
                break;
            // Message 1 is the end-of-video timer scheduled in startRecorder.
            case 1:
                finishRecording();
                break;
            case 3:
                startRecorder();
                break;
        }
    }

    /**
     * Resumes the topic video at the recorded offset, so a second segment continues where the
     * first stopped, then queues message 3 to start capture.
     */
    protected void startRecordingAfterCountdown() {
        if (resizeListener != null && resizeListener.videoController != null)
            resizeListener.videoController.playFrom(LipSyncRecordFragment.currentTopic, encodeListener, mediaObject.getDuration(), true);


        sendStartRecordMessage();
    }

    /**
     * Starting capture goes through handler's queue rather than a direct call to startRecorder.
     */
    protected void sendStartRecordMessage() {
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Each button id maps to one action. title_next finishes the take, cancel_recorder
            // discards it through resumeRecorder, and record_auth_start shows the pending auth
            // state before asking ActivationManager to authorize.
            case com.yixia.camera.R.id.ibt_top_nav_left:
                // 返回
                if (getActivity() != null) {
                    cancelRecord();
                }
                break;
            case R.id.record_camera_switcher:
                // 切换前后摄
                switchCamera();
                break;
            case R.id.record_whiten_skin_switcher:
                // 美白
                toggleSkinWhiten();
                break;
            case R.id.record_auth_start:
                //鉴权认证
                if (activity != null) {
                    updateAuthState(-3);
                    ActivationManager.ensureAuthorized(activity);
                }
                break;
            case R.id.record_controller:
                toggleRecord();
                break;
            case R.id.record_delete:
                // 删除上一断录像
                deleteLastPart();
                break;
            case R.id.title_next:
                finishRecording();
                break;
            case R.id.cancel_recorder:
                resumeRecorder();
                break;
            case R.id.prompt_sync_org_tog_lay:
                /*导播小提示打开后就不在显示了*/
                hideSyncPrompt();
                break;
            case R.id.record_mv_switcher:
                toggleMvMode();
                break;
        }
    }

    /**
     * Switches among the whitening switch, the auth start button and the auth progress bar. Codes
     * other than -3, -2, -1 and 1 leave the views as they are, and nothing happens before
     * recordBaseView and activity exist.
     */
    private void updateAuthState(int state) {
        if (recordBaseView == null || activity == null) {
            return;
        }
        switch (state) {
            // -3 is set locally when an auth request starts and shows only the progress bar.
            case -3:
                recordBaseView.skinWhitenSwitcher.setVisibility(View.INVISIBLE);
                recordBaseView.authStartButton.setVisibility(View.GONE);
                recordBaseView.authProgressBar.setVisibility(View.VISIBLE);
                break;
            // -2 hides the progress bar, brings back the start button so the user can retry, and
            // shows the network-error toast resource; -1 does the same without a toast.
            case -2:
                recordBaseView.skinWhitenSwitcher.setVisibility(View.INVISIBLE);
                recordBaseView.authStartButton.setVisibility(View.VISIBLE);
                recordBaseView.authProgressBar.setVisibility(View.GONE);
                DarkToastUtil.showToastRes(activity, R.string.record_sense_ar_auth_network_error);
                break;
            case -1:
                recordBaseView.skinWhitenSwitcher.setVisibility(View.INVISIBLE);
                recordBaseView.authStartButton.setVisibility(View.VISIBLE);
                recordBaseView.authProgressBar.setVisibility(View.GONE);
                break;
            case 1:
                recordBaseView.skinWhitenSwitcher.setVisibility(View.VISIBLE);
                recordBaseView.authStartButton.setVisibility(View.GONE);
                recordBaseView.authProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 鉴权认证状态的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        // StatusEvent codes go straight into updateAuthState; a null event is ignored.
        if (event != null) {
            updateAuthState(event.getCode());
        }
    }

    /**
     * Hides the sync prompt and sets the first-shown flag, so updateSyncPrompt never shows it
     * again.
     */
    private void hideSyncPrompt() {
        recordBaseView.promptSyncLayout.setVisibility(View.GONE);
        GuideConfig.setFirstShowSyncOrgTog(true);

    }

    /**
     * Deleting is two-step. The first press marks the current part (remove = true) and checks the
     * delete box; a second press deletes it through mediaRecorder.deleteLast, rewinds the lyrics
     * to the part's cut end time and scrolls to the line before the new duration.
     */
    protected void deleteLastPart() {

        if (mediaObject != null) {
            MediaObject.MediaPart part = mediaObject.getCurrentPart();
            if (part != null) {
                // rebuild is set to true when a part is actually removed.
                if (part.remove) {
                    rebuild = true;
                    part.remove = false;
                    mediaRecorder.deleteLast();
                    if (lyricsFragment != null) {
                        lyricsFragment.updateProgress(false, part.cutEndTime);
                        Log.d("lrcTv", "setShowShard..........");
                        scrollLyricsBefore(mediaObject.getDuration());
                    }
                    recordBaseView.setupRecordDeleteCheck(false);
                } else {
                    part.remove = true;
                    recordBaseView.setupRecordDeleteCheck(true);
                }
            }

            recordBaseView.refreshProgress();
            refreshRecordProgress();
        }
    }

    /**
     * Needs mounted storage plus a media object, a recorder, current music and a non-zero
     * videoDuration. A take already at or past videoDuration is finished instead of toggled.
     */
    protected void toggleRecord() {

        if (checkSdCard() && setupMediaCodec()) {
            if (mediaObject != null && mediaObject.getDuration() >= LipSyncRecordFragment.videoDuration) {
                finishRecording();
            } else {
                cancelled = true;
                onRecordButtonVisibility(View.GONE);
                restoreCurrentPart();
                // The controller view's tag holds the recording state: true means a segment is
                // running and gets paused, false starts a new one. resetRecordUi and
                // resumeRecorder set it back to false.
                if ((Boolean) recordBaseView.recordControllerView.getTag()) {
                    pauseRecording();
                    resetRecordUi();
                } else {
                    startRecording();
                }
            }
        }
    }

    /**
     * True only when all four inputs for a recording are present; a videoDuration of 0 fails here
     * too.
     */
    protected boolean setupMediaCodec() {
        return mediaObject != null && mediaRecorder != null && LipSyncRecordFragment.currentMusic != null && LipSyncRecordFragment.videoDuration != 0;
    }

    /**
     * Returns false with no message when the media object or recorder is missing; the toast
     * appears only when storage is not mounted.
     */
    protected boolean checkSdCard() {
        if (mediaObject != null && mediaRecorder != null) {
            if (!StorageUtil.isStorageMounted()) {
                DarkToastUtil.showToast(activity.getApplicationContext(), "请插入SD卡才能继续拍摄");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the screen to its idle state: it cancels the countdown, re-enables and resets the
     * record button with a false tag, shows the title again and clears cancelled.
     */
    public void resetRecordUi() {
        refreshRecordProgress();
        countDownHandler.removeCallbacksAndMessages(null);
        recordBaseView.recordControllerView.setClickable(true);
        recordBaseView.countdownButton.setVisibility(View.GONE);
        recordBaseView.setTitleVisibility(View.VISIBLE);
        recordBaseView.recordControllerView.setTag(false);
        recordBaseView.recordControllerView.setClickable(true);
        recordBaseView.recordControllerView.setImageResource(R.drawable.record_start_img_btn);
        cancelled = false;
    }

    /**
     * Clears the delete mark that deleteLastPart's first press sets, so starting, pausing or
     * finishing never leaves a part half-marked.
     */
    private void restoreCurrentPart() {
        if (mediaObject != null) {
            MediaObject.MediaPart part = mediaObject.getCurrentPart();
            if (part != null) {
                if (part.remove) {
                    part.remove = false;
                }

                recordBaseView.setupRecordDeleteCheck(false);
                recordBaseView.refreshProgress();
            }
        }
    }

    /**
     * Discards the whole take unless it has already reached videoDuration, in which case nothing
     * happens. It stops capture, cancels the countdown, removes every part through
     * mediaRecorder.allRemove and returns the button to its start state.
     */
    protected void resumeRecorder() {
        if (mediaObject != null && mediaObject.getDuration() >= LipSyncRecordFragment.videoDuration) {

        } else {
            destroyRecorder();
            stopRecording();
            countDownHandler.removeCallbacks(countDownRunnable);
            recordBaseView.countdownButton.setVisibility(View.GONE);
            recordBaseView.recordControllerView.setClickable(true);

            if (mediaObject != null) {
                MediaObject.MediaPart part = mediaObject.getCurrentPart();
                if (part != null) {
                    part.remove = true;
                }

                if (part != null) {
                    rebuild = true;
                    part.remove = false;
                    mediaRecorder.allRemove();
                }

                if (recordBaseView.recordProgressView != null) {
                    recordBaseView.recordProgressView.invalidate();
                }
            }

            cancelled = false;
            recording = false;
            recordBaseView.recordControllerView.setTag(false);
            recordBaseView.recordControllerView.setImageResource(R.drawable.record_start_img_btn);
        }
    }

    /**
     * Starts capture with the current filter, then resets handler so that only this run's tick and
     * end timer are pending.
     */
    protected void startRecorder() {
        // 开始录制
        mediaRecorder.startRecord(filterType);
        rebuild = true;
        recording = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
            // The end timer fires after the time left to fill. For example, with videoDuration
            // 15000 and 4000 already recorded, message 1 arrives 11000 ms later.
            handler.sendEmptyMessageDelayed(1, LipSyncRecordFragment.videoDuration - mediaObject.getDuration());
        }
    }

    /**
     * Pausing keeps the recorded parts. It clears both handlers, which drops the tick, the end
     * timer and any pending countdown, and then pauses the topic video.
     */
    protected void pauseRecording() {
        recording = false;

        if (mediaRecorder != null) {
            mediaRecorder.pauseRecord();
        }

        handler.removeCallbacksAndMessages(null);
        countDownHandler.removeCallbacksAndMessages(null);

        pauseLyrics();
        cancelled = false;
    }

    /**
     * Pausing the video controller is what stops the lyrics, since they follow its playback.
     */
    protected void pauseLyrics() {
        //暂停歌词
        if (resizeListener != null && resizeListener.videoController != null) {
            resizeListener.videoController.pause();
        }
    }

    /**
     * Removes only message 1 from handler; the tick loop ends by itself because recording is now
     * false.
     */
    private void stopRecording() {
        mediaRecorder.pauseRecord();
        recording = false;

        if (mediaRecorder != null) {
            mediaRecorder.stopRecord();
        }

        recordBaseView.recordControllerView.setEnabled(true);

        handler.removeMessages(1);
        countDownHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Returns the recorded duration, or 0 when there is no media object or the activity is
     * finishing. Under 3000 the progress view is hidden; at 0 the recorder state is also reset and
     * the record button shown again. For example, 2500 shows the delete box but hides the progress
     * view, while 3000 shows both.
     */
    public int refreshRecordProgress() {
        int duration = 0;

        if (!getActivity().isFinishing()) {
            if (mediaObject != null) {
                duration = mediaObject.getDuration();
                onDurationChanged(duration);

                if (duration < 3000) {
                    if (duration == 0) {
                        destroyRecorder();
                        // 重置按钮状态
                        recordBaseView.recordControllerView.setImageResource(R.drawable.record_start_img_btn);
                        onRecordButtonVisibility(View.VISIBLE);
                    } else {
                        recordBaseView.recordDeleteCheck.setVisibility(View.VISIBLE);
                    }
                    onProgressVisibility(View.INVISIBLE);
                } else {
                    onProgressVisibility(View.VISIBLE);
                    recordBaseView.recordDeleteCheck.setVisibility(View.VISIBLE);
                }
            }
        }
        return duration;
    }

    /**
     * Used on "init_record_agatin": resets the button and recorder state, then sets up the output
     * directory again through onRecordReset.
     */
    protected void reinitRecord() {
        recordBaseView.recordControllerView.setImageResource(R.drawable.record_start_img_btn);
        destroyRecorder();
        onRecordReset();
    }

    /**
     * Restores recordBaseView's record state and turns lyric auto-scroll back on, undoing what
     * initRecorder turned off.
     */
    protected void destroyRecorder() {
        recordBaseView.resetRecordState();
        cancelled = false;

        if (lyricsFragment != null) {
            lyricsFragment.setAutoScroll(true);
        }

    }

    protected void prepareRecordView() {

        recordBaseView.showRecordingState();
    }

    protected void setTitleVisibility(int visibility) {
        recordBaseView.setTitleVisibility(visibility);
    }

    /**
     * Applies only to voice types 1 and 2. Once any duration is recorded the switcher stays
     * hidden, whatever visibility is passed in.
     */
    protected void updateMvSwitcherVisibility(int visibility) {
        if (LipSyncRecordFragment.currentMusic != null) {
            int voiceType = VoiceFileUtil.getVoiceType(LipSyncRecordFragment.currentMusic);
            if (voiceType == 2 || voiceType == 1) {
                mvSwitcher.setVisibility(visibility);
                //当有录制的时候隐藏切换按钮
                if (mediaObject != null && mediaObject.getDuration() > 0) {
                    mvSwitcher.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 录制声音长度改变时调用
     */
    protected void onDurationChanged(int duration) {

    }

    /**
     * 录制按钮隐藏与显示
     */
    protected void onRecordButtonVisibility(int visibility) {

    }

    /**
     * 录制进度显示与隐藏
     */
    protected void onProgressVisibility(int visibility) {

    }

    /**
     * 重置录制时调用
     */
    protected void onRecordReset() {
        // The base onRecordReset sets up the output directory again.
        setupOutputDirectory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * While progressDialog is showing, recording goes on; otherwise leaving the screen pauses the
     * take and resets the UI.
     */
    @Override
    public void onStop() {
        super.onStop();

        //弹窗显示的时候不停止录制
        if (progressDialog == null || !progressDialog.isShowing()) {
            pauseRecording();
            resetRecordUi();
            pauseLyrics();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCurrentMusic();
    }

    /**
     * currentMusic is static on LipSyncRecordFragment, so it is cleared here when the view goes
     * away, after which hasLyricsOption, setupMediaCodec and the voice toggles see no music.
     */
    protected void clearCurrentMusic() {
        LipSyncRecordFragment.currentMusic = null;
    }

    /**
     * 进度条回调
     */
    @Override
    public void onProgressChanged(TrackProgressBar progressBar, int progress) {
        // Only a full 100 swaps the track progress bar for the switcher; smaller values change
        // nothing.
        if (progress == 100) {
            mvSwitcher.setVisibility(View.VISIBLE);
            mvTrackProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 切换原唱|伴唱
     */
    private void toggleMvMode() {
        // While a type-2 voice's files are not ready, the switcher is kept checked and hidden
        // unless the progress bar is already visible. Otherwise isVoiceUseChanged flips (0 becomes
        // 1, any other value becomes 0), and the model is posted with checkMVToggleState 3 and
        // isPlaying false.
        if (LipSyncRecordFragment.currentMusic != null) {
            int voiceType = VoiceFileUtil.getVoiceType(LipSyncRecordFragment.currentMusic);
            if (voiceType == 2 && !VoiceFileUtil.isVoiceFilesReady(LipSyncRecordFragment.currentMusic)) {
                if (mvTrackProgressBar.getVisibility() != View.VISIBLE) {
                    mvSwitcher.setChecked(true);
                    mvSwitcher.setVisibility(View.INVISIBLE);
                }
            } else {
                // 更新配置，用于声音播放与录制
                if (LipSyncRecordFragment.currentMusic.isVoiceUseChanged == 0) {
                    LipSyncRecordFragment.currentMusic.isVoiceUseChanged = 1;
                } else {
                    LipSyncRecordFragment.currentMusic.isVoiceUseChanged = 0;
                }
                // State 3 is not the value 1 that this class's VoiceModel subscriber reacts to, so
                // the model posted here does not reset this fragment's switcher.
                LipSyncRecordFragment.currentMusic.checkMVToggleState = 3;
                LipSyncRecordFragment.currentMusic.isPlaying = false;
                EventBus.getDefault().post(LipSyncRecordFragment.currentMusic);
            }
        }
    }

    /**
     * 开启/关闭美白
     */
    private void toggleSkinWhiten() {
        //如果 预览框还没有准备好 不允许点击
        if (recordBaseView != null) {
            // Does nothing until recordBaseView, its whitening switch and mediaRecorder exist. The
            // cached "is_skin_whiten" value is "0" when softening is turned on and "1" when it is
            // turned off.
            if (recordBaseView.skinWhitenSwitcher != null) {
                if (mediaRecorder != null) {
                    if (recordBaseView.skinWhitenSwitcher.isChecked()) {
                        mediaRecorder.setupSoftenSkin(true);
                        DataCache.getInstance().putString("is_skin_whiten", "0");
                    } else {
                        mediaRecorder.setupSoftenSkin(false);
                        DataCache.getInstance().putString("is_skin_whiten", "1");
                    }
                }
            }
        }

    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera() {
        // 回调频繁 防抖
        if (!(Boolean) cameraSwitcher.getTag()) {
            // The tag acts as a busy flag, so a click that arrives while a switch is running is
            // ignored. The recorder returns the filter type to use from then on.
            cameraSwitcher.setTag(true);
            filterType = mediaRecorder.switchCamera(filterType);
            cameraSwitcher.setTag(false);
        }
    }


    /**
     * 切换原唱伴唱
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceModel voiceModel) {
        // 音频解析完成后显示切换按钮
        if (voiceModel == null || voiceModel.checkMVToggleState == 1) {
            // Only events with checkMVToggleState 1, or a null event, are handled. Type 2 shows
            // the progress bar until its files are ready and then a checked switcher; type 1 shows
            // an unchecked switcher; any other type hides both.
            int voiceType = VoiceFileUtil.getVoiceType(voiceModel);
            if (voiceType == 2) {
                if (!VoiceFileUtil.isVoiceFilesReady(voiceModel)) {
                    mvTrackProgressBar.setVisibility(View.VISIBLE);
                    mvSwitcher.setVisibility(View.INVISIBLE);
                } else {
                    mvSwitcher.setVisibility(View.VISIBLE);
                    mvTrackProgressBar.setVisibility(View.GONE);
                    mvSwitcher.setChecked(true);
                }
                onVoiceChanged();
            } else if (voiceType == 1) {
                mvTrackProgressBar.setVisibility(View.GONE);
                mvSwitcher.setVisibility(View.VISIBLE);
                mvSwitcher.setChecked(false);
                onVoiceChanged();
            } else {
                mvSwitcher.setVisibility(View.GONE);
                mvTrackProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles three string tags after the base class. "start_record_valid" resets the button and
     * recorder state, and for voice type 4 also turns on lyric indexes, shows the sync prompt once
     * and loads the music's lyric timestamps.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String tag) {
        super.onEventMainThread(tag);
        if (tag.equals("start_record_valid")) {
            recordBaseView.recordControllerView.setImageResource(R.drawable.record_start_img_btn);
            destroyRecorder();

            if (hasLyricsOption()) {
                lyricsFragment.setShowIndex(true);
                updateSyncPrompt();

                VoiceModel voiceModel = LipSyncRecordFragment.currentMusic;
                if (lyricsFragment != null && voiceModel != null) {
                    if (voiceModel.getAccountLyricDates() != null) {
                        lyricsFragment.setTimestamps(voiceModel.getAccountLyricDates());
                    }
                }
            } else {
                lyricsFragment.setShowIndex(false);
            }
        }

        if (tag.equals("init_record_agatin")) {
            reinitRecord();
        }

        if (tag.equals("clear_check")) {
            mvSwitcher.setVisibility(View.GONE);
        }

    }

    /**
     * 监听动画资源包发生变化的回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FaceAnimationEvent event) {
        if (recordBaseView != null && event != null) {
            recordBaseView.setSenseARActionTips(event.actionTips);
        }
    }

    protected void onVoiceChanged() {
    }

    /**
     * Shows the sync prompt only while the first-shown flag is unset, then sets it, so it appears
     * at most once.
     */
    private void updateSyncPrompt() {
        if (!GuideConfig.isFirstShowSyncOrgTog()) {
            recordBaseView.promptSyncLayout.setVisibility(View.VISIBLE);
        }
        GuideConfig.setFirstShowSyncOrgTog(true);
    }

    /**
     * True only for voice type 4, and only when lyricsFragment and currentMusic both exist.
     */
    private boolean hasLyricsOption() {
        return lyricsFragment != null && LipSyncRecordFragment.currentMusic != null
                && (VoiceFileUtil.getVoiceType(LipSyncRecordFragment.currentMusic) == 4);
    }

    protected void updateLyricsProgress(int pcmTime) {
        if (LipSyncRecordFragment.lyricsList == null || LipSyncRecordFragment.lyricsList.size() == 0) {
            return;
        }

        lyricsFragment.setCurrentLine(pcmTime);
        for (int i = 0; i < LipSyncRecordFragment.lyricsList.size(); i++) {
            //些许误差的修正
            if (Math.abs(LipSyncRecordFragment.lyricsList.get(i).getItemLineRelaTime() - pcmTime) < 100) {
                lyricsFragment.scrollToLine(i);
                return;
            }
        }
    }

    protected void scrollLyricsBefore(int pcmTime) {
        if (LipSyncRecordFragment.lyricsList == null || LipSyncRecordFragment.lyricsList.size() == 0) {
            return;
        }

        for (int i = 0; i < LipSyncRecordFragment.lyricsList.size(); i++) {
            if (LipSyncRecordFragment.lyricsList.get(i).getItemLineRelaTime() > pcmTime) {
                int scrollPos = i - 1 >= 0 ? i - 1 : 0;
                lyricsFragment.scrollToLine(scrollPos);
                return;
            }
        }
    }

    /**
     * Clears both handlers so no tick, end timer or countdown runs against a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        countDownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called by the sticker list. A null event means no sticker, which stops the accelerometer;
     * any sticker starts it. The event is passed to the recorder and its name recorded on the
     * media object.
     */
    @Override
    public void onResult(int type, FaceAnimationEvent event, EffectsManager.RenderCallback callback) {

        if (event == null) {
            mediaRecorder.stopAccelerometer();
        } else {
            mediaRecorder.startAccelerometer(activity);
        }

        mediaRecorder.startShowSticker(event, callback);
        applyFaceAnimation(event);
    }

    /**
     * The name is stored as an empty string when the sticker is cleared, and nothing is stored
     * without a media object.
     */
    private void applyFaceAnimation(FaceAnimationEvent event) {
        if (mediaObject != null) {
            if (event != null) {
                mediaObject.setUsedFaceAnimationName(event.animationName);
            } else {
                mediaObject.setUsedFaceAnimationName("");
            }
        }
    }
}
