/*
 * Plays one video inside a screen-wide container with a cover image, progress bar, buffering
 * spinner, pause overlay and retry overlay, and can play a downloaded ad after the video ends.
 * setVideoModel sizes the container and loads the cover, and loadVideoAdv requests an ad list and
 * downloads the first ad to a local file. playVideo either fetches signed links, whose callback
 * calls playVideo again, or plays videoUrl and installs the prepare, completion and error
 * listeners. Errors move linkIndex through linkList until the last link and then show the failure
 * overlay. A Handler polls the position every 500 ms, and release stops playback, reports the
 * quality statistics and cancels pending tasks.
 */
package com.yixia.xiaokaxiu.view.videocontent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jit.video.CustomTextureVideoView;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.VideoLinkModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.VideoPlayQualityModel;
import com.yixia.xiaokaxiu.model.download.DownloadModel;
import com.yixia.xlibrary.util.ImageBlur;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.AnalyticsHelper;
import unnamed.DensityUtils;
import unnamed.DownloadCallback;
import unnamed.DownloadTask;
import unnamed.ExpiryChecker;
import unnamed.FileUtils;
import unnamed.GetAdvRequest;
import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.Logger;
import unnamed.RequestState;
import unnamed.ShareUrls;
import unnamed.SignedVideoLinkTask;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;
import unnamed.VideoPlayRequest;

/**
 * Taps on the retry image and on the pause overlay both arrive in onClick, which bindListeners
 * registers.
 */
