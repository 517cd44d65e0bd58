/*
 * Shows a recorded or imported video on a square preview surface, lets the user pick a filter
 * theme, an input layout and a voice effect, then encodes the result and hands it to saving,
 * publishing, deleting or an external editor app. onCreate reads the MediaObject and
 * LocalVideoModel from the intent and builds the VideoEffectRecorder engine. It then downloads any
 * missing media or filter files, and only after that selects a theme: either a fixed default or
 * one from a theme list loaded in the background. Theme, layout and voice-effect changes end in
 * applyTheme, which derives per-combination output paths and passes the effect to the engine.
 * Export sets operationMode and encodes through encodeCallback unless a finished file is already
 * marked in DataCache; ExportTask then takes the branch for that mode. Engine callbacks reach the
 * views through previewHandler, and the controlsEnabled flag locks most input while loading or
 * encoding.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.yixia.camera.record.ui.record.views.ThemeGroupLayout;
import com.yixia.camera.record.ui.record.views.ThemeView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.service.DownloadServices;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.MediaThemeObject;
import com.yixia.weibo.sdk.model.VideoEffectFuncModel;
import com.yixia.weibo.sdk.model.VideoEffectModel;
import com.yixia.weibo.sdk.model.VideoFuncList;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.EditVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.LocalVideoListActivity;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.LocalVideoSelectActivity;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.DownloadApkModel;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.SoundTouchModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.ViewEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsHelper;
import unnamed.CommonUtils;
import unnamed.DataCache;
import unnamed.DensityUtils;
import unnamed.ScreenSizeUtil;
import unnamed.SystemVersion;
import unnamed.VideoAudioDownloadTask;
import unnamed.EncodeProgressDialog;
import unnamed.FfmpegUtil;
import unnamed.FilterDownloadTask;
import unnamed.FontUtils;
import unnamed.GuideConfig;
import unnamed.Logger;
import unnamed.ShareUrls;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.ThemeAdapter;
import unnamed.ThemeStorage;
import unnamed.DarkToastUtil;
import unnamed.VideoEffectRecorder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both download listener interfaces; whichever download task finishes calls onComplete,
 * which re-enters prepareThemeResources to check the next stage.
 */
public class MediaPreviewActivity extends SXBaseActivity implements View.OnClickListener, FilterDownloadTask.FilterDownloadListener, VideoAudioDownloadTask.VideoAudioDownloadListener {


    /**
     * uiState values. IDLE lets taps on the preview toggle playback and PROCESSING marks a running
     * export. PLAYING is entered only after a publish encode finishes, and it lets startExport
     * skip encoding on the next export.
     */
    private static final int UI_STATE_IDLE = 0;
    private static final int UI_STATE_PROCESSING = 1;
    private static final int UI_STATE_PLAYING = 2;
    /**
     * What-codes for previewHandler. previewCallback sends the resume, reset and hide codes.
     * MESSAGE_SWITCH_FILTER starts an encode, and MESSAGE_REFRESH_PROGRESS then re-posts itself to
     * poll the encode's progress.
     */
    private static final int MESSAGE_SWITCH_FILTER = 100;
    private static final int MESSAGE_REFRESH_PROGRESS = 101;
    private static final int MESSAGE_RESUME_VIDEO = 2;
    private static final int MESSAGE_RESET_THEME_VIEWS = 3;
    private static final int MESSAGE_SHOW_LOADING = 4;
    private static final int MESSAGE_HIDE_LOADING = 5;
    /**
     * operationMode values. Each export entry point sets one before calling startExport, and
     * setEncodeState, encodeCallback and ExportTask.onPostExecute branch on it to pick the dialog
     * text and the final action.
     */
    private static final int MODE_PUBLISH = 1002;
    private static final int MODE_MIAOPAI_EDIT = 1003;
    private static final int MODE_SAVE_LOCAL = 1001;
    private static final int MODE_MIAOPAI_PLAY = 1004;
    private static final int MOD_SOUNTOUCH = 1006;
    private int cornerRadius;
    private String mVideoPath;
    private VideoEffectRecorder videoProcessEngine;
    /**
     * True from startProcessing until encodeCallback reports finish or failure; loadThemesAsync
     * refuses to start while it is set.
     */
    private boolean encoding;
    /**
     * While true, giveUpEditing does nothing, so back and the left button are ignored during an
     * export; setEncodeState(UI_STATE_IDLE) and onResume clear it.
     */
    private boolean processing;
    /**
     * Gates most buttons and theme clicks. showLoading clears it and hideLoading sets it, so input
     * stays locked from applyTheme until the engine reports onComplete.
     */
    private boolean controlsEnabled;
    /**
     * Set by pausePlayback and cleared on resume or on a theme change; a delayed
     * MESSAGE_RESUME_VIDEO is dropped while it is true.
     */
    private boolean paused;

    private ImageView playStatusImage;
    private ImageView backButton;
    private TextView titleLabel;
    private TextView saveButton;
    private TextView deleteButton;
    private RelativeLayout shareLayout;
    private TextView shareText;
    private RelativeLayout filterButtonLayout;
    private SurfaceView themeSurface;
    private View loadingView;
    private View themeLayout;
    private VideoFuncList funcList;
    private RadioGroup tabGroup;
    private RadioButton filterRadio;

    private File themeDir;
    private int uiState;
    private int operationMode;
    /**
     * Set by pauseTheme when the engine is released. onResume uses it to rebuild playback, then
     * re-derives it from whether the engine is still running.
     */
    private boolean needResume;
    private MediaObject mediaObject;
    /**
     * Starts as the MediaObject's output path. prepareTheme then replaces it, through
     * addOutputPaths, with a file named after the current theme, layout and voice effect, so each
     * combination encodes to its own mp4.
     */
    private String outputVideoPath;
    private String videoCover;
    private VideoEffectModel currentTheme;
    private LocalVideoModel localVideoModel;
    private ImageView seniorEditorButton;//高级剪辑
    private LinearLayout editLayout;//编辑项
    private ImageView editPromptImage;//文字提示高级剪辑
    /**
     * Holds the saved filtertype code on the default-theme path, and the index of the selected
     * theme view once the theme list is loaded. saveVideoState and openPublishActivity copy it
     * into localVideoModel.filtertype unless that is 4103.
     */
    private int filterType = 1;
    private String outputDir = "";
    private int fromType;
    /**
     * addOutputPaths appends every mp4 and jpg path it builds, duplicates included, so
     * deleteOutputFiles can remove every variant encoded in this session.
     */
    private LinkedList<String> videoPaths = new LinkedList<String>();
    private LinkedList<String> videoCovers = new LinkedList<String>();
    private HorizontalListView soundTouchList;
    /**
     * selectedPosition is the voice-effect row last applied and clickedPosition the row last
     * tapped. They differ while a voice encode is pending, and onPause reverts the list highlight
     * to selectedPosition.
     */
    private int selectedPosition;
    private int clickedPosition;
    private ThemeAdapter soundTouchAdapter;
    private List<SoundTouchModel> soundTouchModels = new ArrayList<SoundTouchModel>();
    private String soundTouchSetting;
    private RadioGroup pictureInfoGroup;
    private RadioButton soundTouchRadio;
    private RadioButton pictureRadio;
    /**
     * Path of the cover-strip rgba file for the current combination, passed to the publish screen
     * as the screenshot extra.
     */
    private String videoCoverRgbaPath;
    private int videoCoverNumber;
    private HashMap<String, Integer> coverRgbas = new HashMap<String, Integer>();
    private EncodeProgressDialog progressDialog;
    /**
     * Set by applySoundTouch for videos other than type 4. It holds the encoded voice-effect file,
     * which becomes the engine input once DataCache marks it "1".
     */
    private String soundTouchOutput;

    /**
     * Returns false without showing anything when obtainProgressDialog yields null because the
     * activity is finishing.
     */
    public boolean showProgress(Activity activity, String tips, int curPer) {
        progressDialog = obtainProgressDialog(activity, tips, curPer);
        if (progressDialog != null) {
            progressDialog.show();
            return true;
        }

        return false;
    }

