/*
 * Drives recording for a lip-sync capture screen on top of NativeRecordFragment: taps,
 * press-and-hold touches and countdown callbacks become pause and resume calls on the shared
 * recorder. validTotalTime is the recording limit, and it is kept in step as clips are added and
 * deleted. After a resume, onMessage receives message 0 about every 30 ms while progressPolling is
 * set, and it finishes once the played duration reaches that limit. Messages 1, 2 and 3 finish,
 * pause and resume. Startup must run initTopBar, then initListeners, then initData, because each
 * step uses what the previous one set up. finishRecording hands off to the subclass through
 * jumpToPreview.
 */
package unnamed;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.huangka.R;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.view.record.BaseRecordView;
import com.yixia.xiaokaxiu.view.record.RecordClipView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractRecordFragment extends NativeRecordFragment implements BaseRecordView.SpeedChangeListener, BaseRecordView.CountdownFinishListener, RecordClipView.OnRecordClipIntervalListener {
    /**
     * Played duration captured at the moment finishRecording runs, before the recorder is paused.
     */
    protected float recordedTime;
    /**
     * Holds the press-down time on ACTION_DOWN; ACTION_UP overwrites it with the press length in
     * milliseconds.
     */
    private long pressStartTime;
    public SenseArMaterialFragment facesFragment;
    /**
     * Set by resumeRecording and cleared by pauseRecording; message 0 reschedules itself only
     * while this is true. It is volatile so a change made on one thread is seen by others.
     */
    protected volatile boolean progressPolling;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // The record view must exist before the superclass initListeners runs, because that method
        // checks it and builds the recorder from its GL surface.
        this.recordView = (BaseRecordView) this.rootView.findViewById(R.id.base_record_view);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // super.initListeners has just created the recorder, or finished the activity. The static
        // videoDuration must already be set here, which is why a subclass loads its music before
        // calling this method.
        this.recordView.setClipData(this.recorder, LipSyncRecordFragment.videoDuration);
    }

    @Override
    protected void initData() {
        super.initData();
        // The null check keeps initData from failing when no record view was found in the layout.
        if (this.recordView != null) {
            this.recordView.setupListeners(this);
            this.recordView.setOnStartCountDownFinishListener(this);
            this.recordView.setOnRecordSpeedChangedListener(this);
            this.recordView.setOnRecordClipIntervalListener(this);
            // Installs the press-and-hold handler that replaces plain clicks on the record
            // controller.
            setupRecordTouch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any clip in progress is closed and a running countdown is stopped before the screen
        // leaves the foreground.
        pauseIfRecording();
        this.recordView.getRecordClipView().stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.recordView.getRecordClipView().resumePlayback();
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
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_next:
                finishRecording();
                return;
            case com.yixia.camera.R.id.ibt_top_nav_left:
                if (this.activity != null) {
                    // Leaves through the confirm or discard flow in cancelRecording; nothing
                    // happens when the fragment has no activity.
                    cancelRecording();
                    return;
                }
                return;
            case R.id.cancel_recorder:
                onCancelRecorder();
                return;
            case R.id.glview:
                this.recordView.onBackPressedRecord();
                return;
            case R.id.record_controller:
                onRecordButtonClick();
                return;
            case R.id.record_countdown_mode_img_btn:
                toggleCountDown();
                return;
            case R.id.record_whiten_skin_switcher:
                toggleWhiteningSkin();
                return;
            case R.id.record_camera_switcher:
                this.recorder.toggleCamera();
                return;
            case R.id.record_delete:
                deleteLastClip();
                return;
            case R.id.record_auth_start:
                if (this.activity != null) {
                    // Updates the record view's auth state, then calls
                    // ActivationManager.ensureAuthorized.
                    this.recordView.updateAuthState(-3);
                    ActivationManager.ensureAuthorized(this.activity);
                    return;
                }
                return;
            case R.id.filter_list_btn:
                if (this.recordView != null) {
                    // The speed, bottom-function and AR rows are hidden while the filter list is
                    // shown.
                    this.recordView.speedRadioGroup.setVisibility(View.GONE);
                    this.recordView.bottomFunctionLayout.setVisibility(View.GONE);
                    this.recordView.arClickLayout.setVisibility(View.GONE);
                    this.recordView.showFilterList();
                    return;
                }
                return;
            case R.id.faces_list_btn:
                this.recordView.arClickLayout.setVisibility(View.GONE);
                // The first tap creates and attaches the face material list. Later taps check
                // authorization again and show the existing fragment.
                if (this.facesFragment == null) {
                    showFacesList();
                    return;
                }
                ActivationManager.ensureAuthorized(this.activity);
                this.recordView.setupFragment(R.id.recommend_faces_list_fragment, 0);
                return;
            case R.id.record_clip_img_btn:
                // Millisecond values become whole seconds by truncation, so a musicInterval of
                // 15000 is passed as 15 and 9999 as 9.
                this.recordView.showClip((int) this.clipStartTime, (int) (this.musicInterval / 1000.0f), (int) (this.musicDuration / 1000.0f), LipSyncRecordFragment.currentTopic);
                this.recordView.arClickLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    private void toggleCountDown() {
        // isMaxDurationReached also calls finishRecording when the limit is already reached, so in
        // that case the countdown button ends the recording instead.
        if (canRecord() && !isMaxDurationReached()) {
            startCountDown();
        }
    }

    private void onRecordButtonClick() {
        boolean z = true;
        if (canRecord()) {
            // Recording can start or stop only while the played length is below videoDuration.
            // Once it reaches that length, the button finishes the recording instead.
            if (this.recorder == null || ((float) this.recorder.getShakePlayDuration()) < ((float) LipSyncRecordFragment.videoDuration)) {
                this.recording = true;
                resetDeleteState();
                // The controller's Boolean tag chooses the action: false starts the UI and
                // resumes, true pauses and returns the UI to idle.
                if (((Boolean) this.recordView.getRecordController().getTag()).booleanValue()) {
                    z = false;
                }
                if (z) {
                    startRecordingUi();
                    resumeRecording();
                    return;
                }
                pauseRecording();
                stopRecordingUi();
                return;
            }
            finishRecording();
        }
    }

    protected void finishRecording() {
        if (this.recorder != null && this.recorder.getMediaObject() != null) {
            // Clearing the handler stops the 30 ms progress loop and drops any pending pause or
            // resume before the preview opens.
            this.handler.removeCallbacksAndMessages(null);
            this.recordedTime = this.recorder.getShakePlayDuration();
            pauseIfRecording();
            jumpToPreview();
        }
    }

    protected void deleteLastClip() {
        if (this.recorder != null) {
            MediaObject.MediaPart part = this.recorder.getCurrentPart();
            if (part != null) {
                // Deleting takes two taps: the first only marks the last part and highlights the
                // delete check, and the second removes it. Any restart clears the mark through
                // resetDeleteState.
                if (part.remove) {
                    this.dirty = true;
                    part.remove = false;
                    // This reverses the amount resumeRecording added. For example, a limit of
                    // 15700 with a prepare duration of 0.2 drops back to 15500.
                    this.validTotalTime -= this.recorder.getLastShakePrepareDuration() * 1000.0f;
                    Logger.debug("delete:mValidMediaTotalTime=" + this.validTotalTime);
                    this.recordView.setMaxRecordDuration((int) this.validTotalTime);
                    this.recorder.deleteLastPart();
                    this.recordView.setupRecordDeleteCheck(false);
                } else {
                    part.remove = true;
                    this.recordView.setupRecordDeleteCheck(true);
                }
            }
            // When deleting leaves no played duration, the shake state and the limit are reset to
            // a fresh start.
            if (this.recorder.getMediaObject() != null && this.recorder.getShakePlayDuration() == 0.0f) {
                resetRecording();
            }
            this.recordView.refreshProgress();
            this.recordView.resetToStartState();
        }
    }

    private void toggleWhiteningSkin() {
        if (this.activity != null && this.recordView != null) {
            // A checked switch turns skin softening on and stores "0"; getFilterType maps "0" to
            // filter type 0 and "1" to 1.
            if (this.recordView.isWhitenSkinChecked()) {
                if (this.recorder != null) {
                    this.recorder.setSoftenSkin(true);
                }
                DataCache.getInstance().putString("is_skin_whiten", "0");
                return;
            }
            if (this.recorder != null) {
                this.recorder.setSoftenSkin(false);
            }
            DataCache.getInstance().putString("is_skin_whiten", "1");
        }
    }

    protected void onRecordStarted() {
    }

    protected void onRecordProgress(int progress) {
    }

    /**
     * Called when recording restarts, so a part marked by a first delete tap is unmarked rather
     * than deleted later.
     */
    private void resetDeleteState() {
        if (this.recorder != null) {
            MediaObject.MediaPart part = this.recorder.getCurrentPart();
            if (part != null) {
                if (part.remove) {
                    part.remove = false;
                }
                this.recordView.setupRecordDeleteCheck(false);
                this.recordView.refreshProgress();
            }
        }
    }

    protected boolean canRecord() {
        // Recording needs both a recorder and a nonzero static videoDuration, which is set when
        // the music is loaded.
        return (this.recorder == null || LipSyncRecordFragment.videoDuration == 0) ? false : true;
    }

    private void onCancelRecorder() {
    }

    private void showFacesList() {
        if (this.facesFragment == null) {
            this.facesFragment = new SenseArMaterialFragment();
            // The fragment is attached to the recommend_faces_list_fragment container. Registering
            // this class as material applier routes chosen materials back through onResult.
            this.recordView.setupFragment(getActivity(), this.facesFragment, R.id.recommend_faces_list_fragment);
            this.facesFragment.setMaterialApplier(this);
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 0:
                // Message 0 is ignored once the activity is finishing or has no recorder, which
                // ends the polling chain.
                if (this.activity != null && !this.activity.isFinishing() && this.recorder != null) {
                    if (this.progressPolling) {
                        // The next poll is queued before the checks below; pauseRecording and
                        // finishRecording then clear it from the handler.
                        this.handler.sendEmptyMessageDelayed(0, 30L);
                    }
                    onRecordProgress((int) this.recorder.getShakePlayDuration());
                    this.recordView.pauseRecord();
                    Logger.debug("getShakePlayDuration=" + this.recorder.getShakePlayDuration());
                    // With a 15000 ms track the limit starts at 15500, so recording finishes on
                    // the first poll that reads at least 15500.
                    if (((float) this.recorder.getShakePlayDuration()) >= this.validTotalTime) {
                        Logger.debug("mValidMediaTotalTime=" + this.validTotalTime);
                        finishRecording();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                finishRecording();
                return;
            case 2:
                pauseRecording();
                return;
            case 3:
                resumeRecording();
                return;
            default:
                return;
        }
    }

    protected void startCountDown() {
        this.recordView.enterCountdownMode();
    }

    protected void startRecordingUi() {
        this.recording = true;
        resetDeleteState();
        this.recordView.enterRecordingMode();
        if (this.recorder == null) {
        }
    }

    public void stopRecordingUi() {
        this.recordView.showIdleState();
        this.recording = false;
    }

    protected void resumeRecording() {
        // If the paused length already meets the limit, no new clip is started and the recording
        // goes straight to finish.
        if (((float) this.recorder.getPausedShakeDuration()) >= this.validTotalTime) {
            finishRecording();
            return;
        }
        float prepareDuration = this.recorder.getLastShakePrepareDuration() * 1000.0f;
        // Each resume widens the limit by the recorder's last prepare duration, scaled by 1000.
        // For example, 15500 plus 0.2 gives 15700.
        this.validTotalTime += prepareDuration;
        Logger.debug("pause:mLastShakeplayPrepareduration=" + prepareDuration);
        Logger.debug("pause:mValidMediaTotalTime=" + this.validTotalTime);
        this.recordView.setMaxRecordDuration((int) this.validTotalTime);
        // The new clip continues from lastRecordTime, the length saved at the last pause, at the
        // current speed and clip start. The interval is passed in seconds.
        this.recorder.startShakeRecording(LipSyncRecordFragment.currentTopic, this.recordSpeed, this.clipStartTime, this.lastRecordTime, this.musicInterval / 1000.0f);
        this.dirty = true;
        this.progressPolling = true;
        if (this.handler != null) {
            // Clearing the queue first leaves exactly one polling chain running after the message
            // is sent.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessage(0);
        }
        if (this.recordView != null) {
            this.recordView.saveFilterUsed();
        }
    }

    protected void pauseRecording() {
        this.progressPolling = false;
        if (this.recorder != null) {
            this.recorder.stopShakeRecording();
            // The speed of the clip just closed is kept in lastRecordSpeed.
            this.lastRecordSpeed = this.recordSpeed;
        }
        this.handler.removeCallbacksAndMessages(null);
        onRecordStarted();
        this.recording = false;
        // The played length saved here becomes the start point passed to startShakeRecording on
        // the next resume.
        this.lastRecordTime = currentDuration();
    }

    private boolean pauseIfRecording() {
        boolean pause = false;
        if (this.recorder != null) {
            // A pending countdown is cancelled even when no clip is running, so it cannot start
            // recording after a pause.
            this.recordView.stopCountdownIfRunning();
            if (this.recorder.isShakeRecording()) {
                pauseRecording();
                pause = true;
            }
        }
        return pause;
    }

    @Override
    public void onCountdownFinished() {
        // The countdown ends the same way a tap on an idle record button does: UI first, then the
        // recorder.
        startRecordingUi();
        resumeRecording();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FaceAnimationEvent event) {
        if (this.recordView != null && event != null) {
            this.recordView.setSenseARActionTips(event.actionTips);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        if (event != null && this.activity != null && !this.activity.isFinishing() && this.recordView != null) {
            this.recordView.updateAuthState(event.getCode());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        super.onEventMainThread(event);
        if (event.equals("init_record_agatin")) {
            // Clears the current media object and restarts the shake state with a fresh limit.
            resetMusic();
        }
    }

    private boolean isMaxDurationReached() {
        // The limit is met when the played duration reaches validTotalTime; the method then also
        // finishes the recording before returning true.
        if (this.recorder == null || ((float) this.recorder.getShakePlayDuration()) < this.validTotalTime) {
            return false;
        }
        finishRecording();
        return true;
    }

    public void setupRecordTouch() {
        this.recordView.getRecordController().setFocusableInTouchMode(true);
        this.recordView.getRecordController().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (AbstractRecordFragment.this.canRecord()) {
                            // Only an idle controller, one whose tag is false, starts a press. The
                            // event is consumed either way so no click is generated.
                            if (!((Boolean) AbstractRecordFragment.this.recordView.getRecordController().getTag()).booleanValue()) {
                                AbstractRecordFragment.this.pressStartTime = System.currentTimeMillis();
                                // The actual resume is deferred 300 ms, so a shorter press is
                                // cancelled on ACTION_UP before the recorder starts; the UI
                                // switches at once.
                                AbstractRecordFragment.this.handler.sendEmptyMessageDelayed(3, 300L);
                                AbstractRecordFragment.this.startRecordingUi();
                                Logger.debug("record action ACTION_DOWN start");
                            }
                            return true;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        Logger.debug("record action ACTION_UP");
                        AbstractRecordFragment.this.pressStartTime = System.currentTimeMillis() - AbstractRecordFragment.this.pressStartTime;
                        Logger.debug("record action ACTION_UP mPressedTime=" + AbstractRecordFragment.this.pressStartTime);
                        // Removes every pending message, including a resume not yet fired and the
                        // progress poll.
                        AbstractRecordFragment.this.handler.removeCallbacksAndMessages(null);
                        AbstractRecordFragment.this.stopRecordingUi();
                        // Presses under 300 ms never reached the delayed resume, so there is no
                        // clip to pause.
                        if (AbstractRecordFragment.this.pressStartTime < 300) {
                            return true;
                        }
                        long mShakeDuration = AbstractRecordFragment.this.recorder.getCurrentShakeDuration();
                        if (mShakeDuration <= 0) {
                            return true;
                        }
                        // keep the clip running until it is at least 500 ms long before pausing
                        long l = 500 - mShakeDuration <= 0 ? 0 : 500 - mShakeDuration;
                        Logger.debug("record duration=" + l);
                        // The pause is delayed by whatever keeps the clip at 500 ms or more. For
                        // example, a clip at 320 ms pauses after 180 ms, and one at 700 ms pauses
                        // at once.
                        AbstractRecordFragment.this.handler.sendEmptyMessageDelayed(2, l);
                        Logger.debug("record action ACTION_UP pause");
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        event.getX();
                        Logger.debug("record action move");
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    @Override
    public void onSpeedChanged(float speed) {
        // The new speed takes effect at the next resumeRecording; a clip already running keeps its
        // speed.
        this.recordSpeed = speed;
        Logger.debug("record mRecordSpeed=" + this.recordSpeed);
    }

    private float currentDuration() {
        return this.recorder.getShakePlayDuration();
    }

    protected abstract void jumpToPreview();

    protected void resetMusic() {
        // Drops the media object both here and in the recorder, then clears all recording
        // progress.
        this.mediaObject = null;
        this.recorder.resumeMediaObject((MediaObject) null);
        resetRecording();
    }

    protected void resetRecording() {
        this.recording = false;
        this.lastRecordTime = 0.0f;
        // The limit returns to musicInterval without the 500 ms margin loadMusic adds; a 15000 ms
        // interval gives a limit of 15000.
        this.validTotalTime = this.musicInterval;
        this.recorder.resetShakeState();
        // The record view's progress is rebuilt from the recorder using the interval in
        // milliseconds.
        this.recordView.startRecordWithClip(this.recorder, (int) this.musicInterval);
    }

    @Override
    public void onIntervalSelected(int start, int end) {
        Logger.debug("recordClipStartTime:" + start);
        Logger.debug("recordClipendTime:" + end);
        // Only the start of the interval is kept; the end is not used.
        this.recordView.arClickLayout.setVisibility(View.VISIBLE);
        // The stored start is read by resumeRecording when the next clip begins and by the clip
        // picker when it reopens.
        this.clipStartTime = start;
    }
}
