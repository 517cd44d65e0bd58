/*
 * Shows a vertically paged list of videos, one per screen, and plays whichever item the pager
 * settles on. Arguments read in onAttach choose the mode: with a source string the list is seeded
 * from VideoListManager's nearby videos, otherwise a single placeholder model is built from the
 * video id. Scroll callbacks call playItem, which tears down the previous item and binds the new
 * holder's views into shared fields. It then starts a share-info request and a detail request, and
 * the detail response fills those views and starts playback. Pull-down refresh, dragging at the
 * top, adapter load-more and VideoListEvent posts all feed addVideos, which filters and inserts
 * new videos, while activity results and EventBus strings update the current video's state.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayVideoMoreActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.EditVideoSummaryActivity;
import com.yixia.xiaokaxiu.controllers.fragments.play.CommonLinearLayoutManager;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.ReportTypeModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;
import com.yixia.xiaokaxiu.view.VideoContentGiftsView;
import com.yixia.xiaokaxiu.view.videocontent.PlayVideoView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentLeftBottomView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentRightBtnListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.bean.GiftBean;

/**
 * Acts as the pull-to-refresh handler, which prepends earlier videos, and as the adapter's
 * load-more listener, which appends later ones.
 */
public class VideoPlayListFragment extends BaseLoadMoreFragment implements PtrHandler, BaseQuickAdapter.RequestLoadMoreListener {
    private PullToRefreshFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonLinearLayoutManager layoutManager;
    private VideoPlayerAdapter adapter;
    private String tag = VideoPlayListFragment.class.getSimpleName();
    /**
     * The same list instance is handed to the adapter constructor in setupRecyclerView, and
     * positions in it are the adapter positions used by playItem and holderAt.
     */
    private List<VideoModel> videos = new ArrayList<>();
    /**
     * Created on demand by showGiftsView, then removed from the layout and nulled by hideGifts
     * once a drag starts.
     */
    public VideoContentGiftsView giftsView;
    private String videoId;
    /**
     * The current video: replaced by playItem and again by each detail response, and read by the
     * share, report, edit and result-handling code.
     */
    private VideoModel video;
    private String fromSource;
    private ImageView backButton;
    /**
     * Message codes handled by the handler below; that handler is passed to the adapter in
     * setupRecyclerView.
     */
    private static final int LOAD_NEW_VIDEO = 1;
    private static final int START_VIDEO = 2;
    private ArrayList<TopicModel> topics = new ArrayList<TopicModel>();
    private FrameLayout bottomGiftLayout;
    /**
     * Gates pull-to-refresh in checkCanDoRefresh, together with a list size above one.
     */
    private boolean pullRefreshEnabled = false;
    /**
     * Last state reported by onScrollStateChanged; onScrolled only starts playback while this is
     * idle, so it plays nothing during a drag or fling.
     */
    private int scrollState = 0;
    /**
     * Adapter position of the item currently bound for playback, compared with the visible range
     * to decide whether a scroll moved to another item.
     */
    private int currentPosition = 0;
    private int videoIndex;

    private MemberModel loginMember;

    private ShareInfoTask shareInfoTask;
    private ShareModel shareModel;
    private VideoDetailRequest videoDetailTask;

    /**
     * Fixed once in setupRecyclerView. When true, scroll handling is skipped, the detail response
     * pushes its model into the player, and the detail request survives releaseCurrent.
     */
    private boolean isListEmpty = false;//是否为空数据
    /**
     * Kept so onDestroy can unregister it; left null when registration was skipped.
     */
    private BroadcastReceiver attentionReceiver;
    /**
     * Scratch list that addVideos clears and refills on every call.
     */
    private List<VideoModel> pendingVideos = new ArrayList<>();
    /**
     * Link URL of the last video playItem bound. A drag at the top uses it to tell whether item 0
     * has changed.
     */
    private String lastLinkUrl = "";
    private VideoPlayerAdapter.VideoViewHolder currentHolder;


