/*
 * Runs a swipeable deck of review videos in which videoList, shared with HelpHotAdapter, holds the
 * cards and index 0 is the card being played. Batches arrive from CheckVideosTask, the head item's
 * signed links come from SignedVideoLinkTask, and MyVideoView plays them, stepping through
 * alternative links on messages 11 and 12. Swiping a card away reports the head's playback stats
 * through VideoPlayRequest, drops the card and starts link lookup for the next head, first
 * refreshing it through VideoDetailRequest when its expiry has passed. Server responses are
 * handled in onRequestResult, which branches on the request's class; linkList, linkIndex and
 * playQuality carry the state between these steps.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.MessageModel;
import com.yixia.xiaokaxiu.model.VideoLinkModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.VideoPlayQualityModel;
import com.yixia.xiaokaxiu.view.HelpHotView;
import com.yixia.xiaokaxiu.view.MyVideoView;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HelpHotFragment extends BaseTopBarFragment {
    /**
     * Set to the latest created instance in onCreate. Cleared in onDestroy while it still refers to
     * that instance.
     */
    public static HelpHotFragment instance;
    /**
     * URL most recently handed to videoView.play, chosen by getLinkUrl.
     */
    private String currentUrl;
    /**
     * Pending detail refresh for the head item; cancelled and nulled on card exit and in
     * onDestroyView.
     */
    private VideoDetailRequest expireTask;
    /**
     * Latest link request; cancelled on card exit, in onDestroyView and before a new batch starts
     * playing, then replaced by requestVideoUrl.
     */
    private SignedVideoLinkTask urlTask;

    private MyVideoView videoView;
    private ImageView messageIcon;
    private ProgressBar progressBar;
    private View menuView;
    private PopupWindow menuPopup;
    /**
     * Created in initTopBar and passed as the same object to cardAdapter, so every change here
     * needs notifyDataSetChanged before the deck shows it.
     */
    private List<VideoModel> videoList;
    private SwipeFlingAdapterView flingView;
    private HelpHotAdapter cardAdapter;
    /**
     * Set when a batch comes back empty or a non-stats response is not in storage mode; once set,
     * the refill request in onCardExit for a deck of two or fewer is skipped.
     */
    private boolean noMoreData = false;
    private Button changeButton;
    private Button reportButton;
    private Button closeButton;
    private ImageView botImage;
    /**
     * 0 only appends a batch, and plays its first item only when the deck was empty. 1 and 2 also
     * start playing the first new item. 2 first empties the
     * deck.
     */
    private int requestType = 0;
    /**
     * Candidate playback links for the head item, walked by linkIndex; applyLinks replaces the
     * list and appends the head's own linkurl as the last entry.
     */
    private List<VideoLinkModel> linkList = new ArrayList<>();
    /**
     * Playback stats for the head item; merged from the player, sent by reportPlayStats and
     * replaced with a fresh model on each card exit.
     */
    private VideoPlayQualityModel playQuality = new VideoPlayQualityModel();
    private LinearLayout musicLayout;
    private int linkIndex = 0;
    /**
     * Message 9 shows and 10 hides musicLayout, and 8 requests a batch. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    requestVideos(1);
                    break;
            }
            return false;
        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        instance = this;

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_help_hot, null);
        return view;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // The fragment's context is cast to MainActivity, so the fragment works only inside that
        // activity.
        MainActivity mainActivity = (MainActivity) rootView.getContext();
        messageIcon = (ImageView) rootView.findViewById(R.id.msg_imv);
        videoView = (MyVideoView) rootView.findViewById(R.id.MyVideoView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.port_seekbar);
        mainActivity.getSlidingMenu().setMode(0);
        flingView = (SwipeFlingAdapterView) rootView.findViewById(R.id.frame);
        // Has the fling view keep at least one card from the adapter.
        flingView.setMinStackInAdapter(1);
        botImage = (ImageView) rootView.findViewById(R.id.botimg);
        musicLayout = (LinearLayout) rootView.findViewById(R.id.music_work_lay);
        initMenu();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The player is a square of screen width minus 18dp with 9dp top and left margins, so it
        // sits centred horizontally. If 18dp is 54px on a 1080px-wide screen, the square is 1026px
        // with 27px margins.
        int videoSize = screenWidth - DensityUtils.dip2px(getActivity(), 18f);
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(videoSize, videoSize);
        videoLayoutParams.topMargin = videoLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 9f);
        videoView.setLayoutParams(videoLayoutParams);
        videoList = new ArrayList<>();
        // The adapter gets the same square size so the cards line up with the player.
        cardAdapter = new HelpHotAdapter(activity, videoList, videoSize);
        flingView.setAdapter(cardAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel message) {
        updateMessageBadge(message);
    }

    /**
     * The badge is visible only when the total is above zero; a null message, zero or a negative
     * total hides it.
     */
    private void updateMessageBadge(MessageModel message) {
        if (messageIcon != null) {
            if (message != null && message.getTotal() != 0) {
                if (message.getTotal() <= 0) {
                    messageIcon.setVisibility(View.GONE);
                } else {
                    messageIcon.setVisibility(View.VISIBLE);
                }
            } else {
                messageIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        ibLeft.setVisibility(View.VISIBLE);
        ibRight.setVisibility(View.VISIBLE);
        ibRight.setImageResource(R.drawable.btn_right_more);
    }

    @Override
    protected void initData() {
        setTitle("帮TA上热门");
        // The first batch is requested 300 ms later through uiHandler message 8, as type 1 so
        // playback starts.
        uiHandler.sendEmptyMessageDelayed(8, 300);
        showTipIfNeeded();
    }

    /**
     * Only for a logged-in member, the badge is filled from LeftMenuFragment.latestMessage without
     * waiting for the next event.
     */
    private void showTipIfNeeded() {
        Application application = (Application) Application.getInstance();
        if (Application.isMemberLoggedIn()) {
            MessageModel message = LeftMenuFragment.latestMessage;
            updateMessageBadge(message);
        }
    }

    @Override
    protected void initListeners() {
        ibLeft.setOnClickListener(this);
        ibRight.setOnClickListener(this);
        // The play button acts only while the player is hidden by pauseCard. An expired head is
        // refreshed through requestVideoInfo, whose response requests new links, instead of
        // resuming the old stream.
        cardAdapter.setOnPlayClickListener(new HelpHotView.OnPlayClickListener() {

            @Override
            public void onPlayClick() {
                if (videoView.getVisibility() != View.VISIBLE) {
                    if ((videoList != null) && (videoList.size() > 0) && ExpiryChecker.isExpired(StringConvertUtils.parseLong(videoList.get(0).getExpirationTime()))) {
                        requestVideoInfo();
                        Logger.debug("视频链接已经过期");
                    } else {
                        videoView.setVisibility(View.VISIBLE);
                        videoView.resume();
                        Logger.debug("视频链接未过期");
                    }
                }
            }
        });

        flingView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {

            @Override
            public void onScroll(float leaveX) {
                // Any drag of the top card hides and pauses the player and puts its last frame
                // onto the card.
                pauseCard();
            }

            @Override
            public void removeFirstObjectInAdapter() {
            }

            @Override
            public void onLeftCardExit(Object data) {
                onCardExit(data);
            }

            @Override
            public void onRightCardExit(Object data) {
                onCardExit(data);
            }

            public void onCardExit(Object data) {
                // Cancels any pending detail refresh and link request so their responses cannot
                // rewrite the card that comes next.
                uiHandler.removeMessages(7);
                if (expireTask != null) {
                    expireTask.cancel(true);
                    expireTask = null;
                }
                if (urlTask != null) {
                    urlTask.cancel(true);
                    urlTask = null;
                }
                // Copies the cover of the fling view's first child onto the player, using the
                // loaded drawable when present and loading its URL otherwise.
                if (flingView.getChildCount() > 0) {
                    HelpHotView selectedView = (HelpHotView) flingView.getChildAt(0);
                    if (selectedView.getVideoCover() != null) {
                        videoView.setCover(selectedView.getVideoCover());
                    } else {
                        videoView.showCoverImage(selectedView.getVideoCoverURL());
                    }
                }
                // The steps must stay in this order: the player's stats are merged before
                // resetQualityModel clears them, reported, and only then replaced by resetQuality.
                VideoPlayQualityModel model = videoView.getVideoPlayQualityModel();
                mergePlayQuality(model);
                videoView.resetQualityModel();
                reportPlayStats();
                resetQuality();

                // The head is removed before the adapter is notified, so index 0 becomes the next
                // card.
                if ((videoList != null) && (videoList.size() > 0)) {
                    videoList.remove(0);
                }
                cardAdapter.notifyDataSetChanged();
                videoView.stopPlayback();
                videoView.onVideoEvent();


                // With cards left, the link state is cleared and the new head is either refreshed,
                // when expired, or has its links requested straight away.
                if (videoList.size() == 0) {
                    // A type 0 request appends to the empty deck, and its first item starts playing
                    // when the batch arrives.
                    requestVideos(0);
                } else {
                    videoView.setVisibility(View.VISIBLE);
                    linkIndex = 0;
                    if (linkList != null) {
                        linkList.clear();
                    }

                    if (ExpiryChecker.isExpired(StringConvertUtils.parseLong(videoList.get(0).getExpirationTime()))) {
                        requestVideoInfo();
                        Logger.debug("视频链接已经过期");
                    } else {
                        fetchVideoUrl(videoList.get(0).scid, videoList.get(0).getSign(), videoList.get(0).getExpirationTime());
                        Logger.debug("视频链接未过期");
                    }

                    // When one card or none remains, the image behind the deck is hidden.
                    if (videoList.size() <= 1) {
                        botImage.setVisibility(View.INVISIBLE);
                    }
                    // A type 0 prefetch appends without starting playback, because the deck is not
                    // empty. With two cards left, the batch lands behind them and the current head
                    // keeps playing.
                    if (videoList.size() <= 2 && !noMoreData) {
                        requestVideos(0);
                    }
                    AnalyticsHelper.recordEvent(activity.getApplicationContext(), "JudgeVideoCount", "JudgeVideoCount");
                    AnalyticsHelper.recordEvent(activity.getApplicationContext(), "HelpHotSkip", "HelpHotSkip");
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }
        });
    }


    /**
     * When the sliding menu is open the player stays paused; otherwise an expired head is
     * refreshed, and any other case restores the video. Exceptions from these steps are printed
     * and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getActivity() != null && getActivity() instanceof MainActivity && ((MainActivity) getActivity()).slidingMenu.isMenuShowing()) {
                videoView.pause();
            } else if ((videoList != null) && (videoList.size() > 0) && ExpiryChecker.isExpired(StringConvertUtils.parseLong(videoList.get(0).getExpirationTime()))) {
                requestVideoInfo();
                Logger.debug("视频链接已经过期");
            } else {
                videoView.setVisibility(View.VISIBLE);
                videoView.restoreVideo();
                Logger.debug("视频链接未过期");
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }

    }

    @Override
    public void onPause() {
        // The player is paused before the base class handles the pause.
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onMessage(Message message) {
        super.onMessage(message);
        int what = message.what;
        switch (what) {
            // Plays the next link unless the current one is the last. With three links, index 0
            // moves to 1, while index 2 shows the failure state; an empty link list also counts as
            // last.
            case 11:
                if (!isLastLink()) {
                    advanceLink();
                    currentUrl = getLinkUrl(linkIndex);
                    videoView.play(currentUrl, handler);
                    fetchFirstLink(videoList);
                } else {
                    videoView.showPlayFailed();
                }
                break;
            // Advances without a last-link check, so advanceLink wraps: index 2 of three goes back
            // to 0. With no links the index stays 0 and getLinkUrl falls back to getLastChanceUrl.
            case 12:
                advanceLink();
                currentUrl = getLinkUrl(linkIndex);
                videoView.play(currentUrl, handler);
                fetchFirstLink(videoList);
                break;

            // Progress is position * max / duration; at 5000 ms of 20000 ms with a max of 100 the
            // bar shows 25. The message re-posts itself every 500 ms, so once started it keeps
            // running until removed.
            case 2001: {
                int videoDuration = videoView.getVideo().getDuration();
                int videoPosition = videoView.getVideo().getCurrentPosition();
                if (videoDuration > 0) {
                    int progress = videoPosition * progressBar.getMax() / videoDuration;
                    progressBar.setProgress(progress);
                }
                handler.sendEmptyMessageDelayed(2001, 500);
                break;
            }

            case 2101:
                showMenu();
                break;
            case 2102:
                menuPopup.dismiss();
                break;
        }

    }

    @Override
    public void onRequestDone(HttpRequest request) {
        if (request instanceof CheckVideosTask) {
            super.onRequestDone(request);
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // A response not in storage mode, for any request other than the stats report, calls
        // openLocation and stops later refills.
        if (!response.isStorageMode()) {
            if (!(request instanceof VideoPlayRequest)) {
                response.openLocation(activity.getApplicationContext());
                noMoreData = true;
            }
        } else {
            if (request instanceof CheckVideosTask) {
                List<VideoModel> data = (List<VideoModel>) response.payload;
                // type 2 replaces the current batch
                if (requestType == 2) {
                    videoList.clear();
                    videoView.stopPlayback();
                    videoView.onVideoEvent();
                    flingView.removeAllViewsInLayout();
                }
                // Computed after a type 2 clear, so type 2 always starts playing. Type 0 starts
                // only when the deck was empty: with two cards left it just appends.
                boolean startPlay = (requestType > 0) || (videoList.size() == 0);
                // An empty batch returns before botImage is shown and before playback; after a
                // type 2 clear this leaves the deck empty.
                if (data.size() <= 0) {
                    DarkToastUtil.showToast(activity.getApplicationContext(), "已无审核数据");
                    noMoreData = true;
                    cardAdapter.notifyDataSetChanged();
                    return;
                } else {
                    videoList.addAll(data);
                }
                cardAdapter.notifyDataSetChanged();
                botImage.setVisibility(View.VISIBLE);
                if (startPlay) {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.showCoverImage(videoList.get(0).getCover());
                    // The old link request is cancelled so its response cannot start the wrong
                    // stream; fetchVideoUrl then asks for links for the first item of the new
                    // batch.
                    if (urlTask != null) {
                        urlTask.cancel(true);
                    }
                    fetchVideoUrl(data.get(0).scid, data.get(0).getSign(), data.get(0).getExpirationTime());
                }
            } else if (request instanceof FeedbackTask) {
                DarkToastUtil.showToast(activity.getApplicationContext(), "举报视频成功");
            } else if (request instanceof SignedVideoLinkTask) {
                // storageMode 1 carries the link list. Any other value passes the status code to
                // applyErrorCode, which still plays a fallback URL.
                if (response.storageMode == 1) {
                    List<VideoLinkModel> data = (List<VideoLinkModel>) response.payload;
                    applyLinks(data);
                } else {
                    applyErrorCode(response.statusCode);
                }
            }
            // A refreshed head gets the new scid, linkurl, sign and expiry copied onto the
            // existing VideoModel, then new links are requested with them. The result is dropped
            // if the deck has emptied meanwhile.
            if (request instanceof VideoDetailRequest) {
                HashMap<String, VideoModel> responseInfo = (HashMap<String, VideoModel>) response.payload;
                VideoModel video = responseInfo.get("video");
                if ((video != null) && (videoList != null) && (videoList.size() > 0) && (videoList.get(0) != null)) {
                    VideoModel headVideo = videoList.get(0);
                    headVideo.setScid(video.scid);
                    headVideo.setLinkurl(video.linkurl);
                    headVideo.setSign(video.getSign());
                    headVideo.setExpirationTime(video.getExpirationTime());
                    fetchVideoUrl(headVideo.scid, headVideo.getSign(), headVideo.getExpirationTime());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.yixia.camera.R.id.ibt_top_nav_left:
                ((MainActivity) getActivity()).toggle();
                break;
            case com.yixia.camera.R.id.ibt_top_nav_right:
                showMenu();
                break;
            // The list is cleared at once, but the adapter is notified only when the type 2 batch
            // arrives.
            case R.id.bt_change_video:
                menuPopup.dismiss();
                videoList.clear();
                requestVideos(2);
                break;
            case R.id.bt_report_video:
                menuPopup.dismiss();
                reportVideo();
                break;
            case R.id.bt_bot_menuclose:
                menuPopup.dismiss();
                break;
        }

    }


    /**
     * requestType is a single field that onRequestResult reads, so it always holds the type of the
     * most recent call, whichever batch comes back.
     */
    public void requestVideos(int requestType) {
        this.requestType = requestType;
        Map<String, String> option = new HashMap<String, String>();
        option.put("refresh", StringConvertUtils.valueOf(requestType));
        new CheckVideosTask().send(this, option).execute();
    }

    @SuppressWarnings("deprecation")
    private void initMenu() {
        menuView = LayoutInflater.from(activity).inflate(R.layout.helphot_botmenu_frame, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; focusable is true. The
        // background drawable lets touches outside the popup dismiss it.
        menuPopup = new PopupWindow(menuView, -1, -2, true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setAnimationStyle(R.style.popupAnimation);
        changeButton = (Button) menuView.findViewById(R.id.bt_change_video);
        changeButton.setOnClickListener(this);
        reportButton = (Button) menuView.findViewById(R.id.bt_report_video);
        reportButton.setOnClickListener(this);
        closeButton = (Button) menuView.findViewById(R.id.bt_bot_menuclose);
        closeButton.setOnClickListener(this);
    }

    public void showMenu() {
        // The popup is shown only when menuView is not activated.
        if (menuView.isActivated()) {
        } else {
            menuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Reports the head card, and only if its videoid is positive; the member id is sent as the
     * content.
     */
    public void reportVideo() {
        if (videoList.size() == 0) {
            return;
        } else {
            VideoModel video = videoList.get(0);
            if (video.getVideoid() > 0) {
                Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("did", StringConvertUtils.valueOf(video.getVideoid()));
                postParams.put("type", "2");
                postParams.put("content", video.getMemberid() + "");
                new FeedbackTask().send(this, postParams).execute();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (urlTask != null) {
            urlTask.cancel(true);
            urlTask = null;
        }
        if (expireTask != null) {
            expireTask.cancel(true);
            expireTask = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static instance only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String result) {
        if ("menu_open".equals(result)) {
            pauseCard();
        }
    }

    private void pauseCard() {
        // Acts only on a visible player, so repeated drags or menu events pause once. The
        // screenshot keeps the card showing the last frame while the player is hidden.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.INVISIBLE);
            videoView.pause();

            HelpHotView selectedView = (HelpHotView) flingView.getSelectedView();
            if (selectedView != null) {
                selectedView.setVideoDrawable(videoView.getScreenshots());
            }
        }
    }

    @Override
    public void onStop() {
        videoView.getVideo().setVisibility(View.INVISIBLE);
        super.onStop();
    }

    /**
     * Wraps to 0 after the last link and does nothing when no links exist.
     */
    private void advanceLink() {
        if ((linkList == null) || (linkList.size() == 0)) {
            return;
        }
        if ((linkIndex + 1) >= linkList.size()) {
            linkIndex = 0;
        } else {
            linkIndex += 1;
        }
    }

    private boolean isLastLink() {
        return ((linkList == null) || (linkList.size() == 0) || (linkIndex == linkList.size() - 1));
    }

    /**
     * An index out of range or an empty link falls back to getLastChanceUrl.
     */
    public String getLinkUrl(int index) {
        String result = "";
        if ((linkList != null) && (linkList.size() > index)) {
            result = linkList.get(index).linkurl;
        }

        Logger.debug("xiaokaxiu", "choose url ==" + result);
        Logger.debug("xiaokaxiu", "choose position ==" + index);

        if (StringUtils.isNotEmpty(result)) {
            return result;
        }
        return getLastChanceUrl();
    }

    /**
     * Builds a signed URL from the head's linkurl, sign and expiry; returns an empty string when
     * there is no head or it has no linkurl.
     */
    private String getLastChanceUrl() {
        String result = "";
        if ((videoList != null) && (videoList.size() > 0) && (videoList.get(0) != null) && StringUtils.isNotEmpty(videoList.get(0).linkurl))

        {
            result = SignedVideoLinkTask.buildSignedUrl(videoList.get(0).linkurl,
                    videoList.get(0).getSign(), videoList.get(0).getExpirationTime());
        }

        Logger.debug("xiaokaxiu", "choose last chance url ==" + result);
        return result;
    }

    /**
     * Nothing is requested if the fragment is detached or any of the three values is empty, and
     * then nothing starts playing.
     */
    private void fetchVideoUrl(String scid, String ssig, String expirationTime) {
        if (getActivity() == null) {
            return;
        }
        if ((!TextUtils.isEmpty(scid)) && (!TextUtils.isEmpty(ssig)) && (!TextUtils.isEmpty(expirationTime))) {
            requestVideoUrl(scid, ssig, expirationTime);
        }
    }

    private void fetchFirstLink(List<VideoModel> videoList) {
        if ((videoList != null) && (videoList.size() > 0)) {
            setPlayInfo(videoList.get(0));
        }
    }

    /**
     * Takes the cdn name and host from the link at linkIndex; an index out of range gives a blank
     * VideoLinkModel, and an empty host skips the IP lookup.
     */
    private void setPlayInfo(VideoModel video) {
        playQuality.scid = video.scid;
        playQuality.cdn = getLinkModel(linkIndex).name;
        resolveCdnIp(getLinkModel(linkIndex).host);
        playQuality.token = StringConvertUtils.valueOf(ShareUrls.getCurrentMemberId());
    }

    /**
     * Times are always overwritten, but a non-zero status code already stored, such as one set by
     * applyErrorCode, is kept over the player's.
     */
    private void mergePlayQuality(VideoPlayQualityModel model) {
        if (model == null)
            return;
        playQuality.setTotal_time(model.total_time);
        playQuality.setFf_time(model.ff_time);
        if (playQuality.status_code == 0) {
            playQuality.setStatus_code(model.status_code);
        }
    }

    private void resolveCdnIp(final String host) {
        if (StringUtils.isEmpty(host)) {
            return;
        }

        // DNS lookup must not run on the main thread
        final VideoPlayQualityModel quality = playQuality;
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    // If the host cannot be resolved, cdnip keeps its previous value.
                    InetAddress address = InetAddress.getByName(host);
                    quality.cdnip = address.getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

            }
        };
        Thread thread = new Thread(run);
        // The IP is written from this thread, when the lookup finishes, into the model that was
        // current when it started.
        thread.start();
    }

    private VideoLinkModel getLinkModel(int index) {
        VideoLinkModel model = new VideoLinkModel();
        if ((linkList != null) && (linkList.size() > index)) {
            return linkList.get(index);
        }
        return model;
    }

    /**
     * Sends the stats for the card that is leaving; it must run before resetQuality replaces
     * playQuality.
     */
    private void reportPlayStats() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("total_time", StringConvertUtils.valueOf(playQuality.total_time));
        params.put("ff_time", StringConvertUtils.valueOf(playQuality.ff_time));
        params.put("status_code", StringConvertUtils.valueOf(playQuality.status_code));
        params.put("scid", StringConvertUtils.valueOf(playQuality.scid));
        params.put("cdn", StringConvertUtils.valueOf(playQuality.cdn));
        params.put("cdnip", StringConvertUtils.valueOf(playQuality.cdnip));
        params.put("uuid", "xiaokaxiu" + "_" + ShareUrls.getCurrentMemberId());
        params.put("os", "android");
        new VideoPlayRequest().send(this, params).execute();

    }

    private void resetQuality() {
        playQuality = null;
        playQuality = new VideoPlayQualityModel();
    }

    /**
     * Ignored once the activity is gone or finishing. Server links [A, B] and a head linkurl L
     * give [A, B, L], played from A, so messages 11 step A to B to L and then fail. A null list
     * becomes empty.
     */
    private void applyLinks(List<VideoLinkModel> links) {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        linkList = links;
        linkIndex = 0;
        if (linkList == null) {
            linkList = new ArrayList<VideoLinkModel>();
        }

        if ((videoList != null) && (videoList.size() > 0) && (videoList.get(0) != null)) {
            if (!StringUtils.isEmpty(videoList.get(0).linkurl)) {
                VideoLinkModel last = new VideoLinkModel();
                last.linkurl = videoList.get(0).linkurl;
                linkList.add(last);
                // Play info is set here only when the head has a linkurl.
                fetchFirstLink(videoList);
            }
        }
        currentUrl = getLinkUrl(0);
        videoView.play(currentUrl, handler);
    }

    /**
     * If linkList is empty, as after onCardExit cleared it, getLinkUrl(0) falls back to the
     * last-chance URL. The status code is recorded first so mergePlayQuality keeps it.
     */
    private void applyErrorCode(int statusCode) {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        currentUrl = getLinkUrl(0);


        playQuality.status_code = statusCode;
        videoView.play(currentUrl, handler);
        fetchFirstLink(videoList);
    }

    /**
     * scid, ssig and expirationTime go to the task's constructor; the post body is empty. The task
     * is stored so later steps can cancel it.
     */
    private void requestVideoUrl(String scid, String ssig, String expirationTime) {
        Map<String, String> requestOptions = new HashMap<String, String>();
        HashMap<String, String> postParams = new HashMap<String, String>();
        requestOptions.put("scid", scid);
        requestOptions.put("ssig", ssig);
        requestOptions.put("expirationTime", expirationTime);
        urlTask = new SignedVideoLinkTask(requestOptions);
        urlTask.send(this, postParams).execute();
    }


    /**
     * Needs a non-null head; the task is stored so a card exit can cancel it before its response
     * rewrites the next head.
     */
    private void requestVideoInfo() {
        if ((videoList != null) && (videoList.size() > 0) && (videoList.get(0) != null)) {
            expireTask = new VideoDetailRequest();
            Map<String, String> option = new HashMap<String, String>();
            option.put("videoid", StringConvertUtils.valueOf(videoList.get(0).videoid));
            expireTask.send(this, option).execute();
        }
    }


}
