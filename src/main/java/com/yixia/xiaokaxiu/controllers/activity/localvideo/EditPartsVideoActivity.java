/*
 * Lets the user trim, reorder and join a list of local video clips, then hands the joined file to
 * the preview screen. Each row's slice seek bar sets a clip's start and end, stored on its
 * LocalVideoModel and mirrored on a 0–1000 scale in leftPosition, selectedWidth and rightPosition,
 * which colour the player's progress bar. Rows can be reordered by drag and drop, and tapping or
 * sliding a row loads that clip into the square player through playSegment. Pressing next chains
 * several steps through mergeHandler: delete the temp folder, run VideoCutMerger, poll until it
 * finishes, move the result into the video folder, then open MediaPreviewActivity. Dismissing the
 * progress dialog any other way cancels the merge.
 */
package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jit.video.CustomTextureVideoView;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaPreviewActivity;
import com.yixia.xiaokaxiu.model.CutMergeFileModel;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.videocontroller.VideoPartsPlayerController;
import com.yixia.xiaokaxiu.view.CheckableItemEditVideosView;
import com.yixia.xiaokaxiu.view.editvideos.VideoSliceSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.FastClickDetector;
import unnamed.MillisDurationFormatter;
import unnamed.FrescoImageHelper;
import unnamed.TipDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SeekBarColor;
import unnamed.FileUtils;
import unnamed.StringConvertUtils;
import unnamed.DeleteCallback;
import unnamed.RenameCallback;
import unnamed.Logger;
import unnamed.VideoCutMerger;
import unnamed.DarkToastUtil;
import unnamed.VoiceFileUtil;
import unnamed.PathUtil;

/**
 * Also receives the delete and rename callbacks from FileUtils, which move the merge through its
 * steps.
 */
public class EditPartsVideoActivity extends SXBaseActivity implements DeleteCallback, RenameCallback {

    /**
     * 已选中或未选中颜色
     */
    private ArrayList<SeekBarColor> seekBarColors;

    /**
     * 记录播放状态，准备完成后据此播放或暂停
     */
    private boolean playOnPrepared = true;

    /**
     * 进度条总长度
     */
    private float totalDuration = 1000;

    /**
     * 左边剩下的未选择区域的宽度
     */
    private float leftPosition = 0;

    /**
     * 中间 选择中的宽度
     */
    private float selectedWidth = 1000;

    /**
     * 右边剩下的未选择区域的宽度
     */
    private float rightPosition = 0;

    /**
     * isProgressReady lets getView restore saved thumb positions only after a clip has been
     * prepared; isEnablePlay blocks slice-driven playback while the list scrolls or drags;
     * isDismissActionEnabled decides whether closing the dialog cancels the merge; isCutEnabled
     * blocks a new merge until a stopped one has finished.
     */
    private boolean isProgressReady, isEnablePlay = true, isDismissActionEnabled = true, isCutEnabled = true;
    /**
     * Set while a row is being dragged, so that a scroll going idle mid-drag does not turn
     * playback back on.
     */
    private boolean isDragging;

    /**
     * Scratch reference reused for each of the three colour segments that updateSeekBarColors
     * builds.
     */
    private SeekBarColor currentSegment;

    private TextView interceptionTimeView;

    private RelativeLayout videoLayout;

    private CustomTextureVideoView videoView;

    private VideoPartsPlayerController playerController;

    private List<LocalVideoModel> videoList;

    private VideoListAdapter adapter;

    private int screenWidth;

    private DynamicListView listView;

    /**
     * Current time in milliseconds as text, set per merge and reused as the temp file name, final
     * file name, MediaObject id and creation date.
     */
    private String cutMergeName;

    /**
     * currentIndex is the row whose clip is loaded in the player; selectedIndex is the row last
     * chosen by tap or slider release. Both are set to -1 after a row is moved.
     */
    private int currentIndex, selectedIndex;

    private TipDialog mergeDialog;