    /**
     * Registers for EventBus; onDestroy unregisters, and both onEventMainThread overloads rely on
     * this registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_list, container, false);
    }

    /**
     * Reads the launch arguments. Without them the host activity is finished. The list is cleared
     * so that a second attach does not add the nearby videos twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle data = this.getArguments();
        if (data == null) {
            activity.finish();
            return;
        }
        fromSource = data.getString("from");
        videoId = data.getString("videoid");
        video = (VideoModel) data.getSerializable("videomode");
        videos.clear();
    }

    /**
     * Looks up the views by id. setupRecyclerView later dereferences recyclerView and
     * refreshLayout, so they must be found here first.
     */
    @Override
    protected void initTopBar() {
        if (rootView != null) {
            backButton = (ImageView) rootView.findViewById(R.id.player_back_btn);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.player_video_list);
            bottomGiftLayout = (FrameLayout) rootView.findViewById(R.id.bottom_gift_lay);
            refreshLayout = (PullToRefreshFrameLayout) rootView.findViewById(R.id.pull_to_refresh_frame_layout);
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
    }

    /**
     * The list has to be seeded before setupRecyclerView, because that method decides the
     * single-video mode from the list size. Only after that does the code refresh the adapter and
     * jump to the video passed in.
     */
    @Override
    protected void initListeners() {
        registerAttentionReceiver();
        loadReportTypes();
        loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        if (!TextUtils.isEmpty(fromSource)) {
            // The manager is only assigned when a source is given; loadVideos, loadMoreData and
            // loadNextVideos all check for that source too.
            videoListManager = VideoListManager.getInstance();
            if (videoListManager.getNearbyVideos() != null && videoListManager.getNearbyVideos().size() > 0) {
                videos.addAll(videoListManager.getNearbyVideos());
            }
        }
        setupRecyclerView();
        if (adapter != null && videos != null && videos.size() > 0) {
            adapter.notifyDataSetChanged();
            scrollToCurrentVideo();
        }
    }

    /**
     * Finds the launched video in the list by equality and scrolls to it. Example: a match at
     * index 4 of 10 sets currentPosition to 4 before scrollToPosition(4), so the idle branch of
     * the scroll listener does not treat the landing as a move to another item.
     */
    private void scrollToCurrentVideo() {
        if (recyclerView != null) {
            if (video != null && videos != null && videos.contains(video)) {
                videoIndex = videos.indexOf(video);
                if (videoIndex >= 0 && videoIndex < videos.size()) {
                    currentPosition = videoIndex;
                    recyclerView.scrollToPosition(videoIndex);
                }
            }
        }
    }

    private boolean isVideoListEmpty() {
        return videoCount() == 0;
    }