public class PlayVideoView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private CustomTextureVideoView videoView;
    private ProgressBar progressBar;
    private SimpleDraweeView coverView;
    private ImageView pauseView;
    private ProgressBar cacheProgressBar;
    private RelativeLayout failedLayout;
    private ImageView failedImageView;

    private VideoModel videoModel;
    private String coverUrl;
    /**
     * Link that playVideo plays next. Empty means no link has been chosen yet, so playVideo
     * fetches links first; release empties it for that reason.
     */
    private String videoUrl = "";
    /**
     * Ad link. While it is non-empty, the next completion of the video switches to the ad; it is
     * cleared once the ad has finished.
     */
    private String advUrl = "";
    /**
     * Chosen video link, kept apart from videoUrl so onCompletion can tell whether the video
     * (videoUrl equals currentUrl) or the ad has just finished.
     */
    private String currentUrl = "";
    /**
     * Candidate links in the order they are tried; onVideoLinksLoaded appends the model's own
     * linkurl as the final entry.
     */
    private List<VideoLinkModel> linkList = new ArrayList<>();

    private Context context;
    private Activity activity;
    private String videoId;
    private int screenWidth;
    private int screenHeight;

    /**
     * Quality record filled in during playback. reportStatistics sends it on release, and release
     * then replaces it with a new instance.
     */
    public VideoPlayQualityModel statistics = new VideoPlayQualityModel();

    /**
     * Last polled position in ms. playVideo resets it to 0, and onPrepared seeks to it only when
     * it is positive.
     */
    private int currentPlayTime;
    /**
     * Total length in ms taken in onPrepared; while it is 0 the poller skips its work.
     */
    private int duration;
    /**
     * Set in onCompletion. While it is true, resetPlayer does nothing and the poller leaves the
     * cover visible; playVideo clears it before the next prepare.
     */
    private boolean completed;
    private int linkIndex = 0;
    private PlayDataChangeListener dataChangeListener;
    /**
     * False after a real pause. onPrepared then pauses instead of starting, so a prepare that
     * finishes while paused does not start playback.
     */
    private boolean canPlay = true;
    private int completionCount;
    private int videoType;

    /**
     * Cover that was loaded last, so setVideoModel does not reload the same image; release clears
     * it.
     */
    private String lastCoverUrl = "";

    private SimpleDraweeView praiseView;

    /**
     * File written by the ad download. playVideo plays it instead of streaming advUrl once the
     * file exists.
     */
    private String localVideoPath;

    private DownloadTask downloader;
    private GetAdvRequest advTask;
    private SignedVideoLinkTask videoLinkTask;
    private boolean expired;
    private AdvItemModel advItem;

    // Polls the playback position every 500 ms to update the progress bar
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Reschedules itself before any early return, so polling continues until
                    // removeMessages(1) or release stops it.
                    handler.sendEmptyMessageDelayed(1, 500);
                    // Skips ticks before prepare (duration 0) and while playback has not yet moved
                    // off position 0.
                    if (videoView == null || duration == 0 || videoView.getCurrentPosition() == 0) {
                        return;
                    }
                    int newPosition = videoView.getCurrentPosition();
                    int newTime = newPosition - currentPlayTime;
                    // A position that did not advance, for example the same 4000 ms twice or a
                    // jump back after a seek, resets currentPlayTime to 0, so the next tick that
                    // moves forward counts as progress again.
                    if (newTime <= 0) {
                        currentPlayTime = 0;
                        return;
                    } else {
                        // Hides the cover only once frames are actually advancing, and not after
                        // the video has completed.
                        if (!completed) {
                            coverView.setVisibility(INVISIBLE);
                        }
                        cacheProgressBar.setVisibility(INVISIBLE);
                        currentPlayTime = newPosition;
                        // A negative duration is read again from the view before it is used.
                        if (duration < 0) {
                            duration = videoView.getDuration();
                        }
                        int duration2 = duration;
                        Logger.debug("xiaokaxiu", "mCurrentPlayTime=" + currentPlayTime);
                        if (duration2 > 0) {
                            // Scales the position to the bar's maximum, for example 15000 ms of
                            // 60000 ms with a maximum of 100 gives 25. Multiplying before dividing
                            // keeps the integer result from truncating to 0.
                            int pos = newPosition * progressBar.getMax() / duration2;
                            progressBar.setProgress(pos);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public PlayVideoView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the child views; the one-argument constructor leaves every
     * view field null. The context must be an Activity, because it is cast and later used for
     * display metrics and isFinishing checks.
     */
    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor nothing is inflated and no Activity is available.
        if (isInEditMode()) {
            return;
        }

        this.context = context;
        activity = (Activity) context;

        // Screen width is later used by adjustLayout as the container width.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initViews();
        bindListeners();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly to this view.
        View rootView = layoutInflater.inflate(R.layout.play_video_view_layout, this);

        rootLayout = (RelativeLayout)rootView.findViewById(R.id.play_video_view_root);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.play_video_view_rel);
        videoView = (CustomTextureVideoView) rootView.findViewById(R.id.play_video_view_rel_ctv);
        progressBar = (ProgressBar) rootView.findViewById(R.id.play_video_view_rel_pb);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.play_video_view_rel_sdv);
        pauseView = (ImageView) rootView.findViewById(R.id.play_video_view_pause_iv);
        cacheProgressBar = (ProgressBar) rootView.findViewById(R.id.play_video_view_cache_pb);
        failedLayout = (RelativeLayout) rootView.findViewById(R.id.play_video_view_failed_rel);
        failedImageView = (ImageView) rootView.findViewById(R.id.play_video_view_failed_rel_iv);
        praiseView = (SimpleDraweeView) findViewById(R.id.play_video_view_praise);
    }

    private void bindListeners() {
        failedImageView.setOnClickListener(this);
        pauseView.setOnClickListener(this);
    }

    /**
     * Clears the previous ad URL, file path and item before requesting, so an old ad is not played
     * after this video. An empty id does nothing and keeps the old state.
     */
    public void loadVideoAdv(String videoId) {
        if(!TextUtils.isEmpty(videoId)) {
            this.videoId = videoId;
            advUrl = "";
            localVideoPath = null;
            advItem = null;
            requestAdvList(12, StringConvertUtils.valueOf(videoId));
        }
    }

    /**
     * Sends pos and videoid as parameters. Only a response in storage mode delivers an ad list;
     * other results are ignored.
     */
    private void requestAdvList(int adType, String mediaId) {
        advTask = new GetAdvRequest();
        Map<String, String> params = new HashMap<>();
        params.put("pos", StringConvertUtils.valueOf(Integer.valueOf(adType)));
        params.put("videoid", mediaId);
        advTask.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest request) {

            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                if (response.isStorageMode()){
                    List<AdvModel> list = (List<AdvModel>) response.payload;
                    onAdvListLoaded(list);
                }
            }
        }, params).execute();
    }

    /**
     * Uses only the first ad model and its first item. An empty list, a null model or an item
     * without linkurl returns early, so advUrl stays empty and no ad plays.
     */
    private void onAdvListLoaded(List<AdvModel> advList){
        if(advList.size() == 0) {
            return;
        }

        AdvModel advModel = advList.get(0);
        if(advModel == null) {
            return;
        }

        List<AdvItemModel> advItemList = advModel.listAdItemModel;
        if(advItemList.size() == 0) {
            return;
        }
        AdvItemModel advItem = advItemList.get(0);
        if(advItem == null || StringUtils.isEmpty(advItem.linkurl)) {
            return;
        } else {
            this.advItem = advItem;

            // Tags the item with the video id and makes advid specific to this video, for example
            // advid 7 for video 42 becomes 7_42.
            if(!StringUtils.isEmpty(videoId)) {
                this.advItem.setVideoid(videoId);
                this.advItem.setAdvid(this.advItem.advid + "_" + videoId);
            }

            // advUrl is set before the download finishes; until the file exists, playVideo streams
            // the ad from this URL.
            advUrl = advItem.linkurl;

            downloadAdv(advUrl);
        }
    }

    /**
     * onFinish stores the file path whatever errCode is, and playVideo checks
     * FileUtils.isPathExists before using the path.
     */
    private void downloadAdv(String httpUrl) {
        if(!TextUtils.isEmpty(httpUrl)) {
            DownloadModel downloadModel = new DownloadModel(httpUrl);
            downloader = new DownloadTask();
            downloader.start(downloadModel, new DownloadCallback() {
                @Override
                public void onFinish(int errCode, DownloadModel downloadModel) {
                    localVideoPath = downloadModel.getDownloadFilePath();
                }
            });
        }
    }

    /**
     * Resumes only a player that is prepared and not playing. Like the other playback methods, it
     * does nothing for videoType 8.
     */
    public void resume() {
        if (videoType == 8) {
            return;
        } else {
            videoView.setVisibility(VISIBLE);
            if (videoView != null && videoView.isInPlaybackState() && !videoView.isPlaying()) {
                canPlay = true;
                videoView.resume();
                // An expired link asks the listener for new data, so setOnPlayDataChangeListener
                // must have been called. Otherwise playback restarts through resetPlayer.
                if (isExpired()) {
                    dataChangeListener.onPlayDataChanged(videoModel);
                    pauseView.setVisibility(INVISIBLE);
                } else {
                    resetPlayer();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_video_view_failed_rel_iv:
                coverView.setVisibility(VISIBLE);
                // Retry advances to the next link, wrapping to the first after the last, and plays
                // it from the start.
                nextLink();
                currentUrl = getVideoUrl(linkIndex);
                videoUrl = currentUrl;
                playVideo();
                break;
            case R.id.play_video_view_pause_iv:
                togglePlayPause();
                break;
        }
    }

    /**
     * A null model is ignored. The container is sized from the model's media size. The cover is
     * loaded only when it differs from the last one, and the blurred backdrop only when
     * adjustLayout applied the top margin (height not greater than width).
     */
    public void setVideoModel(VideoModel videoModel) {
        if (videoModel == null) {
            return;
        } else {
            this.videoModel = videoModel;
            coverUrl = this.videoModel.getCover();
            boolean useTopMargin = adjustLayout(this.videoModel.getMediaWidth(), this.videoModel.getMediaHeight());
            videoType = this.videoModel.getVideoType();

            String cover;
            // videoType 8 shows the 640 cover and other types the default cover. The blurred
            // backdrop always uses the default cover in coverUrl.
            if (videoType == 8) {
                cover = this.videoModel.getCover_big_640();
            } else {
                cover = this.videoModel.getCover();
            }
            if (!TextUtils.isEmpty(cover) && !lastCoverUrl.equals(cover)) {
                FrescoImageHelper.setUrl(coverView, cover);

                if(useTopMargin) {
                    loadBlurBackground(coverUrl);
                }

                lastCoverUrl = cover;
            }
        }
    }

    /**
     * Width always fills the screen and height is width times h/w. For example, a 720×1280 video
     * on a 1080 px screen gives a ratio of about 1.78 and a height of 1920. Ratios of 1 or less,
     * including unknown sizes, get a 60 dp top margin and return true.
     */
    private boolean adjustLayout(float videoWidth, float videoHeight) {
        boolean topMarginSet = false;
        double ratio = calcRatio(videoWidth, videoHeight);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();

        if(ratio <= 1) {
            layoutParams.topMargin = DensityUtils.dip2px(context, 60.0F);
            topMarginSet = true;
        } else {
            layoutParams.topMargin = DensityUtils.dip2px(context, 0.0F);
        }
        layoutParams.width = screenWidth;
        if (videoHeight == 0) {
            // Zero height gives a square box, the same result as a ratio of 1.
            layoutParams.height = screenWidth;
        } else {
            layoutParams.height = (int)(screenWidth * ratio);
        }
        contentLayout.setLayoutParams(layoutParams);

        return topMarginSet;
    }

    /**
     * Returns height divided by width, or 1 when either side is zero or negative, so callers never
     * divide by zero.
     */
    private double calcRatio(float w, float h) {
        if(!(w <= 0) && !(h <= 0)) {
            return (double) h / w;
        } else {
            return 1;
        }
    }

    public void showPraise() {
        if (praiseView != null) {
            if (praiseView.getVisibility() == View.GONE) {
                praiseView.setVisibility(View.VISIBLE);
            }
            // Loads a local asset image into the overlay on every call, not only when it first
            // becomes visible.
            FrescoImageHelper.setUrlWithScheme(praiseView, "/SoundTouchRes/dianzan.webp", FrescoImageHelper.UriScheme.LOCAL_ASSET_SCHEME);
        }
    }

    public void hidePraise() {
        if (praiseView != null) {
            praiseView.setVisibility(View.GONE);
        }
    }

    /**
     * A null model counts as not expired. This method only ever sets expired to true, and
     * playVideo clears it.
     */
    public boolean isExpired(){
        boolean isVideoExpired = false;
        if(videoModel == null) {
            return isVideoExpired;
        }
        // The expiration time string is parsed to a long and handed to ExpiryChecker.
        if (ExpiryChecker.isExpired(StringConvertUtils.parseLong(videoModel.getExpirationTime()))) {
            isVideoExpired = true;
            expired = isVideoExpired;
        }

        return isVideoExpired;
    }

    /**
     * Plays again only while the current link has not expired.
     */
    public void refreshIfNotExpired() {
        if(!isExpired()) {
            playVideo();
        }
    }

    /**
     * Every (re)play goes through here. The UI is reset to cover plus spinner, then links are
     * fetched when videoUrl is empty, or the path is set and the listeners installed. It requires
     * a live activity and a model with a non-empty linkurl.
     */
    public void playVideo() {
        if (videoType == 8 || activity.isFinishing() || videoModel == null || TextUtils.isEmpty(videoModel.linkurl)) {
            return;
        }

        currentPlayTime = 0;
        expired = false;
        coverView.setVisibility(VISIBLE);
        failedLayout.setVisibility(INVISIBLE);
        cacheProgressBar.setVisibility(VISIBLE);
        pauseView.setVisibility(INVISIBLE);

        if(StringUtils.isEmpty(videoUrl)) {
            fetchVideoLinks();
        } else {
            if (videoView != null) {
                // Stops any earlier stream before a new path is set on the same view.
                videoView.stopPlayback();
            }
            // Start time for ff_time, which onPrepared records as the milliseconds until the
            // player was prepared.
            final long startTime = System.currentTimeMillis();

            // Play the ad from the local file once it has been downloaded
            if (!StringUtils.isEmpty(advUrl) && videoUrl.equals(StringConvertUtils.valueOf(advUrl)) && FileUtils.isPathExists(localVideoPath)) {
                // The ad is played from the downloaded file only when videoUrl is the ad link and
                // the file exists; otherwise videoUrl is streamed.
                videoView.setVideoPath(localVideoPath);
            } else {
                videoView.setVideoPath(videoUrl);
            }

            statistics.scid = videoModel.scid;
            // getVideoLink returns an empty model past the end of the list, so for the fallback
            // URL the cdn name and host come from an empty model, and fetchCdnIp skips an empty
            // host.
            statistics.cdn = getVideoLink(linkIndex).name;
            fetchCdnIp(getVideoLink(linkIndex).host);
            // The token is the current member id converted to a string.
            statistics.token = StringConvertUtils.valueOf(Long.valueOf(ShareUrls.getCurrentMemberId()));

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    duration = mp.getDuration();
                    Logger.info("playvideoview", mp.getVideoWidth() + "  " + mp.getVideoHeight());

                    // Sizes the container again from the stream's real dimensions, which can
                    // differ from the model's media size.
                    adjustLayout(mp.getVideoWidth(), mp.getVideoHeight());

                    statistics.setTotal_time(duration);
                    failedLayout.setVisibility(INVISIBLE);
                    progressBar.setVisibility(VISIBLE);
                    // Seeks only when a position is remembered. playVideo resets it to 0, so a new
                    // start begins at the beginning.
                    if (currentPlayTime > 0) {
                        videoView.seekTo(currentPlayTime);
                    }
                    handler.sendEmptyMessageDelayed(1, 500);
                    // A pause requested before prepare finished keeps the player paused instead of
                    // starting.
                    if (!canPlay) {
                        pausePlayback();
                    } else {
                        if (!completed) {
                            // resetPlayer starts playback; it is skipped while completed is still
                            // true.
                            resetPlayer();
                        }
                        statistics.setFf_time(System.currentTimeMillis() - startTime);
                        // 200 marks a successful start. The error listener and info code 703
                        // overwrite status_code later.
                        statistics.setStatus_code(200);
                        Logger.debug("xiaokaxiu", "ff_time interval ==" + statistics.getFf_time());

                        // videoType 4 records the success event under a different label.
                        if (videoModel != null && videoModel.videoType == 4) {
                            AnalyticsHelper.recordEvent(
                                    context.getApplicationContext(),
                                    "Player_Play_Success",
                                    "\u539f\u521b");
                        } else {
                            AnalyticsHelper.recordEvent(
                                    context.getApplicationContext(), "Player_Play_Success",
                                    "Player_Play_Success");
                        }

                        // Buffering start stops the poller and shows the spinner, and buffering
                        // end restarts both. Info code 703 also stops them and records status
                        // 1703.
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                switch (what) {
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                        cacheProgressBar.setVisibility(VISIBLE);
                                        handler.removeMessages(1);
                                        break;
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                        handler.sendEmptyMessageDelayed(1, 500);
                                        cacheProgressBar.setVisibility(INVISIBLE);
                                        break;
                                    case 703:
                                        cacheProgressBar.setVisibility(VISIBLE);
                                        handler.removeMessages(1);
                                        statistics.status_code = 1703;
                                        break;
                                    default:
                                        break;

                                }
                                // Returning true marks every info event as handled.
                                return true;
                            }
                        });
                    }
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Three cases: with no ad the video loops from 0; when videoUrl still equals
                    // currentUrl the video has finished and the ad plays; otherwise the ad has
                    // finished and the video plays again.
                    completed = true;

                    if(StringUtils.isEmpty(advUrl)) {
                        progressBar.setProgress(0);
                        videoView.seekTo(0);
                        currentPlayTime = 0;
                        // Clears completed again so that resetPlayer does not return early and the
                        // loop restarts.
                        completed = false;
                        resetPlayer();
                    } else if(StringConvertUtils.valueOf(currentUrl).equals(StringConvertUtils.valueOf(videoUrl))) {
                        // The video has finished: play the ad next
                        videoView.stopPlayback();
                        // Switches to the ad link; playVideo then uses the local file if the
                        // download has finished.
                        videoUrl = advUrl;
                        currentPlayTime = 0;
                        playVideo();

                        AdvItemModel.setAdStatistics(advItem, 0);
                    } else {
                        // The ad has finished: go back to the video
                        videoView.stopPlayback();
                        if(videoModel != null) {
                            adjustLayout(videoModel.getMediaWidth(), videoModel.getMediaHeight());
                        }
                        progressBar.setProgress(0);
                        currentPlayTime = 0;
                        // currentUrl still holds the video link, so it becomes videoUrl again.
                        videoUrl = currentUrl;
                        videoView.setVideoPath(videoUrl);
                        playVideo();
                        // Clearing advUrl makes the next completion take the loop branch, so the
                        // ad plays once per loadVideoAdv.
                        advUrl = "";
                    }

                    completionCount++;
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.debug("xiaokaxiu", "play error code ==" + what);
                    // Stores the absolute error code plus 1000, for example a what of -1004 gives
                    // 2004.
                    statistics.status_code = Math.abs(what) + 1000;
                    if (isExpired()) {
                        dataChangeListener.onPlayDataChanged(videoModel);
                    } else {
                        // The last link is checked before advancing, so with 3 links a failure on
                        // index 0 tries 1, then 2, and a failure on 2 shows the failure overlay.
                        if (!isLastLink()) {
                            nextLink();
                            currentUrl = getVideoUrl(linkIndex);
                            videoUrl = currentUrl;
                            playVideo();
                        } else {
                            failedLayout.setVisibility(VISIBLE);
                            cacheProgressBar.setVisibility(INVISIBLE);
                            pauseView.setVisibility(INVISIBLE);
                            DarkToastUtil.showToast(context.getApplicationContext(),
                                    context.getResources().getString(R.string.video_load_failed_toast));

                            if (videoModel != null && videoModel.videoType == 4) {
                                AnalyticsHelper.recordEvent(
                                        context.getApplicationContext(),
                                        "Player_Play_Failed",
                                        "\u539f\u521b");
                            } else {
                                AnalyticsHelper.recordEvent(
                                        context.getApplicationContext(),
                                        "Player_Play_Failed",
                                        "Player_Play_Failed");
                            }
                        }
                    }
                    // Returning true marks the error as handled, so the completion listener is not
                    // called for it.
                    return true;
                }
            });

            // Cleared synchronously, before the asynchronous prepare, so the resetPlayer call in
            // onPrepared starts playback even right after a completion.
            completed = false;
        }
    }

    /**
     * Starts or restarts playback and hides the overlays. It does nothing after completion or for
     * videoType 8.
     */
    private void resetPlayer() {
        if (videoType == 8 || completed) {
            return;
        } else {
            if (videoView != null) {
                videoView.setVisibility(VISIBLE);
                videoView.resume();
                videoView.start();
                canPlay = true;
            }
            failedLayout.setVisibility(INVISIBLE);
            pauseView.setVisibility(INVISIBLE);
            completed = false;
        }
    }

    /**
     * Shows the pause overlay whenever the player is prepared, but clears canPlay only when it was
     * actually playing.
     */
    public void pausePlayback() {
        if (videoType == 8) {
            return;
        } else if (videoView != null && videoView.isInPlaybackState()) {
            pauseView.setVisibility(VISIBLE);
            cacheProgressBar.setVisibility(INVISIBLE);
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                canPlay = false;
            }
        }
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * Taps are ignored while the buffering spinner is visible, so nothing toggles during loading.
     */
    public void togglePlayPause() {
        if (videoType == 8) {
            return;
        } else if(cacheProgressBar.getVisibility() == VISIBLE) {
            return;
        } else if (videoView != null && videoView.isPlaying()) {
            pausePlayback();
        } else {
            showPausedState();
        }
    }

    /**
     * Starts playback from the current position and hides the overlays.
     */
    private void showPausedState() {
        if (videoType == 8) {
            return;
        } else {
            if (videoView != null) {
                videoView.start();
                canPlay = true;
            }
            failedLayout.setVisibility(INVISIBLE);
            pauseView.setVisibility(INVISIBLE);
            completed = false;
        }
    }

    public void hideVideo() {
        videoView.setVisibility(INVISIBLE);
    }

    /**
     * Stops playback and empties videoUrl, so the next playVideo fetches links again. The
     * statistics are sent once and replaced. The ad, download and link tasks are cancelled, and
     * clearing the handler stops the poller and drops pending posts.
     */
    public void release() {
        if (videoView != null) {
            videoView.setVisibility(GONE);
            videoView.stopPlayback();
            videoUrl = "";
            hidePraise();
            coverView.setVisibility(VISIBLE);
            cacheProgressBar.setVisibility(INVISIBLE);
            pauseView.setVisibility(INVISIBLE);
            canPlay = true;

            lastCoverUrl = "";
        }
        if (statistics != null) {
            reportStatistics();
            statistics = new VideoPlayQualityModel();
        }
        if (advTask != null) {
            advTask.cancel(true);
            advTask = null;
        }
        if (downloader != null) {
            downloader.cancel(true);
            downloader = null;
        }
        if (videoLinkTask != null) {
            videoLinkTask.cancel(true);
            videoLinkTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * scid, sign and expiration time must all be present; if any is empty this returns and nothing
     * is played. storageMode 1 passes the links on, and any other result goes to onPlayError with
     * its status code.
     */
    private void fetchVideoLinks() {
        String scid = videoModel.scid;
        String sign = videoModel.getSign();
        String expirationTime = videoModel.getExpirationTime();
        if (TextUtils.isEmpty(scid)
                || TextUtils.isEmpty(sign)
                || TextUtils.isEmpty(expirationTime)) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        Map<String, String> config = new HashMap<>();
        values.put("scid", scid);
        values.put("ssig", sign);
        values.put("expirationTime", expirationTime);
        videoLinkTask = new SignedVideoLinkTask(values);
        videoLinkTask.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest request) {

            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                if (response.storageMode == 1) {
                    List<VideoLinkModel> linkList = (List<VideoLinkModel>) response.payload;
                    onVideoLinksLoaded(linkList);
                } else {
                    onPlayError(response.statusCode);
                }
            }
        }, config).execute();
    }

    /**
     * Returns if the activity is finishing. A null list becomes an empty one, and the model's own
     * linkurl is appended as the last candidate, so any model that passes the check in playVideo
     * leaves at least one entry. Playback starts again from index 0.
     */
    public void onVideoLinksLoaded(List<VideoLinkModel> linkList){
        if(activity.isFinishing()){
            return;
        }
        this.linkList = linkList;
        if(this.linkList == null) {
            this.linkList = new ArrayList<>();
        }

        if(videoModel != null && !StringUtils.isEmpty(videoModel.linkurl)) {
            VideoLinkModel vlm = new VideoLinkModel();
            vlm.linkurl = videoModel.linkurl;
            this.linkList.add(vlm);
        }

        linkIndex = 0;
        currentUrl = getVideoUrl(0);
        Logger.debug("videoContentLinkUrl = " + currentUrl);
        videoUrl = currentUrl;
        playVideo();
    }

    public void onPlayError(int status_code) {
        if(activity.isFinishing()){
            return;
        }
        // getVideoUrl(0) on the old or empty list falls back to the signed URL built from the
        // model.
        currentUrl = getVideoUrl(0);
        statistics.status_code = status_code;
        videoUrl = currentUrl;
        Logger.debug("errorCode = " + status_code);
        playVideo();
    }

    /**
     * An index past the end, or an entry with an empty linkurl, falls back to
     * getLastChanceVideoUrl, which is empty when the model has no linkurl.
     */
    public String getVideoUrl(int position) {
        String choosenUrl = "";
        if (linkList != null && linkList.size() > position) {
            choosenUrl = linkList.get(position).linkurl;
        }

        Logger.debug("xiaokaxiu", "choose url ==" + choosenUrl);
        Logger.debug("xiaokaxiu", "choose position ==" + position);

        if (!StringUtils.isNotEmpty(choosenUrl)) {
            choosenUrl = getLastChanceVideoUrl();
        }
        return choosenUrl;
    }

    /**
     * An index out of range gives a new empty model rather than null, so callers can read name and
     * host directly.
     */
    public VideoLinkModel getVideoLink(int position) {
        VideoLinkModel vlm = new VideoLinkModel();
        if (linkList != null && linkList.size() > position) {
            vlm = linkList.get(position);
        }
        return vlm;
    }

    private String getLastChanceVideoUrl(){
        String lastChanceUrl = "";
        if(videoModel != null && StringUtils.isNotEmpty(videoModel.linkurl)){
            // The fallback URL is built from the model's linkurl, sign and expiration time.
            lastChanceUrl = SignedVideoLinkTask.buildSignedUrl(videoModel.linkurl, videoModel.getSign(), videoModel.getExpirationTime());
        }
        Logger.debug("xiaokaxiu", "choose last chance url ==" + lastChanceUrl);
        return lastChanceUrl;
    }

    /**
     * Resolves the host on a new thread because a DNS lookup blocks. The result is posted to the
     * handler's thread and stored only if the host still matches the current link, so a late
     * answer for an earlier link is dropped. On an unknown host, cdnip stays unchanged.
     */
    public void fetchCdnIp(final String host) {
        if (!StringUtils.isEmpty(host)) {
            Runnable networkTask = new Runnable() {

                @Override
                public void run() {
                    try {
                        InetAddress inetAddress = InetAddress.getByName(host);
                        final String ip = inetAddress.getHostAddress();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (host.equals(getVideoLink(linkIndex).host)) {
                                    statistics.cdnip = ip;
                                }
                            }
                        });
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(networkTask).start();
        }
    }

    /**
     * Wraps around after the last link, for example with 3 links index 2 becomes 0; an empty or
     * null list leaves the index unchanged.
     */
    private void nextLink() {
        if (linkList == null || linkList.size() == 0) {
            return;
        }
        if (linkIndex + 1 >= linkList.size()) {
            linkIndex = 0;
        } else {
            linkIndex++;
        }
    }

    /**
     * A null or empty list counts as the last link, so onError goes straight to the failure
     * overlay.
     */
    private boolean isLastLink() {
        if (linkList == null || linkList.size() == 0) {
            return true;
        }
        if (linkIndex == linkList.size() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the current statistics with a uuid built from the member id; the response is ignored.
     */
    private void reportStatistics() {
        Map<String, String> params = new HashMap<>();
        params.put("total_time", StringConvertUtils.valueOf(Long.valueOf(statistics.total_time)));
        params.put("ff_time", StringConvertUtils.valueOf(Long.valueOf(statistics.ff_time)));
        params.put("status_code", StringConvertUtils.valueOf(Integer.valueOf(statistics.status_code)));
        params.put("scid", StringConvertUtils.valueOf(statistics.scid));
        params.put("cdn", StringConvertUtils.valueOf(statistics.cdn));
        params.put("cdnip", StringConvertUtils.valueOf(statistics.cdnip));
        params.put("uuid", "xiaokaxiu_" + ShareUrls.getCurrentMemberId());
        params.put("os", "android");
        VideoPlayRequest videoPlayRequest = new VideoPlayRequest();
        videoPlayRequest.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest request) {

            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {

            }
        }, params).execute();
    }

    /**
     * Must be set before resume or an error meets an expired link, since both call the listener
     * directly.
     */
    public void setOnPlayDataChangeListener(PlayDataChangeListener listener) {
        dataChangeListener = listener;
    }

    /**
     * false makes the next onPrepared pause the player instead of starting it.
     */
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    /**
     * Called with the current model when its link has expired, so the owner can supply fresh data.
     */
    public static interface PlayDataChangeListener {
        void onPlayDataChanged(VideoModel videoModel);
    }

    /**
     * Loads the image and blurs the bitmap in the success callback, then posts the background
     * change to the handler's thread. Below API 16, setBackgroundDrawable is used because
     * setBackground does not exist there.
     */
    private void loadBlurBackground(String url) {
        if(rootLayout != null && context != null && !TextUtils.isEmpty(url)) {
            FrescoImageHelper.loadImageIntoView(context, url, rootLayout, new FrescoImageHelper.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if(bitmap != null) {
                        final Bitmap blurred = ImageBlur.blur(bitmap);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(blurred != null) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        rootLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), blurred));
                                    } else {
                                        rootLayout.setBackground(new BitmapDrawable(context.getResources(), blurred));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }
}
