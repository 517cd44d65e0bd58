/*
 * A RelativeLayout that inflates the recording screen and switches its controls between idle,
 * recording, a three-step countdown, clip editing, and face or filter panels. Callers pass a
 * RecordManager through setClipData or startRecordWithClip. That manager then drives the progress
 * bar, the next and delete buttons, and tap-to-focus. setupListeners sends most clicks to one
 * outside listener and also installs the touch and speed handlers. Filter swipes travel from a
 * FilterLayerViewPager through a PageSelectionTracker back into onItemScrolled, which loads two
 * filters into the native editing interface and moves the split between them. A Handler on the
 * building thread ticks the countdown once per second.
 */
package com.yixia.xiaokaxiu.view.record;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.camera.record.ui.record.views.ProgressView;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videoeditor.base.MediaRecorder;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoFilterModel;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.ActivationManager;
import unnamed.CommonUtils;
import unnamed.DataCache;
import unnamed.DensityUtils;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.PageSelectionTracker;
import unnamed.RecordManager;
import unnamed.ScreenSizeUtil;
import unnamed.ThemeStorage;
import unnamed.DarkToastUtil;
import unnamed.ViewListPagerAdapter;

public class BaseRecordView extends RelativeLayout implements PageSelectionTracker.PageSelectionListener {

    // 变速时回调的速度值
    private static final float[] speedValues = {0.33333334f, 0.5f, 1.0f, 2.0f, 3.0f};

    private Context context;

    public RelativeLayout arClickLayout, recordingTopLayout;
    private LinearLayout rightFunctionLayout;

    private ImageButton backButton, startButton;
    private ProgressBar authProgressBar;

    private CheckBox whitenSkinSwitcher, cameraSwitcher;

    public ImageButton clipImageButton;
    private ImageButton countdownModeButton;
    public RadioGroup speedRadioGroup;
    public RadioButton slowestSpeedButton;
    public RadioButton slowSpeedButton;
    public RadioButton normalSpeedButton;
    public RadioButton fastSpeedButton;
    public RadioButton fastestSpeedButton;
    /**
     * Filled in initViews from slowest to fastest. The checked-change handler looks up the checked
     * id here and uses the position as the index into speedValues.
     */
    public List<RadioButton> speedButtons = new ArrayList<RadioButton>();

    public RelativeLayout bottomFunctionLayout;
    public ImageView nextImage;
    public ImageView recordButton;
    public ImageView cancelRecordImage;
    public CheckedTextView deleteCheck, facesListButton;
    private RelativeLayout clipLayout, countdownLayout;
    private RecordClipView recordClipView;
    public ImageView countdownImage;

    /**
     * Starts at 3 and is reset to 3 by startCountdown. countdownRunnable decrements before it
     * switches on the value, so the first tick shows the "two" image.
     */
    private int countdownValue = 3;

    private ImageView focusImageView;
    private AnimatorSet focusAnimatorSet;

    /**
     * The screen size and half the focus marker size, in pixels. All three are set in resetView
     * and used to keep the focus marker inside the screen.
     */
    private int screenWidth, screenHeight, focusHalfSize;
    /**
     * Touch state shared by the touch listener and handleRecordTouch. The totals add up the
     * absolute movement since ACTION_DOWN and decide whether a release counts as a tap.
     */
    private float totalDx, totalDy, lastX, lastY;

    /**
     * Set by setClipData. Most visibility helpers skip their work while it is null, but both touch
     * handlers call focusAt on it without a check, so it must be set before a tap arrives.
     */
    private RecordManager clipData;
    public ProgressView recordProgress;
    public GLSurfaceView glSurfaceView = null;

    /**
     * Theme id of the chosen filter. An empty value makes findFilterIndex return 0.
     */
    public String currentFilterId = "";
    private TextView senseArTipsView;
    private Animation tipsInAnimation;
    private Animation tipsOutAnimation;
    public CheckedTextView filterListButton;
    public TextView filterTextView;
    public RecordFilterFingerView filterListView;
    private FrameLayout filterLayout;
    private FilterLayerViewPager filterViewPager;
    private RecordFilterViewSingleLine filterViewSingleLine;
    private ArrayList<View> filterPageViews;
    private ViewListPagerAdapter filterPageAdapter;
    protected YXVideoEditInterface videoEditInterface = YXVideoEditInterface.getInstance();
    protected String filterPath; //存放文件的地址
    /**
     * The last two-filter JSON built by showFilterAt.
     */
    private String filterJson = "";
    /**
     * Turns filter pager scroll events into onItemScrolled and onItemSelected callbacks on this
     * view; initFilterViewPager registers this view as its listener.
     */
    private PageSelectionTracker filterSwitchHelper = new PageSelectionTracker();
    /**
     * The pair most recently passed to the two-pass filter: nextFilterIndex is always
     * currentFilterIndex + 1.
     */
    private int currentFilterIndex;
    private int nextFilterIndex;
    private SpeedChangeListener speedChangeListener;
    private CountdownFinishListener countdownFinishListener;

    // 滤镜渐进
    private boolean filterFirstSelected = true;
    /**
     * Key 0 holds the display name of the current filter and key 1 the name of the next one, both
     * written by showFilterAt; saveFilterUsed picks one of them using filterFirstSelected.
     */
    private Map<Integer, String> filterNames = new HashMap<Integer, String>();