    /**
     * recyclerView 初始化
     */
    private void setupRecyclerView() {
        // Combined with the PagerSnapHelper below, each fling settles on exactly one full-screen
        // item, so at rest the first and last visible positions are usually the same.
        layoutManager = new CommonLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoPlayerAdapter(activity, videos, handler, this);
        recyclerView.setAdapter(adapter);

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Computed before the placeholder is added, so single-video mode stays on even though the
        // adapter then holds one item.
        isListEmpty = isVideoListEmpty();
        refreshLayout.setPtrHandler(this);
        if (isListEmpty) {
            // Single-video mode shows a model that carries only the id parsed from the arguments;
            // the detail response fills in the rest. Load-more is registered only when a real list
            // exists.
            if (video == null) {
                video = new VideoModel();
            }
            video.setVideoid(StringConvertUtils.parseLong(videoId));
            adapter.addData(video);
        } else {
            adapter.setOnLoadMoreListener(this, recyclerView);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Stored before the single-video return so that onScrolled still sees the current
                // state in that mode.
                scrollState = newState;
                if (isListEmpty) {
                    return;
                }
                // At rest the code plays the settled item if it differs from currentPosition.
                // Example: currentPosition 3 and a fling landing on 4 gives first = last = 4, so
                // playItem(4) runs. If the list is still on 3 but the player was released at drag
                // start, playVideoView is null and item 3 is bound again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager == null) {
                        return;
                    }
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (currentPosition != firstVisibleItem && currentPosition != lastVisibleItem) {
                        playItem(firstVisibleItem);
                    } else {
                        if (firstVisibleItem == lastVisibleItem) {
                            if (playVideoView == null) {
                                playItem(firstVisibleItem);
                            }
                        }
                    }

                }
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {//手动拖动
                    hideGifts();
                    if (layoutManager != null) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        if (layoutManager != null) {
                            // Any drag that shows a different first item stops the current video
                            // right away, before the pager settles.
                            if (Math.abs(currentPosition - firstVisibleItem) > 0) {
                                releaseCurrent();
                            }
                        }
                        // At the top of the list the code replays item 0 when its link no longer
                        // matches the one last played, which happens after videos were inserted in
                        // front. It then asks for earlier videos without replaying.
                        if (firstVisibleItem == 0) {
                            if (videos != null && videos.size() > 0) {
                                if (!TextUtils.equals(videos.get(0).getLinkurl(), lastLinkUrl)) {
                                    playItem(firstVisibleItem);
                                }
                            }
                            loadVideos(3);
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Any scroll first closes the comment keyboard if it is open. Only scrolls made
                // while idle, such as one from scrollToPosition, start playback here.
                handlePlayerBack();
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    playItem(firstVisibleItem);
                }
            }
        });
    }

    /**
     * 播放当前项的视频
     *
     * @param position
     */
    public void playItem(int position) {
        // Returns null when the position is not laid out yet; the host activity is finished in
        // that case.
        currentHolder = holderAt(position);
        if (currentHolder == null) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // Must run before the fields are pointed at the new holder, since releaseCurrent acts on
        // whatever the fields hold.
        releaseCurrent();
        commentView = currentHolder.bottomView;
        playVideoView = currentHolder.playView;
        leftBottomView = currentHolder.leftBottomView;
        rightBtnListView = currentHolder.rightBtnListView;
        // Resets the new holder's player as well, so state left from an earlier binding of that
        // recycled view is gone before the ad and detail requests start.
        playVideoView.release();
        if (videos != null && position < videos.size()) {
            video = videos.get(position);
            if (video != null) {
                String id = StringConvertUtils.valueOf(Long.valueOf(video.videoid));
                loadShareInfo(id);
                playVideoView.loadVideoAdv(id);
                // In list mode the list model already carries author and comment settings, so the
                // activity and the comment view are updated at once. Single-video mode waits for
                // the detail response.
                if (!isListEmpty) {
                    notifyActivityVideo(video);
                    updateCommentViewVisibility();
                }
                loadVideoDetail(id);
                // currentPosition and lastLinkUrl change only when a model exists at that
                // position.
                currentPosition = position;
                lastLinkUrl = video.getLinkurl();
            }
        }
    }


    private VideoListManager videoListManager;

    //用户举报类型
    private ReportTypeRequest reportTypeTask;
    /**
     * Filled by loadReportTypes; showReportWindow does nothing while it is empty.
     */
    private List<ReportTypeModel> reportTypes = new ArrayList<ReportTypeModel>();

    /**
     * Set by openPlayVideoMore so that the next onPause only hides the player instead of pausing
     * it; onPause clears it again.
     */
    private boolean isPlayVideoMoreOpen;//视频更多是否已经打开

    private VideoContentRightBtnListView rightBtnListView;
    private PlayVideoView playVideoView;
    private SnapHelper snapHelper;

    private View commentView;
    /**
     * Seeded from the detail response and kept in step by the increase, decrease and
     * comment-result paths.
     */
    private int commentCount;//评论数量

    private VideoContentLeftBottomView leftBottomView;

    /**
     * Every message first goes through handlePlayerBack. While the comment keyboard is shown, the
     * message only closes it and is otherwise dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handlePlayerBack()) {
                return;
            }
            switch (msg.what) {
                case LOAD_NEW_VIDEO:
                    if (playVideoView != null) {
                        playVideoView.refreshIfNotExpired();
                    }
                    break;
                case START_VIDEO:
                    if (playVideoView != null && rightBtnListView != null) {
                        rightBtnListView.praise(1);
                        playVideoView.resume();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isLoading = false;

    /**
     * Release order is player, share request, left-bottom view, then right buttons. A detail
     * response binds into whatever views the fields hold when it arrives, so in list mode
     * cancelling it keeps one item's response out of the next item's views. Single-video mode
     * keeps it, because that response supplies the only model.
     */
    private void releaseCurrent() {
        releasePlayVideoView();
        cancelShareInfoTask();
        hideLeftBottomView();
        resetRightBtnListView();
        if (!isListEmpty) {
            cancelVideoDetailTask();
        }
    }

    private void hideLeftBottomView() {
        if (leftBottomView != null) {
            leftBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Nulling the field is what lets the idle scroll branch see that nothing is playing and bind
     * the item again.
     */
    private void releasePlayVideoView() {
        if (playVideoView != null) {
            playVideoView.release();
            playVideoView = null;
        }
    }

    /**
     * Acts only on a visible panel. The view is dropped entirely, so the next showGiftsView builds
     * a fresh one for the current video.
     */
    private void hideGifts() {
        if (giftsView != null && giftsView.getVisibility() == View.VISIBLE) {
            giftsView.setVisibility(View.GONE);
            if (bottomGiftLayout != null) {
                bottomGiftLayout.removeView(giftsView);
            }
            giftsView = null;
        }
    }

    /**
     * Nulling after cancelling makes repeated calls harmless, since releaseCurrent and onDestroy
     * can both run it.
     */
    private void cancelShareInfoTask() {
        if (shareInfoTask != null) {
            shareInfoTask.cancelRequest();
            shareInfoTask = null;
        }
    }

    private void resetRightBtnListView() {
        if (rightBtnListView != null) {
            rightBtnListView.stopRotation();
            rightBtnListView.release();
        }
    }

    private void cancelVideoDetailTask() {
        if (videoDetailTask != null) {
            videoDetailTask.cancel(true);
            videoDetailTask = null;
        }
    }

    /**
     * Returns true only when the host is a PlayerActivity with its keyboard showing, after telling
     * it to close the comment input.
     */
    private boolean handlePlayerBack() {
        boolean handled;
        if (activity != null && activity instanceof PlayerActivity && ((PlayerActivity) activity).isKeyboardShown()) {
            ((PlayerActivity) activity).toggleComment(false);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The cast assumes every holder in this list is a VideoViewHolder. Returns null when there is
     * no list view or the position is not bound.
     */
    public VideoPlayerAdapter.VideoViewHolder holderAt(int position) {
        return recyclerView != null ? (VideoPlayerAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(position) : null;
    }

    /**
     * On a follow-state broadcast the current video and its button are updated only if the
     * broadcast's member id matches that video's author. If the activity is already finishing,
     * nothing is registered and the field stays null, so onDestroy skips the unregister call.
     */
    private void registerAttentionReceiver() {
        attentionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                int attentionState = extras.getInt("attentionstate");
                long memberId = extras.getLong("memberid");
                if (rightBtnListView != null && video != null && memberId == video.getMemberid()) {
                    video.setIsfocus(attentionState);
                    rightBtnListView.setAttentionState(attentionState);
                }
            }
        };
        if (activity != null && !activity.isFinishing()) {
            activity.registerReceiver(attentionReceiver, new IntentFilter("NOTIFICATION_ATTENTION"));
        } else {
            attentionReceiver = null;
        }
    }

    /**
     * The author of the video always sees the comment view. For config 1, isfocus 0 or 1 hides it,
     * 2 or 3 shows it, and any other value leaves it unchanged. Config 2 hides it and every other
     * config shows it.
     */
    private void updateCommentViewVisibility() {
        if (commentView != null && video != null) {
            if (loginMember != null && video.getMemberid() == loginMember.memberid) {
                commentView.setVisibility(View.VISIBLE);
            } else if (video.getComment_config() == 1) {
                if (video.getIsfocus() != 0 && video.getIsfocus() != 1) {
                    if (video.getIsfocus() == 2 || video.getIsfocus() == 3) {
                        commentView.setVisibility(View.VISIBLE);
                    }
                } else {
                    commentView.setVisibility(View.GONE);
                }
            } else if (video.getComment_config() == 2) {
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void initEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playVideoView != null) {
            playVideoView.resume();
        }
    }

    /**
     * Example: after openPlayVideoMore, this pause keeps the video going and only hides it; the
     * flag is then cleared, so a later pause does stop playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isPlayVideoMoreOpen && playVideoView != null) {
            playVideoView.pausePlayback();
            playVideoView.setCanPlay(false);
        }
        if (playVideoView != null) {
            playVideoView.hideVideo();
        }
        isPlayVideoMoreOpen = false;
    }

    /**
     * Unlike onPause, this always stops and hides playback, whatever the More-screen flag says.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playVideoView != null) {
            playVideoView.pausePlayback();
            playVideoView.setCanPlay(false);
            playVideoView.hideVideo();
        }
    }

    /**
     * An empty id closes the host activity. The detail request is posted with a single videoid
     * parameter, and an analytics event is recorded each time one is sent.
     */
    public void loadVideoDetail(String id) {
        if (TextUtils.isEmpty(id)) {
            activity.finish();
        } else {
            videoDetailTask = new VideoDetailRequest();
            Map<String, String> params = new HashMap<>();
            params.put("videoid", id);
            videoDetailTask.send(new HttpRequest.ResponseListener() {
                @Override
                public void onRequestDone(HttpRequest request) {
                }

                @Override
                public void onRequestResult(HttpRequest request, RequestState result) {
                    // A failed result is handed to its own openLocation handler with the
                    // application context. A success is read as a map whose "video" and
                    // "topic_list" entries replace the current video and topics before binding.
                    if (!result.isSuccess()) {
                        if (request instanceof VideoDetailRequest) {
                            result.openLocation(activity.getApplicationContext());
                        }
                    } else if (request instanceof VideoDetailRequest) {
                        Map data = (HashMap) result.data;
                        video = (VideoModel) data.get("video");
                        topics = (ArrayList) data.get("topic_list");
                        bindVideoDetail(video, topics);
                    }
                }
            }, params).execute();
            AnalyticsHelper.recordEvent(activity.getApplicationContext(), "LoadVideoDetailPage", "LoadVideoDetailPage");
        }
    }

    /**
     * Binds the detail model into the views playItem captured, and starts playback if the player
     * is not already running. The left-bottom view hidden by releaseCurrent is shown again here.
     * The disc rotation starts only when the model has a music title.
     */
    private void bindVideoDetail(VideoModel model, ArrayList<TopicModel> topicList) {
        if (model != null) {
            commentCount = model.getCommentcount();
            if (playVideoView != null) {
                if (isListEmpty) {
                    playVideoView.setVideoModel(model);
                }
                if (!playVideoView.isPlaying()) {
                    playVideoView.playVideo();
                }
            }
            if (rightBtnListView != null) {
                rightBtnListView.setVideoModel(model);
                if (CommonStringUtils.isNotEmpty(model.getMusictitle())) {
                    rightBtnListView.startRotation();
                }
            }
            if (leftBottomView != null) {
                if (recyclerView != null) {
                    leftBottomView.setParentItemView(recyclerView);
                }
                leftBottomView.setVideoModel(model);
                leftBottomView.setTopicList(topicList);
                leftBottomView.setVisibility(View.VISIBLE);
            }
            notifyActivityVideo(model);
            updateCommentViewVisibility();
        }
    }

    private void notifyActivityVideo(VideoModel model) {
        if (activity != null && activity instanceof PlayerActivity) {
            ((PlayerActivity) activity).setVideoModel(model);
        }
    }

    /**
     * shareModel is reset to a blank model first, so a share opened before the response arrives
     * never carries the previous video's data. A successful response replaces it whole.
     */
    private void loadShareInfo(String id) {
        shareModel = new ShareModel();
        Map<String, String> params = new HashMap<>();
        params.put("videoid", StringConvertUtils.valueOf(id));
        shareInfoTask = new ShareInfoTask();
        shareInfoTask.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest request) {
            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState result) {
                if (result.isSuccess()) {
                    shareModel = (ShareModel) result.data;
                }
            }
        }, params).execute();
    }

    /**
     * Overlays the current video's fields on whatever shareModel holds, using the last topic in
     * the list. Type 8 maps to share type 7 with the big cover, type 9 to share type 9 with no
     * cover set, and any other type to 0 with the normal cover.
     */
    public void buildShareModel() {
        if (shareModel == null) {
            shareModel = new ShareModel();
        }
        shareModel.setVideoType(video.videoType);
        shareModel.setNickName(video.nickname);
        shareModel.setMemberid(video.memberid);
        if (topics != null && topics.size() > 0) {
            TopicModel topic = topics.get(topics.size() - 1);
            shareModel.setTopic(topic.getName());
            shareModel.setIsico(topic.getIsico());
        }
        shareModel.setDescription(video.getDesc());
        shareModel.setId(StringConvertUtils.valueOf(Long.valueOf(video.getVideoid())));
        shareModel.setType(0);
        if (video.getType() == 8) {
            shareModel.setShare_type(7);
            shareModel.setCover(video.getCover_big_640());
        } else if (video.getType() == 9) {
            shareModel.setShare_type(9);
        } else {
            shareModel.setShare_type(0);
            shareModel.setCover(video.getCover());
        }
        shareModel.setScid(video.getScid());
        // Example: scid "abc" gives <download dir>/abc.mp4. If that file exists, the local path is
        // shared instead of the remote link.
        String localPath = PathUtil.getDownloadDir() + "/" + video.scid + ".mp4";
        if (FileUtils.fileExists(localPath)) {
            shareModel.setWeChatBigVideoUrl(localPath);
        } else {
            shareModel.setWeChatBigVideoUrl(video.getLinkurl());
        }
        shareModel.setIsDownLoad(StringConvertUtils.valueOf(Integer.valueOf(video.getIs_download())));
    }

    /**
     * Request code 1002 sends the result through the shared type switch at the end of
     * onActivityResult. Setting the flag afterwards keeps onPause from stopping the video while
     * that screen is open.
     */
    public void openPlayVideoMore() {
        if (video != null) {
            buildShareModel();
            Intent intent = new Intent(activity, PlayVideoMoreActivity.class);
            intent.putExtra("share_model", shareModel);
            intent.putExtra("ShowWxhb", true);
            intent.putExtra("videomodel", video);
            startActivityForResult(intent, 1002);
            isPlayVideoMoreOpen = true;
        }
    }

    /**
     * The list is replaced only by non-empty data, so an empty response keeps the types already
     * loaded.
     */
    private void loadReportTypes() {
        reportTypeTask = new ReportTypeRequest();
        reportTypeTask.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest request) {
            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState result) {
                if (request.isSuccess()) {
                    List data = (List) result.data;
                    if (data != null && data.size() > 0) {
                        reportTypes.clear();
                        reportTypes.addAll(data);
                    }
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_back_btn:
                if (activity != null) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless both overlay views have been bound by playItem.
     */
    public void setContentHidden(boolean hidden) {
        if (leftBottomView != null && rightBtnListView != null) {
            if (hidden) {
                leftBottomView.setVisibility(View.GONE);
                rightBtnListView.setVisibility(View.GONE);
            } else {
                leftBottomView.setVisibility(View.VISIBLE);
                rightBtnListView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void increaseCommentCount() {
        if (rightBtnListView != null) {
            rightBtnListView.setCommentCount(++commentCount);
        }
    }

    /**
     * The displayed count is floored at zero; the field itself is still decremented.
     */
    public void decreaseCommentCount() {
        if (rightBtnListView != null) {
            rightBtnListView.setCommentCount(--commentCount > 0 ? commentCount : 0);
        }
    }

    /**
     * An existing panel with gifts is reused, with its coin balance refreshed from the local
     * wallet. Otherwise any old panel is removed and a new one is built for the current video and
     * given its listeners.
     */
    public void showGiftsView() {
        if (giftsView != null && giftsView.hasGifts()) {
            giftsView.setGoldCoin(WalletBean.localWallet);
            giftsView.setVisibility(View.VISIBLE);
        } else {
            if (giftsView != null) {
                bottomGiftLayout.removeView(giftsView);
            }
            giftsView = new VideoContentGiftsView(activity, video);
            bottomGiftLayout.addView(giftsView);
            setupGiftsListeners();
        }
    }

    /**
     * Sending a gift sets the left-bottom gift state to (1, 1). Hiding the panel tells a
     * PlayerActivity host to hide its comment area.
     */
    private void setupGiftsListeners() {
        giftsView.setOnSendGiftListener(new VideoContentGiftsView.OnSendGiftListener() {
            @Override
            public void onGiftSent(int count, GiftBean gift) {
                if (leftBottomView != null) {
                    leftBottomView.setGiftState(1, 1);
                }
            }
        });
        giftsView.setOnViewHideListener(new VideoContentGiftsView.OnViewHideListener() {
            @Override
            public void onHide() {
                if (activity != null && activity instanceof PlayerActivity) {
                    ((PlayerActivity) activity).setCommentVisible(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login user is reloaded first so that a login completed on a child screen counts for
        // the praise and follow retries below.
        loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        boolean isLoggedIn = loginMember != null && loginMember.memberid > 0L;
        switch (requestCode) {
            // Only 1002 and 1013 break out to the type switch below; every other code returns
            // inside this switch.
            case 101:
                if (data != null && data.getExtras().get("comment_size") != null) {
                    int size = (Integer) data.getExtras().get("comment_size");
                    video.setCommentcount(size);
                    if (rightBtnListView != null) {
                        // commentCount is synced only when the buttons view exists, so later
                        // increase and decrease calls start from the returned size.
                        commentCount = size;
                        rightBtnListView.setCommentCount(size);
                        return;
                    }
                }
                return;
            case 1002:
                break;
            case 1003:
                if (isLoggedIn && rightBtnListView != null) {
                    rightBtnListView.praise(0);
                }
                return;
            case 1004:
                if (isLoggedIn && rightBtnListView != null) {
                    rightBtnListView.attention();
                }
                return;
            case 1005:
                if (resultCode == Activity.RESULT_OK) {
                    String summary = data.getStringExtra("summary");
                    video.setDesc(summary);
                    leftBottomView.setVideoDesc(summary, video.getNickname());
                }
                return;
            case 1013:
                // A missing or zero size is ignored, and the view and model change only when the
                // size differs from the stored gift count.
                if (data != null && data.getIntExtra("gift_list_size", 0) != 0) {
                    int giftCount = data.getIntExtra("gift_list_size", 0);
                    if (leftBottomView != null && video != null && giftCount != video.getGift_count()) {
                        leftBottomView.setGiftCount(giftCount);
                        video.setGift_count(giftCount);
                    }
                }
                break;
            default:
                return;
        }
        // Type 2 reports a deletion back to the caller through "del" = "1" and closes the screen.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (data.getIntExtra("type", 0)) {
                case 1:
                    // Opens the report window with report type "2" and the video and author ids as
                    // decimal strings.
                    showReportWindow("2", StringConvertUtils.valueOf(Long.valueOf(video.getVideoid())), StringConvertUtils.valueOf(Long.valueOf(video.getMemberid())));
                    break;
                case 2: {
                    Intent result = new Intent();
                    result.putExtra("del", "1");
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                    break;
                }
                case 3:
                    editVideoSummary();
                    break;
                case 4: {
                    boolean isHide = data.getBooleanExtra("isHide", false);
                    video.setIf_hide(isHide);
                    break;
                }
                case 5: {
                    int isTop = data.getIntExtra("isTop", 0);
                    video.setIs_top(isTop);
                    break;
                }
                default:
                    // Any other type, including 0 for a missing extra, just clears the More-screen
                    // flag.
                    isPlayVideoMoreOpen = false;
                    break;
            }
        }
    }

    /**
     * Sends the current description, id and topics to the editor with request code 1005, the code
     * of the summary branch in onActivityResult.
     */
    private void editVideoSummary() {
        if (video != null) {
            Intent intent = new Intent(activity, EditVideoSummaryActivity.class);
            intent.putExtra("summary", video.getDesc());
            intent.putExtra("videoId", video.getVideoid());
            intent.putParcelableArrayListExtra("topicList", topics);
            activity.startActivityForResult(intent, 1005);
            activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
        }
    }

    private void showReportWindow(String type, String reportVideoId, String memberId) {
        // The window is shown only after report types have loaded.
        if (reportTypes.size() != 0) {
            // Anchored to the bottom edge of the fragment's root view.
            new ReportPopup(activity, reportTypes, type, reportVideoId, memberId).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Pauses and locks playback on the "PLAY_VIDEO_MORE_PAUSE_VIDEO" string event, but only while
     * the activity is alive and a player is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(event) && "PLAY_VIDEO_MORE_PAUSE_VIDEO".equals(event)
                && playVideoView != null) {
            playVideoView.pausePlayback();
            playVideoView.setCanPlay(false);
        }
    }

    /**
     * Undoes the setup from onCreate and initListeners. Clearing the handler drops any queued
     * messages that would otherwise touch released views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releasePlayVideoView();
        resetRightBtnListView();
        giftsView = null;
        cancelShareInfoTask();
        cancelVideoDetailTask();
        if (attentionReceiver != null && activity != null) {
            activity.unregisterReceiver(attentionReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (reportTypeTask != null) {
            reportTypeTask.cancelRequest();
            reportTypeTask = null;
        }
    }

    private int videoCount() {
        return videos != null ? videos.size() : 0;
    }

    /**
     * Needs more than one video, as well as the flag and the layout's own check that the content
     * is at its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return pullRefreshEnabled && videoCount() > 1 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadVideos(1);
    }

    /**
     * Example: with 12 videos, a refresh sends videos.get(0) as the anchor and gets at most 10
     * earlier ones back.
     */
    private void loadVideos(int type) {
        // Asks for up to 10 videos before the first one. The call is skipped once the manager has
        // reached the start. type 1 replays from the top, and type 3 only prepends.
        if (!TextUtils.isEmpty(fromSource) && videoListManager != null && !videoListManager.hasReachedStart() && videos != null && videos.size() > 0) {
            addVideos(videoListManager.getPreviousVideos(videos.get(0), 10), type);
        }
    }

    /**
     * Appends only when a source is set and the manager has not reached the end.
     */
    protected void loadMoreData() {
        if (!TextUtils.isEmpty(fromSource) && videoListManager != null && !videoListManager.hasReachedEnd()) {
            loadNextVideos();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadMoreData();
    }

    /**
     * Anchors on the last video in the list and passes the source, then appends through addVideos
     * type 2.
     */
    private void loadNextVideos() {
        if (!TextUtils.isEmpty(fromSource) && videoListManager != null && videos != null && videos.size() > 0) {
            int last = videos.size() - 1;
            addVideos(videoListManager.getNextVideos(videos.get(last), 10, fromSource), 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoListEvent event) {
        // Type 1 prepends videos before the current video and replays from the top, and type 2
        // appends. Type 4 marks load-more failed after one second and re-enables it one second
        // later, about two seconds after the event. Type 5 marks the end of load-more.
        if (event != null && event.mRefresh) {
            switch (event.mRefreshType) {
                case 1:
                    addVideos(videoListManager.getPreviousVideos(video, 10), 1);
                    break;
                case 2:
                    loadNextVideos();
                    break;
                case 4: {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.loadMoreFail();
                                adapter.setEnableLoadMore(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setEnableLoadMore(true);
                                    }
                                }, 1000L);
                            }
                        }
                    }, 1000L);
                    break;
                }
                case 5:
                    if (adapter != null) {
                        adapter.loadMoreEnd(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops event and ad entries and anything already in the list. Example: 10 returned models
     * with 2 ads and 1 duplicate leave 7 to insert.
     */
    protected void addVideos(List<VideoModel> list, int type) {
        if (adapter != null && videos != null && list != null) {
            pendingVideos.clear();
            for (VideoModel model : list) {
                if (model.eventmodel == null && model.advItemModel == null && !videos.contains(model)) {
                    pendingVideos.add(model);
                }
            }
            // Type 1 releases the current item before inserting at the front. Playback of item 0
            // waits 100 ms because holderAt only finds holders that have been laid out, and
            // playItem finishes the activity when it finds none.
            if (type == 1) {
                releaseCurrent();
                adapter.addData(0, pendingVideos);
                refreshLayout.refreshComplete();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playItem(0);
                    }
                }, 100L);
            } else if (type == 2) {
                // Type 2 appends and completes the load-more. When nothing new came back, it asks
                // the manager to post a type-2 list event for the source instead.
                if (pendingVideos.size() > 0) {
                    adapter.addData(pendingVideos);
                    adapter.loadMoreComplete();
                }
                if (pendingVideos.size() == 0 && !TextUtils.isEmpty(fromSource)) {
                    videoListManager.postVideoListEvent(fromSource, 2);
                }
            } else if (type == 3 && pendingVideos.size() > 0) {
                adapter.addData(0, pendingVideos);
            }
        }
    }
}
