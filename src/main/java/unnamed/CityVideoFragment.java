/*
 * Shows a paged, pull-to-refresh grid of videos fetched with CityVideosTask, plus a message
 * indicator driven by MessageModel events. initData starts a worker thread that may start location
 * and reads the cached list. After 500 ms it seeds the empty grid and calls autoRefresh, whose
 * handler runs refreshFromStart. requestPage sends one request at a time under the loading flag,
 * and onRequestResult fills the list, advances page and saves a fresh page one back to the cache.
 * loadState chooses where results go: 0 feeds the adapter, while any other value feeds the
 * VideoListManager singleton and posts a VideoListEvent tagged VIDEO_LIST_CITY.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.MessageModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListCommonItemView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CityVideoFragment extends RefreshableVideoGridFragment {

    /**
     * Shown only while the latest MessageModel reports a positive total; it stays null until
     * initTopBar finds it, and updateMessageIcon does nothing before then.
     */
    private ImageView msgImage;

    /**
     * Holds only the most recent request, because each requestPage replaces it, so onDestroy can
     * cancel only the last one sent.
     */
    private CityVideosTask cityTask;
    /**
     * Built lazily by the first startLocation call and reused on later calls.
     */
    private LocationFetcher locationHelper;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_left_city, null);
    }

    @Override
    protected void initAdapter() {
        // videos is handed to the adapter as its data list; later code reads videos.size() to
        // decide whether the grid is still empty and clears it before a fresh page one.
        videos = new ArrayList<>();
        videoAdapter = new MixedVideoListAdapter(activity, videos);
        videoAdapter.setItemType(VideoListCommonItemView.ListStyle.CITY);
        // This tag must match the one postVideoListEvent posts and
        // onEventMainThread(VideoListEvent) checks.
        videoAdapter.setFrom("VIDEO_LIST_CITY");
        videoAdapter.setReportType("同城");
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // With no rootView, none of the views below are found and the adapter is never created.
        if (rootView != null) {
            ibLeft.setVisibility(View.VISIBLE);
            msgImage = (ImageView) rootView.findViewById(R.id.msg_imv);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.video_list_recycler);
            recyclerView.setLayoutManager(createLayoutManager());
            refreshLayout = (PullToRefreshFrameLayout) rootView.findViewById(R.id.video_list_ptrfl);
            setTitle("同城");
            // Called last because initAdapter attaches the adapter to the recyclerView found
            // above.
            initAdapter();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // 启动线程去加载缓存
        refreshThread = new Thread(cacheLoadRunnable);
        // The cache read runs on its own thread while loadCachedCity runs here at once; the thread
        // hands its view work back through handler.
        refreshThread.start();
        loadCachedCity();
    }

    Runnable cacheLoadRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("locationTime", "开始定位：" + System.currentTimeMillis());
            // A coordinate of exactly 0.0 is taken as no fix yet, so location starts if either
            // value is unset.
            if (Application.latitude == 0.0 || Application.longitude == 0.0) {
                startLocation();
            }
            // Reads the list that onRequestResult saves under the same key; a missing cache
            // becomes an empty list instead of null.
            cachedVideos = VideoModelListStore.loadVideos("KEY_XIAOKAXIU_CITY_WIDE_MODEL_LIST");
            if (cachedVideos == null) {
                cachedVideos = new ArrayList<>();
            }
            // 缓存取到数据加上刷新效果
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoAdapter != null) {
                        if (cachedVideos != null && cachedVideos.size() > 0) {
                            // Cached items are added only if the grid is still empty 500 ms later,
                            // so they are never mixed into results that arrived first; the cache
                            // list is then emptied.
                            if (videos != null && videos.size() == 0) {
                                videoAdapter.addData(cachedVideos);
                                cachedVideos.clear();
                            }
                        }
                    }
                    // Runs whether or not the cache had items; the automatic refresh reaches
                    // onRefreshBegin and so refreshFromStart.
                    refreshLayout.autoRefresh();
                }
            }, 500);
        }
    };


    /**
     * Called from the cache thread in cacheLoadRunnable, not from the UI setup.
     */
    private void startLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationFetcher(activity);
        }
        locationHelper.startLocation();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when PtrDefaultHandler finds the content scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts from page 1, then logs an analytics event.
                refreshFromStart();
                AnalyticsHelper.recordEvent(activity, "HomeFourPullFresh", "TabCityFresh");
            }
        });
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                bindLoadMore(videoAdapter);
            }
        }, recyclerView);
    }

    @Override
    protected void initBackButton() {
    }

    /**
     * Only touches the message icon: when a member is logged in it applies
     * LeftMenuFragment.latestMessage, so the icon is correct before any new MessageModel event
     * arrives.
     */
    private void loadCachedCity() {
        Application application = (Application) Application.getInstance();
        if (Application.isMemberLoggedIn()) {
            updateMessageIcon(LeftMenuFragment.latestMessage);
        }
    }

    /**
     * EventBus delivers this on the main thread, which updateMessageIcon needs because it changes
     * a view's visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    //在ui线程执行
    public void onEventMainThread(MessageModel messageModel) {
        updateMessageIcon(messageModel);
    }

    /**
     * Shows the icon only for a positive total; null, zero and negative totals all hide it.
     */
    private void updateMessageIcon(MessageModel messageModel) {
        if (msgImage != null) {
            if (messageModel == null || messageModel.getTotal() == 0) {
                msgImage.setVisibility(View.GONE);
            } else if (messageModel.getTotal() > 0) {
                msgImage.setVisibility(View.VISIBLE);
            } else {
                msgImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onMessage(Message message) {
        super.onMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.yixia.camera.R.id.ibt_top_nav_left:
                // The top-left nav button calls toggle() on the host, cast to MainActivity; every
                // other id is ignored.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).toggle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载城市返回结果
     */
    @Override
    public void onRequestResult(HttpRequest req, RequestState result) {
        super.onRequestResult(req, result);
        // The header is closed and loading is cleared on every result, success or failure, so
        // requestPage can send again.
        refreshLayout.refreshComplete();
        loading = false;
        // A false isStorageMode() counts as a failure, and only failLoadMore is reported.
        if (result.isStorageMode()) {
            if (req instanceof CityVideosTask) {
                Logger.debug("locationTime", "数据请求结束：" + System.currentTimeMillis());
                // This local shadows the pendingVideos field, which is reached as
                // this.pendingVideos below.
                List<VideoModel> pendingVideos = (List<VideoModel>) result.payload;
                PagedResponse pageResponse = (PagedResponse) result.pageInfo;
                if (pageResponse != null) {
                    // Pages are total over limit rounded up: total 45 with limit 20 gives 2.25, so
                    // 3 pages.
                    pageCount = (int) Math.ceil(pageResponse.getTotal() * 1.0 / pageResponse.getLimit() * 1.0);
                }
                if (videos != null && videoAdapter != null && pendingVideos != null) {
                    // A page-one result in list mode replaces the grid, so the old items are
                    // cleared before the new ones are added.
                    if (req.isFirstPage() && loadState == 0) {
                        videos.clear();
                    }
                    if (loadState == 0) {
                        videoAdapter.addData(pendingVideos);
                        finishLoadMore(videoAdapter);
                    } else {
                        // In any other mode the page goes to the VideoListManager singleton
                        // instead: page one is inserted at index 0, later pages are appended, and
                        // a VideoListEvent reports the change.
                        videoPlayer = VideoListManager.getInstance();
                        if (req.isFirstPage()) {
                            videoPlayer.addVideosAt(pendingVideos, 0);
                        } else {
                            videoPlayer.appendVideos(pendingVideos);
                        }
                        postVideoListEvent();
                    }
                    // The field is reset to hold just this page; requestPage passes it to the next
                    // CityVideosTask.
                    if (this.pendingVideos == null) {
                        this.pendingVideos = new ArrayList<>();
                    }
                    this.pendingVideos.clear();
                    this.pendingVideos.addAll(pendingVideos);
                    // page advances only when videos, the adapter and the payload are all present,
                    // so a null payload leaves the next request on the same page.
                    page++;
                }
                // Only a list-mode page one is saved, under the key that cacheLoadRunnable reads.
                if (req.isFirstPage() && loadState == 0) {
                    // 保存缓存
                    VideoModelListStore.saveVideos(videos, "KEY_XIAOKAXIU_CITY_WIDE_MODEL_LIST");
                }
            }
        } else {
            // 数据请求失败
            failLoadMore(videoAdapter);
        }
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume so that requestPage's guard is open again after resuming.
        loading = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cityTask != null) {
            cityTask.cancelRequest();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoListEvent event) {
        // Handles only events that are not marked mRefresh and carry this list's tag; this
        // fragment posts its own events with mRefresh true, so it ignores them.
        if (event != null && !event.mRefresh && "VIDEO_LIST_CITY".equals(event.getEventbusEvent())) {
            // The stored mode also decides where the next result goes: 1 restarts from page 1, 2
            // resumes load more, and any other value only sets the mode.
            loadState = event.mRefreshType;
            if (loadState == 1) {
                // 刷新
                refreshFromStart();
            } else if (loadState == 2) {
                bindLoadMoreResumed(videoAdapter, false);
            }
        }
    }

    private void postVideoListEvent() {
        // Posted after VideoListManager has been updated, carrying the current loadState.
        VideoListEvent event = new VideoListEvent("VIDEO_LIST_CITY", loadState, true);
        EventBus.getDefault().post(event);
    }

    private void refreshFromStart() {
        // page is reset first, but requestPage sends nothing while another request is still
        // loading.
        page = 1;
        requestPage();
    }

    @Override
    protected void onLoadComplete() {
        // Requests the page that onRequestResult last advanced to, then logs a load-more event.
        requestPage();
        AnalyticsHelper.recordEvent(activity, "HomeFourPushLoadMore", "TabCityLoadMore");
    }


    @Override
    public void onRequestDone(HttpRequest req) {
        // CityVideosTask results skip the base class's done handling; other requests still get it.
        if (!(req instanceof CityVideosTask)) {
            super.onRequestDone(req);
        }
    }

    private void requestPage() {
        // Keeps one request in flight: loading is set here and cleared in onRequestResult and
        // onResume.
        if (loading) return;
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("page", StringConvertUtils.valueOf(page));
        if (pendingVideos == null) {
            pendingVideos = new ArrayList<>();
        }
        cityTask = new CityVideosTask(pendingVideos, page);
        // This fragment is passed as the receiver, so results come back to onRequestResult and
        // onRequestDone with req being this CityVideosTask.
        cityTask.send(this, params).execute();
    }
}
