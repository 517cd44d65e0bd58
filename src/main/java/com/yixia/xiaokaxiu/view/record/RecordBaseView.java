/*
 * Inflates the recording screen and exposes its child views as fields so the controlling activity
 * can drive them. Its state methods switch among the idle layout (showShutdownState), the
 * countdown and recording layouts, and a reset back to idle. All interactive children send their
 * clicks to one listener given to setupListeners. Camera-switch visibility always goes through a
 * front-camera check, the faces button through an Android-version check, and skin-whitening versus
 * the auth button through the activation status.
 */
package com.yixia.xiaokaxiu.view.record;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.camera.record.ui.record.views.ProgressView;
import com.yixia.videoeditor.base.MediaRecorder;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.view.RoundNumberProgressView;

import unnamed.ActivationManager;
import unnamed.CommonUtils;
import unnamed.DataCache;
import unnamed.DeviceInfo;

public class RecordBaseView extends RelativeLayout {

    protected ImageButton navLeftButton;
    protected TextView titleView;
    private ImageButton titleNavButton;


    public CheckedTextView recordDeleteCheck;
    public RoundNumberProgressView roundProgressView;

    private RelativeLayout countdownLayout;
    public ImageView countdownButton;

    public SurfaceView previewSurface;
    public CheckBox cameraSwitcher;
    public CheckBox skinWhitenSwitcher;

    public ImageButton authStartButton;
    public ProgressBar authProgressBar;

    public ProgressView recordProgressView;
    private TextView durationView;
    public ImageView recordControllerView;
    public ImageView cancelRecorderView;
    public ImageView uploadLocalVideoView;
    public CheckedTextView facesListButton;

    public RelativeLayout promptSyncLayout;

    /**
     * Set back to false by resetRecordState; other code in this view never sets it to true.
     */
    public boolean recordStarted;
    public ImageView nextButton;
    private RelativeLayout bottomLayout;

    public GLSurfaceView glView;

    /**
     * Default value stored for the skin-whitening preference.
     */
    private String initialText = "0";
    private Context context;

    private TextView senseArTipsView;
    private Animation tipsInAnimation, tipsOutAnimation;

    public RecordBaseView(Context context) {
        super(context);
        setupView(context);
    }

