/*
 * Runs a paged video feed with one playing row at a time. A pull-to-refresh list fetches pages
 * from the server, and a row reported through onItemClick becomes the playing row, which binds
 * currentHolder, currentBean, playingIndex and that row's videoView. startPlay first fetches
 * signed CDN links when no playUrl is held and only then prepares the video. On a playback error
 * it either refreshes an expired URL or moves through the link list before showing a retry panel;
 * releasePlayer reports play quality and clears all per-row state. A main-thread Handler runs
 * timed control fading (10001-10003), progress polling (10004) and login redirects (10006), and
 * most network results come back through onRequestResult, which branches on the request type.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.jit.video.CustomTextureVideoView;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.controllers.fragments.choiceness.ChoicenessLayoutManager;
import com.yixia.xiaokaxiu.model.ChoicenessEventBusModle;
import com.yixia.xiaokaxiu.model.ChoicenessModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.MessageModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoLinkModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.VideoPlayQualityModel;
import com.yixia.xiaokaxiu.videocontroller.VideoPlayerBaseController;
import com.yixia.xiaokaxiu.view.ChoicenessRecyclerView;
import com.yixia.xiaokaxiu.view.VideoContentGiftsView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.bean.GiftBean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChoicenessFragment extends BaseLoadMoreFragment implements ChoicenessClickListener, BaseQuickAdapter.RequestLoadMoreListener, MainActivity.TouchListener, VideoPlayerBaseController.VideoControllerListener {
    private TipDialog tipDialog;
    private ImageView msgDot;
    private PullToRefreshFrameLayout refreshLayout;
    private ChoicenessRecyclerView videoList;
    private ChoicenessAdapter adapter;
    private ChoicenessLayoutManager layoutManager;
    private FrameLayout giftContainer;
    private VideoContentGiftsView giftsView;
    private SpringConfig springConfig;
    private SpringSystem springSystem;
    /**
     * Click positions are compared against this, so a row's child clicks act only on the playing
     * row. It is also the base for scrollToNext and the one index skipped when follow state is
     * copied to other rows.
     */
    private int playingIndex;//正在播放视频的位置
    /**
     * Null whenever no row is bound. It is set in onItemClick and cleared at the end of
     * releasePlayer, so most UI updates first check it for null, and the handler drops every
     * message except login while it is null.
     */
    private ChoicenessAdapter.ChoicenessViewHolder currentHolder;
    private List<ChoicenessModel.ChoicenessBean> choicenessList;
    /**
     * Set together with currentHolder in onItemClick, and also by toggleFollow; cleared in
     * releasePlayer. Praise, share, gift and URL-refresh logic all read this bean rather than
     * indexing the list.
     */
    private ChoicenessModel.ChoicenessBean currentBean;
    private Animation fadeIn;
    private Animation fadeOut;
    private View topShade;
    private int scrollState;//列表滚动状态
    private ScrollPlayController scrollPlayController;//播放控制器
    private CustomTextureVideoView videoView;//视频播放器
    /**
     * Written by the 10004 poll and read in onPrepared to seek after a re-prepare. startPlay and
     * releasePlayer reset it to 0.
     */
    private int playPosition;//记录视频播放位置
    private boolean isCompleted;//视频是否播放完成
    private boolean isPlaying;//是否处于播放状态
    /**
     * Holds the keyboard choice so that after a login started from openPlayerPage (request 1005),
     * the detail page is reopened with the same choice.
     */
    private boolean showKeyboard;//记录是否启动键盘，调用完成后必须初始化
    private int pageSize;//每页个数
    private boolean isLoadingMore;
    private boolean isRefreshing;
    private ShareModel shareModel;
    /**
     * Set false when the list is pulled at its very top, and set true again when a refresh begins
     * or a finger is lifted. While it is false, the 10002 and 10003 messages do nothing.
     */
    private boolean showControls;//是否显示视频播放顶部底部按钮
    /**
     * While true, onResume releases the player instead of resuming it. The 1004 result clears it
     * 700 ms later, after scrolling to the next row.
     */
    private boolean toPlayerPage;//是否跳转视频评论页
    /**
     * While true, onResume leaves the video paused. playVideo and resumeVideo clear it once
     * playback actually starts.
     */
    private boolean toOtherPage;//是否跳转到分享或登录页面
    private boolean isMenuOpen;//是否点击MENU菜单
    private boolean hasData;//是否已成功获取列表数据
    /**
     * Decides in playOrLoad whether a tap on the pause icon resumes the prepared player or calls
     * startPlay again. It is set in onPrepared and reset only by releasePlayer.
     */
    private boolean isPrepared;//是否视频成功加载完成
    /**
     * Filled by onVideoLinksLoaded with the server links, plus the bean's own linkurl appended
     * last. linkIndex walks this list on errors, and releasePlayer empties it so the next row
     * fetches its links again.
     */
    private List<VideoLinkModel> videoLinks;//可用的播放地址列表
    /**
     * One metrics record per playback attempt. startPlay creates it, the prepared, info, error and
     * DNS callbacks fill it, and reportPlayQuality sends it and sets it to null when releasePlayer
     * runs with a bound row.
     */
    public VideoPlayQualityModel playQuality;//播放质量
    private int linkIndex;//当前使用的播放地址序号
    /**
     * An empty value means the links are not fetched yet, so startPlay requests signed links
     * instead of playing. releasePlayer resets it to empty; onVideoLinksLoaded briefly sets it to
     * null before choosing index 0.
     */
    private String playUrl;//当前播放地址
    private GestureDetector gestureDetector;//播放区手势：双击点赞，单击暂停或播放
    private WonderfulVideosRequest listTask;
    private SignedVideoLinkTask signedLinkTask;
    private VideoDetailRequest videoDetailRequest;
    /**
     * Scratch list reused by animateControls, which clears and refills it on every call.
     */
    private List<View> animViews;
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the fragment, and every message and posted runnable runs on that thread.
     */
    private Handler handler;
    private MemberModel loginUser;
    public ShareInfoTask shareInfoTask;
    /**
     * isPlaying starts true so that the first prepared video plays without a tap. playUrl starts
     * empty so that the first startPlay fetches links.
     */
    public ChoicenessFragment() {
        choicenessList = new ArrayList<>();
        isPlaying = true;
        showKeyboard = false;
        pageSize = 10;
        showControls = true;
        toPlayerPage = false;
        toOtherPage = false;
        isMenuOpen = false;
        hasData = false;
        isPrepared = false;
        videoLinks = new ArrayList<>();
        linkIndex = 0;
        playUrl = "";
        // A double tap praises through togglePraise(1), and a confirmed single tap toggles pause
        // or play. Long press and fling keep the default behaviour.
        gestureDetector = new GestureDetector(activity,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                togglePraise(1);
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlayByTap();
                return super.onSingleTapConfirmed(e);
            }
        });
        animViews = new ArrayList<>();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message except login (10006) is dropped while no row is bound, including
                // the auto-scroll (10005) one.
                if (currentHolder == null && msg.what != 10006) return;
                switch (msg.what) {
                    case 10001://下拉到顶部时隐藏播放界面按钮
                        // Hides the user info, top shade, bottom menu and description together. No
                        // re-show is queued here, so they stay hidden until a later 10003 arrives,
                        // for example one rescheduled by dispatchTouch.
                        animateControls(currentHolder.userInfoLayout,topShade,currentHolder.bottomMenuLayout,currentHolder.descLayout,10001);
                        break;
                    case 10002://隐藏播放界面按钮，稍后重新显示
                        if(showControls) {
                            // Hides every control except the top shade, then queues 10003 with the
                            // delay argument 10002. The re-show therefore comes about ten seconds
                            // later, unless dispatchTouch replaces it with a 4000 ms one.
                            animateControls(currentHolder.userInfoLayout,null,currentHolder.bottomMenuLayout,currentHolder.descLayout,10002);
                            sendEmptyMessageDelayed(10003, 10002);
                        }
                        break;
                    case 10003://显示视频播放顶部按钮
                        if(showControls) {
                            // Null is passed for the user info layout, so only the shade, bottom
                            // menu and description are faded back in, and only those currently
                            // GONE.
                            animateControls(null,topShade,currentHolder.bottomMenuLayout,currentHolder.descLayout,10003);
                        }
                        break;
                    case 10004://更新播放滚动条
                        // Reschedules itself first, so polling repeats every 500 ms. It stops only
                        // after removeMessages(10004) (release, buffering start, info 703),
                        // removeCallbacksAndMessages, or the early return once no row is bound.
                        handler.sendEmptyMessageDelayed(10004, 500);
                        if (videoView != null && videoView.getCurrentPosition() != 0 && currentHolder != null) {
                            int CurrentPosition = videoView.getCurrentPosition();
                            // A nonzero position means frames are rendering, so the cover and
                            // loading spinner are hidden. After completion the cover is left
                            // showing.
                            if (!isCompleted) {
                                currentHolder.coverImage.setVisibility(View.INVISIBLE);
                            }
                            currentHolder.loadingView.setVisibility(View.INVISIBLE);
                            playPosition = CurrentPosition;
                            int duration = videoView.getDuration();
                            Logger.debug("xiaokaxiu", "mCurrentPlayTime=" + playPosition);
                            if (duration > 0) {
                                // Scales the position to the bar's max. For example, with max
                                // 1000, 3000 ms into a 12000 ms clip gives 250. Within the last
                                // 2000 ms, hideBottomViews fades the bottom menu and description
                                // once.
                                int position = (currentHolder.progressBar.getMax() * CurrentPosition) / duration;
                                if (CurrentPosition > duration - 2000) {
                                    hideBottomViews();
                                }
                                currentHolder.progressBar.setProgress(position);
                            }
                        }
                        break;
                    case 10005://自动滑动一格

                        if (videoList != null) {
                            scrollToNext();
                        }
                        break;
                    case 10006://跳转到登录界面
                        // arg1 carries the request code that onActivityResult later switches on.
                        // Messages sent with sendEmptyMessage(10006) have arg1 0, which falls to
                        // the default case there and only refreshes the member.
                        int activityResultCode = msg.arg1;
                        ((MainActivity) getActivity()).toggle();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        getActivity().startActivityForResult(intent, activityResultCode);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate pairs with unregistering in onDestroy, so the three @Subscribe
        // handlers can fire while no view exists. updateMessageTip returns early when msgDot is
        // null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tipDialog = new TipDialog(activity);
        AnalyticsHelper.recordEvent(activity, "EnterChoicenessPage", "EnterChoicenessPage");
        return inflater.inflate(R.layout.fragment_choiceness, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        ibLeft.setVisibility(View.VISIBLE);
        msgDot = (ImageView) rootView.findViewById(R.id.msg_imv);
        refreshLayout = (PullToRefreshFrameLayout) rootView.findViewById(R.id.test_recycler_view_frame);
        videoList = (ChoicenessRecyclerView) rootView.findViewById(R.id.choiceness_video_list);
        topShade = rootView.findViewById(R.id.choiceness_shade_top_nav_bar);//顶部导航栏遮罩
        layoutManager = new ChoicenessLayoutManager(activity);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        adapter = new ChoicenessAdapter(activity, videoList, choicenessList);
        adapter.setClickListener(this);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, videoList);
        videoList.setAdapter(adapter);
        scrollPlayController = new ScrollPlayController(adapter, new ScrollPlayHelper(layoutManager, videoList));
        // onScrolled receives no state, so the last state from onScrollStateChanged is cached and
        // passed to the controller. An idle state with at least one item triggers onScrollIdle.
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0) {
                    scrollPlayController.onScrollIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollPlayController.onScrolled(scrollState);
            }
        });
        giftContainer = (FrameLayout) rootView.findViewById(R.id.bottom_gift_lay);
        fadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
    }

    @Override
    protected void initViews() {
        setTitle("\u7cbe\u9009");
        ibLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        // The first page load starts 500 ms later through the refresh path, so it runs with the
        // same page reset and isRefreshing handling as a manual pull.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        // Tension 80 with friction 2 gives a bouncy spring, used only by playGiftSpring for the
        // gift tip.
        springConfig = SpringConfig.fromOrigamiTensionAndFriction(80, 2);
        springSystem = SpringSystem.create();
        loadMessageTip();
    }
    @Override
    protected void initData() {
        videoList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Rows other than the bound playing row ignore child clicks completely.
                if (position == playingIndex) {
                    ChoicenessModel.ChoicenessBean model = choicenessList.get(position);
                    switch (view.getId()) {
                        case R.id.btn_share:
                            shareVideo(currentBean);
                            break;
                        case R.id.btn_comment:
                            openPlayerPage(model, true);
                            break;
                        case R.id.video_desc_layout:
                        case R.id.video_desc:
                            openPlayerPage(model, false);
                            break;
                        case R.id.avatar:
                        case R.id.nickname:
                            openPersonalPage(model);
                            break;
                        case R.id.btn_gift_list:
                            // isPlaying is cleared before pausing, so a prepare still in flight
                            // ends in the paused state while the gift panel or login screen is up.
                            isPlaying = false;
                            pauseVideo();
                            showGiftsOrLogin();
                            break;
                        case R.id.btn_praise:
                            togglePraise(0);
                            break;
                        case R.id.attention:
                            toggleFollow(model, (ImageButton) view, position);
                            break;
                        case R.id.video_pause_img:
                            playOrLoad();
                            break;
                        case R.id.play_failed_lay:
                            // A manual retry from the failure panel shows the cover, advances to
                            // the next link and restarts. With links [A,B,C] and linkIndex 2 it
                            // wraps back to A.
                            currentHolder.coverImage.setVisibility(View.VISIBLE);
                            switchToNextLink();
                            playUrl = getPlayUrl(linkIndex);
                            startPlay();
                            break;
                        case R.id.user_info_layout_shade:
                        case R.id.video_bottom_menu_shade:
                            // Tapping a shade hides the overlay controls, and the 10002 case
                            // queues them to come back later.
                            handler.sendEmptyMessage(10002);
                            break;
                        case R.id.video_item_catch_click://点击条目，滚动到该位置
                            videoList.smoothScrollToPosition(position);
                            break;
                    }
                }
            }
        });
        ibLeft.setOnClickListener(this);
        //触屏监听
        ((MainActivity) getActivity()).addTouchListener(this);
        //下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // With no items, or before the views exist, a refresh is always allowed.
                if (adapter.getItemCount() == 0 || videoList == null || layoutManager == null)
                    return true;
                // When the first row sits exactly at the top, a pull may start. The overlay is
                // hidden once through 10001, and showControls is cleared so that 10002 and 10003
                // do not bring it back before onRefreshBegin.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && videoList.getChildAt(0).getTop() == 0) {
                    if (showControls && currentHolder != null) {
                        handler.sendEmptyMessage(10001);
                        showControls = false;
                    }
                }
                // Pull to refresh is allowed whenever the content can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, videoList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout refreshView) {
                // Refresh restarts at page 1. The result handler then clears the list for a
                // first-page request, and isRefreshing makes it release the current player and
                // reset the scroll controller.
                showControls = true;
                isRefreshing = true;
                page = 1;
                loadChoicenessList();
            }
        });
        ((MainActivity) getActivity()).setBackInterceptor(new MainActivity.BackInterceptor() {
            @Override
            public boolean shouldIntercept() {
                // A visible gift panel is closed and the back press consumed. Otherwise the player
                // is released and false is returned, letting the activity handle back.
                boolean isIntercept = false;
                if (giftsView != null && giftsView.getVisibility() == View.VISIBLE) {
                    giftsView.setVisibility(View.GONE);
                    isIntercept = true;
                } else {
                    releasePlayer();
                }
                return isIntercept;
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        bindLoadMore(adapter);
    }

    @Override
    protected void onLoadComplete() {
        // Marks a load-more, so a failure is reported through failLoadMore.
        isLoadingMore = true;
        // onLoadComplete and onItemChildClick both call this directly, so both set isLoadingMore
        // first, which routes a failure to failLoadMore.
        loadChoicenessList();
    }

    private void loadChoicenessList() {
        Map<String, String> params = new HashMap<>();
        // Uses the shared page counter: onRefreshBegin sets it to 1 and each non-empty result
        // increments it, so calls fetch page 1, 2, 3 and so on, with pageSize 10 items each.
        params.put("page", StringConvertUtils.valueOf(page));
        params.put("limit", StringConvertUtils.valueOf(pageSize));
        // Only the latest list request is kept, and onDestroyView cancels that one.
        listTask = new WonderfulVideosRequest();
        listTask.send(this, params).execute();
    }

    /**
     * Called from onVideoLinksLoaded for the bound video. The result replaces shareModel in
     * onRequestResult, and releasePlayer cancels the task when the row is released.
     */
    private void requestShareInfo(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("videoid", StringConvertUtils.valueOf(id));
        shareInfoTask = new ShareInfoTask();
        shareInfoTask.send(this, params).execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.yixia.camera.R.id.ibt_top_nav_left:
                ((MainActivity) getActivity()).toggle();
                break;
            default:
                break;
        }
    }

    /**
     * 播放视频
     */
    private void startPlay() {
        if (activity.isFinishing()) return;
        playPosition = 0;
        // Playback needs a bound holder and a bean with a non-null linkurl; otherwise nothing
        // happens beyond resetting playPosition.
        if (currentHolder == null || currentBean == null || currentBean.getLinkurl() == null) {
            return;
        }
        // Playback starts in two phases. The first call for a row finds playUrl empty and only
        // requests signed links; onVideoLinksLoaded or onVideoLinksFailed then sets playUrl and
        // calls startPlay again, which does the real prepare. If scid, sign or expiration is
        // empty, that request is skipped.
        if (TextUtils.isEmpty(playUrl)) {
            requestSignedLinks(currentBean.getScid(), currentBean.getSign(), currentBean.getExpiration_time());
            return;
        }
        // Hides the overlay now and queues a re-show after 4000 ms. The 10002 case also queues its
        // own 10003.
        handler.sendEmptyMessage(10002);
        handler.sendEmptyMessageDelayed(10003, 4000);
        currentHolder.coverImage.setVisibility(View.VISIBLE);
        currentHolder.playFailedLayout.setVisibility(View.INVISIBLE);//隐藏加载失败界面
        currentHolder.loadingView.setVisibility(View.VISIBLE);//显示加载中
        if (currentHolder.pauseImage.getVisibility() == View.VISIBLE) {
            currentHolder.pauseImage.setVisibility(View.INVISIBLE);
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // A new quality record is made per attempt. startTime is taken before setVideoPath, so
        // ff_time is the time from setting the path to onPrepared; for example, prepared after 350
        // ms records 350.
        playQuality = new VideoPlayQualityModel();
        final long startTime = System.currentTimeMillis();
        videoView.setVideoPath(playUrl);
        playQuality.scid = currentBean.getScid();
        playQuality.cdn = getVideoLink(linkIndex).name;
        // cdn takes the name of the link at linkIndex. With an empty link list, getVideoLink
        // returns a fresh model, so name and host come from that default and an empty host skips
        // the lookup.
        resolveCdnIp(getVideoLink(linkIndex).host);//子线程解析CDN的IP
        playQuality.token = StringConvertUtils.valueOf(ShareUrls.getCurrentMemberId());
        //视频准备完成监听
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Each prepare re-arms canHideBottomViews, so the near-end fade runs once for this
            // clip, and sets isPrepared for playOrLoad.
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (currentHolder == null) return;
                canHideBottomViews = true;
                isPrepared = true;
                currentHolder.playFailedLayout.setVisibility(View.INVISIBLE);
                currentHolder.progressBar.setVisibility(View.VISIBLE);//视频播放开始才显示滚动条
                // Seeks only when playPosition is above 0. startPlay has just set it to 0, so this
                // applies only if the progress poll recorded a position before this callback.
                if (playPosition > 0) {
                    videoView.seekTo(playPosition);
                }
                handler.sendEmptyMessageDelayed(10004, 500);
                // Plays only when nothing asked for a pause and the side menu is closed; otherwise
                // the video stays prepared, with the pause icon shown by pauseVideo.
                if (isPlaying && !isMenuOpen) {
                    if (!isCompleted) {
                        currentHolder.videoView.setVisibility(View.VISIBLE);
                        playVideo();
                        // A success is recorded as the player duration in total_time, the elapsed
                        // time since setVideoPath in ff_time, and status 200.
                        if (playQuality != null) {
                            playQuality.setTotal_time(mp.getDuration());
                            playQuality.setFf_time(System.currentTimeMillis() - startTime);
                            playQuality.setStatus_code(200);
                            Logger.debug("xiaokaxiu", "ff_time interval ==" + playQuality.getFf_time());
                        }
                    }
                    //打点
                    if (currentBean != null && currentBean.getVideoType() == 4) {
                        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "Player_Play_Success", "\u539f\u521b");
                    } else {
                        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "Player_Play_Success", "Player_Play_Success");
                    }
                    //播放过程中的监听
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (currentHolder == null) return false;
                            // Buffering start stops the progress poll and shows loading, and
                            // buffering end restarts the poll. Code 703 also stops polling and
                            // stores 1703, which is 1000 plus the code, as the error path does.
                            // Every code returns true.
                            switch (what) {
                                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {//更新播放网络缓冲
                                    currentHolder.loadingView.setVisibility(View.VISIBLE);
                                    handler.removeMessages(10004);
                                    break;
                                }
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {//更新播放，网络缓冲
                                    handler.sendEmptyMessageDelayed(10004, 500);
                                    currentHolder.loadingView.setVisibility(View.INVISIBLE);
                                    break;
                                }
                                case 703: {
                                    currentHolder.loadingView.setVisibility(View.VISIBLE);
                                    handler.removeMessages(10004);
                                    if (playQuality != null) {
                                        playQuality.status_code = 1703;
                                    }
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                } else {
                    pauseVideo();
                }
            }
        });
        //播放完成监听
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Completion sets isCompleted, scrolls toward the next row, then releases the player.
            // releasePlayer removes the queued 10004, reports quality and clears currentHolder, so
            // the next row is bound fresh.
            @Override
            public void onCompletion(MediaPlayer mp) {
                //统计观看次数
                AnalyticsHelper.recordEvent(activity, "WatchVideoCounts", "WatchVideoCounts");
                isCompleted = true;
                handler.sendEmptyMessage(10004);
                if (videoList != null) {
                    scrollToNext();
                }
                releasePlayer();
            }
        });
        //播放遇到错误监听
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // An expired signature is handled by fetching fresh details and restarting, returning
            // true with the link index unchanged. Otherwise the status becomes 1000 plus the
            // absolute error code; for example, what = -38 gives 1038.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (currentHolder == null) return false;
                Logger.debug("err", "play error code ==" + what);
                if (isUrlExpired()) {
                    refreshVideoUrl();
                    return true;
                } else {
                    if (playQuality != null) {
                        playQuality.status_code = (1000 + Math.abs(what));//区分服务端错误与客户端错误
                    }
                }
                // Each error moves to the next link until linkIndex reaches the last entry. With
                // three links, failures at indexes 0 and 1 retry, and a failure at 2 shows the
                // failure panel.
                if (!isAllLinksTried()) {//重试
                    switchToNextLink();
                    playUrl = getPlayUrl(linkIndex);
                    startPlay();
                } else {//显示出错界面，点击重试
                    // The panel's click handler retries from the next link, wrapping to index 0.
                    currentHolder.playFailedLayout.setVisibility(View.VISIBLE);
                    currentHolder.loadingView.setVisibility(View.INVISIBLE);
                    currentHolder.pauseImage.setVisibility(View.INVISIBLE);
                    DarkToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.video_load_failed_toast));
                    if (currentBean != null && currentBean.getVideoType() == 4) {
                        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "Player_Play_Failed", "\u539f\u521b");
                    } else {
                        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "Player_Play_Failed", "Player_Play_Failed");
                    }
                }
                return true;
            }
        });
        // Reset last, so a clip that completed earlier does not stop playVideo for this new path.
        isCompleted = false;
    }

    /**
     * 当视频播放出错的时候，Url过期刷新
     */
    private void refreshVideoUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("videoid", StringConvertUtils.valueOf(currentBean.getVideoid()));
        videoDetailRequest = new VideoDetailRequest();
        // Uses its own listener, so this result skips onRequestResult. On success it copies the
        // new sign and expiry into the bean, sets playUrl to the returned linkurl and calls
        // startPlay directly, which skips the signed-link fetch.
        videoDetailRequest.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest request) {

            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState requestState) {
                Map<String, Object> map = (HashMap<String, Object>) requestState.payload;
                Logger.debug("VideoContentRequest ");
                VideoModel model = (VideoModel) map.get("video");
                if (model != null && currentBean != null) {
                    currentBean.setSign(model.getSign());
                    currentBean.setExpiration_time(model.getExpirationTime());
                    playUrl = model.linkurl;
                    startPlay();
                }
            }
        }, params).execute();
    }

    private boolean isUrlExpired() {
        // The expiration string is parsed as a long before ExpiryChecker judges it. The result is
        // false when no bean is bound.
        return currentBean != null && ExpiryChecker.isExpired(StringConvertUtils.parseLong(currentBean.getExpiration_time()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a bound row, the cover is shown and the surface re-prepared on every resume,
        // undoing the hide done in onStop.
        if (videoView == null || currentHolder == null) return;
        currentHolder.coverImage.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.prepareSurface();
        }
        // Returning from share or login, or with the menu open, keeps the video paused. Returning
        // from the detail page releases the player, so the 1004 result can move on. Otherwise
        // isPlaying is set and a prepared but paused video restarts.
        if (isMenuOpen || toOtherPage) return;
        if (toPlayerPage) {//从播放详情页返回
            currentHolder.loadingView.setVisibility(View.INVISIBLE);
            releasePlayer();
        } else {
            isPlaying = true;
        }
        if (videoView != null && videoView.isInPlaybackState() && !videoView.isPlaying()) {
            playVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPlaying is cleared after pausing, because pauseVideo clears it only when the player
        // was playing, so a prepare that ends in the background stays paused.
        pauseVideo();
        isPlaying = false;
    }

    @Override
    public void onStop() {//离开页面时隐藏播放器
        // Hidden here and shown again in onResume, which also re-prepares the surface.
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
        super.onStop();
    }

    /**
     * 界面播放
     */
    private void playVideo() {
        // Starts only when the player view is visible. A hidden view leaves isPlaying as it was,
        // but the pause and failure overlays are still cleared.
        if (currentHolder == null || isCompleted) return;
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.prepareSurface();
            videoView.start();
            isPlaying = true;
            toOtherPage = false;
        }
        currentHolder.playFailedLayout.setVisibility(View.INVISIBLE);
        currentHolder.pauseImage.setVisibility(View.INVISIBLE);
        isCompleted = false;
    }

    /**
     * 界面暂停
     */
    private void pauseVideo() {
        // The UI switches to the paused look even when the player is not playing. isPlaying is
        // cleared only when a real pause happens, which is why onPause clears it itself.
        if (videoView == null || currentHolder == null) return;
        if (currentHolder.pauseImage.getVisibility() == View.INVISIBLE) {
            currentHolder.pauseImage.setVisibility(View.VISIBLE);
        }
        currentHolder.loadingView.setVisibility(View.INVISIBLE);
        currentHolder.praiseAnimView.setVisibility(View.GONE);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            isPlaying = false;
        }
    }

    /**
     * 继续播放
     */
    private void resumeVideo() {
        // Unlike playVideo, this forces the player view visible and does not check isCompleted, so
        // a tap starts the player whenever a row is bound.
        if (currentHolder == null) return;
        if (videoView != null) {//点击播放按钮
            videoView.setVisibility(View.VISIBLE);
            videoView.prepareSurface();
            videoView.start();
            isPlaying = true;
            toOtherPage = false;
        }
        currentHolder.playFailedLayout.setVisibility(View.INVISIBLE);
        currentHolder.pauseImage.setVisibility(View.INVISIBLE);
        isCompleted = false;
    }

    /**
     * 已加载则继续播放，否则重新加载
     */
    private void playOrLoad() {
        if (currentHolder == null) return;
        if (isPrepared) {
            resumeVideo();
        } else {
            startPlay();
        }
    }

    /**
     * 释放当前播放器并重置播放状态
     */
    private void releasePlayer() {
        // The order of tear-down steps matters: polling stops before the view is dropped, the link
        // state is emptied so the next row fetches links again, and currentHolder is cleared last
        // after its overlays are reset. A second call finds videoView null and returns at once.
        if (videoView == null) return;
        handler.removeMessages(10004);
        videoView.setVisibility(View.GONE);
        videoView.stopPlayback();
        // Clearing the reference makes later pause, resume and release calls do nothing until
        // onItemClick binds a new view.
        videoView = null;
        isPlaying = false;
        isPrepared = false;
        playPosition = 0;
        currentBean = null;
        // Cancels the share lookup started for this row, so it is not left pending for the next
        // one.
        if (shareInfoTask != null) {
            //取消分享信息接口
            shareInfoTask.cancel(true);
            shareInfoTask = null;
        }
        //清空CDN的HOST和IP的集合
        videoLinks.clear();
        linkIndex = 0;
        playUrl = "";
        if (currentHolder != null) {
            currentHolder.praiseAnimView.setVisibility(View.GONE);
            currentHolder.progressBar.setVisibility(View.INVISIBLE);
            currentHolder.progressBar.setProgress(0);
            currentHolder.loadingView.setVisibility(View.INVISIBLE);
            currentHolder.coverImage.setVisibility(View.VISIBLE);
            currentHolder.pauseImage.setVisibility(View.INVISIBLE);
            currentHolder = null;
            // Quality is reported only when a holder was still bound. reportPlayQuality reads the
            // record and then sets it to null.
            if (playQuality != null) {
                reportPlayQuality();
            }
        }
    }

    /**
     * 精选用户头像详情页
     * 点击头像
     */
    private void openPersonalPage(ChoicenessModel.ChoicenessBean bean) {
        Intent intent = new Intent(activity, PersonalHomepageActivity.class);
        intent.putExtra("memberid", StringConvertUtils.valueOf(bean.getMemberid()));
        intent.putExtra("memberavatar", StringConvertUtils.valueOf(bean.getAvatar()));
        intent.putExtra("membernickname", StringConvertUtils.valueOf(bean.getNickname()));
        startActivity(intent);
    }

    /**
     * 精选视频详情页
     * 点击视频截图或语音评论
     */
    private void openPlayerPage(ChoicenessModel.ChoicenessBean bean, boolean isKeyboard) {
        // A logged-in user goes to the detail page with request 1004, whose result scrolls to the
        // next row. Otherwise login opens with 1005, and after login the page opens for
        // currentBean rather than for the passed bean.
        showKeyboard = isKeyboard;
        if (isLogin()) {//已登录
            toPlayerPage = true;
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("videoid", StringConvertUtils.valueOf(bean.getVideoid()));
            //判断是否弹出键盘
            if (isKeyboard) {
                intent.putExtra("keyboard", true);
            }
            getActivity().startActivityForResult(intent, 1004);
            //统计
            AnalyticsHelper.recordEvent(activity, "JD_EnterVideoPlayer", "\u7cbe\u9009");
        } else {
            startLogin(1005);
        }
    }

    /**
     * 分享精选
     * 点击分享图片
     */
    private void shareVideo(ChoicenessModel.ChoicenessBean bean) {
        // Reuses the last shareModel, which may already hold server share data from
        // requestShareInfo, and overwrites the per-video fields. loginUser comes from the most
        // recent isLogin call.
        if (bean != null) {
            toOtherPage = true;
            if (shareModel == null) {
                shareModel = new ShareModel();
            }
            shareModel.setScid(bean.getScid());
            shareModel.setCover(bean.getCover());
            shareModel.setId(StringConvertUtils.valueOf(bean.getVideoid()));
            shareModel.setType(0);
            if (bean.getType() == 9) {
                shareModel.setShare_type(9);
            }
            if (loginUser != null && loginUser.memberid == bean.getMemberid()) {//是否为自己的视频
                shareModel.setOwn(true);
            } else {
                shareModel.setOwn(false);
            }
            // A downloaded mp4 named by scid in the download folder is preferred over the stream
            // URL.
            String cacheFile = PathUtil.getDownloadDir() + "/" + bean.getScid() + ".mp4";
            if (FileUtils.fileExists(cacheFile)) {
                shareModel.setWeChatBigVideoUrl(cacheFile);
            } else {
                shareModel.setWeChatBigVideoUrl(bean.getLinkurl());
            }
            shareModel.setIsDownLoad(bean.getIs_download());
            Intent intentShare = new Intent(activity, SharePopActivity.class);
            intentShare.putExtra("ShowWxhb", true);
            intentShare.putExtra("share_model", shareModel);
            startActivity(intentShare);
        }
    }

    /**
     * 点击送礼物
     */
    private void showGiftsOrLogin() {
        // Two logins are checked: the app account first, then the MemberBean session. Without the
        // first, login opens with request 1003; without the second, loginSdk authenticates and
        // then shows the panel.
        if (isLogin()) {
            if (MemberBean.isLogin()) {
                showGiftsView();
            } else {
                loginSdk();
            }
        } else {
            startLogin(1003);
        }
    }

    /**
     * 用户关注
     */
    private void toggleFollow(ChoicenessModel.ChoicenessBean bean, ImageButton followButton, int videoposition) {
        // Makes the clicked bean current. isfocus 0 or 3 sends a follow request with friendids;
        // any other value sends an unfollow with friendid. The result payload brings the button,
        // bean and position back to handleFollowResult.
        if (bean != null && bean.getVideoid() >= 0) {
            currentBean = bean;
            if (isLogin()) {//已登录
                Map<String, String> params = new HashMap<>();
                switch (bean.getIsfocus()) {
                    case 0:
                    case 3:
                        params.put("friendids", StringConvertUtils.valueOf(bean.getMemberid()));
                        FollowButtonTask task = new FollowButtonTask(followButton, bean, videoposition);
                        task.send(this, params).execute();
                        //统计
                        AnalyticsHelper.recordEvent(activity, "DoFollowFriend", bean.getNickname());
                        break;
                    default:
                        params.put("friendid", StringConvertUtils.valueOf(bean.getMemberid()));
                        UnfollowButtonTask deleteTask = new UnfollowButtonTask(followButton, bean, videoposition);
                        deleteTask.send(this, params).execute();
                        break;
                }
            } else {
                startLogin(1001);
            }
        }
    }

    /**
     * 点赞
     *
     * @param from 1为双击，0为按钮点击
     */
    private void togglePraise(int from) {
        ChoicenessModel.ChoicenessBean model = currentBean;
        if (model == null || model.getVideoid() < 0) return;
        if (isLogin()) {
            // A button tap (0) animates only when liking, then toggles the praise. A double tap
            // (1) always animates but never unlikes, returning after the animation when the video
            // is already praised. The count and icon change at once, without waiting for the
            // request.
            switch (from) {
                case 0:
                    if (model.getIspraise() == 0) {//如果未点赞
                        showPraiseAnim();
                    }
                    break;
                case 1:
                    showPraiseAnim();
                    if (model.getIspraise() == 1) {//如果已经点赞
                        return;
                    }
                    break;
            }
            Map<String, String> params = new HashMap<>();
            params.put("videoid", StringConvertUtils.valueOf(model.getVideoid()));
            params.put("type", "0");
            switch (model.getIspraise()) {
                case 0:
                    PraiseVideoTask praiseTask = new PraiseVideoTask();
                    praiseTask.send(this, params).execute();
                    //统计
                    AnalyticsHelper.recordEvent(activity, "DetailLikeVideo", model.getNickname());
                    updatePraise(1);
                    break;
                default:
                    CancelPraiseTask cancelPraiseTask = new CancelPraiseTask();
                    cancelPraiseTask.send(this, params).execute();
                    updatePraise(0);
                    break;
            }
        } else {
            startLogin(1002);
        }
    }

    /**
     * 点赞动画
     */
    private void showPraiseAnim() {
        if (currentHolder == null) return;
        SimpleDraweeView praiseAnim = currentHolder.praiseAnimView;
        if (praiseAnim == null) return;
        if (praiseAnim.getVisibility() == View.GONE) {
            praiseAnim.setVisibility(View.VISIBLE);
        }
        // Reloads a local animated asset into the row's animation view on each call. pauseVideo
        // and releasePlayer set the view back to GONE.
        FrescoImageHelper.setUrlWithScheme(praiseAnim, "/SoundTouchRes/dianzan.webp", FrescoImageHelper.UriScheme.LOCAL_ASSET_SCHEME);
    }

    /**
     * 更新点赞数
     *
     * @param isPraise 1为已点赞，0为未点赞，-1为取反
     */
    private void updatePraise(int isPraise) {
        if (currentBean == null) return;
        // -1 flips the stored flag, so 1 becomes 0. Any value other than 1 counts as an unlike,
        // which takes one from the count.
        if (isPraise == -1) {
            isPraise = (currentBean.getIspraise() == 1 ? 0 : 1);
        }
        currentBean.setIspraise(isPraise);
        switch (isPraise) {
            case 1:
                currentBean.setPraisecount(currentBean.getPraisecount() + 1);
                break;
            default:
                currentBean.setPraisecount(currentBean.getPraisecount() - 1);
                //发起一个取消点赞广播,前一个页面接受后重新拉去数据
                Intent i = new Intent("NOTIFICATION_CANCEL_LIKE");
                i.putExtra("cancelpraise", "cancelpraise");
                activity.sendBroadcast(i);
                break;
        }
        updatePraiseView(isPraise);
    }

    /**
     * 点赞更新数字
     */
    private void updatePraiseView(int isPraise) {
        if (currentBean == null || currentHolder == null) return;
        Drawable drawable;
        switch (isPraise) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.btn_praise_ok);
                break;
            default:
                drawable = getResources().getDrawable(R.drawable.btn_praise);
                break;
        }
        int praisecount = currentBean.getPraisecount();
        currentHolder.praiseButton.setText(CommonStringUtils.formatCount(praisecount));
        // setCompoundDrawables uses the drawable's own bounds, so they are set first, to its
        // minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        currentHolder.praiseButton.setCompoundDrawables(drawable, null, null, null);
        currentHolder.praiseButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示礼物面板
     */
    private void showGiftsView() {
        // Each call scrolls to the playing row and builds a new panel for the current member and
        // video. Any previous panel is removed from the container, with the overlay re-show
        // rescheduled 2000 ms out, before the new panel is added and the container shown.
        if (currentBean == null) return;
        videoList.smoothScrollToPosition(playingIndex);
        if (giftsView != null && giftsView.hasGifts()) {
            giftsView.setGoldCoin(WalletBean.localWallet);
            giftsView.setVisibility(View.VISIBLE);
        }
        if (giftsView != null) {
            giftContainer.removeView(giftsView);
            giftContainer.setVisibility(View.GONE);
            handler.removeMessages(10003);
            handler.sendEmptyMessageDelayed(10003, 2000);
        }
        VideoModel model = new VideoModel();
        model.setMemberid(currentBean.getMemberid());
        model.setVideoid(currentBean.getVideoid());
        giftsView = new VideoContentGiftsView(activity, model);
        setGiftListener();
        giftContainer.setVisibility(View.VISIBLE);
        giftContainer.addView(giftsView);
    }

    /**
     * 赠送礼物后显示提示
     */
    private void setGiftListener() {
        // Must run after giftsView is created. Each sent gift shows a tip in the playing row with
        // the gift's cover and name, then bounces it.
        giftsView.setOnSendGiftListener(new VideoContentGiftsView.OnSendGiftListener() {
            @Override
            public void onGiftSent(int number, GiftBean model) {
                currentHolder.giftImage.setImageURI(Uri.parse(model.getCover()));
                currentHolder.giftTipLayout.setVisibility(View.VISIBLE);
                //弹簧动画
                playGiftSpring();
                currentHolder.giftTipText.setText("\u4f60\u9001\u51fa\u4e86\u4e00\u4e2a" + model.getName());
            }
        });
    }

    /**
     * 送礼反弹动画
     */
    private void playGiftSpring() {
        Logger.info("giftAnim", "\u793c\u7269\u5f39\u7c27");
        Spring spring = springSystem.createSpring();
        spring.setEndValue(1);
        spring.setSpringConfig(springConfig);
        spring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // The value goes from 0 to 1, so the scale 1.5 - 0.5 * value shrinks from 1.5 to
                // 1.0; a value of 0.4 gives 1.3. When the value equals exactly 1, the spring is
                // destroyed, the tip hidden and scrolling enabled again.
                float value = (float) spring.getCurrentValue();
                float scale = 1.5f - (value * 0.5f);
                currentHolder.giftTipLayout.setScaleX(scale);
                currentHolder.giftTipLayout.setScaleY(scale);
                if (value == 1) {
                    spring.destroy();
                    currentHolder.giftTipLayout.setVisibility(View.GONE);
                    layoutManager.setScrollEnabled(true);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onSpringActivate(Spring spring) {
                // List scrolling is locked while the tip bounces, so the bound row stays in place.
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });
    }

    /**
     * 跳转登录
     *
     * @param arg1 登录完成后的请求码
     */
    private void startLogin(int arg1) {
        // Routed through handler message 10006, the one message handled with no bound row, with
        // the request code in arg1. Setting toOtherPage and clearing isPlaying keeps the video
        // paused when this page resumes.
        toOtherPage = true;
        isPlaying = false;
        Message msg = Message.obtain();
        msg.what = 10006;
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1001, 1002, 1003 and 1005 refresh the member and then repeat the follow, praise,
        // gift or detail action that asked for login. 1004 is the return from the detail page.
        switch (requestCode) {
            case 1001:
                if (isLogin() && currentBean != null && currentHolder != null) {
                    Application.refreshMember();
                    toggleFollow(currentBean, currentHolder.attentionButton, playingIndex);
                }
                break;
            case 1002:
                if (isLogin() && currentBean != null) {
                    Application.refreshMember();
                    togglePraise(0);
                }
                break;
            case 1005:
                if (isLogin()) {
                    Application.refreshMember();
                    openPlayerPage(currentBean, showKeyboard);
                }
                break;
            case 1003:
                if (isLogin()) {
                    Application.refreshMember();
                    if (MemberBean.isLogin()) {
                        showGiftsView();
                    } else {
                        loginSdk();
                    }
                }
                break;
            case 1004:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToNext();
                        toPlayerPage = false;
                    }
                }, 700);
                break;
            default:
                if (isLogin()) {
                    Application.refreshMember();
                }
                break;
        }
    }

    /**
     * 是否已登录
     */
    private boolean isLogin() {
        // Also refreshes loginUser, which shareVideo uses for its own-video check. A cached member
        // id of 0 or less counts as logged out.
        loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        return !(loginUser == null || loginUser.memberid <= 0);
    }

    private void loginSdk() {
        // Both callers reach this only after isLogin returned true, so the cached member exists.
        // The returned MemberBean is stored whatever the result, and showGiftsView runs only on
        // success.
        long memberid = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class).memberid;
        Application application = (Application) Application.getInstance();
        String accessToken = Application.currentMember.accesstoken;
        String deviceId = DeviceInfo.getDeviceId();
        new SdkAuthRequest() {
            @Override
            public void onAuthResult(boolean result, String errorMsg, MemberBean memberBean) {
                MemberBean.login(memberBean);
                if (!result) {
                    DarkToastUtil.showToast(activity, "\u4e00\u76f4\u64ad\u767b\u5f55\u5931\u8d25");
                } else {
                    showGiftsView();
                }
            }
        }.requestSdkAuth(StringConvertUtils.valueOf(memberid), accessToken, deviceId, SdkAuthRequest.FLAG_OFF);
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState requestState) {
        super.onRequestResult(request, requestState);
        // For the signed-link task, storageMode 1 carries a usable link list. Any other mode goes
        // to onVideoLinksFailed, which plays the fallback URL.
        if (requestState.isStorageMode()) {
            if (request instanceof SignedVideoLinkTask) {//获取地址成功
                if (requestState.storageMode == 1) {
                    onVideoLinksLoaded((List<VideoLinkModel>) requestState.payload);
                } else {
                    onVideoLinksFailed(requestState.statusCode);
                }
            } else if (request instanceof UnfollowButtonTask || request instanceof FollowButtonTask) {
                handleFollowResult((Map<String, Object>) requestState.payload);
            } else if (request instanceof WonderfulVideosRequest) {
                ChoicenessModel model = (ChoicenessModel) requestState.payload;
                if (model != null) {
                    List<ChoicenessModel.ChoicenessBean> list = model.getChoicenesslist();
                    if (list == null || list.size() == 0) {
                        refreshLayout.refreshComplete();
                    } else {
                        // The page count is rounded up: a total of 25 with pageSize 10 gives
                        // ceil(2.5) = 3.
                        pageCount = (int) Math.ceil(model.getTotal() * 1.0 / pageSize * 1.0);
                        if (request.isFirstPage()) {
                            choicenessList.clear();
                        }
                        adapter.addData(list);
                        if (isRefreshing) {
                            releasePlayer();
                            scrollPlayController.reset();
                            // After a refresh, the old player is released and the scroll
                            // controller reset, then a 10 px upward smooth scroll and a 10002 hide
                            // are posted to run after the current message.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (choicenessList.size() > 0) {
                                        videoList.smoothScrollBy(0, -10);
                                    }
                                    handler.sendEmptyMessage(10002);
                                }
                            });
                        }
                        if (isRefreshing) {
                            refreshLayout.refreshComplete();
                            isRefreshing = false;
                        }
                        if (isLoadingMore) {
                            isLoadingMore = false;
                        }
                        hasData = true;
                        finishLoadMore(adapter);
                        // The page number advances only after a non-empty result, so an empty page
                        // neither advances nor finishes load-more; it only ends the refresh.
                        page++;
                    }
                }
            } else if (request instanceof ShareInfoTask) {
                // Server share data replaces shareModel, and the bound bean's type, nickname and
                // member, plus its last topic if any, are copied in.
                shareModel = (ShareModel) requestState.payload;
                if (shareModel == null) {
                    shareModel = new ShareModel();
                }
                if (currentBean != null) {
                    shareModel.setVideoType(currentBean.getVideoType());
                    shareModel.setNickName(currentBean.getNickname());
                    shareModel.setMemberid(currentBean.getMemberid());
                    List<TopicModel> tmList = currentBean.getTopic_list();
                    if (tmList != null && tmList.size() > 0) {
                        TopicModel lastTopic = tmList.get(tmList.size() - 1);
                        shareModel.setTopic(lastTopic.getName());
                        shareModel.setIsico(lastTopic.getIsico());
                    }
                }
            }
        } else {
            // Failed list requests stop the refresh and load-more states and return, and failed
            // quality reports are dropped. Follow failures skip those branches. Any remaining
            // failure either sends the user to login, for 4003 while logged out, or goes to
            // openLocation.
            if (!(request instanceof FollowButtonTask) && !(request instanceof UnfollowButtonTask)) {
                if (request instanceof WonderfulVideosRequest) {
                    // A 500 while logged out also opens login, with arg1 0, which reaches the
                    // default result case.
                    if (requestState.storageMode == 500 && !isLogin()) {
                        DarkToastUtil.showToastRes(activity, R.string.account_has_expired_please_re_login);
                        handler.sendEmptyMessage(10006);
                    }
                    // Marks that no list data is held.
                    hasData = false;
                    if (isRefreshing) {
                        refreshLayout.refreshComplete();
                        isRefreshing = false;
                    }
                    if (isLoadingMore) {
                        failLoadMore(adapter);
                        isLoadingMore = false;
                    }
                    return;
                }
                if (request instanceof VideoPlayRequest) {
                    return;
                }
            } else if (requestState.storageMode == 4007) {
                tipDialog.setTitle(R.string.video_comment_dialog_forbid);
                tipDialog.setIcon(R.drawable.dialog_tips_img);
                tipDialog.show(activity);
            }
            if (requestState.storageMode == 4003 && !isLogin()) {
                DarkToastUtil.showToastRes(activity, R.string.account_has_expired_please_re_login);
                handler.sendEmptyMessage(10006);
            } else {
                requestState.openLocation(activity.getApplicationContext());
            }
        }
    }

    private void handleFollowResult(Map<String, Object> map) {
        // The payload must hold position and isFouse, which are unboxed to int. The playing row's
        // button is updated in place, and every other row of the same member gets isfocus copied
        // and is rebound.
        if (map == null) return;
        ImageButton followButton = (ImageButton) map.get("imageView");
        int isFouse = (int) map.get("isFouse");
        int position = (int) map.get("position");
        ChoicenessModel.ChoicenessBean model = (ChoicenessModel.ChoicenessBean) map.get("model");
        if (position == playingIndex) {
            adapter.onAttentionChanged(followButton, model, isFouse);
        }
        //设置全部的关注列表
        if (choicenessList != null && choicenessList.size() > 0) {
            for (int i = 0; i < choicenessList.size(); i++) {
                if (playingIndex != i) {
                    ChoicenessModel.ChoicenessBean b = choicenessList.get(i);
                    if (b.getMemberid() == model.getMemberid()) {
                        b.setIsfocus(isFouse);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        if (!(viewHolder instanceof ChoicenessAdapter.ChoicenessViewHolder)) return;
        ChoicenessAdapter.ChoicenessViewHolder holder = (ChoicenessAdapter.ChoicenessViewHolder) viewHolder;
        // Binds this row as the playing one. Its own video view becomes videoView, its controller
        // is wired to it, and startPlay begins with the link fetch, because playUrl is empty after
        // a release.
        currentHolder = holder;
        playingIndex = position;
        currentBean = choicenessList.get(position);
        videoView = holder.videoView;
        holder.touchLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes ACTION_DOWN, which the gesture detector needs in order
                // to receive the rest of the sequence for taps and double taps.
                return true;
            }
        });
        holder.videoController.setMediaPlayer(videoView);
        holder.videoController.setVideoPlayerControllerStateListener(this);
        videoView.setMediaController(holder.videoController);
        isPlaying = true;
        startPlay();
    }

    @Override
    public void onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        if (!(viewHolder instanceof ChoicenessAdapter.ChoicenessViewHolder))
            return;
        releasePlayer();
    }

    @Override
    public void onItemChildClick(View view, RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        if (!(viewHolder instanceof ChoicenessAdapter.ChoicenessViewHolder))
            return;
        // Releases playback and fades out the row's user info. When the reported position is fifth
        // from the end, for example 15 in a list of 20, the next page is requested directly.
        releasePlayer();
        ChoicenessAdapter.ChoicenessViewHolder holder = (ChoicenessAdapter.ChoicenessViewHolder) viewHolder;
        holder.userInfoLayout.startAnimation(fadeOut);
        holder.userInfoLayout.setVisibility(View.GONE);
        if (position == choicenessList.size() - 5) {//加载更多
            isLoadingMore = true;
            loadChoicenessList();
        }
        holder.itemShade.setVisibility(View.GONE);
    }

    @Override
    public void onItemChildLongClick(View view, RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        if (!(viewHolder instanceof ChoicenessAdapter.ChoicenessViewHolder))
            return;
        // Does the reverse of onItemChildClick: stops playback, then brings back the row's user
        // info and shade.
        releasePlayer();
        ChoicenessAdapter.ChoicenessViewHolder holder = (ChoicenessAdapter.ChoicenessViewHolder) viewHolder;
        holder.loadingView.setVisibility(View.INVISIBLE);
        holder.userInfoLayout.setVisibility(View.VISIBLE);
        holder.userInfoLayout.startAnimation(fadeIn);
        holder.itemShade.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouch(MotionEvent ev) {
        // Any touch in the activity hides the overlay. On finger up, showControls is re-enabled
        // and the pending re-show is replaced by one 4000 ms out.
        handler.sendEmptyMessage(10002);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            showControls = true;
            handler.removeMessages(10003);
            handler.sendEmptyMessageDelayed(10003, 4000);
        }
        return true;
    }

    /**
     * 视频播放动画
     *
     * @param type 10001、10002为隐藏，10003为显示
     */
    private void animateControls(View resPraise, View btnRepeat, View btnShare, View startAnim, int type) {
        // Any argument may be null. The hide types fade out only visible views and the show type
        // fades in only GONE views, so repeated messages do not restart running animations.
        animViews.clear();
        animViews.add(resPraise);
        animViews.add(btnRepeat);
        animViews.add(btnShare);
        animViews.add(startAnim);
        switch (type) {
            case 10001:
            case 10002:
                for (View v : animViews) {
                    if (v != null && v.getVisibility() == View.VISIBLE) {
                        v.startAnimation(fadeOut);
                        v.setVisibility(View.GONE);
                    }
                }
                break;
            case 10003:
                if (resPraise != null && resPraise.getVisibility() == View.GONE) {
                    resPraise.setVisibility(View.VISIBLE);
                    resPraise.startAnimation(fadeIn);
                }
                if (btnRepeat != null && btnRepeat.getVisibility() == View.GONE) {
                    btnRepeat.setVisibility(View.VISIBLE);
                    btnRepeat.startAnimation(fadeIn);
                }
                if (btnShare != null && btnShare.getVisibility() == View.GONE) {
                    btnShare.setVisibility(View.VISIBLE);
                    btnShare.startAnimation(fadeIn);
                }
                if (startAnim != null && startAnim.getVisibility() == View.GONE) {
                    startAnim.setVisibility(View.VISIBLE);
                    startAnim.startAnimation(fadeIn);
                }
                break;
        }
    }

    private void hideBottomViews() {
        // Runs at most once per prepared clip: onPrepared re-arms the flag and this method disarms
        // it.
        if (!canHideBottomViews || currentHolder == null) return;
        if (currentHolder.bottomMenuLayout.getVisibility() == View.VISIBLE) {
            currentHolder.bottomMenuLayout.startAnimation(fadeOut);
            currentHolder.bottomMenuLayout.setVisibility(View.GONE);
        }
        if (currentHolder.descLayout.getVisibility() == View.VISIBLE) {
            currentHolder.descLayout.startAnimation(fadeOut);
            currentHolder.descLayout.setVisibility(View.GONE);
        }
        canHideBottomViews = false;
    }

    /**
     * Armed in onPrepared and consumed by hideBottomViews, which the 10004 poll calls near the end
     * of a clip.
     */
    private boolean canHideBottomViews = true;

    private void scrollToNext() {
        // Stops at the last row. With 5 items and playingIndex 4, next is 5, which is greater than
        // 4, so nothing scrolls; an empty list returns at once.
        int size = choicenessList.size();
        if (size <= 0) {
            return;
        } else {
            size--;
        }
        int nextPosition = playingIndex + 1;
        if (nextPosition <= size) {
            videoList.smoothScrollToPosition(nextPosition);
        }
    }

    @Override
    public void onHide() {//控制器隐藏
        // When the media controller hides, the thin progress bar comes back; togglePlayByTap hides
        // it when it shows the controller.
        if (currentHolder != null && currentHolder.progressBar != null) {
            currentHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void togglePlayByTap() {
        // Taps are ignored while loading. A tap on a playing video first shows the controller, a
        // tap while the controller is showing pauses, and a tap on a video that is not playing
        // resumes it.
        if (currentHolder == null || currentHolder.loadingView.getVisibility() == View.VISIBLE) return;
        if (videoView != null && videoView.isPlaying()) {
            if (currentHolder.videoController != null && !currentHolder.videoController.isShowing()) {
                currentHolder.videoController.show();
                currentHolder.progressBar.setVisibility(View.GONE);
            } else {
                pauseVideo();
            }
        } else {
            resumeVideo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // releasePlayer runs before removeCallbacksAndMessages, so its quality report is sent
        // first. After that, pending messages and posted runnables, including the delayed
        // auto-refresh and the 1004 scroll, are dropped and in-flight requests cancelled.
        releasePlayer();
        handler.removeCallbacksAndMessages(null);
        if (shareInfoTask != null) {
            shareInfoTask.cancel(true);
            shareInfoTask = null;
        }
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if (signedLinkTask != null) {
            signedLinkTask.cancel(true);
            signedLinkTask = null;
        }
        if (videoDetailRequest != null) {
            videoDetailRequest.cancel(true);
            videoDetailRequest = null;
        }
        ((MainActivity) getActivity()).removeTouchListener(this);
    }

    /**
     * 消息提醒获取
     */
    private void loadMessageTip() {
        Application application = (Application) Application.getInstance();
        // Shows the dot from the last message model held by the menu fragment, for logged-in
        // members only; later changes arrive through the MessageModel event.
        boolean flag = Application.isMemberLoggedIn();
        if (flag) {
            updateMessageTip(LeftMenuFragment.latestMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel messageModel) {
        updateMessageTip(messageModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // The menu flag makes onPrepared and onResume hold playback. Closing the menu only clears
        // the flag and does not resume.
        if ("menu_open".equals(str)) {
            //点击打开MENU菜单
            pauseVideo();
            isMenuOpen = true;
        }
        if ("menu_close".equals(str)) {
            //点击关闭MENU菜单
            isMenuOpen = false;
        }
    }

    /**
     * 关注列表更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChoicenessEventBusModle entity) {
        // A memberid or videoid of 0 means the event carries no update for that part.
        long memberid = entity.getMemberid();
        long videoid = entity.getVideoid();
        //精选列表更新
        if (memberid != 0) {
            // Rows of this member are rebound, except the playing row, which is updated in
            // place.
            for (int i = 0; i < choicenessList.size(); i++) {
                ChoicenessModel.ChoicenessBean b = choicenessList.get(i);
                if (memberid == b.getMemberid()) {
                    b.setIsfocus(entity.getIsfocus());
                    if (i == playingIndex && currentHolder != null) {
                        adapter.onAttentionChanged(currentHolder.attentionButton, b, b.getIsfocus());
                        continue;
                    }
                    adapter.notifyItemChanged(i);
                }
            }
        }
        //精选具体某一条点赞后更新
        if (videoid != 0) {
            // Only the bound video's praise state follows the event; other rows are left as they
            // are.
            if (currentBean != null && videoid == currentBean.getVideoid()) {
                updatePraise(entity.getIspraise());
            }
        }
    }

    /**
     * 接受消息提醒
     */
    private void updateMessageTip(MessageModel messageModel) {
        if (msgDot == null) return;
        // The dot is hidden for null or a total of 0 or below, and shown for any positive total.
        if (messageModel == null || messageModel.getTotal() == 0) {
            msgDot.setVisibility(View.GONE);
        } else {
            if (messageModel.getTotal() <= 0) {
                msgDot.setVisibility(View.GONE);
            } else {
                msgDot.setVisibility(View.VISIBLE);
            }
        }
    }

    //上报播放质量
    private void reportPlayQuality() {
        // Requires a non-null playQuality, which releasePlayer checks. The uuid joins a fixed
        // prefix with the member id.
        Map<String, String> params = new HashMap<>();
        params.put("total_time", StringConvertUtils.valueOf(playQuality.total_time));
        params.put("ff_time", StringConvertUtils.valueOf(playQuality.ff_time));
        params.put("status_code", StringConvertUtils.valueOf(playQuality.status_code));
        params.put("scid", StringConvertUtils.valueOf(playQuality.scid));
        params.put("cdn", StringConvertUtils.valueOf(playQuality.cdn));
        params.put("cdnip", StringConvertUtils.valueOf(playQuality.cdnip));
        params.put("uuid", "xiaokaxiu_" + ShareUrls.getCurrentMemberId());
        params.put("os", "android");
        // Nulled before sending, so callbacks still arriving for the released clip find no record
        // to write into.
        playQuality = null;
        VideoPlayRequest request = new VideoPlayRequest();
        request.send(this, params).execute();
    }

    /**
     * 在子线程中解析CDN主机的IP地址，记录到播放质量数据
     *
     * @param binaryHost cdn地址
     */
    public void resolveCdnIp(final String binaryHost) {
        // Empty hosts are skipped. The blocking name lookup runs on a plain new thread, one per
        // startPlay.
        if (StringUtils.isEmpty(binaryHost)) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress inetAddress = InetAddress.getByName(binaryHost);
                    final String ip = inetAddress.getHostAddress();
                    // Written on the main thread, only if a quality record still exists and the
                    // host is still the current link's when the lookup ends. A failed lookup
                    // leaves cdnip unset.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playQuality != null && binaryHost.equals(getVideoLink(linkIndex).host)) {
                                playQuality.cdnip = ip;
                            }
                        }
                    });
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(run).start();
    }

    /**
     * 更新IP地址后立即重新加载
     */
    private void onVideoLinksLoaded(List<VideoLinkModel> urls) {
        if (activity.isFinishing()) return;
        videoLinks.clear();
        playUrl = null;
        videoLinks = urls;
        if (videoLinks == null) {
            videoLinks = new ArrayList<>();
        }
        // The bean's own linkurl is appended after the server links, so it is tried last; with two
        // CDN links it sits at index 2. A null list becomes empty, leaving only this entry.
        if (currentBean != null && !StringUtils.isEmpty(currentBean.getLinkurl())) {
            VideoLinkModel defaultLinkUrl = new VideoLinkModel();
            defaultLinkUrl.linkurl = currentBean.getLinkurl();
            videoLinks.add(defaultLinkUrl);
            //分享信息
            requestShareInfo(StringConvertUtils.valueOf(currentBean.getVideoid()));
        }
        playUrl = getPlayUrl(0);
        startPlay();
    }

    /**
     * 播放地址请求失败
     */
    private void onVideoLinksFailed(int status) {
        if (activity.isFinishing()) return;
        // With no new links, getPlayUrl(0) returns the signed fallback when the list has no usable
        // first entry. The failure status goes into a quality record only if one still exists.
        playUrl = getPlayUrl(0);
        if (playQuality != null) {
            playQuality.status_code = status;
        }
        startPlay();
    }

    /**
     * 选择不同的cdn地址
     */
    public String getPlayUrl(int postion) {
        String url = "";
        // Out-of-range positions and empty entries fall back to buildFallbackUrl, which returns an
        // empty string when the bean has no link.
        if (videoLinks != null && videoLinks.size() > postion) {
            url = videoLinks.get(postion).linkurl;
        }
        Logger.debug("xiaokaxiu", "choose url ==" + url);
        Logger.debug("xiaokaxiu", "choose position ==" + postion);
        //链接异常处理，容错机制
        if (!StringUtils.isNotEmpty(url)) {
            url = buildFallbackUrl();
        }
        return url;
    }

    /**
     * 返回指定位置的CDN信息
     */
    public VideoLinkModel getVideoLink(int position) {
        // Never returns null: an out-of-range position gives a new empty model, so callers read
        // name and host without checks.
        VideoLinkModel v = new VideoLinkModel();
        if (videoLinks != null && videoLinks.size() > position) {
            v = videoLinks.get(position);
        }
        return v;
    }

    /**
     * 用签名拼接原始播放地址作为备用
     */
    private String buildFallbackUrl() {
        String path = "";
        // Signs the bean's original linkurl with its sign and expiration through the signed-link
        // task's helper.
        if (currentBean != null && !TextUtils.isEmpty(currentBean.getLinkurl())) {
            path = SignedVideoLinkTask.buildSignedUrl(currentBean.getLinkurl(), currentBean.getSign(), currentBean.getExpiration_time());
        }
        Logger.debug("xiaokaxiu", "choose last chance url ==" + path);
        return path;
    }

    /**
     * 切换 IP 地址
     */
    private void switchToNextLink() {
        if (videoLinks == null || videoLinks.size() == 0) return;
        // Wraps around: with 3 links the index goes 0, 1, 2, 0. An empty list leaves linkIndex
        // unchanged.
        if (linkIndex + 1 >= videoLinks.size()) {
            linkIndex = 0;
        } else {
            linkIndex++;
        }
    }

    /**
     * 是否已尝试所有地址
     */
    private boolean isAllLinksTried() {
        // True when there are no links, or when linkIndex is on the last entry, for example index
        // 2 of 3. The error path then shows the failure panel instead of switching.
        return videoLinks == null || videoLinks.size() == 0 || linkIndex == videoLinks.size() - 1;
    }

    /**
     * 请求带签名的播放地址列表
     */
    private void requestSignedLinks(String scid, String sign, String expirationTime) {
        // The three values are sent as extra parameters of the task, while the request map itself
        // stays empty. The result comes back to onRequestResult as a SignedVideoLinkTask.
        if (TextUtils.isEmpty(scid) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(expirationTime))
            return;
        Map<String, String> extraParams = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        extraParams.put("scid", scid);
        extraParams.put("ssig", sign);
        extraParams.put("expirationTime", expirationTime);
        signedLinkTask = new SignedVideoLinkTask(extraParams);
        signedLinkTask.send(this, params).execute();
    }
}