    public BaseRecordView(Context context) {
        super(context);
        setupView(context);
    }

    public BaseRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public BaseRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * Shared by all three constructors. Inflating with this view as the root adds the layout as
     * its children, which lets initViews find them with findViewById.
     */
    private void setupView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.base_record_view, this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ibt_top_nav_left);

        glSurfaceView = (GLSurfaceView) findViewById(R.id.glview);
        arClickLayout = (RelativeLayout) findViewById(R.id.record_ar_click_gone_rl);
        recordingTopLayout = (RelativeLayout) findViewById(R.id.record_ing_gone_top_rl);
        rightFunctionLayout = (LinearLayout) findViewById(R.id.record_camera_function_right_ll);

        cameraSwitcher = (CheckBox) findViewById(R.id.record_camera_switcher);
        whitenSkinSwitcher = (CheckBox) findViewById(R.id.record_whiten_skin_switcher);
        startButton = (ImageButton) findViewById(R.id.record_auth_start);
        authProgressBar = (ProgressBar) findViewById(R.id.record_auth_pb);

        // A stored "0", or no stored value (the default is "0"), leaves the switch checked; any
        // other value unchecks it.
        String isWhitenSkin = DataCache.getInstance().getStringOrDefault("is_skin_whiten", "0");
        if ("0".equals(isWhitenSkin)) whitenSkinSwitcher.setChecked(true);
        else whitenSkinSwitcher.setChecked(false);

        clipImageButton = (ImageButton) findViewById(R.id.record_clip_img_btn);
        clipImageButton.setTag(Boolean.valueOf(false));
        countdownModeButton = (ImageButton) findViewById(R.id.record_countdown_mode_img_btn);
        speedRadioGroup = (RadioGroup) findViewById(R.id.record_variable_speed_rg);
        slowestSpeedButton = (RadioButton) findViewById(R.id.slowest_speed_rb);
        slowSpeedButton = (RadioButton) findViewById(R.id.slow_speed_rb);
        normalSpeedButton = (RadioButton) findViewById(R.id.normal_speed_rb);
        fastSpeedButton = (RadioButton) findViewById(R.id.fast_speed_rb);
        fastestSpeedButton = (RadioButton) findViewById(R.id.fastest_speed_rb);
        bottomFunctionLayout = (RelativeLayout) findViewById(R.id.record_camera_bottom_function_ll);
        nextImage = (ImageView) findViewById(R.id.title_next);
        recordButton = (ImageView) findViewById(R.id.record_controller);
        // The tag mirrors the button image: false with the start image here and in
        // resetToStartState, true with the continue image in showContinueState.
        recordButton.setTag(Boolean.valueOf(false));
        recordButton.setImageResource(R.drawable.record_start_img_btn);
        cancelRecordImage = (ImageView) findViewById(R.id.cancel_recorder);
        deleteCheck = (CheckedTextView) findViewById(R.id.record_delete);
        facesListButton = (CheckedTextView) findViewById(R.id.faces_list_btn);
        clipLayout = (RelativeLayout) findViewById(R.id.record_clip_rl);
        recordClipView = (RecordClipView) findViewById(R.id.record_clip_view);
        countdownLayout = (RelativeLayout) findViewById(R.id.countdown_lay);
        countdownImage = (ImageView) findViewById(R.id.countdown_btn);
        recordProgress = (ProgressView) findViewById(R.id.record_progress);
        recordProgress.setBgColor(Color.parseColor("#432c2c38"));

        // When the platform check fails, the faces button is hidden and made unclickable;
        // setFacesBtnVisibility keeps it hidden in that case.
        if (!CommonUtils.isAndroidVersionSupported()) {
            facesListButton.setVisibility(View.GONE);
            facesListButton.setClickable(false);
        }

        senseArTipsView = (TextView) findViewById(R.id.sense_ar_trigger_action_tips);
        filterListButton = (CheckedTextView) findViewById(R.id.filter_list_btn);
        filterTextView = (TextView) findViewById(R.id.filter_list_btn_text);
        filterListView = (RecordFilterFingerView) findViewById(R.id.filter_list);
        // Gives the list a reference back to this view. findFilterIndex and getFilterModel both
        // read the list's model list.
        filterListView.setBaseRecordView(this);
        filterLayout = (FrameLayout) findViewById(R.id.filter_lay);
        // The single-line filter picker is created in code, added to filterLayout, and gets its
        // change listener in the next step.
        filterViewSingleLine = new RecordFilterViewSingleLine(context);
        filterLayout.addView(filterViewSingleLine);
        setupFilterListener();

        // Clearing first stops a second init from adding duplicates. The explicit indexes keep the
        // order that speedValues depends on.
        if (speedButtons != null) speedButtons.clear();
        speedButtons.add(0, slowestSpeedButton);
        speedButtons.add(1, slowSpeedButton);
        speedButtons.add(2, normalSpeedButton);
        speedButtons.add(3, fastSpeedButton);
        speedButtons.add(4, fastestSpeedButton);
    }

    /**
     * Shows the back button, refreshes the auth controls from the current authorization, shows the
     * camera switch if the device supports a front camera, resolves filterPath, and stores the
     * screen size used to clamp the focus marker.
     */
    public void resetView() {
        backButton.setVisibility(View.VISIBLE);
        updateAuthButtons();
        updateFrontCameraSwitch(true);

        // 滤镜路径
        prepareFilterPath();

        // 对焦
        screenWidth = ScreenSizeUtil.getScreenWidth(context);
        screenHeight = ScreenSizeUtil.getScreenHeight(context);
        // For example, at a density of 3 the 29 dp half-size comes to about 87 px.
        focusHalfSize = DensityUtils.dip2px(context, 29f);
    }

    /**
     * Order matters: the manager is stored first, so the reset and the progress setup that follow
     * both see the new data.
     */
    public void setClipData(RecordManager clipManager, int maxRecordDuration) {
        this.clipData = clipManager;
        resetView();
        setupProgressData(clipManager, maxRecordDuration);
    }

    /**
     * A null manager leaves the progress view with its earlier data and maximum.
     */
    private void setupProgressData(RecordManager clipData, int maxRecordDuration) {
        if (clipData != null) {
            recordProgress.setData(clipData.getMediaObject());
            recordProgress.setMaxDuration(maxRecordDuration);
        }
    }

    /**
     * One listener receives all of these clicks and must tell them apart by view. Each call also
     * adds a new focus marker to arClickLayout through setRecordOnTouchListener, and replaces the
     * speed listener.
     */
    public void setupListeners(OnClickListener onClickListener) {
        glSurfaceView.setOnClickListener(onClickListener);
        deleteCheck.setOnClickListener(onClickListener);
        cancelRecordImage.setOnClickListener(onClickListener);
        cameraSwitcher.setOnClickListener(onClickListener);
        whitenSkinSwitcher.setOnClickListener(onClickListener);
        startButton.setOnClickListener(onClickListener);
        facesListButton.setOnClickListener(onClickListener);
        clipImageButton.setOnClickListener(onClickListener);
        countdownModeButton.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
        nextImage.setOnClickListener(onClickListener);
        arClickLayout.setOnClickListener(onClickListener);
        filterListButton.setOnClickListener(onClickListener);

        setRecordOnTouchListener();
        setSpeedRadioCheckedListener();
    }

    /**
     * If the theme directory cannot be resolved, filterPath keeps its earlier value.
     */
    private void prepareFilterPath() {
        File files = ThemeStorage.getThemeSubDir(context, "VideoEditFilterAssets");
        if (files != null) {
            filterPath = files.getAbsolutePath();
        }
    }

    /**
     * Finds the index of currentFilterId, which also moves both pagers there. It then loads that
     * filter paired with the next one and sets the split to 1, which setFilterPercent records as
     * the first filter being in use.
     */
    public void applyCurrentFilter() {
        int index = findFilterIndex(currentFilterId);
        showFilterAt(index, false);
        setFilterPercent(1f);
    }

    public void setSpeedRadioCheckedListener() {
        speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Matches the checked id against the buttons in order. For example, checking
                // fastSpeedButton gives index 3, which reports 2.0f. With no listener set, the
                // loop still stops at the match but reports nothing.
                for (int i = 0; i < speedButtons.size(); i++) {
                    if (checkedId == speedButtons.get(i).getId()) {
                        Logger.debug("check speed=" + i);
                        if (speedChangeListener != null) {
                            speedChangeListener.onSpeedChanged(speedValues[i]);
                            Logger.debug("check speed=" + speedValues[i]);
                        }
                        break;
                    }
                }

            }
        });
    }

    public void setOnStartCountDownFinishListener(CountdownFinishListener countdownFinishListener) {
        this.countdownFinishListener = countdownFinishListener;
    }

    /**
     * 变速
     */
    public void setOnRecordSpeedChangedListener(SpeedChangeListener speedChangeListener) {
        this.speedChangeListener = speedChangeListener;
    }

    public void updateFrontCameraSwitch(boolean visible) {
        // Shown only when the device supports a front camera and the caller asks for it to be
        // visible; otherwise it is GONE.
        if (MediaRecorder.isSupportFrontCamera() && visible) {
            cameraSwitcher.setVisibility(View.VISIBLE);
        } else {
            cameraSwitcher.setVisibility(View.GONE);
        }
    }

    public void setMaxRecordDuration(int maxRecordDuration) {
        recordProgress.setMaxDuration(maxRecordDuration);
    }

    public void refreshProgress() {
        // Redraws the bar, then reapplies the rule that hides it when nothing is recorded or a
        // countdown is running.
        if (recordProgress != null) recordProgress.invalidate();
        updateProgressVisibility();
    }

    public void setupRecordDeleteCheck(boolean checked) {
        if (deleteCheck != null) deleteCheck.setChecked(checked);
    }

    public void setFacesBtnVisibility(int visibility) {
        // Passes the requested visibility through only when the platform check succeeds; otherwise
        // the button stays GONE.
        if (CommonUtils.isAndroidVersionSupported()) {
            facesListButton.setVisibility(visibility);
        } else {
            facesListButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Fragment，如列表中的选择等
     */
    public void setupFragment(FragmentActivity activity, Fragment fragment, int fragmentId) {
        // An id of 0 or a container missing from this layout does nothing. Otherwise the container
        // is shown and its content replaced. commitAllowingStateLoss lets the commit go through
        // even after the activity has saved its state, at the cost of that change being lost on
        // restore.
        if (findViewById(fragmentId) != null && fragmentId != 0) {
            findViewById(fragmentId).setVisibility(View.VISIBLE);
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(fragmentId, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示Fragment
     */
    public void setupFragment(int fragmentId, int visibility) {
        // Changes only the container's visibility; the fragment inside is left in place.
        if (findViewById(fragmentId) != null && fragmentId != 0) {
            findViewById(fragmentId).setVisibility(visibility);
        }
    }

    public void showFilterList() {
        // The layout is always shown. The single-line list is shown, and its check moved to
        // currentFilterId, only when it has filters.
        filterLayout.setVisibility(View.VISIBLE);
        if (filterViewSingleLine != null) {
            if (filterViewSingleLine.hasFilters()) {
                filterViewSingleLine.setVisibility(View.VISIBLE);
                filterViewSingleLine.setFilterCheckPositionByID(currentFilterId);
            }
        }
    }

    private void setupFilterListener() {
        filterViewSingleLine.setFilterChangeListener(new RecordFilterViewSingleLine.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(String filterId, String displayName) {
                // Choosing a filter in the single-line list stores its id and then follows the
                // same steps as applyCurrentFilter.
                currentFilterId = filterId;

                int index = findFilterIndex(currentFilterId);
                showFilterAt(index, false);
                setFilterPercent(1f);
            }
        });
    }

    public RecordFilterViewSingleLine getFilterView() {
        return filterViewSingleLine;
    }

    public String getFilterPath() {
        return filterPath;
    }

    /**
     * Searches with indexOf for a probe model that holds only the theme id, so the match depends
     * on VideoFilterModel.equals. A missing id, an empty id, or a null list gives 0. When
     * filterViewPager exists, both pagers jump to the result without animation as a side effect.
     */
    private int findFilterIndex(String filterId) {
        int index = 0;
        if (!TextUtils.isEmpty(filterId) && filterListView != null) {
            VideoFilterModel model = new VideoFilterModel();
            model.setThemeID(filterId);
            if (filterListView.getVideoFilterModelLists() != null) {
                index = filterListView.getVideoFilterModelLists().indexOf(model);
                if (index < 0) index = 0;
                if (filterViewPager != null && filterListView != null && filterListView.getFilterViewPager() != null) {
                    filterListView.getFilterViewPager().setCurrentItem(index, false);
                    filterViewPager.setCurrentItem(index, false);
                }
            }
        } else {
            if (filterViewPager != null && filterListView != null && filterListView.getFilterViewPager() != null) {
                filterListView.getFilterViewPager().setCurrentItem(index, false);
                filterViewPager.setCurrentItem(index, false);
            }
        }
        return index;
    }

    public void setFilterPath(String filterId, String path) {
        // Loads a single filter by id only when the path is non-empty and exists on disk;
        // otherwise nothing changes.
        if (!TextUtils.isEmpty(path) && FileUtils.fileExists(path)) {
            videoEditInterface.changeCameraFilter(filterId, path);
        }
    }

    public void setSenseARActionTips(String tips) {
        if (senseArTipsView != null) {
            // Null or empty tips are ignored, so the last text and animation state stay as they
            // were.
            if (!TextUtils.isEmpty(tips)) {
                senseArTipsView.setText(tips);
                playSenseArTips();
            }
        }
    }

    /**
     * Both animations are loaded once and reused. The end of the in-animation starts the
     * out-animation, and the end of the out-animation hides the view again. Calling this again
     * starts the in-animation over.
     */
    private void playSenseArTips() {
        if (tipsInAnimation == null) {
            tipsInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sensear_action_tips_in);
            tipsInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    senseArTipsView.startAnimation(tipsOutAnimation);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    senseArTipsView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        if (tipsOutAnimation == null) {
            tipsOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sensear_action_tips_out);
            tipsOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    senseArTipsView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        senseArTipsView.startAnimation(tipsInAnimation);
    }

    /**
     * 根据授权状态显示美颜开关
     */
    private void updateAuthButtons() {
        // Authorized: the whitening switch is shown and the start button hidden. Not authorized:
        // the switch is INVISIBLE, so it keeps its space, and the start button appears. The
        // progress bar is hidden in both cases.
        if (context != null) {
            if (ActivationManager.ensureAuthorized(context)) {
                whitenSkinSwitcher.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                authProgressBar.setVisibility(View.GONE);
            } else {
                whitenSkinSwitcher.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                authProgressBar.setVisibility(View.GONE);
            }
        }
    }

    public void updateAuthState(int state) {
        if (context != null) {
            // State 1 gives the authorized look. States -1 and -2 give the unauthorized look, and
            // -2 also shows the network-error toast. State -3 shows only the progress bar. Any
            // other value changes nothing.
            switch (state) {
                case -1:
                    whitenSkinSwitcher.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                    authProgressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    whitenSkinSwitcher.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    authProgressBar.setVisibility(View.GONE);
                    break;
                case -2:
                    whitenSkinSwitcher.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                    authProgressBar.setVisibility(View.GONE);
                    DarkToastUtil.showToastRes(context, R.string.record_sense_ar_auth_network_error);
                    break;
                case -3:
                    whitenSkinSwitcher.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.GONE);
                    authProgressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 录制中
     */
    public void enterRecordingMode() {
        // Hides the top bar, the speed choice and the clip panel, keeps the bottom bar and
        // progress visible, shows the continue image on the record button, and disables the clip
        // button.
        recordingTopLayout.setVisibility(View.GONE);
        speedRadioGroup.setVisibility(View.GONE);
        clipLayout.setVisibility(View.GONE);
        bottomFunctionLayout.setVisibility(View.VISIBLE);
        recordProgress.setVisibility(View.VISIBLE);

        // 录像等待状态
        showContinueState();

        // 录制时，不能剪辑
        setupRecordClipImgBtnMode(false);
    }

    /**
     * 进入倒计时拍摄
     */
    public void enterCountdownMode() {
        // Reuses the recording layout, then hides the progress and the bottom bar while the
        // countdown is showing.
        enterRecordingMode();
        recordProgress.setVisibility(View.GONE);
        startCountdown();
        bottomFunctionLayout.setVisibility(View.GONE);
    }

    /**
     * 拍摄中、恢复拍摄
     */
    public void showContinueState() {
        // The delete button is hidden while in this state; resetToStartState shows it again
        // depending on the recorded duration.
        deleteCheck.setVisibility(View.GONE);
        recordButton.setTag(Boolean.valueOf(true));
        recordButton.setImageResource(R.drawable.continue_recorder);
    }

    /**
     * 挂起状态时、恢复拍摄状态
     */
    public void resetToStartState() {
        // Restores the start image and false tag. When a manager is set, it also recalculates
        // whether next and delete should be visible.
        recordButton.setTag(Boolean.valueOf(false));
        recordButton.setImageResource(R.drawable.record_start_img_btn);

        if (clipData != null) {
            updateNextVisibility();
            updateDeleteVisibility();
        }
    }

    public void pauseRecord() {
        // Next follows the recorded duration while delete stays hidden. Without a manager nothing
        // changes.
        if (clipData != null) {
            updateNextVisibility();
            deleteCheck.setVisibility(View.GONE);
        }
    }

    /**
     * 等待、录制中
     */
    public void showIdleState() {
        // Brings back the top bar, speed choice and bottom bar. The countdown is cancelled before
        // updateProgressVisibility runs, so the countdown image is already gone and the bar's
        // visibility depends only on the recorded duration.
        recordingTopLayout.setVisibility(View.VISIBLE);
        speedRadioGroup.setVisibility(View.VISIBLE);
        bottomFunctionLayout.setVisibility(View.VISIBLE);
        clipLayout.setVisibility(View.GONE);

        cancelCountdown();
        resetToStartState();
        updateProgressVisibility();
    }

    /**
     * 取消拍摄倒计时
     */
    public void cancelCountdown() {
        // Passing null removes every pending post on this handler, including countdownRunnable.
        handler.removeCallbacksAndMessages(null);
        countdownImage.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.GONE);
    }

    /**
     * 拍摄倒计时
     */
    public void startCountdown() {
        // Removes any earlier tick first, so two countdown runnables never run together. The
        // "three" image shows at once and the first tick comes after 1000 ms.
        stopCountdownTimer();
        countdownValue = 3;
        countdownLayout.setVisibility(View.VISIBLE);
        countdownImage.setImageResource(R.drawable.count_down_three);
        countdownImage.setVisibility(View.VISIBLE);
        handler.postDelayed(countdownRunnable, 1000);
    }

    public void startRecordWithClip(RecordManager clipManager, int maxRecordDuration) {
        // Checks the normal button before loading the manager. RadioGroup reports only real
        // changes, so the speed listener receives 1.0f only if another speed was selected.
        speedRadioGroup.check(normalSpeedButton.getId());
        setClipData(clipManager, maxRecordDuration);
        showIdleState();
    }

    private boolean isCountingDown() {
        // The countdown has no flag of its own; it counts as running while the countdown image is
        // visible.
        return countdownImage.getVisibility() == View.VISIBLE;
    }

    public boolean stopCountdownIfRunning() {
        // Returns true after switching back to idle when a countdown is showing or the manager
        // reports a shake recording; returns false and changes nothing otherwise.
        if (isCountingDown() || (clipData != null && clipData.isShakeRecording())) {
            showIdleState();
            return true;
        }
        return false;
    }

    /**
     * 是否美肤选中
     */
    public boolean isWhitenSkinChecked() {
        return whitenSkinSwitcher.isChecked();
    }

    public void showClip(int videoDuration, int maxDuration, int minDuration, String showPath) {
        // Shows the clip panel and passes the durations and path to RecordClipView; isClipVisible
        // reads the visibility of that view.
        clipLayout.setVisibility(View.VISIBLE);
        recordClipView.setVisibility(View.VISIBLE);
        recordClipView.setupClip(videoDuration, maxDuration, minDuration, showPath);
    }

    public void setOnRecordClipIntervalListener(RecordClipView.OnRecordClipIntervalListener listener) {
        recordClipView.setOnRecordClipIntervalListener(listener);
    }

    /**
     * Adds a hidden focus marker to arClickLayout and installs tap-to-focus. onTouch returns
     * false, so the layout's own touch handling still runs and its click listener can still fire.
     */
    public void setRecordOnTouchListener() {
        focusImageView = new ImageView(context);
        focusImageView.setImageResource(R.drawable.base_record_view_focus_img);
        arClickLayout.addView(focusImageView);
        focusImageView.setVisibility(View.GONE);

        arClickLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        totalDx = 0;
                        totalDy = 0;
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();
                        // Adds up the distance travelled rather than the net offset, so moving
                        // back and forth still counts as movement.
                        totalDx += Math.abs(x - lastX);
                        totalDy += Math.abs(y - lastY);
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a tap when both totals stay under 10 px. For
                        // example, with a width of 1080 and a half-size of 87, a tap at x 1050 is
                        // clamped to 993, giving a left margin of 906. A tap at x 40 goes below
                        // zero and is set to 0.
                        if (totalDx < 10 && totalDy < 10) {
                            float focusFocusEventX = event.getX() >= screenWidth - focusHalfSize ? screenWidth - focusHalfSize : event.getX();
                            float focusViewEventY = event.getY() >= screenHeight - focusHalfSize ? screenHeight - focusHalfSize : event.getY();
                            float focusFocusX = focusFocusEventX - focusHalfSize <= 0 ? 0 : focusFocusEventX - focusHalfSize;
                            float focusFocusY = focusViewEventY - focusHalfSize <= 0 ? 0 : focusViewEventY - focusHalfSize;
                            // The camera focuses at the raw touch point; only the marker position
                            // is clamped.
                            clipData.focusAt(event.getX(), event.getY(), 1);

                            // 对焦
                            focusImageView.setVisibility(View.VISIBLE);
                            // The cast works because the marker was added to arClickLayout, a
                            // RelativeLayout, which gives its children
                            // RelativeLayout.LayoutParams.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusImageView.getLayoutParams();
                            params.leftMargin = (int) focusFocusX;
                            params.topMargin = (int) focusFocusY;
                            focusImageView.setLayoutParams(params);
                            setFocusAnimation(focusImageView);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Same tap detection and focus logic as the touch listener, for events the caller passes in.
     * It shares the touch totals, and it uses the focus marker created in
     * setRecordOnTouchListener, so setupListeners must run first. It always returns false.
     */
    public boolean handleRecordTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = 0;
                totalDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (totalDx < 10 && totalDy < 10) {
                    float focusFocusEventX = event.getX() >= screenWidth - focusHalfSize ? screenWidth - focusHalfSize : event.getX();
                    float focusViewEventY = event.getY() >= screenHeight - focusHalfSize ? screenHeight - focusHalfSize : event.getY();
                    float focusFocusX = focusFocusEventX - focusHalfSize <= 0 ? 0 : focusFocusEventX - focusHalfSize;
                    float focusFocusY = focusViewEventY - focusHalfSize <= 0 ? 0 : focusViewEventY - focusHalfSize;
                    clipData.focusAt(event.getX(), event.getY(), 1);

                    // 对焦
                    focusImageView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusImageView.getLayoutParams();
                    params.leftMargin = (int) focusFocusX;
                    params.topMargin = (int) focusFocusY;
                    focusImageView.setLayoutParams(params);
                    setFocusAnimation(focusImageView);
                }
                break;
        }
        return false;
    }

    private void setFocusAnimation(View target) {
        // Alpha is reset because the previous fade leaves the marker at 0.
        target.setAlpha(1);
        // The marker shrinks from 2x to 1x on both axes, then fades from 1 to 0 over 300 ms once
        // the X scale ends. Cancelling the shared set first stops a fade still running from an
        // earlier tap.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 2f, 1f, 1f);
        animator1.setDuration(300);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 2f, 1f, 1f);
        animator1.setDuration(300);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        alpha.setDuration(300);

        if (focusAnimatorSet == null) {
            focusAnimatorSet = new AnimatorSet();
        }
        focusAnimatorSet.cancel();
        focusAnimatorSet.play(animator1).with(animator2);
        focusAnimatorSet.play(alpha).after(animator1);
        focusAnimatorSet.start();
    }

    public ImageView getRecordController() {
        return recordButton;
    }

    public RecordClipView getRecordClipView() {
        return recordClipView;
    }

    public void stopCountdownTimer() {
        // Clears every pending post on the handler. Unlike cancelCountdown, it leaves the
        // countdown images as they are.
        handler.removeCallbacksAndMessages(null);
    }

    private void updateNextVisibility() {
        if (clipData != null) {
            // For example, a duration of 2999 hides the next button and 3000 shows it.
            if (clipData.getShakePlayDuration() < 3000) {
                nextImage.setVisibility(View.GONE);
            } else {
                nextImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateDeleteVisibility() {
        if (clipData != null) {
            // Delete appears as soon as any duration has been recorded.
            if (clipData.getShakePlayDuration() <= 0) {
                deleteCheck.setVisibility(View.GONE);
            } else {
                deleteCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateProgressVisibility() {
        // Hidden when a manager reports nothing recorded or a countdown is showing. With no
        // manager and no countdown, the bar is shown.
        if ((clipData != null && clipData.getShakePlayDuration() <= 0) || isCountingDown()) {
            recordProgress.setVisibility(View.GONE);
        } else {
            recordProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideFacesList() {
        // Hides the faces fragment container and brings back the main controls.
        this.setupFragment(R.id.recommend_faces_list_fragment, GONE);
        arClickLayout.setVisibility(View.VISIBLE);
        recordingTopLayout.setVisibility(View.VISIBLE);
        bottomFunctionLayout.setVisibility(View.VISIBLE);
        speedRadioGroup.setVisibility(View.VISIBLE);
    }

    public void setupRecordClipImgBtnMode(boolean enabled) {
        // Disabling only removes clickability and swaps the image; the click listener stays
        // attached.
        clipImageButton.setClickable(enabled);
        if (enabled) {
            clipImageButton.setImageResource(R.drawable.record_edit_switch);
        } else {
            clipImageButton.setImageResource(R.drawable.record_edit_unableclick_img);
        }
    }

    public void onBackPressedRecord() {
        // Closes one layer per press, checked in order: clip panel, faces list, filter panel. The
        // faces container is read without a null check, so the layout must contain it.
        if (isClipVisible()) {
            clipLayout.setVisibility(View.GONE);
            recordClipView.finishClip();
        } else if (findViewById(R.id.recommend_faces_list_fragment).getVisibility() == View.VISIBLE) {
            hideFacesList();
        } else if (filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
            hideFilterLayout();
        }
    }

    private void hideFilterLayout() {
        filterLayout.setVisibility(View.GONE);
        showMainControls();
    }

    private void showMainControls() {
        arClickLayout.setVisibility(View.VISIBLE);
        recordingTopLayout.setVisibility(View.VISIBLE);
        bottomFunctionLayout.setVisibility(View.VISIBLE);
        speedRadioGroup.setVisibility(View.VISIBLE);
    }

    public boolean isClipVisible() {
        return recordClipView.getVisibility() == View.VISIBLE;
    }

    /*
     * 初始化滤镜
     */
    public void initFilterViewPager(List<VideoFilterModel> filterList, ViewPager viewPager) {
        if (context != null && filterList != null && viewPager != null) {
            int size = filterList.size();
            LayoutInflater mInflatertor = LayoutInflater.from(context);
            filterViewPager = (FilterLayerViewPager) findViewById(R.id.record_filter_viewpager);
            filterPageViews = new ArrayList<View>();

            // 初始化布其代表的面板图层
            for (int i = 0; i < size; i++) {
                View view = mInflatertor.inflate(R.layout.record_view_pager_layer, null);
                filterPageViews.add(view);
            }

            filterPageAdapter = new ViewListPagerAdapter(filterPageViews);
            filterViewPager.setAdapter(filterPageAdapter);
            filterViewPager.setFollowViewPager(viewPager);
            filterViewPager.setBaseRecordView(this);

            filterSwitchHelper.setListener(this);
            filterSwitchHelper.setAlwaysNotify(false);
            // The tracker needs the item count to report the index count and to spot the last
            // item.
            filterSwitchHelper.setItemCount(filterList.size());
            filterViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    filterSwitchHelper.setScrollMode(state);
                }

                @Override
                public void onPageSelected(int position) {
                    filterSwitchHelper.setSelectedItem(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    filterSwitchHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            });
        }
    }

    @Override
    public void onItemScrolled(int index, int indexCount, float enterPercent, boolean rightToLeft) {
        // Shows the toast when the last item is fully entered.
        if (enterPercent == 1 && index == indexCount - 1) {
            if (context != null)
                DarkToastUtil.showToastRes(context, R.string.record_video_filter_last_item_tips);
        }

        // The pair is reloaded only while entry is at most 5%, not on every scroll step.
        if (enterPercent <= 0.05) {
            showFilterAt(index, rightToLeft);
        }

        if (enterPercent < 1) {
            if (rightToLeft) {
                setFilterPercent(1 - enterPercent);
            } else {
                setFilterPercent(enterPercent);
            }
        }

        if (enterPercent == 1) {
            // Sets currentFilterId from the entered page and loads that filter on its own through
            // setFilterPath.
            setRecordFilterViewChecked(index);

            if (rightToLeft) {
                setFilterPercent(0);
            } else {
                setFilterPercent(1);
            }
        }

        Logger.info("BaseRecordView onEnter  index = " + index + " rightToLeft = " + rightToLeft + " enterPercent = " + enterPercent);
    }

    @Override
    public void onNeighborScrolled(int itemIndex, int neighborIndex, float neighborEnterPercent, boolean rightToLeft) {
    }

    @Override
    public void onItemSelected(int index, int indexCount) {
        VideoFilterModel model = getFilterModel(index);
        if (model != null && filterTextView != null)
            filterTextView.setText(model.getThemeDisplayName());
    }

    @Override
    public void onItemDeselected(int index, int indexCount) {

    }

    /**
     * Loads the filters at index and index + 1, or at index - 1 and index when rightToLeft, into
     * one two-pass filter, both read from filterPath. If either model is missing, for example
     * index 0 with rightToLeft, nothing changes. Otherwise the display names of the pair are
     * stored under keys 0 and 1.
     */
    private void showFilterAt(int index, boolean rightToLeft) {
        if (rightToLeft) {
            currentFilterIndex = index - 1;
            nextFilterIndex = index;
        } else {
            currentFilterIndex = index;
            nextFilterIndex = index + 1;
        }

        VideoFilterModel currentModel = getFilterModel(currentFilterIndex);

        VideoFilterModel newModel = getFilterModel(nextFilterIndex);

        if (currentModel != null && newModel != null) {
            //初始化滤镜
            filterJson = String
                    .format(Locale.getDefault(),
                            "{\"filter_name_1\":\"%s\",\"filter_path_1\":\"%s\",\"filter_name_2\":\"%s\",\"filter_path_2\":\"%s\"}",
                            currentModel.getThemeID(), filterPath, newModel.getThemeID(), filterPath);

            Logger.info("BaseRecordView  current = " + currentModel.getThemeID() + " next = " + newModel.getThemeID() + " index = " + index + " rightToLeft = " + rightToLeft);
            if (videoEditInterface != null) {
                if (!TextUtils.isEmpty(filterJson)) {
                    videoEditInterface.changeCameraFilter("Two pass filter", filterJson);
                }
            }

            // 记录下当前使用滤镜的名称。
            if (filterNames != null) {
                filterNames.put(0, currentModel.getThemeDisplayName());
                filterNames.put(1, newModel.getThemeDisplayName());
            }
        }
    }

    private void setFilterPercent(float percentRate) {
        // Only exact values of 1 and 0 change filterFirstSelected. Values outside 0 to 1 are not
        // sent to the native interface.
        if (percentRate == 1) {
            filterFirstSelected = true;
        } else if (percentRate == 0) {
            filterFirstSelected = false;
        }
        // 改变滤镜参数：0为当前页面的滤镜，1为下一页面的滤镜
        if (videoEditInterface != null && percentRate >= 0 && percentRate <= 1) {
            videoEditInterface.changeCameraFilterParamFlt("MPT 3D Lut two pass filter div pos", percentRate);
        }
    }

    /**
     * An index inside the list returns that item. An index at or beyond the end of a list with at
     * least two items returns the second-to-last item, so size 5 and index 5 give item 3. A
     * negative index, or a list that is null or too short, gives null.
     */
    private VideoFilterModel getFilterModel(int index) {
        VideoFilterModel newModel = null;
        if (filterListView != null) {
            if (filterListView.getVideoFilterModelLists() != null) {
                int filterCou = filterListView.getVideoFilterModelLists().size();
                if (index >= 0 && index < filterCou) {
                    newModel = (VideoFilterModel) filterListView.getVideoFilterModelLists().get(index);
                } else {
                    if (index >= filterCou && filterCou >= 2) {
                        int last = filterCou - 2;
                        newModel = (VideoFilterModel) filterListView.getVideoFilterModelLists().get(last);
                    }
                }
            }
        }
        return newModel;
    }

    private void setRecordFilterViewChecked(int checkIndex) {
        // Indexes that getFilterModel cannot resolve leave the current id unchanged.
        VideoFilterModel model = getFilterModel(checkIndex);
        if (model != null) {
            currentFilterId = model.getThemeID();
            setFilterPath(currentFilterId, filterPath);
        }
    }

    public void saveFilterUsed() {
        // Reports the display name at key 0 when filterFirstSelected is set, otherwise the name at
        // key 1. Before showFilterAt has run the map is empty, so the name reported is null.
        String filterName = "";
        if (filterNames != null) {
            if (filterFirstSelected)
                filterName = filterNames.get(0);
            else
                filterName = filterNames.get(1);
        } else {
            filterName = "";
        }
        AnalyticsHelper.recordEvent(context, "FilterUsed", filterName);
    }

    /**
     * 录制变速等级的枚举
     */
    public enum SpeedLevel {
        JIMAN(0.33333334f),
        MAN(0.5f),
        BIAOZHUN(1.0f),
        KUAI(2.0f),
        JIKUAI(3.0f);

        /**
         * 录制变速等级对应的调用sdk设置的录制速度
         */
        private float value;

        SpeedLevel(float value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Receives one of the speedValues whenever the checked speed button changes.
     */
    public interface SpeedChangeListener {
        void onSpeedChanged(float value);
    }

    /**
     * Called once the countdown reaches zero, after its images are hidden.
     */
    public interface CountdownFinishListener {
        void onCountdownFinished();
    }

    /**
     * Created without a Looper argument, so it posts to the thread that builds the view, and
     * countdown ticks update views on that thread.
     */
    Handler handler = new Handler();
    /**
     * Starting from 3, each run 1000 ms apart shows "two", then "one", then hides the countdown
     * and notifies the listener at 0. It reposts itself on every run; cancelCountdown and
     * stopCountdownTimer remove it.
     */
    Runnable countdownRunnable = new Runnable() {
        public void run() {
            countdownValue--;
            switch (countdownValue) {
                case 0:
                    countdownImage.setVisibility(View.GONE);
                    countdownLayout.setVisibility(View.GONE);
                    if (countdownFinishListener != null) {
                        countdownFinishListener.onCountdownFinished();
                    }
                    break;
                case 1:
                    countdownImage.setImageResource(R.drawable.count_down_one);
                    break;
                case 2:
                    countdownImage.setImageResource(R.drawable.count_down_two);
                    break;
            }
            handler.postDelayed(this, 1000);
        }
    };
}