    public RecordBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public RecordBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.recorder_base_view, this);

        initViews();
    }

    private void initViews() {
        navLeftButton = (ImageButton) findViewById(R.id.ibt_top_nav_left);
        titleView = (TextView) findViewById(R.id.tv_top_nav_title);
        titleNavButton = (ImageButton) findViewById(R.id.ibt_top_nav_left);

        recordDeleteCheck = (CheckedTextView) findViewById(R.id.record_delete);
        roundProgressView = (RoundNumberProgressView) findViewById(R.id.roundProgressBarView);
        // The round progress view starts at 0 and hidden.
        roundProgressView.setProgress(0);
        roundProgressView.setVisibility(GONE);
        countdownLayout = (RelativeLayout) findViewById(R.id.countdown_lay);
        countdownButton = (ImageView) findViewById(R.id.countdown_btn);

        previewSurface = (SurfaceView) findViewById(R.id.record_preview);
        cameraSwitcher = (CheckBox) findViewById(R.id.record_camera_switcher);
        skinWhitenSwitcher = (CheckBox) findViewById(R.id.record_whiten_skin_switcher);
        authStartButton = (ImageButton) findViewById(R.id.record_auth_start);
        authProgressBar = (ProgressBar) findViewById(R.id.record_auth_pb);
        // A stored "0", or no stored value, leaves the whitening switch checked; any other stored
        // value unchecks it.
        String skinWhiten = DataCache.getInstance().getStringOrDefault("is_skin_whiten", "0");
        if ("0".equals(skinWhiten)) {
            skinWhitenSwitcher.setChecked(true);
        } else {
            skinWhitenSwitcher.setChecked(false);
        }

        nextButton = (ImageView) findViewById(R.id.title_next);
        recordProgressView = (ProgressView) findViewById(R.id.record_progress);
        durationView = (TextView) findViewById(R.id.record_duration);
        recordControllerView = (ImageView) findViewById(R.id.record_controller);
        cancelRecorderView = (ImageView) findViewById(R.id.cancel_recorder);

        // The tag holds a Boolean: false when idle or after a reset, true once the countdown
        // starts.
        recordControllerView.setTag(false);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        recordControllerView.setImageResource(R.drawable.record_start_img_btn);
        glView = (GLSurfaceView) findViewById(R.id.glview);

        uploadLocalVideoView = (ImageView) findViewById(R.id.upload_local_video);
        facesListButton = (CheckedTextView) findViewById(R.id.faces_list_btn);
        promptSyncLayout = (RelativeLayout) findViewById(R.id.prompt_sync_org_tog_lay);
        // On unsupported Android versions the faces button is hidden from the start;
        // setFacesBtnVisibility keeps it hidden later as well.
        if (!CommonUtils.isAndroidVersionSupported()) {
            facesListButton.setVisibility(View.GONE);
        }
        senseArTipsView = (TextView) findViewById(R.id.sense_ar_trigger_action_tips);
    }

    /**
     * Builds the idle layout. The camera switcher appears only when the device has a front camera.
     */
    public void showShutdownState() {
        navLeftButton.setImageResource(R.drawable.shut_down_img);
        navLeftButton.setVisibility(VISIBLE);
        updateAuthButtons();
        updateCameraSwitchVisibility(true);
        adjustTopMargin();
    }

    /**
     * One listener receives clicks from all eight controls, so it has to tell them apart by view.
     */
    public void setupListeners(OnClickListener listener) {
        recordControllerView.setOnClickListener(listener);
        recordDeleteCheck.setOnClickListener(listener);
        cancelRecorderView.setOnClickListener(listener);
        cameraSwitcher.setOnClickListener(listener);
        skinWhitenSwitcher.setOnClickListener(listener);
        authStartButton.setOnClickListener(listener);
        facesListButton.setOnClickListener(listener);
        promptSyncLayout.setOnClickListener(listener);
    }

    /**
     * A device without a front camera never shows the switcher, whatever show is; the switcher
     * becomes INVISIBLE, not GONE, so the layout keeps its space.
     */
    public void updateCameraSwitchVisibility(boolean show) {
        if (MediaRecorder.isSupportFrontCamera() && show) {
            cameraSwitcher.setVisibility(VISIBLE);
        } else {
            cameraSwitcher.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The bottom layout is pushed down by a full screen height, and the countdown layout is
     * stretched to that height. The cast requires bottomLayout's parent to be a RelativeLayout.
     */
    private void adjustTopMargin() {
        int screenHeight = DeviceInfo.getScreenHeight();
        (((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams())).topMargin = screenHeight;
        ViewGroup.LayoutParams layoutParams = countdownLayout.getLayoutParams();
        layoutParams.height = screenHeight;
    }

    /**
     * Title, camera switch, delete check and next button are hidden while recording so only the
     * progress bar and controller stay active.
     */
    public void showRecordingState() {
        recordProgressView.setVisibility(VISIBLE);
        setTitleVisibility(INVISIBLE);
        recordDeleteCheck.setVisibility(View.GONE);
        cameraSwitcher.setVisibility(INVISIBLE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * Returns to the idle state: the tag goes back to false, the title and camera switch return,
     * and the duration text is reset to "00:00".
     */
    public void resetRecordState() {
        recordProgressView.setVisibility(INVISIBLE);
        recordControllerView.setTag(false);
        setTitleVisibility(VISIBLE);

        recordDeleteCheck.setVisibility(View.GONE);

        recordStarted = false;

        setupCameraSwitchVisiblity(VISIBLE);
        nextButton.setVisibility(GONE);

        if (durationView != null) {
            durationView.setText("00:00");
        }
    }

    /**
     * Also shows the camera switcher only when VISIBLE is passed; INVISIBLE or GONE hides the
     * switcher as well.
     */
    public void setTitleVisibility(int visiblility) {
        titleNavButton.setVisibility(visiblility);
        updateCameraSwitchVisibility(visiblility == VISIBLE);
    }

    /**
     * Starts from the recording layout, shows the first countdown image and blocks controller
     * clicks so the countdown cannot be interrupted by a tap on that control.
     */
    public void showCountdownState() {
        showRecordingState();
        countdownButton.setImageResource(R.drawable.count_down_three);
        countdownButton.setVisibility(VISIBLE);
        setTitleVisibility(INVISIBLE);
        recordControllerView.setClickable(false);
        recordControllerView.setTag(true);
        recordControllerView.setImageResource(R.drawable.continue_recorder);
    }

    public void setMaxRecordDuration(int maxDuration) {
        recordProgressView.setMaxDuration(maxDuration);
    }

    public void refreshProgress() {
        if (recordProgressView != null) {
            recordProgressView.invalidate();
        }
    }

    public void setupRecordDeleteCheck(boolean checked) {
        if (recordDeleteCheck != null) {
            recordDeleteCheck.setChecked(checked);
        }
    }

    /**
     * Takes an explicit visibility value, unlike updateCameraSwitchVisibility, but also forces
     * INVISIBLE when there is no front camera.
     */
    public void setupCameraSwitchVisiblity(int visibility) {
        if (!MediaRecorder.isSupportFrontCamera()) {
            cameraSwitcher.setVisibility(INVISIBLE);
        } else {
            cameraSwitcher.setVisibility(visibility);
        }
    }

    public void setUpUploadLocalVideoVisibility(int visibility) {
        uploadLocalVideoView.setVisibility(visibility);
    }

    /**
     * 设置拍摄面板人脸选择按钮是否可见
     */
    public void setFacesBtnVisibility(int visibility) {
        if (CommonUtils.isAndroidVersionSupported()) {
            facesListButton.setVisibility(visibility);
        } else {
            facesListButton.setVisibility(View.GONE);
        }

    }

    /**
     * 设置Fragment
     */
    public void setupFragment(FragmentActivity activity, Fragment fragmentInstance, int fragmentId) {
        // Returns without changes when the id is 0 or no container with that id is inside this
        // view.
        if (((findViewById(fragmentId)) == null) || fragmentId == 0) {
            return;
        }
        findViewById(fragmentId).setVisibility(VISIBLE);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(fragmentId, fragmentInstance);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss lets the replacement commit even after the activity has saved
        // its state, at the risk of that change being lost on restore.
        ft.commitAllowingStateLoss();
    }

    public void setupFragment(int fragmentId, int visibility) {
        if (((findViewById(fragmentId)) == null) || fragmentId == 0) {
            return;
        }
        findViewById(fragmentId).setVisibility(visibility);

    }

    /**
     * A null or empty action leaves the tips view unchanged and plays no animation.
     */
    public void setSenseARActionTips(String action) {
        if (senseArTipsView != null && !TextUtils.isEmpty(action)) {
            senseArTipsView.setText(action);
            playSenseArTips();
        }
    }

    /**
     * Both animations are loaded and wired once and then reused. The in-animation makes the tips
     * visible and chains to the out-animation when it ends, and the out-animation hides the tips
     * again. A new call restarts the sequence from the in-animation.
     */
    private void playSenseArTips() {
        if (tipsInAnimation == null) {
            tipsInAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.sensear_action_tips_in);
            tipsInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    senseArTipsView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    senseArTipsView.startAnimation(tipsOutAnimation);
                }
            });
        }
        if (tipsOutAnimation == null) {
            tipsOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.sensear_action_tips_out);
            tipsOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    senseArTipsView.setVisibility(GONE);
                }
            });
        }
        senseArTipsView.startAnimation(tipsInAnimation);
    }

    /**
     * When authorized, the whitening switch replaces the auth start button. When not, the switch
     * stays in the layout but invisible and the auth button shows. The auth progress bar is hidden
     * in both cases.
     */
    private void updateAuthButtons() {
        if (ActivationManager.isAuthorized()) {
            skinWhitenSwitcher.setVisibility(VISIBLE);
            authStartButton.setVisibility(GONE);
            authProgressBar.setVisibility(GONE);
        } else {
            skinWhitenSwitcher.setVisibility(INVISIBLE);
            authStartButton.setVisibility(VISIBLE);
            authProgressBar.setVisibility(GONE);
        }
    }
}
