/*
 * Shows the hot-video ranking grid, paging through it with HotVideoFeedRequest. initListeners
 * shows the locally cached first page and then starts an auto-refresh. Pull-down calls
 * resetAndReload, which sets page 1, and load-more calls onLoadComplete. Both go through
 * loadHotList, which allows one request at a time. Each result either fills the adapter (loadState
 * 0) or goes to VideoListManager with a VIDEO_LIST_HOT event, depending on the loadState last set
 * by onEventMainThread.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotVideoFragment extends RefreshableVideoGridFragment {
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private HotVideoFeedRequest hotRequest;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // The adapter is built here, before initData installs its load-more listener.
        initAdapter();
        AnalyticsHelper.recordEvent(activity, "HotVideo", "HotVideo");
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // This tag is the event name that onEventMainThread and postHotVideoListEvent filter on.
        videoAdapter.setFrom("VIDEO_LIST_HOT");
        videoAdapter.setReportType("最热排行榜");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        setTitle("精彩表演发现");

        // Reads the cache on the calling thread. A missing cache becomes an empty list.
        cachedVideos = VideoModelListStore.loadVideos("KEY_XIAOKAXIU_SHOW_HOT_MODEL_LIST");
        if (cachedVideos == null)
            cachedVideos = new ArrayList<>();
        // The cache is shown, and auto-refresh starts after 500 ms, only if the live list is empty
        // and the refresh layout exists.
        if (videos != null && videos.size() <= 0) {
            if (refreshLayout != null) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (videoAdapter != null && cachedVideos != null) {
                            if (cachedVideos.size() > 0 && videos != null && videos.size() == 0) {
                                videoAdapter.addData(cachedVideos);
                                cachedVideos.clear();
                            }
                        }
                        refreshLayout.autoRefresh();
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void initData() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down reloads from page 1. The default handler decides whether pulling is
                // allowed.
                resetAndReload();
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
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    @Override
    protected void initBackButton() {
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);

        loading = false;
        refreshLayout.refreshComplete();
        // Any failure fails load-more and skips paging, leaving page unchanged.
        if (!response.isStorageMode()) {
            failLoadMore(videoAdapter);
            return;
        }

        if (request instanceof HotVideoFeedRequest) {
            List videos = (List) response.payload;
            PagedResponse pagesResponse = (PagedResponse) response.pageInfo;

            // Without page info the old pageCount is kept. With a total of 45 and a limit of 20 it
            // becomes ceil(2.25) = 3.
            if (pagesResponse != null) {
                double count = pagesResponse.getTotal();
                double limit = pagesResponse.getLimit();
                pageCount = (int) Math.ceil(1.0 * count / limit * 1.0);
            }

            // A first page with loadState 0 replaces the list. Otherwise pages go to
            // VideoListManager, at index 0 for a first page or appended after it.
            if (this.videos != null && videoAdapter != null && videos != null) {
                if (request.isFirstPage() && loadState == 0) {
                    this.videos.clear();
                }

                if (loadState == 0) {
                    videoAdapter.addData(videos);
                    finishLoadMore(videoAdapter);
                } else {
                    videoPlayer = VideoListManager.getInstance();
                    if (request.isFirstPage()) {
                        videoPlayer.addVideosAt(videos, 0);
                    } else {
                        videoPlayer.appendVideos(videos);
                    }
                    postHotVideoListEvent();
                }

                if (pendingVideos == null)
                    pendingVideos = new ArrayList<>();

                pendingVideos.clear();
                pendingVideos.addAll(videos);
            }

            // Only a fresh first page is saved for initListeners to show next time.
            page++;
            if (request.isFirstPage() && loadState == 0) {
                VideoModelListStore.saveVideos(this.videos, "KEY_XIAOKAXIU_SHOW_HOT_MODEL_LIST");
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // The parent's onRequestDone runs for every request except the hot feed request.
        if (!(request instanceof HotVideoFeedRequest))
            super.onRequestDone(request);
    }

    @Override
    public void onResume() {
        // Clears loading so loadHotList can send again after resume.
        loading = false;
        super.onResume();
    }

    private void loadHotList() {
        // Only one request at a time; loading is cleared in onRequestResult and onResume.
        if (!loading) {
            loading = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", StringConvertUtils.valueOf(Integer.valueOf(this.page)));

            if (pendingVideos == null)
                pendingVideos = new ArrayList<>();

            hotRequest = new HotVideoFeedRequest(pendingVideos, this.page);
            hotRequest.send(this, map).execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(VideoListEvent event) {
        if (event == null) {
            return;
        }

        // Ignores this fragment's own events (mRefresh true). State 1 reloads from page 1 and
        // state 2 resumes load-more.
        if (!event.mRefresh && "VIDEO_LIST_HOT".equals(event.getEventbusEvent())) {
            loadState = event.mRefreshType;
            if (loadState == 1) {
                resetAndReload();
            } else if (loadState == 2) {
                bindLoadMoreResumed(videoAdapter, false);
            }
        }
    }

    private void postHotVideoListEvent() {
        VideoListEvent event = new VideoListEvent("VIDEO_LIST_HOT", loadState, true);
        EventBus.getDefault().post(event);
    }

    private void resetAndReload() {
        page = 1;
        loadHotList();
    }

    @Override
    protected void onLoadComplete() {
        loadHotList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so no result arrives after destroy.
        if (hotRequest != null) {
            hotRequest.cancelRequest();
        }
    }
}