    /**
     * Applied to the merge's creation millis to build the default name of the joined video.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日合集", Locale.getDefault());

    /**
     * Touch scrolls and flings turn off slider-driven playback, so rows passing under a finger do
     * not load clips.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_TOUCH_SCROLL:
                    isEnablePlay = false;
                    break;
                case SCROLL_STATE_IDLE:
                    // Idle does not re-enable playback during a drag;
                    // ItemMovedListener.onMoveFinished does that.
                    if (!isDragging)
                        isEnablePlay = true;
                    break;
                case SCROLL_STATE_FLING:
                    isEnablePlay = false;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Must run before initListeners, which uses playerController, videoList and the adapter
     * created here.
     */
    @Override
    protected void initTopNav() {
        // Keeps the screen on for the whole editing session, including long merges.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_more_part_video_play);
        super.initTopNav();
        leftImageButton.setImageResource(R.drawable.comeback);
        leftImageButton.setVisibility(View.VISIBLE);
        rightButton.setText(context.getString(R.string.edit_video_next));
        rightButton.setTextColor(context.getResources().getColor(R.color.white));
        rightButton.setVisibility(View.VISIBLE);
        setTitle(context.getString(R.string.edit_video_title));

        interceptionTimeView = (TextView) findViewById(R.id.interception_time);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);

        // The video area is made a square as wide as the screen.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        param.height = screenWidth;
        param.width = screenWidth;
        videoLayout.setLayoutParams(param);

        videoView = (CustomTextureVideoView) findViewById(R.id.video_parts_view);
        playerController = (VideoPartsPlayerController) findViewById(R.id.video_parts_controller);
        playerController.setMediaPlayer(videoView);

        Intent intent = getIntent();
        if (intent != null) {
            // With no intent or no "video_list" extra the list stays null and the adapter starts
            // empty.
            videoList = (List<LocalVideoModel>) intent.getSerializableExtra("video_list");
        }

        listView = (DynamicListView) findViewById(R.id.dynamic_list_view);

        adapter = new VideoListAdapter(this, videoList);
        listView.setAdapter(adapter);
        // Drag needs the long-click handler below, which calls startDragging.
        listView.enableDragAndDrop();

        listView.setOnItemMovedListener(new ItemMovedListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener(listView));
        listView.setChoiceMode(DynamicListView.CHOICE_MODE_SINGLE);
        // Marks the first row as chosen to match initListeners, which loads the first clip.
        listView.setItemChecked(0, true);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Registers for the close event and builds the first colour split, the whole bar selected,
     * before the first clip is loaded.
     */
    @Override
    protected void initListeners() {
        EventBus.getDefault().register(this);
        seekBarColors = new ArrayList<>();
        updateSeekBarColors();

        if (videoList != null && videoList.size() > 0) {
            playSegment(videoList.get(0));
        }
    }

    @Override
    protected void initData() {
        leftImageButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Splits the player's progress bar into unselected, selected and unselected parts as
     * percentages of totalDuration. For example, left 200, width 500, right 300 give 20%, 50.3%
     * and 30%; the middle part gets 3 extra units. seekBarColors must already exist, which
     * initListeners ensures.
     */
    private void updateSeekBarColors() {
        if (seekBarColors != null && seekBarColors.size() > 0) {
            seekBarColors.clear();
        }

        currentSegment = new SeekBarColor();
        currentSegment.percent = leftPosition / totalDuration * 100.0F;
        currentSegment.colorRes = R.color.edit_video_part_unseclted_bg;
        seekBarColors.add(currentSegment);

        currentSegment = new SeekBarColor();
        // Kept non-negative, since a right thumb left of the left thumb would give a negative
        // width.
        selectedWidth = Math.abs(selectedWidth);
        currentSegment.percent = (selectedWidth + 3) / totalDuration * 100.0F;
        currentSegment.colorRes = R.color.edit_video_part_seclted_bg;
        seekBarColors.add(currentSegment);

        currentSegment = new SeekBarColor();
        currentSegment.percent = rightPosition / totalDuration * 100.0F;
        currentSegment.colorRes = R.color.edit_video_part_unseclted_bg;
        seekBarColors.add(currentSegment);

        playerController.setSeekBarColor(seekBarColors);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_top_nav_right:
                // The total of kept clip lengths in milliseconds is compared with totalDuration,
                // so more than 1000 ms must be kept. The temp folder is then cleared on a worker
                // thread, and its callback starts the merge.
                if (getTotalValidDuration() > totalDuration) {
                    showMergeDialog();
                    cleanupTempFiles();
                } else {
                    DarkToastUtil.showToast(getApplicationContext(), getString(R.string.edit_video_too_short_tips));
                }
                break;
            case R.id.ibt_top_nav_left:
                // Cancels any merge in progress before leaving.
                stopCutting();
                finish();
                break;
            case R.id.videoLayout:
                togglePlayback();
                break;
        }
    }

