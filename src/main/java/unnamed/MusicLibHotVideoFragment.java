/*
 * Shows a paged grid of hot videos for the music library, with a loading view and a no-network
 * view around the list. On start a background thread loads the list stored under
 * "KEY_MUSIC_LIB_HOT_VIDEO_LIST", then after 500 ms the handler shows it if the grid is empty and
 * requests page 1. Each reply with loadState 0 fills the adapter, and a direct first page is
 * stored back under the same key for the next start. When loadState comes from an event, replies
 * go to VideoListManager and an event is posted instead.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicLibHotVideoFragment extends RefreshableVideoGridFragment implements PtrHandler {

    private HotMusicRequest requestTask;
    private LinearLayout loadingLayout;
    private LinearLayout noNetworkLayout;
    /**
     * True until the delayed cache step has sent the first request.
     */
    private boolean firstLoad = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_lib_hot, container, false);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        initAdapter();
        // The two status views are only looked up here; initData and the cache step use them
        // afterwards.
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_list_loading_lay);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_list_no_network_lay);
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setPtrHandler(this);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        videoAdapter.setFrom("VIDEO_LIST_MUSIC_LIB_HOT");
        videoAdapter.setReportType("MusicLibHotVideo");
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false keeps the pull gesture from ever starting a refresh, which is why
        // onRefreshBegin is empty.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Loads the stored list off the main thread; its UI work is handed back through handler.
        refreshThread = new Thread(cacheLoader);
        refreshThread.start();
    }

    @Override
    protected void initData() {
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                bindLoadMore(videoAdapter);
            }
        }, recyclerView);

        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the no-network view retries from page 1 with the loading view shown.
                page = 1;
                noNetworkLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                requestHotVideos();
            }
        });
    }

    @Override
    protected void onLoadComplete() {
        // Sends the current page; the loading guard drops the call if a request is still running.
        requestHotVideos();
    }

    Runnable cacheLoader = new Runnable() {
        @Override
        public void run() {
            cachedVideos = VideoModelListStore.loadVideos("KEY_MUSIC_LIB_HOT_VIDEO_LIST");
            // A missing stored list becomes an empty one so the later size checks hold.
            if (cachedVideos == null) {
                cachedVideos = new ArrayList<>();
            }
            // The UI step is scheduled only when the grid is empty and refreshLayout exists;
            // otherwise firstLoad stays true and nothing is requested from here.
            if (videos != null && videos.size() <= 0 && refreshLayout != null) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Stored items are shown only if no live reply filled the grid during the
                        // 500 ms, and the cached list is cleared once handed over.
                        if (videoAdapter != null && cachedVideos != null && cachedVideos.size() > 0 && videos != null && videos.size() == 0) {
                            videoAdapter.addData(cachedVideos);
                            cachedVideos.clear();
                        }
                        if (firstLoad) {
                            page = 1;
                            requestHotVideos();
                            loadingLayout.setVisibility(View.VISIBLE);
                            firstLoad = false;
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            // A later run with an empty grid and no connection swaps the list for
                            // the no-network view.
                            if (videos.size() == 0 && !CommonUtils.isNetworkConnected(activity)) {
                                refreshLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                                noNetworkLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 500);
            }
        }
    };

    private void requestHotVideos() {
        // Keeps one request at a time; the listener clears loading when the reply arrives.
        if (!loading) {
            loading = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", StringConvertUtils.valueOf(page));
            // Each request asks for 20 items, but pageCount uses the limit the reply reports.
            map.put("limit", "20");

            requestTask = new HotMusicRequest();
            requestTask.send(new HttpRequest.ResponseListener() {
                @Override
                public void onRequestResult(HttpRequest request, RequestState response) {
                    loading = false;
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.refreshComplete();

                    List list;
                    // A failed first page with nothing on screen shows the no-network view; later
                    // pages only mark load-more as failed.
                    if (!response.isStorageMode()) {
                        failLoadMore(videoAdapter);
                        if (request.isFirstPage() && (videos == null || videos.size() == 0)) {
                            refreshLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else {
                        list = (List) response.payload;
                        PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
                        // Page count is total over limit rounded up: 41 at limit 20 gives 2.05, so
                        // 3.
                        pageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0 / pagedResponse.getLimit()) * 1.0);
                    }

                    // A direct first-page reply empties the grid and picks the list or the
                    // no-network view by whether it brought items.
                    if (request.isFirstPage() && loadState == 0) {
                        videos.clear();
                        if (list != null && list.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            noNetworkLayout.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // loadState 0 fills the adapter; other values, set by events, send the items
                    // to VideoListManager (page 1 at index 0, later pages appended) and announce
                    // them.
                    if (loadState == 0) {
                        videoAdapter.addData(list);
                        finishLoadMore(videoAdapter);
                    } else {
                        videoPlayer = VideoListManager.getInstance();
                        if (request.isFirstPage()) {
                            videoPlayer.addVideosAt(list, 0);
                        } else {
                            videoPlayer.appendVideos(list);
                        }
                        postHotVideoEvent();
                    }
                    page++;
                    // Only a direct first page is stored, so the next start shows page 1 from
                    // storage.
                    if (request.isFirstPage() && loadState == 0) {
                        VideoModelListStore.saveVideos(list, "KEY_MUSIC_LIB_HOT_VIDEO_LIST");
                    }
                }

                @Override
                public void onRequestDone(HttpRequest request) {

                }
            }, map).execute();
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoListEvent event) {
        // Only events tagged for this list and without mRefresh count; type 2 resumes load-more,
        // while type 1 is only recorded and starts no request.
        if (event == null || event.mRefresh || !"VIDEO_LIST_MUSIC_LIB_HOT".equals(event.getEventbusEvent())) {
            return;
        }
        loadState = event.mRefreshType;
        if (loadState == 2) {
            bindLoadMoreResumed(videoAdapter, false);
        }
    }

    private void postHotVideoEvent() {
        // Announces new items under this list's tag with the current loadState.
        VideoListEvent hotVideoEvent = new VideoListEvent("VIDEO_LIST_MUSIC_LIB_HOT", loadState, true);
        EventBus.getDefault().post(hotVideoEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request sent, if any.
        if (requestTask != null) {
            requestTask.cancelRequest();
        }
    }
}