    /**
     * Keeps one EncodeProgressDialog per activity. The message is set only when the dialog is
     * first built; later calls just push new text and percent through updateProgress. Returns null
     * once the activity is finishing, so late callbacks never touch a dialog.
     */
    public EncodeProgressDialog obtainProgressDialog(Activity activity, String tips, int curPer) {
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog == null) {

                progressDialog = new EncodeProgressDialog(activity);
                progressDialog.setMessage(tips);
            }
            progressDialog.updateProgress(activity, tips, curPer);
            return progressDialog;
        }

        return null;
    }

    /**
     * Dismisses the dialog but keeps the instance, so later showProgress calls reuse it instead of
     * building another.
     */
    public void dismissProgress() {
        if (this != null && !isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // initSoundTouch and initSoundTouchList reload this list themselves when it is empty, so
        // they work whichever one runs first.
        soundTouchModels = SoundTouchModel.getSoundTouchModelListFromAssets(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTopBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishActivityWith(MediaPreviewActivity.class, this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without a MediaObject nothing can be previewed, so the activity shows a toast and closes
        // before any view or engine is created.
        mediaObject = (MediaObject) getIntent().getSerializableExtra("extra_media_object");
        if (mediaObject == null) {
            DarkToastUtil.showToastRes(this, R.string.record_read_object_faild);
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Order matters. initPreviewData sets mVideoPath and localVideoModel, which initLayout needs to
        // build the engine and pick a theme. initPreviewViews looks up views only after initLayout has
        // called setContentView.
        initPreviewData();
        initLayout();
        initPreviewViews();
        initSoundTouch();
    }

    /**
     * Builds a theme that points at the filter downloaded under Downloads by name and uses the
     * name's hashCode as its ID. prepareTheme then sets its cover count and output paths before
     * applyInitialTheme uses it. Requires localVideoModel.filtername to be non-null.
     */
    private VideoEffectModel createDefaultTheme() {
        VideoEffectModel defaultTheme = new VideoEffectModel();
        defaultTheme.effectPath = ThemeStorage.getThemeFile(context, "Downloads", localVideoModel.filtername).getAbsolutePath();
        defaultTheme.effectID = localVideoModel.filtername.hashCode();
        defaultTheme.effectType = 5;
        defaultTheme.effectName = localVideoModel.filtername;
        defaultTheme.videoType = localVideoModel.videotype;
        prepareTheme(defaultTheme);
        return defaultTheme;
    }

    /**
     * Derives the cover count and the output file names for a theme. Example at density 3 on a
     * 1080 px screen: covers are 150 px wide and the usable width is 1080 - 2*42 = 996 px, so
     * videoCoverNumber = 996 / 150 = 6. Does nothing while outputVideoPath is empty.
     */
    private void prepareTheme(VideoEffectModel theme) {
        if (theme == null || CommonStringUtils.isEmpty(outputVideoPath)) {
            return;
        }

        int coverWidth = DensityUtils.dip2px(context, 50f);// 视点缩略图的宽度
        int expectWidth = ScreenSizeUtil.getScreenWidth(this) - DensityUtils.dip2px(context, 14f) * 2;// 期望宽度
        videoCoverNumber = expectWidth / coverWidth;

        theme.videoCoverNumber = videoCoverNumber;
        String soundTouchIconName = SoundTouchModel.getSplitSoundTouchIconNameBySetting(soundTouchModels,theme.soundtouch);
        // The base name joins the effect name, the input layout type and the voice-effect icon
        // name. For example, effect "Warm" with layout 2 and icon "a" gives "Warm2a", and an empty
        // effect name gives "output". This name keys the rgba, jpg and mp4 files, so a changed
        // name means a fresh encode.
        String videoCoverRgbaPathName = CommonStringUtils.isEmpty(theme.effectName)? "output":theme.effectName + theme.xkxinputlayouttype+soundTouchIconName;
        theme.videoCoverRgbaPath = outputDir + File.separator + videoCoverRgbaPathName + ".rgba";// RGBA文件目录
        // Also stored on the model and in the field, so openPublishActivity can pass it on as the
        // screenshot extra.
        localVideoModel.videoCoverRgbaPath = theme.videoCoverRgbaPath;
        videoCoverRgbaPath = theme.videoCoverRgbaPath;
        if (!coverRgbas.containsKey(videoCoverRgbaPath)) {
            coverRgbas.put(videoCoverRgbaPath, 0);
        }
        Logger.debug("xiaokaxiu", "rgbapath=" + theme.videoCoverRgbaPath);
        // Replaces outputVideoPath and videoCover, which is why encodeVideo checks readiness only
        // for the current combination.
        addOutputPaths(videoCoverRgbaPathName,theme.xkxinputlayouttype);
    }

    private void initPreviewViews() {
        uiState = UI_STATE_IDLE;
        // Registration has to happen before a "finish" event is posted for onEventMainThread to
        // receive it.
        EventBus.getDefault().register(this);
        backButton = (ImageView) findViewById(R.id.btn_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.title_center_label);
        titleLabel.setText("预览");
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        seniorEditorButton = (ImageView) findViewById(R.id.preview_senior_editor_img_btn);
        editPromptImage = (ImageView) findViewById(R.id.video_edit_prompt_imv);
        seniorEditorButton.setOnClickListener(this);
        editPromptImage.setOnClickListener(this);

        saveButton = (TextView) findViewById(R.id.btn_preview_right);
        deleteButton = (TextView) findViewById(R.id.btn_delete_right);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // fromType 2 replaces saving with deleting; giveUpEditing also leaves the output files
        // alone in this case.
        if (fromType == 2) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        shareLayout = (RelativeLayout) findViewById(R.id.share_lay);
        shareLayout.setOnClickListener(this);
        shareLayout.setClickable(true);
        shareText = (TextView) findViewById(R.id.share_txt);
        // These calls only adjust labels and visibility. updateSeniorEditorVisibility reads
        // editLayout's visibility, which selectInitialTheme already set during initLayout unless a
        // download deferred it.
        configureShareButton();
        updateSeniorEditorVisibility();
        updateEditorModeUi();
        updateSoundTouchVisibility();
    }

    private void configureShareButton() {
        if (localVideoModel == null) {
            finish();
        } else {
            // An appFrom of "miaopai" hides saving and relabels the share button, and onClick then
            // routes share to MODE_MIAOPAI_PLAY.
            if (!CommonStringUtils.isEmpty(localVideoModel.appFrom) && StringConvertUtils.valueOf(localVideoModel.appFrom).equals("miaopai")) {
                saveButton.setVisibility(View.GONE);
                shareText.setText("秒拍");

                AnalyticsHelper.recordEvent(context, "Awake_from_miaopai_to_xkx_preview", "Awake_from_miaopai_to_xkx_preview");
            }
        }
    }

    /**
     * Hides the senior-editor button, then shows it only when every clause passes; each clause
     * passes outright when localVideoModel is null.
     */
    private void updateSeniorEditorVisibility() {
        editPromptImage.setVisibility(View.GONE);
        seniorEditorButton.setVisibility(View.INVISIBLE);
        // The clauses require filtertype not 4101, 31 or 4103; appFrom not "miaopai"; videotime
        // between 3000 and 60000 inclusive; videotype not 1 or 2; and fromType not 4. For example,
        // a videotime of 2500 keeps the button invisible.
        if ((localVideoModel == null || (localVideoModel.filtertype != 4101 && localVideoModel.filtertype != 31)) && (localVideoModel == null || localVideoModel.filtertype != 4103) &&
                (localVideoModel == null || !StringConvertUtils.valueOf(localVideoModel.appFrom).equals("miaopai")) &&
                (localVideoModel == null || (localVideoModel.videotime <= 60000 && localVideoModel.videotime >= 3000 )) &&
                (localVideoModel == null || (localVideoModel.videotype != 1 && localVideoModel.videotype != 2)) &&
                fromType != 4

                ) {
            seniorEditorButton.setVisibility(View.VISIBLE);
            //是否显示高级剪辑提示
            if (GuideConfig.isFirstPreviewVideo() && editLayout.getVisibility() == View.VISIBLE) {
                // The prompt appears only on the first preview with the edit row visible. Clearing
                // the flag at once keeps it from returning even if the user never taps it.
                editPromptImage.setVisibility(View.VISIBLE);
                GuideConfig.setFirstPreviewVideo(false);
            }
        }
    }

    /**
     * Fills paths and the model from the intent and the MediaObject, and must run before
     * initLayout builds the engine. The LocalVideoModel extra is dereferenced directly, so a
     * missing extra throws here.
     */
    private boolean initPreviewData() {
        // Theme files go to the external cache only when storage is mounted and not removable;
        // otherwise they go to the internal cache.
        if ("mounted".equals(Environment.getExternalStorageState()) && !isSdCardRemovable()) {
            themeDir = new File(getExternalCacheDir(), "Theme");
        } else {
            themeDir = new File(getCacheDir(), "Theme");
        }
        cornerRadius = DensityUtils.dip2px(this, 8f);
        outputVideoPath = mediaObject.getOutputVideoPath();
        outputDir = mediaObject.getOutputDirectory();
        ensureOutputDir();

        mVideoPath = getIntent().getStringExtra("output");
        videoCover = mediaObject.getOutputVideoThumbPath();
        fromType = getIntent().getIntExtra("local_video_from", 0);
        localVideoModel = (LocalVideoModel) getIntent().getSerializableExtra("LocalVideoModel");
        // localvideopath is overwritten with the intent's output path; applySoundTouch later
        // redirects it to the voice-effect file.
        localVideoModel.localvideopath = mVideoPath;
        Logger.info("mVideoPath=" + outputVideoPath);
        return true;
    }

    private void initLayout() {
        setContentView(R.layout.activity_media_preview);
        filterButtonLayout = (RelativeLayout) findViewById(R.id.fiter_btn_lay);
        filterButtonLayout.setTag(false);
        filterButtonLayout.setOnClickListener(this);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        editLayout.setVisibility(View.GONE);
        playStatusImage = (ImageView) findViewById(R.id.play_status);
        themeSurface = (SurfaceView) findViewById(R.id.preview_theme);
        themeGroup = (ThemeGroupLayout) findViewById(R.id.themes);
        loadingView = findViewById(R.id.loading);
        themeLayout = findViewById(R.id.theme_layout);
        themeSurface.setOnClickListener(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.preview_layout).getLayoutParams();
        // Setting the height to the screen width makes the preview square.
        lp.height = ScreenSizeUtil.getScreenWidth(this);
        // Built from mVideoPath, so initPreviewData must have run first.
        videoProcessEngine = VideoEffectRecorder.create(mVideoPath, themeSurface.getHolder(), this);
        if (videoProcessEngine != null) {
            // The engine is created paused and given the MediaObject before prepareThemeResources
            // may apply a theme to it.
            videoProcessEngine.pause();
            videoProcessEngine.setMediaObject(mediaObject);
            prepareThemeResources();
            // The tab and radio views are looked up only when the engine was created.
            tabGroup = (RadioGroup) findViewById(R.id.tab_rg_lay);
            filterRadio = (RadioButton) tabGroup.findViewById(R.id.filter_radion_bt);
            pictureRadio = (RadioButton) tabGroup.findViewById(R.id.picture_radion_bt);
            soundTouchRadio = (RadioButton) tabGroup.findViewById(R.id.soundtouch_radio_bt);
            tabGroup.setOnCheckedChangeListener(checkedChangeListener);
            pictureInfoGroup = (RadioGroup) findViewById(R.id.picture_info_rg);
            pictureInfoGroup.setOnCheckedChangeListener(checkedChangeListener);
            soundTouchList = (HorizontalListView) findViewById(R.id.preview_list_soundtouch);
        }
    }

    /**
     * File.mkdir creates only the last path level, so outputDir's parent has to exist already; a
     * failure is printed and ignored.
     */
    private void ensureOutputDir() {
        if (!CommonStringUtils.isEmpty(outputDir)) {
            File dir = new File(outputDir);
            if (!dir.exists()) {
                try {
                    new File(outputDir).mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Steps through three stages and stops at the first one that starts a download. Each download
     * task reports to onComplete, which calls this method again; files that are now present fail
     * their checks, so the chain moves on until selectInitialTheme runs. For example, missing
     * music and a missing filter take two round trips before a theme is chosen.
     */
    public void prepareThemeResources() {
        if (downloadMediaIfNeeded()) return;
        if (downloadFilterIfNeeded()) return;
        selectInitialTheme();

    }

    /**
     * Filter types 4101 and 31 apply one fixed downloaded theme with the edit row hidden. Every
     * other type loads the theme list in the background, hiding the edit row only for 4103.
     */
    private void selectInitialTheme() {
        if (localVideoModel.filtertype == 4101 || localVideoModel.filtertype == 31) {
            filterType = localVideoModel.filtertype;
            VideoEffectModel defaultTheme = createDefaultTheme();
            applyInitialTheme(defaultTheme);
            editLayout.setVisibility(View.GONE);
        } else {
            if (localVideoModel.filtertype == 4103) {
                editLayout.setVisibility(View.GONE);
            } else {
                editLayout.setVisibility(View.VISIBLE);
            }
            loadThemesAsync();
        }
    }

    /**
     * Starts a FilterDownloadTask only when both the filter name and the link are set and the
     * theme is absent from Downloads. Any exception is swallowed and reported as nothing to
     * download.
     */
    private boolean downloadFilterIfNeeded() {
        try {
            if (CommonStringUtils.isNotEmpty(localVideoModel.filtername) && CommonStringUtils.isNotEmpty(localVideoModel.filterlinkurl)) {
                boolean ifdownload = ThemeStorage.themeExists("Downloads", localVideoModel.filtername, this);
                if (!ifdownload) {
                    ViewEntity themeEntity = new ViewEntity();
                    FilterDownloadTask themeTask = new FilterDownloadTask(this, localVideoModel.filterlinkurl, localVideoModel.filtername, this, themeEntity);

                    themeTask.execute();
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Queues the music and the source video together in one VideoAudioDownloadTask. Each is queued
     * only when its local path is set, that file is missing and a link exists.
     */
    private boolean downloadMediaIfNeeded() {
        try {
            VideoAndAudioModel videoAndAudioModel = new VideoAndAudioModel();
            if (!CommonStringUtils.isEmpty(localVideoModel.musicpath) && !new File(localVideoModel.musicpath).exists() && !CommonStringUtils.isEmpty(localVideoModel.musiclinkurl)) {
                videoAndAudioModel.musiclinkurl = localVideoModel.musiclinkurl;
                // The file name is the substring from the last slash, slash included: a link
                // ending in /a/b.mp3 yields "/b.mp3", and a link without a slash yields an empty
                // name.
                videoAndAudioModel.setVoiceFileName(videoAndAudioModel.musiclinkurl.contains("/") ? videoAndAudioModel.musiclinkurl.substring(videoAndAudioModel.musiclinkurl.lastIndexOf("/")) : "");
            }
            if (!CommonStringUtils.isEmpty(localVideoModel.fromvideopath) && !new File(localVideoModel.fromvideopath).exists() && !CommonStringUtils.isEmpty(localVideoModel.videolinkurl)) {
                videoAndAudioModel.linkurl = localVideoModel.videolinkurl;
                videoAndAudioModel.mediaFileName = videoAndAudioModel.linkurl.contains("/") ? videoAndAudioModel.linkurl.substring(videoAndAudioModel.linkurl.lastIndexOf("/")) : "";
            }
            // Returns true when a task has started, which stops prepareThemeResources until
            // onComplete re-enters it.
            if (!CommonStringUtils.isEmpty(videoAndAudioModel.linkurl) || !CommonStringUtils.isEmpty(videoAndAudioModel.musiclinkurl)) {
                ViewEntity videoAndAudioentity = new ViewEntity();
                VideoAudioDownloadTask videoAndVoiceDownloadTask = new VideoAudioDownloadTask(this, videoAndAudioModel, videoAndAudioentity, this);
                videoAndVoiceDownloadTask.execute();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreState();
    }

    /**
     * Runs on every resume. If onPause released the engine while a theme was active, it resets the
     * UI to idle, releases again through pauseTheme and posts a delayed MESSAGE_RESUME_VIDEO,
     * which rebuilds playback with initFilter.
     */
    private void restoreState() {

        Logger.debug("biansheng", "mThemeSufaceView=" + themeSurface);
        Logger.debug("biansheng", "mNeedResume=" + needResume);
        Logger.debug("biansheng", "mCurrentTheme=" + currentTheme);
        if (themeSurface != null && needResume && currentTheme != null) {
            uiState = UI_STATE_IDLE;
            setEncodeState(UI_STATE_IDLE);
            pauseTheme();
            resumeAfterDelay();
            Logger.debug("biansheng", "biansheng restart...");
        }
        // needResume is re-derived: it is true only when the engine is still running after the
        // steps above. processing is cleared so that back works again.
        needResume = false;
        if (videoProcessEngine != null && videoProcessEngine.isRecording()) {
            needResume = true;
        }
        processing = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Reverts an uncommitted voice-effect highlight before the engine is released.
        restoreSoundTouchSelection();
        // File cleanup runs on a background thread. A voice-effect output is deleted unless it is
        // marked "1". The current mp4 and jpg are deleted when the mp4 exists but its DataCache
        // marker is not "1", meaning its encode never finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteSoundTouchOutput();
                if (!CommonStringUtils.isEmpty(outputVideoPath) && new File(outputVideoPath).exists()) {
                    String encoded = DataCache.getInstance().getStringOrDefault(outputVideoPath, "0");
                    if (!encoded.equals("1")) {//如果没有合成完，删除不可用视频
                        deleteTempFiles();
                    }
                }
            }
        }).start();
        // pauseTheme releases the engine and sets needResume, which onResume relies on; the native
        // filter parser is then freed.
        pauseTheme();
        dismissProgress();
        UtilityAdapter.freeFilterParser();
    }

    private void pauseTheme() {
        if (videoProcessEngine != null) {
            needResume = true;
            stopPlayback();
        }

    }

    /**
     * The panel is set to GONE only when the leave animation ends, so it stays visible while it
     * animates out.
     */
    private void hideThemeLayout() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                themeLayout.setVisibility(View.GONE);

            }
        });
        themeLayout.startAnimation(anim);
    }

    private void showThemeLayout() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
        themeLayout.startAnimation(anim);
        themeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_lay:
                if (controlsEnabled) {
                    // Share has two routes. A "miaopai" origin exports in MODE_MIAOPAI_PLAY;
                    // otherwise a login check with request code 4097 has to pass before exporting
                    // in MODE_PUBLISH.
                    if (localVideoModel != null && StringConvertUtils.valueOf(localVideoModel.appFrom).equals("miaopai")) {
                        operationMode = MODE_MIAOPAI_PLAY;
                        uiState = UI_STATE_PROCESSING;
                        startExport();
                        saveButton.setClickable(false);
                        shareLayout.setClickable(false);
                        AnalyticsHelper.recordEvent(context, "Awake_from_miaopai_to_xkx_record", "Awake_from_miaopai_to_xkx_record");
                    } else {//跳转发布界面
                        boolean islogin = ((Application) (Application.getInstance())).checkLogin(this, 4097);
                        if (islogin) {
                            operationMode = MODE_PUBLISH;
                            // uiState is not set here, so startExport takes whatever branch the
                            // current state selects. When a previous publish encode is already
                            // marked done, encodeVideo goes straight to encodeCallback.onFinish.
                            startExport();
                            // Both buttons stay unclickable until setEncodeState(UI_STATE_IDLE)
                            // restores them.
                            shareLayout.setClickable(false);
                            saveButton.setClickable(false);
                        }
                    }
                }

                break;
            case R.id.preview_theme:
                // Tapping the preview toggles play and pause only while idle. The pause path also
                // shows the play icon, and resumePlayback hides it.
                if (uiState != UI_STATE_PROCESSING && uiState != UI_STATE_PLAYING) {
                    if (isPlaying()) {
                        pausePlayback();
                        setPlayStatusVisibility(View.VISIBLE);
                    } else {
                        resumePlayback();
                    }
                }
                break;
            case R.id.fiter_btn_lay:
                if (controlsEnabled) {
                    // The layout's Boolean tag tracks whether the theme panel is open; initLayout
                    // seeds it with false, so the cast never sees null.
                    if ((Boolean) filterButtonLayout.getTag()) {
                        filterButtonLayout.setTag(false);
                        hideThemeLayout();
                    } else {
                        showThemeLayout();
                        themeLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.VISIBLE);
                        filterButtonLayout.setTag(true);
                    }
                }
                break;
            case R.id.preview_senior_editor_img_btn:
                if (controlsEnabled) {
                    if (editPromptImage.getVisibility() == View.VISIBLE) {
                        editPromptImage.setVisibility(View.GONE);
                        GuideConfig.setFirstPreviewVideo(false);
                    }
                    // Without the external editor package installed, the tap starts a download
                    // instead of an export.
                    if (!CommonUtils.isPackageInstalled(this, "com.yixia.videoeditor")) {
                        downloadMiaopai("http://www.miaopai.com/download");
                        AnalyticsHelper.recordEvent(this, "Senior_editor", "下载");

                    } else {
                        try {
                            int versionCode = CommonUtils.getVersionCode(this, "com.yixia.videoeditor");
                            // An installed version below 51215 only shows a toast, and break
                            // leaves the switch, skipping the export. A failing version lookup is
                            // ignored and the export proceeds.
                            if (versionCode < 51215) {
                                DarkToastUtil.showToast(this, "您的秒拍客户端版本过低，请升级至6.2.5及以上版本");
                                AnalyticsHelper.recordEvent(this, "Senior_editor", "版本低");
                                break;
                            }
                        } catch (Exception e) {
                        }
                        // In MODE_MIAOPAI_EDIT, ExportTask caches and saves the model, then opens
                        // the external editor.
                        operationMode = MODE_MIAOPAI_EDIT;
                        uiState = UI_STATE_PROCESSING;
                        startExport();
                        saveButton.setClickable(false);
                        shareLayout.setClickable(false);
                        AnalyticsHelper.recordEvent(this, "Senior_editor", "跳转到秒拍高级编辑");
                    }

                }
                break;
            case R.id.video_edit_prompt_imv:
                if (controlsEnabled) {
                    editPromptImage.setVisibility(View.GONE);
                    GuideConfig.setFirstPreviewVideo(false);

                }

                break;
            case R.id.titleRight:
                if (controlsEnabled) {
                    // Runs startProcessing with whatever operationMode was last set.
                    startProcessing();
                }
                break;
            case R.id.btn_left:
                giveUpEditing();
                break;
            case R.id.btn_preview_right:
                if (controlsEnabled) {
                    operationMode = MODE_SAVE_LOCAL;
                    uiState = UI_STATE_PROCESSING;
                    startExport();
                    saveButton.setClickable(false);
                    shareLayout.setClickable(false);

                    AnalyticsHelper.recordEvent(this, "saveToCamera", "saveToCamera");
                    reportSaveToCamera();
                    if (localVideoModel != null) {
                        // A voiceid of "999" adds one extra analytics event.
                        if ("999".equals(localVideoModel.voiceid)) {
                            AnalyticsHelper.recordEvent(this, "HeJiSaveToLocal", "HeJiSaveToLocal");
                        }
                    }
                }
                break;
            case R.id.btn_delete_right:
                if (controlsEnabled) {

                    // Builds a single-line, centered message view for a confirm dialog that cannot
                    // be cancelled.
                    TextView mContentView = new TextView(context);
                    mContentView.setGravity(Gravity.CENTER);
                    mContentView.setPadding(10, 30, 10, 10);
                    mContentView.setTextSize(17);
                    mContentView.setSingleLine(true);
                    mContentView.setEllipsize(TextUtils.TruncateAt.END);
                    mContentView.setText("确定彻底删除该视频?");
                    new AlertDialog.Builder(MediaPreviewActivity.this, R.style.dialog)
                            .setView(mContentView)
                            .setPositiveButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The deletion runs on a background thread while finish() runs
                                    // at once. The thread removes the database row by createtime,
                                    // the MediaObject's files and every output variant, rescans
                                    // outputVideoPath and posts UPDATE_LOCAL_VIDEO_COUNT.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(localVideoModel.createtime);
                                            mediaObject.delete();
                                            deleteOutputFiles();
                                            scanMediaFile(outputVideoPath);
                                            EventBus.getDefault().post("UPDATE_LOCAL_VIDEO_COUNT");
                                        }
                                    }).start();

                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.record_camera_cancel_dialog_no, null).setCancelable(false).show();


                }
                break;
        }
    }

    /**
     * 统计保存到相册
     */
    private void reportSaveToCamera() {
        // Videotypes 1 and 2 report the same label, type 4 splits on fromType 5, and other types
        // report nothing.
        if (localVideoModel != null) {
            if (localVideoModel.videotype == 0) {
                AnalyticsHelper.recordEvent(context, "JD_SaveToCamera", "LipSync");//对嘴
            }
            if (localVideoModel.videotype == 1) {
                AnalyticsHelper.recordEvent(context, "JD_SaveToCamera", "SplitScreen");
            }

            if (localVideoModel.videotype == 2) {
                AnalyticsHelper.recordEvent(context, "JD_SaveToCamera", "SplitScreen");

            }

            if (localVideoModel.videotype == 4) {
                if (fromType == 5) {

                    AnalyticsHelper.recordEvent(context, "JD_SaveToCamera", "Upload");
                } else {
                    AnalyticsHelper.recordEvent(context, "JD_SaveToCamera", "Original");

                }
            }

            if (localVideoModel.videotype == 9) {
                AnalyticsHelper.recordEvent(context, "JD_SaveToCamera", "Shake");
            }

        }
    }

    /**
     * Does nothing unless ExportTask has set transcodedvideopath to an existing file. Otherwise it
     * opens a deep-link URI carrying that path and the voiceid through ACTION_VIEW, then calls
     * finish and finishAllActivities.
     */
    private void openMiaopaiPlayer() {
        if (localVideoModel == null || CommonStringUtils.isEmpty(localVideoModel.transcodedvideopath) || !new File(localVideoModel.transcodedvideopath).exists()) {
            return;
        }
        String miaopaiPlayerUrl = "miaopai://square.app/start?type=" + "24" + "&from=xkx" + "&videoPath=" + localVideoModel.transcodedvideopath + "&xkxMusicId=" + localVideoModel.voiceid + "&isBack="
                + 1;
        Uri uri = Uri.parse(miaopaiPlayerUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        finish();
        finishAllActivities();
    }

    /**
     * Sets processing first, so back is ignored. IDLE and PROCESSING both go through
     * startProcessing to encode. PLAYING, reached only after a publish encode, skips encoding and
     * exports the existing file.
     */
    private void startExport() {
        processing = true;
        switch (uiState) {
            case UI_STATE_IDLE:
                startProcessing();
                break;
            case UI_STATE_PROCESSING:
                startProcessing();
                break;
            case UI_STATE_PLAYING:
                ExportTask exportTask = new ExportTask();
                exportTask.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without an output path or an engine. Otherwise it locks the controls, shows the
     * mode's progress dialog, pauses the preview and starts the encode. The final
     * setControlsEnabled applies the cleared controlsEnabled to the tab groups.
     */
    private void startProcessing() {
        if (!CommonStringUtils.isEmpty(outputVideoPath) && videoProcessEngine != null) {
            processing = true;
            controlsEnabled = false;
            setEncodeState(UI_STATE_PROCESSING);
            pausePlayback();
            setPlayStatusVisibility(View.GONE);
            encoding = true;
            if (operationMode == MOD_SOUNTOUCH) {
                encodeSoundTouch();
            } else {
                encodeVideo();
            }
            setControlsEnabled();
        }
    }


    /**
     * Reuses a previous encode when the current mp4 is marked "1" and its rgba file exists,
     * calling onFinish synchronously. Otherwise it starts recording and marks the path "0", which
     * onPause treats as unfinished.
     */
    private void encodeVideo() {
        if (isEncodedFileReady(outputVideoPath) && fileExists(videoCoverRgbaPath)) {
            encodeCallback.onFinish();
        } else {
            Logger.debug("biansheng","videoprocessEngine="+(videoProcessEngine==null?null:videoProcessEngine));
            videoProcessEngine.startRecording(outputVideoPath, encodeCallback);
            DataCache.getInstance().putString(outputVideoPath, "0");
        }
    }

    /**
     * Follows the same reuse rule as encodeVideo, without the rgba check. The engine reads from
     * the Common theme subdirectory and writes to soundTouchOutput.
     */
    private void encodeSoundTouch() {
        File themeSoundTouchdir = ThemeStorage.getThemeSubDir(context, "Common");
        String soundTouchDir = themeSoundTouchdir.getAbsolutePath();
        if (isEncodedFileReady(soundTouchOutput)) {
            encodeCallback.onFinish();
        } else {
            videoProcessEngine.startRecordingWithInput(soundTouchDir, soundTouchOutput, encodeCallback);
            DataCache.getInstance().putString(soundTouchOutput, "0");
        }
    }

    /**
     * Skipped while the activity is finishing or an encode is running.
     */
    private void loadThemesAsync() {
        if (isFinishing() || encoding) {
            return;
        }

        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                // The effect list, the cache directory and the encode parameters (the Common
                // directory, 1500 and the media duration) are set up off the main thread; a null
                // result means there are no themes.
                try {
                    funcList = videoProcessEngine.loadEffects(MediaPreviewActivity.this);
                    if (funcList != null) {
                        themeDir = videoProcessEngine.getCacheDir();
                        File soundTouchdir = new File(themeDir, "Common");
                        String soundTouchDir = soundTouchdir.getAbsolutePath();
                        videoProcessEngine.setEncodeParams(soundTouchDir, 1500, mediaObject.getDuration());
                        return videoProcessEngine.getThemeFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return null;
            }

            protected void onPostExecute(File theme) {
                super.onPostExecute(theme);
                // A list with one model or fewer leaves the current views as they are.
                if (theme == null || isFinishing() || funcList == null || funcList.effectFuncModels == null || funcList.effectFuncModels.size() <= 1) {
                    return;
                }

                themeGroup.removeAllViews();
                // Only models whose effectFuncTypeID is 5 contribute theme views, appended in list
                // order.
                for (VideoEffectFuncModel model : funcList.effectFuncModels) {
                    if (model != null && model.currentEffectModels != null && model.currentEffectModels.size() > 0) {
                        for (VideoEffectModel effectModel : model.currentEffectModels) {
                            switch (model.effectFuncTypeID) {
                                case 5:
                                    addThemeToGroup(effectModel, -1);
                                    break;
                            }
                        }
                    }
                }
                // currentTheme is cleared so that applyTheme's sameness check compares against
                // nothing from before.
                currentTheme = null;
                if (themeGroup != null && themeGroup.getChildCount() > 0) {
                    // Re-selects the saved filter by name, falling back to the first view;
                    // filterType becomes that view's index.
                    filterType = findThemeIndex(themeGroup, localVideoModel.filtername);
                    VideoEffectModel selectedEffect = (VideoEffectModel) themeGroup.getChildAt(filterType).getTag();
                    applyTheme(selectedEffect, themeGroup.getChildAt(filterType));
                }

            }
        }.execute();
    }

    /**
     * Matches each child's VideoEffectModel tag by name, ignoring case, and returns 0 when nothing
     * matches; a null selectName, for instance, never matches. Every child has to carry a tag with
     * a non-null effectName.
     */
    public int findThemeIndex(ThemeGroupLayout group, String selectName) {
        int size = group.getChildCount();
        for (int i = 0; i < size; i++) {
            View child = group.getChildAt(i);
            VideoEffectModel model = (VideoEffectModel) child.getTag();
            if (model.effectName.equalsIgnoreCase(selectName)) {
                return i;
            }
        }
        return 0;

    }

    /**
     * Tags the view with its theme, which the click listener, findThemeIndex and loadThemesAsync
     * read back. An index of -1 appends the view; any other value inserts it at that position.
     */
    private ThemeView addThemeView(ThemeGroupLayout group, VideoEffectModel theme, int index) {
        ThemeView view = new ThemeView(this, theme);
        view.setOnClickListener(themeClickListener);
        view.setTag(theme);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index == -1) {
            group.addThemeView(view, lp);
        } else {
            group.addThemeViewAt(view, index, lp);
        }
        return view;
    }

    /**
     * Holds the theme views; their order defines the indexes stored in filterType.
     */
    private ThemeGroupLayout themeGroup;

    private ThemeView addThemeToGroup(VideoEffectModel theme, int index) {
        return addThemeView(themeGroup, theme, index);
    }

    private View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignored while controls are locked, which also makes the performClick calls in
            // applyInputLayout and applySoundTouch do nothing at those times.
            if (controlsEnabled) {
                VideoEffectModel theme = (VideoEffectModel) view.getTag();
                applyTheme(theme, view);
            }

        }
    };

    /**
     * Called both by the engine and synchronously from encodeVideo, encodeSoundTouch and the
     * progress poll in previewHandler.
     */
    private VideoEffectRecorder.FilterListener encodeCallback = new VideoEffectRecorder.FilterListener() {

        @Override
        public void onFinish() {
            // Only a publish encode enters UI_STATE_PLAYING.
            if (operationMode == MODE_PUBLISH) {
                setEncodeState(UI_STATE_PLAYING);
            }
            // The engine is released after every finished encode.
            videoProcessEngine.release();
            encoding = false;
            // A voice-effect encode marks its file done and calls applySoundTouch again, which now
            // finds the file ready and switches the engine input to it. Other modes mark the mp4
            // done, run ExportTask, post an event and rescan the file.
            if (operationMode == MOD_SOUNTOUCH) {
                DataCache.getInstance().putString(soundTouchOutput, "1");
                uiState = UI_STATE_IDLE;
                setEncodeState(UI_STATE_IDLE);
                applySoundTouch(soundTouchSetting);
                Logger.debug("biansheng", "encodesuccess");
            } else {
                DataCache.getInstance().putString(outputVideoPath, "1");
                new ExportTask().execute();//视频处理完毕在队列中转换缩略图
                EventBus.getDefault().post("init_record_agatin");
                scanMediaFile(outputVideoPath);
            }
        }

        @Override
        public void onProgress(int percent) {
            Logger.info("videoConvert progress", "videoProcessEngine:" + videoProcessEngine + ",progress:" + percent + ",thread:" + Thread.currentThread().getId());
            // -1 is a failure, which onFail handles next; the progress bar refuses it.
            if (percent < 0) {
                return;
            }
            if (operationMode == MODE_PUBLISH) {
                obtainProgressDialog(MediaPreviewActivity.this, "", percent); //正在编码

            } else if (operationMode == MODE_MIAOPAI_EDIT) {
                if (progressDialog != null)
                    obtainProgressDialog(MediaPreviewActivity.this, "正在打开秒拍...", percent);
            }else if (operationMode == MODE_MIAOPAI_PLAY) {
                if (progressDialog != null)
                    obtainProgressDialog(MediaPreviewActivity.this, "正在打开秒拍...", percent);
            }

            // This last update sets the text the dialog ends up showing: the voice-effect label in
            // MOD_SOUNTOUCH and an empty label otherwise.
            if (operationMode ==MOD_SOUNTOUCH) {
                obtainProgressDialog(MediaPreviewActivity.this, "变声处理中...", percent);
            }else {
                obtainProgressDialog(MediaPreviewActivity.this, "", percent); //正在编码

            }

        }

        @Override
        public void onFail(int errCode) {
            // Resets to idle, which dismisses the dialog and reopens the buttons. No marker is
            // written, so the file stays "0" and onPause deletes it.
            encoding = false;
            uiState = UI_STATE_IDLE;
            setEncodeState(UI_STATE_IDLE);
        }
    };


    /**
     * Engine callbacks are forwarded to previewHandler, so views are touched only on the main thread.
     */
    private VideoEffectRecorder.EncodeListener previewCallback = new VideoEffectRecorder.EncodeListener() {

        @Override
        public void onProgress(int progress) {
            // An engine progress report becomes MESSAGE_RESET_THEME_VIEWS, whose handler shows the
            // theme-load-failed toast.
            previewHandler.sendEmptyMessage(MESSAGE_RESET_THEME_VIEWS);
        }

        @Override
        public void onComplete() {
            // Ends the loading state that applyTheme began, which re-enables input.
            previewHandler.sendEmptyMessage(MESSAGE_HIDE_LOADING);
            Logger.debug("biansheng", "onBufferEnd");
        }

        @Override
        public void onStop() {
            // Schedules a filter re-init through MESSAGE_RESUME_VIDEO.
            previewHandler.sendEmptyMessage(MESSAGE_RESUME_VIDEO);
            Logger.debug("biansheng", "onBufferonCompletion");
        }
    };
    private Handler previewHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RESUME_VIDEO:
                    // Skipped while paused, so a late engine stop does not undo a user's pause.
                    if (!isFinishing() && !paused) {
                        videoProcessEngine.initFilter();
                        playStatusImage.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_RESET_THEME_VIEWS:
                    if (!isFinishing()) {
                        DarkToastUtil.showToastRes(MediaPreviewActivity.this, R.string.record_preview_theme_load_faild);
                    }
                    break;
                case MESSAGE_SHOW_LOADING:
                    controlsEnabled = false;
                    showLoading();
                    break;
                case MESSAGE_HIDE_LOADING:
                    hideLoading();
                    controlsEnabled = true;
                    break;
                case MESSAGE_SWITCH_FILTER:
                    if (!isFinishing()) {
                        // Shows the dialog at zero, starts an encode into the current output path
                        // and begins polling its progress.
                        showProgress(MediaPreviewActivity.this, getString(R.string.record_preview_encoding), 0);
                        videoProcessEngine.startRecording(outputVideoPath, encodeCallback);
                        sendEmptyMessage(MESSAGE_REFRESH_PROGRESS);
                    }
                    break;
                case MESSAGE_REFRESH_PROGRESS:
                    // Polls progress every 200 ms. A value of -1 fails, any other value below 100
                    // re-polls, and 100 or more finishes. For example, 40 posts another poll and
                    // 100 calls onFinish.
                    int progress = UtilityAdapter.FilterParserInfo(4);
                    encodeCallback.onProgress(progress);
                    if (progress == -1) {
                        encodeCallback.onFail(progress);
                    } else if (progress < 100) {
                        sendEmptyMessageDelayed(MESSAGE_REFRESH_PROGRESS, 200);
                    } else {
                        encodeCallback.onFinish();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Removing pending resumes first collapses rapid calls into one, which fires 100 ms after the
     * last call.
     */
    private synchronized void resumeAfterDelay() {
        paused = false;
        previewHandler.removeMessages(MESSAGE_RESUME_VIDEO);
        previewHandler.sendEmptyMessageDelayed(MESSAGE_RESUME_VIDEO, 100);
    }

    /**
     * Releases the engine rather than pausing it, so playback has to be rebuilt through
     * restoreState afterwards.
     */
    private void stopPlayback() {
        videoProcessEngine.release();
        playStatusImage.setVisibility(View.GONE);
    }

    private void resumePlayback() {
        paused = false;
        videoProcessEngine.resume();
        playStatusImage.setVisibility(View.GONE);
    }

    private void pausePlayback() {
        paused = true;
        videoProcessEngine.pause();
    }

    private void setPlayStatusVisibility(int visibility) {
        playStatusImage.setVisibility(visibility);
    }

    /**
     * Posts to the main thread, so it can be called from any thread. It only clears
     * controlsEnabled; the tab views follow at the next setControlsEnabled call.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                controlsEnabled = false;
            }
        });
    }

    /**
     * Called from previewHandler on the main thread; it also re-enables the tabs.
     */
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        controlsEnabled = true;
        setControlsEnabled();
    }

    private boolean isPlaying() {
        return videoProcessEngine.isRecording();
    }

    /**
     * The central path for theme, layout and voice-effect changes. It returns early when
     * ThemeStorage says the effect equals currentTheme for this model, or when a missing font
     * cannot be restored on API 21 and above. Otherwise it copies the model's inputs into the
     * theme and derives paths, then notifies the group's observers. Finally it locks input until
     * previewCallback.onComplete and hands the effect to the engine.
     */
    private void applyTheme(VideoEffectModel theme, View view) {
        if (theme == null || mediaObject == null) return;

        boolean same = ThemeStorage.isSameEffect(currentTheme, theme, localVideoModel);
        if (same) {
            return;
        }
        // Type 4 leaves theme.fontPath as it was. Other types take the model's font path, which is
        // refreshed from local storage when the saved file is gone.
        if (localVideoModel.videotype != 4) {
            if (CommonStringUtils.isNotEmpty(localVideoModel.fontpath) && !new File(localVideoModel.fontpath).exists()) {//使用保存在本地的字体库刷新
                localVideoModel.fontpath = FontUtils.getFontPath(activity);
            }
            if (CommonStringUtils.isNotEmpty(localVideoModel.fontpath) && !new File(localVideoModel.fontpath).exists())
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            theme.fontPath = localVideoModel.fontpath;
        }
        // effectPath is overwritten with the shared FilterAssets directory.
        theme.effectPath = ThemeStorage.getThemeSubDir(context, "FilterAssets").getAbsolutePath();
        theme.videoType = localVideoModel.videotype;
        theme.musicPath = localVideoModel.musicpath;
        theme.xkxinputva = localVideoModel.fromvideopath;
        theme.xkxinputlayouttype = localVideoModel.xkxinputlayouttype;
        theme.videoType = localVideoModel.videotype;
        theme.xkxavheight = localVideoModel.xkxavheight;
        theme.xkxavwidth = localVideoModel.xkxavwidth;
        theme.xkxavminsize = localVideoModel.xkxavminsize;
        theme.soundtouch = localVideoModel.soundtouch;
        // prepareTheme runs after the copies because the file name it builds reads soundtouch and
        // xkxinputlayouttype.
        prepareTheme(theme);

        final String themeName = theme.effectName;
        ((ThemeGroupLayout) view.getParent()).themeObservable.notifyObservers(new String[]{themeName, String.valueOf(theme.isMV())});

        currentTheme = theme;
        if (mediaObject.mThemeObject == null) {
            mediaObject.mThemeObject = new MediaThemeObject();
        }
        paused = false;

        showLoading();

        playStatusImage.setVisibility(View.GONE);
        // Types 4, 6 and 7 call setMute(true, false). Other types pass true as the second argument
        // only when a music path is set.
        if (4 == localVideoModel.videotype || localVideoModel.videotype == 6 || localVideoModel.videotype == 7) {

            videoProcessEngine.setMute(true, false);
        } else {
            if (CommonStringUtils.isNotEmpty(localVideoModel.musicpath)) {
                videoProcessEngine.setMute(false, true);
            } else {
                videoProcessEngine.setMute(false, false);
            }
        }

        videoProcessEngine.setEffect(theme, previewCallback);
        // Storing the name lets findThemeIndex find this view again after later layout or voice
        // changes.
        localVideoModel.filtername = theme.effectName;
        Logger.debug("theme.musicName " + theme.musicName);
        Logger.debug("theme.effectID " + theme.effectID);
        Logger.debug("biansheng", "soundtouch=" + localVideoModel.soundtouch);
    }

    /**
     * Used for the fixed default theme, so it loads effects and sets encode parameters
     * synchronously on the calling thread instead of in loadThemesAsync. Unlike applyTheme it
     * skips prepareTheme, which createDefaultTheme already ran, and calls setMute(false, true) for
     * every type except 7.
     */
    private void applyInitialTheme(VideoEffectModel theme) {
        funcList = videoProcessEngine.loadEffects(this);
        themeDir = videoProcessEngine.getCacheDir();
        File soundTouchdir = new File(themeDir, "Common");
        String soundTouchDir = soundTouchdir.getAbsolutePath();
        videoProcessEngine.setEncodeParams(soundTouchDir, 1500, mediaObject.getDuration());

        if (theme == null || mediaObject == null) return;
        boolean same = currentTheme != null && ThemeStorage.isSameEffect(currentTheme, theme, localVideoModel);
        if (same) {
            return;
        }
        if (CommonStringUtils.isNotEmpty(localVideoModel.fontpath) && !new File(localVideoModel.fontpath).exists()) {//使用保存在本地的字体库刷新
            localVideoModel.fontpath = FontUtils.getFontPath(activity);
        }
        if (CommonStringUtils.isNotEmpty(localVideoModel.fontpath) && !new File(localVideoModel.fontpath).exists())
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        theme.fontPath = localVideoModel.fontpath;
        theme.musicPath = localVideoModel.musicpath;
        final String themeName = theme.effectName;
        currentTheme = theme;
        if (mediaObject.mThemeObject == null) {
            mediaObject.mThemeObject = new MediaThemeObject();
        }
        paused = false;

        showLoading();

        playStatusImage.setVisibility(View.GONE);
        if (localVideoModel.videotype == 7) {
            videoProcessEngine.setMute(true, false);
        } else {

            videoProcessEngine.setMute(false, true);

        }

        videoProcessEngine.setEffect(theme, previewCallback);
        localVideoModel.filtername = theme.effectName;
        Logger.debug("theme.musicName " + theme.musicName);
        Logger.debug("theme.effectID " + theme.effectID);
    }

    /**
     * Uses the platform's removable-storage check where SystemVersion allows it; otherwise only
     * the MEDIA_REMOVED state counts as removable.
     */
    public static boolean isSdCardRemovable() {
        if (SystemVersion.supportsRemovableStorageCheck()) {
            return Environment.isExternalStorageRemovable();
        } else {
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_REMOVED.equals(state);
        }

    }

    /**
     * Finishes each of three earlier screens through its static instance while it is still alive,
     * posts an event for the other edit screens, then finishes itself.
     */
    public void closeRelatedActivities() {
        //关闭跳转前的页面
        if (LocalVideoListActivity.instance != null && !LocalVideoListActivity.instance.isFinishing()) {
            LocalVideoListActivity.instance.finish();
        }
        if (LocalVideoSelectActivity.instance != null && !LocalVideoSelectActivity.instance.isFinishing()) {
            LocalVideoSelectActivity.instance.finish();
        }
        if (EditVideoActivity.instance != null && !EditVideoActivity.instance.isFinishing()) {
            EditVideoActivity.instance.finish();
        }
        EventBus.getDefault().post("close_edit_parts_video_activity");
        finish();
    }

    /**
     * 捕获返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always reports the key as handled, so while processing it does nothing at all.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            giveUpEditing();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * The IDLE case leaves uiState untouched, so callers assign it themselves first. PROCESSING
     * shows a dialog whose text depends on operationMode.
     */
    public void setEncodeState(int state) {
        switch (state) {
            case UI_STATE_IDLE:
                processing = false;
                controlsEnabled = true;
                shareLayout.setClickable(true);
                saveButton.setClickable(true);
                shareText.setVisibility(View.VISIBLE);
                dismissProgress();
                setControlsEnabled();
                break;

            case UI_STATE_PROCESSING:
                uiState = UI_STATE_PROCESSING;
                shareText.setVisibility(View.VISIBLE);
                if (operationMode == MODE_PUBLISH) {
                    showProgress(MediaPreviewActivity.this, getResources().getString(R.string.record_preview_encoding_format), 0);
                } else if (operationMode == MODE_SAVE_LOCAL || operationMode == MODE_MIAOPAI_EDIT || MODE_MIAOPAI_PLAY == operationMode) {
                    showProgress(MediaPreviewActivity.this, getResources().getString(R.string.record_preview_save_local), 0);
                }
                if (operationMode == MOD_SOUNTOUCH) {
                    showProgress(MediaPreviewActivity.this, getResources().getString(R.string.record_preview_save_local), 0);
                }
                break;

            case UI_STATE_PLAYING:
                uiState = UI_STATE_PLAYING;
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // Only the string "finish" has an effect; this runs on the main thread.
        if (str.equals("finish")) {
            closeRelatedActivities();
        }
    }


    /**
     * Ignored while processing. fromType 2 just closes the screen. Other sources also log which
     * video type was abandoned, delete the database row when the last mode was MODE_MIAOPAI_EDIT,
     * and delete every output variant.
     */
    private void giveUpEditing() {
        if (!processing) {
            if (fromType == 2) {
                finish();
            } else {
                finish();
                //取消编辑统计
                switch (localVideoModel.videotype) {
                    case 0:
                        AnalyticsHelper.recordEvent(this, "GiveUpVideoFromPre", "对嘴");
                        break;
                    case 1:
                        AnalyticsHelper.recordEvent(this, "GiveUpVideoFromPre", "发起合演");
                        break;
                    case 2:
                        AnalyticsHelper.recordEvent(this, "GiveUpVideoFromPre", "合演");
                        break;
                    case 4:
                        AnalyticsHelper.recordEvent(this, "GiveUpVideoFromPre", "原创");
                        break;
                }


                if (fromType != 2) {
                    if (operationMode == MODE_MIAOPAI_EDIT) {
                        DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(localVideoModel.createtime);
                    }
                    deleteOutputFiles();
                }

            }
        }
    }

    /**
     * Removes only the current combination's mp4 and jpg; older variants are left for
     * deleteOutputFiles.
     */
    private void deleteTempFiles() {
        if (!CommonStringUtils.isEmpty(outputVideoPath) && new File(outputVideoPath).exists()) {
            new File(outputVideoPath).delete();
        }
        if (!CommonStringUtils.isEmpty(videoCover) && new File(videoCover).exists()) {
            new File(videoCover).delete();
        }
    }

    /**
     * Valid means a non-empty path to an existing file of at least 51200 bytes; a 40 KB cover
     * counts as invalid and gets regenerated.
     */
    private boolean isVideoFileValid(String v) {
        if (!CommonStringUtils.isEmpty(v) && new File(v).exists() && new File(v).length() >= 1024 * 50) {
            return true;
        }

        return false;
    }

    //删除视频，封面
    private void deleteOutputFiles() {
        // An empty videoPaths list skips all deletion, and an empty videoCovers list skips the
        // covers and soundTouchOutput.
        if (videoPaths == null || videoPaths.size() == 0) {
            return;
        }
        for (int i = 0; i < videoPaths.size(); i++) {
            String videoPath = videoPaths.get(i);
            if (!CommonStringUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                new File(videoPath).delete();
            }
        }

        if (videoCovers == null || videoCovers.size() == 0) {
            return;
        }
        for (int i = 0; i < videoCovers.size(); i++) {
            String coverPath = videoCovers.get(i);
            if (!CommonStringUtils.isEmpty(coverPath) && new File(coverPath).exists()) {
                new File(coverPath).delete();
            }
        }
        if (!TextUtils.isEmpty(soundTouchOutput) && new File(soundTouchOutput).exists()) {
            new File(soundTouchOutput).delete();
        }

    }

    /**
     * 扫描媒体文件
     * @param videoPath 路径
     */
    private void scanMediaFile(String videoPath) {
        // Asks the media scanner to index the path and only logs the result; exceptions are
        // printed.
        if (!CommonStringUtils.isEmpty(videoPath)) {
            try {
                MediaScannerConnection.scanFile(this, new String[]{videoPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Logger.info("MediaPreviewActivity", "Finished scanning " + path + " New row: " + uri);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to downloading the external app when it is missing, older than 51215, or its
     * version lookup throws. Otherwise it passes transcodedvideopath and the app's display name in
     * a deep-link URI.
     */
    private void openMiaopaiForEdit() {
        if (CommonUtils.isPackageInstalled(this, "com.yixia.videoeditor")) {
            try {
                int versionCode = CommonUtils.getVersionCode(this, "com.yixia.videoeditor");
                if (versionCode < 51215) {
                    DarkToastUtil.showToast(this, "您的秒拍版本不支持，正为您更新新版本");
                    downloadMiaopai("http://www.miaopai.com/download");
                } else {
                    String miaopaiMovieEditorUrl = "miaopai://square.app/start?type=" + "24" + "&from=xkx" + "&videoPath=" + localVideoModel.transcodedvideopath + "&nick=" + ShareUrls.getAppDisplayName(this);
                    Uri uri = Uri.parse(miaopaiMovieEditorUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    Logger.info("xiaokaxiu", "awake miaopai url=" + uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                downloadMiaopai("http://www.miaopai.com/download");
            }
        } else {
            downloadMiaopai("http://www.miaopai.com/download");

        }

    }

    /**
     * 下载秒拍
     */
    private void downloadMiaopai(String url) {
        // Hands a DownloadApkModel to DownloadServices through the DOWNLOAD_APK_MODEL extra; the
        // service itself does the download.
        DownloadApkModel model = new DownloadApkModel();
        model.setDownloadApkName("秒拍");
        model.setDownloadApkIConRes(R.drawable.miaopai_icon);
        model.setDownloadApkUrl(url);
        Intent intent = new Intent(MediaPreviewActivity.this, DownloadServices.class);
        intent.putExtra("DOWNLOAD_APK_MODEL", model);
        startService(intent);
        DarkToastUtil.showToast(this, "正在为你下载秒拍客户端");
    }

    /**
     * Persists the model with the given state. filtertype takes filterType, except when it is
     * 4103, which stays fixed.
     */
    private void saveVideoState(int state) {
        localVideoModel.videostate = state;
        if (localVideoModel.filtertype != 4103) {
            localVideoModel.filtertype = filterType;
        }
        Logger.debug("biansheng", "xkxlayoutinputtype=" + localVideoModel.xkxinputlayouttype);
        DataBaseCenter.getSharedInstance().getLocalVideoMgr().saveLocalVideoModel(localVideoModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with EventBus.getDefault().register(this) in initPreviewViews.
        EventBus.getDefault().unregister(this);
        if (videoPaths != null) {
            videoPaths.clear();
        }
        if (videoCovers != null) {
            videoCovers.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 4097 is the request code passed to checkLogin from the share button; the logged-in
            // branch takes no action.
            case 4097:
                Application application = (Application) (Application.getInstance());
                if (application.isLoggedIn()) {

                }
                break;
        }
    }

    /**
     * 导出视频，分享视频
     */
    public class ExportTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Records the export paths on the model and regenerates the cover when the existing
            // one is invalid. Success requires the mp4 to be at least 51200 bytes and the cover
            // step to have succeeded.
            boolean success = true;
            localVideoModel.transcodedvideopath = outputVideoPath;
            localVideoModel.localvideocover = videoCover;//保存封面路径
            boolean convertRet = false;
            // Formatting 480 and 480 gives "480x480" as the thumbnail size.
            String widthHeight = String.format("%dx%d", 60 * 8, 60 * 8);
            if (!isVideoFileValid(videoCover)) {
                convertRet = FfmpegUtil.captureThumbnail(outputVideoPath, videoCover, widthHeight);
            } else {
                convertRet = true;
            }
            File inFile = new File(outputVideoPath);
            if (inFile != null && inFile.exists() && inFile.length() >= 1024 * 50) {
                success = convertRet;
            } else {
                success = false;
            }
            AnalyticsHelper.recordEvent(context, "IndexMenuClick", localVideoModel.filtername);
            String soundTouchIconName = SoundTouchModel.getSplitSoundTouchIconNameBySetting(soundTouchModels,localVideoModel.soundtouch);
            AnalyticsHelper.recordEvent(context, "SoundTouchUsedWhenExport", soundTouchIconName);

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // SAVE_LOCAL persists the model, closes the preceding screens and updates the count.
            // MIAOPAI_EDIT caches the model under a DataCache key, then saves it and opens the
            // editor. MIAOPAI_PLAY opens the player, and any other mode opens the publish screen.
            if (operationMode == MODE_SAVE_LOCAL) {
                saveVideoState(0);
                dismissProgress();
                closeRelatedActivities();
                DarkToastUtil.showToast(context, "视频已保存至/storage/sdcard0/DCIM/Camera/xiaokaxiu目录");
                EventBus.getDefault().post("UPDATE_LOCAL_VIDEO_COUNT");
            } else if (operationMode == MODE_MIAOPAI_EDIT) {
                DataCache.getInstance().putObject("KEY_XIAOKAXIU_SENIOR_EDITOR_LOCAL_VIDEO", localVideoModel);
                saveVideoState(0);
                openMiaopaiForEdit();
            } else if (operationMode == MODE_MIAOPAI_PLAY) {
                openMiaopaiPlayer();
            } else {
                openPublishActivity();//打开发布界面
            }
        }

    }

    /**
     * 打开发布界面
     */
    private void openPublishActivity() {
        // Copies filterType into the model unless the model's filtertype is 4103, then sends the
        // model, cover, rgba path, mp4 path and fromType to PublishVideoActivity.
        if (localVideoModel != null) {
            if (localVideoModel.filtertype != 4103) {
                localVideoModel.filtertype = filterType;
            }
            Intent intent = new Intent(this, PublishVideoActivity.class);
            intent.putExtra("LocalVideoModel", localVideoModel);
            intent.putExtra("capture", videoCover);
            intent.putExtra("screenshot", videoCoverRgbaPath);
            intent.putExtra("mVideoPath", outputVideoPath);
            intent.putExtra("local_video_from", fromType);
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onStart(final ViewEntity themeEntity) {
        // runOnUiThread receives a Thread object but only calls its run(), which runs the wrapped
        // Runnable on the main thread; no new thread starts.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                obtainProgressDialog(MediaPreviewActivity.this, "音频加载中...", 0);
                showProgress(MediaPreviewActivity.this, "", themeEntity.getProgress());
            }
        }));
    }

    @Override
    public void onError(ViewEntity themeEntity) {

    }

    @Override
    public void onProgress(final ViewEntity themeEntity) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                showProgress(MediaPreviewActivity.this, "音频加载中...", themeEntity.getProgress());
            }
        }));
    }

    @Override
    public void onComplete(Object path, ViewEntity entity) {
        // Closes the download dialog and re-enters prepareThemeResources, which checks the next
        // stage.
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        prepareThemeResources();

    }

    public void onThemeLoadStart(final ViewEntity themeEntity) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                obtainProgressDialog(MediaPreviewActivity.this, "主题加载中...", 0);
                showProgress(MediaPreviewActivity.this, "主题加载中...", 0);
            }
        }));
    }

    public void onThemeLoadEnd(ViewEntity themeEntity) {

    }

    public void onThemeLoadProgress(final ViewEntity themeEntity) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {

                showProgress(MediaPreviewActivity.this, "主题加载中...", themeEntity.getProgress());
            }
        }));
    }

    @Override
    public void onComplete(String path, ViewEntity entity) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        prepareThemeResources();
    }

    /**
     * Ready means the file exists and its DataCache marker is "1", with a missing marker read as
     * "0". An existing file marked "0" is an unfinished encode.
     */
    private boolean isEncodedFileReady(String outputVideoPath) {
        boolean convert = false;
        if (CommonStringUtils.isEmpty(outputVideoPath)) {
            return convert;
        }
        if (new File(outputVideoPath).exists()) {
            String encoded = DataCache.getInstance().getStringOrDefault(outputVideoPath, "0");
            if (encoded.equals("1")) {
                convert = true;
            }
        }
        return convert;
    }

    private boolean fileExists(String outputVideoPath) {
        boolean convert = false;
        if (CommonStringUtils.isEmpty(outputVideoPath)) {
            return convert;
        }
        if (new File(outputVideoPath).exists()) {
            convert = true;
        }
        return convert;
    }

    /**
     * Stores the chosen layout, then re-clicks the current theme view so that applyTheme rebuilds
     * the effect and the output name with it. Does nothing until the theme list exists.
     */
    private void applyInputLayout(int selectType) {
        if (themeGroup != null && themeGroup.getChildCount() > 0) {
            localVideoModel.xkxinputlayouttype = selectType;
            filterType = findThemeIndex(themeGroup, localVideoModel.filtername);
            themeGroup.getChildAt(filterType).performClick();
        }
    }

    /**
     * Only videotype 3 shows the picture tab. Checking a radio fires checkedChangeListener, which
     * calls applyInputLayout, and that does nothing while themeGroup is still empty. Layout types
     * other than 1 and 2 select the no-MV option.
     */
    private void updateEditorModeUi() {
        if (localVideoModel == null) {
            return;
        }
        if (localVideoModel.videotype == 3) {
            AnalyticsHelper.recordEvent(this, "ShentongbuUsed", "ShentongbuUsed");

            pictureRadio.setVisibility(View.VISIBLE);
            switch (localVideoModel.xkxinputlayouttype) {
                case -1:
                    pictureInfoGroup.check(R.id.no_mv_radio_bt);
                    break;
                case 1:
                    pictureInfoGroup.check(R.id.split_screen_radio_bt);
                    break;
                case 2:
                    pictureInfoGroup.check(R.id.pip_radio_bt);
                    break;
                default:
                    pictureInfoGroup.check(R.id.no_mv_radio_bt);
                    break;
            }
        } else {
            pictureRadio.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Shared by the tab group and the picture group. Tab ids switch which panel is shown, and
     * layout ids re-apply the theme with layout 2, 1 or -1.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setControlsEnabled();
            switch (checkedId) {
                case R.id.filter_radion_bt:
                    themeLayout.setVisibility(View.VISIBLE);
                    soundTouchList.setVisibility(View.GONE);
                    pictureInfoGroup.setVisibility(View.GONE);
                    break;
                case R.id.picture_radion_bt:
                    themeLayout.setVisibility(View.GONE);
                    soundTouchList.setVisibility(View.GONE);
                    pictureInfoGroup.setVisibility(View.VISIBLE);
                    break;
                case R.id.soundtouch_radio_bt:
                    themeLayout.setVisibility(View.GONE);
                    pictureInfoGroup.setVisibility(View.GONE);
                    soundTouchList.setVisibility(View.VISIBLE);
                    break;
                case R.id.pip_radio_bt:
                    applyInputLayout(2);
                    break;
                case R.id.split_screen_radio_bt:
                    applyInputLayout(1);
                    break;
                case R.id.no_mv_radio_bt:
                    applyInputLayout(-1);
                    break;
            }

        }
    };

    /**
     * Mirrors controlsEnabled onto both radio groups and each of their children, since disabling a
     * ViewGroup alone leaves its child buttons tappable.
     */
    private void setControlsEnabled() {
        if (!controlsEnabled) {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                tabGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0; i < pictureInfoGroup.getChildCount(); i++) {
                pictureInfoGroup.getChildAt(i).setEnabled(false);
            }
            tabGroup.setEnabled(false);
            pictureInfoGroup.setEnabled(false);
        } else {
            tabGroup.setEnabled(true);
            pictureInfoGroup.setEnabled(true);
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                tabGroup.getChildAt(i).setEnabled(true);
            }
            for (int i = 0; i < pictureInfoGroup.getChildCount(); i++) {
                pictureInfoGroup.getChildAt(i).setEnabled(true);
            }
        }

    }


    private void startSoundTouchExport() {
        operationMode = MOD_SOUNTOUCH;
        uiState = UI_STATE_PROCESSING;
        startExport();
        saveButton.setClickable(false);
        shareLayout.setClickable(false);
    }

    /**
     * Works in two passes for videos other than type 4. The first call finds soundTouchOutput
     * unfinished, starts a MOD_SOUNTOUCH encode and returns. encodeCallback.onFinish then calls
     * back with the same setting, and this time the engine input switches to the encoded file,
     * with music cleared and the layout reset to -1. Type 4 skips encoding. Finally the setting is
     * stored and the current theme is re-clicked; selectedPosition is committed only here.
     */
    private void applySoundTouch(String soundTouchSetting) {
        if (localVideoModel.videotype != 4) {
            // The directory and the file name are joined directly, the same way addOutputPaths
            // joins them.
            soundTouchOutput = outputDir  +"soundtouch.mp4";
            Logger.debug("biansheng", "mSoundTouchOutDir=" + soundTouchOutput);
            boolean ready = isEncodedFileReady(soundTouchOutput);
            if (!ready) {
                startSoundTouchExport();
                Logger.debug("biansheng", "mSoundTouchOutDir is not valid");
                return;
            }
            videoProcessEngine.setInputPath(soundTouchOutput);
            localVideoModel.localvideopath = soundTouchOutput;
            localVideoModel.musicpath = "";
            localVideoModel.xkxinputlayouttype = -1;
            videoProcessEngine.setMusicPath("");
        }
        if (themeGroup != null && themeGroup.getChildCount() > 0) {
            localVideoModel.soundtouch = soundTouchSetting;
            filterType = findThemeIndex(themeGroup, localVideoModel.filtername);
            themeGroup.getChildAt(filterType).performClick();
            selectedPosition = clickedPosition;
            Logger.debug("biansheng", "dispatchbiansheng.....");
        }
    }

    private void initSoundTouchList(int currentSelectionIndex) {
        if (soundTouchModels == null || soundTouchModels.size() <= 0) {
            soundTouchModels = SoundTouchModel.getSoundTouchModelListFromAssets(context);
        }
        soundTouchAdapter = new ThemeAdapter(context, soundTouchModels, currentSelectionIndex);
        soundTouchList.setAdapter(soundTouchAdapter);
        setSoundTouchListener();
    }

    /**
     * Tapping the row already applied does nothing. Other rows are highlighted at once, but
     * selectedPosition updates only when applySoundTouch reaches its final step.
     */
    private void setSoundTouchListener() {
        soundTouchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("biansheng", "clickposition=" + position);
                clickedPosition = position;
                if (clickedPosition != selectedPosition) {
                    selectSoundTouch(position);
                    soundTouchSetting = soundTouchModels.get(position).soundTouchSetting;
                    //set选中效果
                    applySoundTouch(soundTouchModels.get(position).soundTouchSetting);

                }

            }
        });
    }

    /**
     * Ignores positions at or beyond the list size.
     */
    private void selectSoundTouch(int position) {
        if (soundTouchList != null && soundTouchAdapter != null && soundTouchModels != null && soundTouchModels.size() > position) {
            soundTouchAdapter.selectedIndex = position;
            soundTouchList.setSelection(position);
            soundTouchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Highlights the row that matches the model's saved soundtouch setting.
     */
    private void initSoundTouch() {
        if (localVideoModel == null) {
            return;
        }
        if (soundTouchModels == null || soundTouchModels.size() <= 0) {
            soundTouchModels = SoundTouchModel.getSoundTouchModelListFromAssets(context);
        }
        int index = SoundTouchModel.getIndexBySetting(soundTouchModels, localVideoModel.soundtouch);
        initSoundTouchList(index);
    }





    private void deleteSoundTouchOutput() {
        if (!TextUtils.isEmpty(soundTouchOutput) && !DataCache.getInstance().getStringOrDefault(soundTouchOutput, "0").equals("1") && new File(soundTouchOutput).exists()) {
            new File(soundTouchOutput).delete();
        }
    }

    /**
     * Joins outputDir and the name with no separator, so the directory string has to end with one
     * for the files to land inside it. Both paths are appended to the lists that deleteOutputFiles
     * walks.
     */
    private void addOutputPaths(String videoCoverRgbaPathName,int xkxinputlayouttype) {
        if (!CommonStringUtils.isEmpty(outputDir)) {
            videoCover = outputDir + videoCoverRgbaPathName + ".jpg";
            outputVideoPath = outputDir + videoCoverRgbaPathName + ".mp4";
            videoPaths.add(outputVideoPath);
            videoCovers.add(videoCover);
        }
    }
    /**
     * Voice effects are offered only for videotypes 0, 2, 4 and 6.
     */
    private void updateSoundTouchVisibility() {
        if (localVideoModel.videotype == 0 || localVideoModel.videotype == 4 || localVideoModel.videotype == 6 || localVideoModel.videotype == 2) {
            soundTouchRadio.setVisibility(View.VISIBLE);
        } else {
            soundTouchRadio.setVisibility(View.GONE);

        }
    }

    /**
     * Called from onPause, so a tapped row whose encode has not finished does not stay
     * highlighted.
     */
    private void restoreSoundTouchSelection() {
        if(selectedPosition!=clickedPosition){
            selectSoundTouch(selectedPosition);
        }
    }
}