    private float totalValidDuration = 0;

    /**
     * Sums the kept length in milliseconds of every clip, in the list's current order. An end of 0
     * means untrimmed, so the file's full length is used. Clips with start 0 and end 0 on a 5000
     * ms file, plus a 1000–1150 clip, give 5000, because the 150 ms clip is skipped. The sum is
     * also cached in totalValidDuration, which openMediaPreview later uses as the video length.
     */
    private float getTotalValidDuration() {
        float total = 0;
        if (adapter != null && adapter.getItems() != null && adapter.getCount() > 0) {
            totalValidDuration = 0;
            LocalVideoModel model;
            String videoPath;
            long startPosition, endPosition;

            for (int i = 0; i < adapter.getCount(); i++) {
                model = adapter.getItems().get(i);
                videoPath = model.transcodedvideopath;

                startPosition = model.getStartPosition();
                endPosition = model.getEndPosition();
                if (endPosition == 0) {
                    endPosition = VoiceFileUtil.getMediaDuration(context, videoPath);
                }

                if (endPosition - startPosition < 200) {    // 跳过时长不足 200ms 的片段
                    continue;
                }

                totalValidDuration += endPosition - startPosition;
            }
            total = totalValidDuration;
        }

        return total;
    }

    /**
     * Resumes if the position is still before the trim end, where an end of 0 means the whole
     * file. Otherwise it restarts from the trim start, so with end 4000 and position 4000 a tap
     * seeks back to the start.
     */
    private void togglePlayback() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                if (videoView.getCurrentPosition() < (playerController.getEndPosition() == 0 ? videoView.getDuration() : playerController.getEndPosition())) {
                    videoView.start();
                } else {
                    videoView.seekTo((int) playerController.getStartPosition());
                    videoView.start();
                }
            }
        }
    }

    /**
     * Replaces the player's source with this clip and passes its trim bounds to the controller.
     * Loading is asynchronous, so the display, stored length and start seek happen in the prepared
     * callback. Start and end keep the values read here even if the slider changes them before
     * preparation.
     */
    private void playSegment(final LocalVideoModel segment) {
        if (isFinishing() || segment == null) {
            return;
        }

        if (videoView != null) {
            // The old player is released before a new path is set.
            videoView.release();
        }
        final long startPosition = segment.getStartPosition(), endPosition = segment.getEndPosition();

        videoView.setVideoPath(segment.transcodedvideopath);
        playerController.setStartPosition(startPosition);
        playerController.setEndPosition(endPosition);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (interceptionTimeView != null) {
                    // An interception time of 0 means the clip was never trimmed, so the full file
                    // length is shown instead.
                    if (segment.getInterceptionTime() == 0) {
                        interceptionTimeView.setText(MillisDurationFormatter.formatDuration(mp.getDuration()));
                    } else {
                        interceptionTimeView.setText(MillisDurationFormatter.formatDuration((int) segment.getInterceptionTime()));
                    }
                }
                // Stores the length used by the slider and ItemClickListener to turn thumb
                // positions into milliseconds.
                segment.setVideotime(mp.getDuration());
                // Start time becomes 0–1000 progress, so start 2000 in an 8000 ms clip seeks to
                // 250.
                playerController.seekToProgress((int) (segment.getStartPosition() * 1000 / mp.getDuration()));
                // After a second, getView starts applying each row's saved thumb positions.
                sendDelayedMessage(PROCESS_READY, 1000);

                // Keeps the play or pause state the user last chose across clip changes.
                if (!playOnPrepared)
                    pauseVideo();
                else
                    playVideo();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    // Playback stops at the end of the file rather than looping.
                    mp.stop();
                }
            }
        });
        // Returning true marks the error as handled, so the completion listener is not called. If
        // the media server died, the same segment is then loaded again.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (context != null && what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    playSegment(segment);
                }
                return true;
            }
        });
    }

    /**
     * Only starts a visible view, and records that clips prepared later should auto-play.
     */
    private void playVideo() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
            playOnPrepared = true;
        }
    }

    /**
     * The flag changes only when something was actually playing, so pausing a clip that is still
     * preparing leaves auto-play on.
     */
    private void pauseVideo() {
        if (videoView != null && videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playOnPrepared = false;
        }
    }

    /**
     * Moves the joined temp file into the video folder on a worker thread. The rename callbacks on
     * this activity either continue to the preview or close the dialog.
     */
    private void saveMergedFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.renameFileWithCallback(CutMergeFileModel.CUT_MERGE_TEMP_PATH + cutMergeName + ".mp4", PathUtil.getVideoDir()
                        + cutMergeName + ".mp4", EditPartsVideoActivity.this);
            }
        }).start();
    }

    /**
     * Empties the temp merge folder on a worker thread. Both delete callbacks start the merge, so
     * the merge goes ahead even when deleting fails.
     */
    private void cleanupTempFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(CutMergeFileModel.CUT_MERGE_TEMP_PATH, EditPartsVideoActivity.this);
            }
        }).start();
    }

    @Override
    public void onDeleteSuccess() {
        // Delays the merge half a second and runs it on mergeHandler's thread.
        sendDelayedMessage(NEED_CHECK_CUT_START, 500);
    }

    @Override
    public void onDeleteFailed() {
        sendDelayedMessage(NEED_CHECK_CUT_START, 500);
    }

    @Override
    public void onRenameSuccess() {
        // Opening the preview is sent through mergeHandler so it runs on the main thread.
        sendDelayedMessage(NEED_CHECK_MOVED, 500);
    }

    @Override
    public void onRenameFailed() {
        // The rename is started on a worker thread, so the dismissal is posted to mergeHandler.
        // The handler is built while the activity is constructed, so it runs on the main thread.
        mergeHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissMergeDialog();
            }
        });
    }

    /**
     * Does nothing while isCutEnabled is false, for example after stopCutting and until a later
     * CHECK_FORCE_RELEASE sees the old merge finished. It builds one entry per kept clip in the
     * list's dragged order and starts VideoCutMerger only if no earlier run is still going. The
     * result poll is scheduled either way.
     */
    private void prepareCutMerge() {
        if (isCutEnabled && adapter != null && adapter.getItems() != null && adapter.getCount() > 0) {
            pauseVideo();
            List<CutMergeFileModel.FileBean> list = new ArrayList<>();
            LocalVideoModel model;
            CutMergeFileModel.FileBean fileBean;
            String videoPath;
            long startPosition, endPosition;

            for (int i = 0; i < adapter.getCount(); i++) {
                model = adapter.getItems().get(i);
                fileBean = new CutMergeFileModel.FileBean();
                videoPath = model.transcodedvideopath;
                fileBean.setFileName(videoPath);
                // Bitrate is divided by 1024 before it is stored as the clip's KBps.
                fileBean.setVideoKBps(VoiceFileUtil.getBitrate(context, videoPath) / 1024);

                startPosition = model.getStartPosition();
                endPosition = model.getEndPosition();

                if (endPosition == 0) {
                    endPosition = VoiceFileUtil.getMediaDuration(context, videoPath);
                }

                // Times go to the merger in seconds, and the second value is the kept length, not
                // the end time. Start 1500 with end 0 on a 6000 ms file gives 1.5 and 4.5.
                fileBean.setStartTime(startPosition / 1000.0f);
                fileBean.setEndTime((endPosition - startPosition) / 1000.0f);

                // Uses the same 200 ms rule as getTotalValidDuration, so the joined clips match
                // the duration checked on next.
                if (endPosition - startPosition < 200) {
                    continue;
                }

                list.add(fileBean);
            }

            // The name is set before the merge starts, because saveMergedFile and openMediaPreview
            // both build paths from it.
            cutMergeName = StringConvertUtils.valueOf(System.currentTimeMillis());
            CutMergeFileModel cutMergeFileModel = new CutMergeFileModel(list, cutMergeName, 10, 320, false);
            if (VideoCutMerger.isCutMergeFinished()) {
                VideoCutMerger.cutMergeFiles(cutMergeFileModel.getCutMergePath());
            }
            // The first result check waits 10 seconds, then CHECK_CUT_MERGE_RESULT polls every 2
            // seconds.
            sendDelayedMessage(CHECK_CUT_MERGE_RESULT, 10000);
        }
    }

    /**
     * Cancels a merge: it blocks new merges, closes the dialog, drops the pending result poll and
     * asks the merger to stop. A force-release poll starting in 5 seconds re-enables merging once
     * the merger reports it has finished.
     */
    private void stopCutting() {
        isCutEnabled = false;
        dismissMergeDialog();
        removeMessage(CHECK_CUT_MERGE_RESULT);
        sendDelayedMessage(CHECK_FORCE_RELEASE, 5000);
        VideoCutMerger.stopCutMerge();
    }

    private void sendDelayedMessage(int what, long delayMillis) {
        if (mergeHandler != null) {
            mergeHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    private void removeMessage(int what) {
        if (mergeHandler != null) {
            mergeHandler.removeMessages(what);
        }
    }

    /**
     * Closing the dialog runs its dismiss listener, which calls stopCutting unless
     * isDismissActionEnabled was cleared first.
     */
    private void dismissMergeDialog() {
        if (mergeDialog != null && mergeDialog.isShowing()) {
            mergeDialog.dismiss();
        }
    }

    /**
     * Builds one progress dialog the first time and reuses it afterwards. Its dismiss listener
     * cancels the merge for any dismissal except the one after a successful move. It then resets
     * the flag so the next dismissal cancels again.
     */
    private void showMergeDialog() {
        if (mergeDialog == null && context != null) {
            mergeDialog = new TipDialog(context);
            mergeDialog.setupProgress();
            mergeDialog.setCanceledOnTouchOutside(false);
            mergeDialog.setTitle(R.string.edit_video_merge);
            mergeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface paramAnonymousDialogInterface) {
                    if (isDismissActionEnabled) {
                        stopCutting();
                    }
                    EditPartsVideoActivity.this.isDismissActionEnabled = true;
                }
            });
        }
        if (mergeDialog != null && !mergeDialog.isShowing()) {
            mergeDialog.show(this);
        }
    }

    /**
     * Opens the preview for the joined file, whose path and id come from cutMergeName. A
     * MediaObject already saved on disk for that path is used if one exists; otherwise a new one
     * is used.
     */
    private void openMediaPreview() {
        Intent intent = new Intent(this, MediaPreviewActivity.class);

        Bundle bundle = new Bundle();
        String createtime = cutMergeName;
        Long creatTimeL = StringConvertUtils.parseLong(cutMergeName);
        String path = PathUtil.getVideoDir() + createtime;
        MediaObject mediaObject = new MediaObject(createtime, path, 2048);
        MediaObject savedObject = MediaObject.readFile(mediaObject.getObjectFilePath());
        mediaObject = savedObject == null ? mediaObject : savedObject;
        bundle.putSerializable("extra_media_object", mediaObject);
        bundle.putString("createtime", createtime);
        bundle.putBoolean("Rebuild", false);
        bundle.putString("output", mediaObject.getOutputVideoPath());
        bundle.putInt("local_video_from", 5);
        LocalVideoModel model = new LocalVideoModel();
        model.localvideocover = mediaObject.getOutputVideoThumbPath();
        model.createtime = creatTimeL;
        model.filtertype = 1;
        model.filtername = "Empty";
        // DateFormat.format accepts a Number as milliseconds, so the creation time is formatted
        // directly.
        model.localvideoname = dateFormat.format(creatTimeL);
        model.localvideopath = mediaObject.getOutputVideoPath();
        // Uses the total cached by the most recent getTotalValidDuration call, which runs when
        // next is pressed.
        model.videotime = (int) totalValidDuration;
        model.voiceid = "999";
        model.videotype = 4;

        bundle.putSerializable("LocalVideoModel", model);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Closes this screen with RESULT_OK when the "close_edit_parts_video_activity" string is
     * posted on EventBus. Registration happens in initListeners and ends in onDestroy.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("close_edit_parts_video_activity".equals(event)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Message codes for mergeHandler.
     */
    private static final int PROCESS_READY = 1001, CHECK_CUT_MERGE_RESULT = 1002, REQUEST_UI_UPDATE = 1003,
            CHECK_FORCE_RELEASE = 1004, NEED_CHECK_CUT_START = 1005, NEED_CHECK_MOVED = 1006;

    /**
     * Runs the timed steps of playback and merging, posted through sendDelayedMessage.
     */
    private Handler mergeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case PROCESS_READY:
                    isProgressReady = true;
                    break;
                case CHECK_CUT_MERGE_RESULT:
                    if (VideoCutMerger.isCutMergeFinished()) {
                        // The move finishes with onRenameSuccess, which opens the preview. If the
                        // move fails, onRenameFailed closes the dialog.
                        saveMergedFile();
                        // Removes any duplicate poll still queued once the result is handled.
                        removeMessages(CHECK_CUT_MERGE_RESULT);
                    } else {
                        sendEmptyMessageDelayed(CHECK_CUT_MERGE_RESULT, 2000);
                    }
                    break;
                case CHECK_FORCE_RELEASE:
                    // Re-enables merging only after the stopped merger reports it has finished. If
                    // the dialog is showing again because next was pressed in the meantime, it
                    // clears the temp folder, and the delete callback restarts the merge that was
                    // skipped earlier.
                    if (VideoCutMerger.isCutMergeFinished()) {
                        isCutEnabled = true;
                        if (mergeDialog != null && mergeDialog.isShowing()) {
                            cleanupTempFiles();
                        }
                        removeMessages(CHECK_FORCE_RELEASE);
                    } else {
                        isCutEnabled = false;
                        sendEmptyMessageDelayed(CHECK_FORCE_RELEASE, 2000);
                    }
                    break;
                case REQUEST_UI_UPDATE:
                    // Simulates a tap on the chosen row so ItemClickListener loads that clip and
                    // updates the colour split.
                    if (listView != null && selectedIndex >= 0 && selectedIndex < videoList.size()) {
                        listView.performItemClick(listView.getChildAt(selectedIndex), selectedIndex, listView.getItemIdAtPosition(selectedIndex));
                    }
                    break;
                case NEED_CHECK_CUT_START:
                    Logger.info("handle NEED_CHECK_CUT_START ");
                    prepareCutMerge();
                    break;
                case NEED_CHECK_MOVED:
                    Logger.info("handle NEED_CHECK_MOVED ");
                    openMediaPreview();
                    // Cleared before dismissing so that this dismissal does not cancel the
                    // finished merge.
                    isDismissActionEnabled = false;
                    dismissMergeDialog();
                    break;
            }
        }
    };

    /**
     * Holds the clips in the order shown. Dragging reorders the adapter's items, and merging and
     * duration checks read those items. The videoList kept here and the activity's list are not
     * read in that order.
     */
    class VideoListAdapter extends ArrayAdapter {

        private Context context;

        private List<LocalVideoModel> videoList;

        VideoListAdapter(Context context, List<LocalVideoModel> videoList) {
            this.context = context;
            this.videoList = videoList;
            clear();
            if (videoList != null) {
                addAll(videoList);
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Ids come from each model's hashCode, so a row keeps its id as it is moved.
         */
        @Override
        public long getItemId(int position) {
            return getVideoModel(position).hashCode();
        }

        @NonNull
        @Override
        public Object getItem(int position) {
            return getVideoModel(position);
        }

        @NonNull
        @Override
        public List<LocalVideoModel> getItems() {
            return super.getItems();
        }

        @NonNull
        public LocalVideoModel getVideoModel(int position) {
            return (LocalVideoModel) super.getItem(position);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = new CheckableItemEditVideosView(context);
                holder.coverView = (SimpleDraweeView) convertView.findViewById(R.id.item_edit_video_cover);
                holder.seekBar = (VideoSliceSeekBar) convertView.findViewById(R.id.seek_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final LocalVideoModel video = getVideoModel(position);
            if (video != null) {
                // Each slider runs from 0 to 1000, the same scale as totalDuration and the
                // position fields.
                holder.seekBar.setMaxValue(1000);
                // Saved thumb positions are applied only after a clip has been prepared once.
                if (isProgressReady) {
                    holder.seekBar.setProgress(video.getLeftProgress(), video.getRightProgress());
                }

                holder.seekBar.setSeekBarChangeListener(new VideoSliceSeekBar.OnSliceChangeListener() {
                    @Override
                    public void onProgressChanged(VideoSliceSeekBar seekBar, int leftProgress, int rightProgress, int progress, boolean fromUser) {
                        Logger.debug("SeekBarChange currentIndex = " + currentIndex + " pos  = " + progress + " isEnablePlay = " + isEnablePlay);
                        if (fromUser && !FastClickDetector.isFastClick()) {
                            DarkToastUtil.showToast(getApplicationContext(),
                                    getString(R.string.edit_video_too_short));
                        }
                        if (currentIndex != progress) {
                            LocalVideoModel localVideoModel = getVideoModel(progress);
                            if (isEnablePlay) {
                                playSegment(localVideoModel);
                            }
                            currentIndex = progress;
                        } else {
                            if (isEnablePlay) {
                                // Converts thumb positions to milliseconds using the length saved
                                // in onPrepared. For an 8000 ms clip, left 250 becomes start 2000.
                                int videoLength = video.getVideotime();
                                if (videoLength > 0) {
                                    seekBar.setVideoDuration(videoLength);
                                }

                                if (seekBar.isLeftPressed()) {
                                    video.setStartPosition(leftProgress * videoLength / 1000);
                                    playerController.setStartPosition(leftProgress * videoLength / 1000);
                                    playerController.seekToProgress(leftProgress);
                                    video.setLeftProgress(leftProgress);
                                } else if (seekBar.isRightPressed()) {
                                    video.setEndPosition(rightProgress * videoLength / 1000);
                                    playerController.setEndPosition(rightProgress * videoLength / 1000);
                                    playerController.seekToProgress(rightProgress);
                                    video.setRightProgress(rightProgress);
                                }

                                // Copies this row's thumbs into the activity-wide split used for
                                // the player's colours.
                                leftPosition = leftProgress;
                                selectedWidth = rightProgress - leftProgress;
                                rightPosition = 1000 - rightProgress;

                                updateSeekBarColors();
                                // The kept length is end minus start in milliseconds, so with 8000
                                // ms, left 250 and right 750 it is 6000 − 2000 = 4000.
                                long interceptionTime = videoLength * rightProgress / 1000 - videoLength
                                        * leftProgress / 1000;
                                if (interceptionTimeView != null) {
                                    interceptionTimeView.setText(MillisDurationFormatter.formatDuration((int) interceptionTime));
                                    video.setInterceptionTime(interceptionTime);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSeekFinished(int position) {
                        Logger.debug("SeekBarChange mSelectIndex = " + selectedIndex + " pos  = " + position);
                        // Releasing a thumb on another row selects that row shortly afterwards
                        // through REQUEST_UI_UPDATE.
                        if (selectedIndex != position) {
                            selectedIndex = position;
                            sendDelayedMessage(REQUEST_UI_UPDATE, 10);
                        }
                    }
                }, position);
                holder.seekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                // While the thumb moves, the list is told not to take the gesture
                                // as a scroll, and control returns on release. Returning false
                                // lets the slider still handle the touch.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return false;
                    }
                });

                FrescoImageHelper.setFilePath(holder.coverView, video.getLocalvideocover());
            }

            return convertView;
        }

        class ViewHolder {
            VideoSliceSeekBar seekBar;
            SimpleDraweeView coverView;
        }

    }

    /**
     * Starts a drag on long press, with playback off until onMoveFinished. The header count is
     * removed from the position, and returning true keeps the press from also counting as a click.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private final DynamicListView listView;

        ItemLongClickListener(DynamicListView listView) {
            this.listView = listView;
        }

        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final
        long id) {
            if (listView != null) {
                isEnablePlay = false;
                isDragging = true;
                listView.startDragging(position - listView.getHeaderViewsCount());
            }
            return true;
        }
    }

    /**
     * Tapping a new row loads its clip and recomputes the colour split on the 0–1000 scale.
     * Tapping the loaded row again seeks to its trim start and resumes playback.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
            if (currentIndex != position) {
                LocalVideoModel item;
                if (parent.getAdapter() != null && position >= 0
                        && position < parent.getAdapter().getCount()) {
                    item = ((LocalVideoModel) parent.getAdapter().getItem(position));

                    if (item != null && context != null) {
                        playSegment(item);
                        long initLeftPos = 0, initRightPos = 0;
                        initRightPos = item.getEndPosition();
                        int videoLength = item.getVideotime();
                        initLeftPos = item.getStartPosition();

                        // A start and end of 0 mean the clip was never trimmed, so the whole bar
                        // is selected.
                        if (initLeftPos == 0 && initRightPos == 0) {
                            leftPosition = 0;
                            selectedWidth = 1000;
                            rightPosition = 0;
                        } else {
                            if (initRightPos == 0) {
                                initRightPos = VoiceFileUtil.getMediaDuration((Context) context, item.transcodedvideopath);
                            }

                            // With an 8000 ms clip, start 2000 and end 6000 give 250, 500 and 250.
                            // The division uses the length stored on the model by an earlier
                            // preparation.
                            leftPosition = 1000 * initLeftPos / videoLength;
                            selectedWidth = 1000 * (initRightPos - initLeftPos) / videoLength;
                            rightPosition = 1000 * (videoLength - initRightPos) / videoLength;
                        }

                        updateSeekBarColors();
                        currentIndex = position;
                    }
                }
            } else {
                if (playerController != null && videoView != null) {
                    // leftPosition is already on the 0–1000 progress scale, so it is used directly
                    // as a seek target.
                    playerController.seekToProgress((int) leftPosition);
                    if (!videoView.isPlaying()) {
                        videoView.start();
                    }
                }
            }
        }
    }

    class ItemMovedListener implements OnItemMovedListener {

        @Override
        public void onItemMoved(final int originalPosition, final int newPosition) {
            // After a move the stored row indices no longer match, so both are reset. The next tap
            // on any row then counts as a new choice.
            currentIndex = selectedIndex = -1;
        }

        @Override
        public void onMoveFinished() {
            isDragging = false;
            isEnablePlay = true;
        }
    }

    /**
     * Resumes the player and restarts the controller's progress updates that onStop cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null)
            videoView.resume();
        playVideo();
        if (playerController != null)
            playerController.postUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog here cancels a merge in progress through its dismiss listener.
        dismissMergeDialog();
    }

    /**
     * Pausing here also sets auto-play off for clips prepared later, until playVideo runs again in
     * onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pauseVideo();
        if (playerController != null)
            playerController.cancelUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }

        // Drops the force-release poll so it does not run after the activity is gone.
        removeMessage(CHECK_FORCE_RELEASE);
        EventBus.getDefault().unregister(this);
    }
}
