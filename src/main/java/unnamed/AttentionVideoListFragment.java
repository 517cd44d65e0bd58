/*
 * Shows the followed-members video grid and feeds each page either to that grid or to the shared
 * VideoListManager. At start a background thread loads a stored list, shows it if the grid is
 * still empty, and then triggers a pull refresh. Pulls and load-more calls go through
 * requestAttentionPage, and onRequestResult routes each page by loadState, which VideoListEvent
 * sets. The first page that goes to the grid is saved back under the same store key. A 502 failure
 * or a logout replaces tab 2 of the parent MainTabFragment with a RecommendMasterFragment.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.camera.R;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 关注列表
 */
public class AttentionVideoListFragment extends RefreshableVideoGridFragment {

    /**
     * Holds the last request sent, so onDestroy can cancel it.
     */
    private FocusMemberVideosTask attentionTask;

    /**
     * Runs on refreshThread, so the stored list is read off the UI thread. The grid update is
     * posted to handler 500 ms later and fills the grid only if videos is still empty at that
     * moment.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            cachedVideos = VideoModelListStore.loadVideos("KEY_XIAOKAXIU_SHOW_ATTENTION_MODEL_LIST");
            // A missing store entry becomes an empty list, so the size check below skips the fill
            // instead of failing on null.
            if (cachedVideos == null) {
                cachedVideos = new ArrayList<>();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoAdapter != null && cachedVideos != null && cachedVideos.size() > 0 && videos != null && videos.size() == 0) {
                        videoAdapter.addData(cachedVideos);
                        cachedVideos.clear();
                    }
                    // Triggers a pull refresh whether or not cached items were shown.
                    refreshLayout.autoRefresh();
                }
            }, 500);
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        if (rootView != null) {
            // The cast requires the host activity to be MainActivity.
            MainActivity context = (MainActivity) rootView.getContext();
            if (context != null) {
                context.getSlidingMenu().setMode(0);
            }
            // The adapter is built here because initAdapter sets it on recyclerView, which the
            // base initTopBar has only just found.
            initAdapter();
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // This is the same list key that onEventMainThread(VideoListEvent) filters on and that
        // postListEvent sends.
        videoAdapter.setFrom("VIDEO_LIST_ATTENTION");
        videoAdapter.setReportType("关注");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        setTitle("关注列表");
        // The thread is interrupted in RefreshableVideoGridFragment.onDestroy.
        this.refreshThread = new Thread(refreshRunnable);
        refreshThread.start();
    }

    @Override
    protected void initData() {
        // A pull gesture restarts paging from page 1.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshFromTop();
            }
        });
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                bindLoadMore(videoAdapter);   // 加载更多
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
    public void onRequestResult(HttpRequest request, RequestState state) {
        // For every result, success or failure, loading is reset and the refresh header is closed,
        // so the next pull or load-more can send again.
        super.onRequestResult(request, state);
        loading = false;
        refreshLayout.refreshComplete();
        // A false storage mode is the failure path. Only state code 502 also swaps tab 2, and
        // every failure ends load-more as failed.
        if (!state.isStorageMode()) {  // 无网络或请求网络失败
            if (state.storageMode == 502) {
                try {
                    // Only key 2 is put, so setFragments receives just the third tab.
                    HashMap<Integer, Fragment> mFragments = new HashMap<>();
                    mFragments.put(2, new RecommendMasterFragment());
                    ((MainTabFragment) getParentFragment()).setFragments(mFragments);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            failLoadMore(videoAdapter);
        } else {
            if (request instanceof FocusMemberVideosTask) {
                List<VideoModel> list = (List<VideoModel>) state.payload;
                PagedResponse pagedResponse = (PagedResponse) state.pageInfo;
                if (pagedResponse != null) {
                    // Divides total by limit and rounds up. For example, a total of 45 with a
                    // limit of 20 gives ceil(2.25) = 3 pages. By Java's double-to-int rules, a
                    // zero limit yields Integer.MAX_VALUE, or 0 when total is also 0.
                    pageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0) / (pagedResponse.getLimit() * 1.0));
                }
                if (videos != null && videoAdapter != null && list != null) {
                    // Only a first page bound for the grid wipes the existing list.
                    if (request.isFirstPage() && loadState == 0) {
                        videos.clear();
                    }
                    // A loadState of 0 sends the page to the grid. Any other value means a
                    // VideoListEvent asked for it, so the page goes to the shared VideoListManager
                    // instead. A first page is inserted at index 0 and later pages are appended,
                    // and then an event is posted.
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
                        postListEvent();
                    }
                    if (pendingVideos == null) {
                        pendingVideos = new ArrayList<>();
                    }
                    // pendingVideos ends up holding only this page, and the same list object is
                    // passed to the next FocusMemberVideosTask.
                    pendingVideos.clear();
                    pendingVideos.addAll(list);
                }
                // page advances after every successful response, whichever consumer took it;
                // refreshFromTop resets it to 1.
                page++;
                if (request.isFirstPage() && loadState == 0) {
                    // Only a first page shown in the grid is saved, so the startup cache holds the
                    // top of the feed.
                    VideoModelListStore.saveVideos(videos, "KEY_XIAOKAXIU_SHOW_ATTENTION_MODEL_LIST");
                }
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest task) {
        // This fragment's own task skips the base completion handling; its results are handled
        // entirely in onRequestResult.
        if (task instanceof FocusMemberVideosTask == false) {
            super.onRequestDone(task);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left top-bar button opens or closes the MainActivity menu.
            case R.id.ibt_top_nav_left: {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).toggle();
                }
            }
            break;

        }
    }

    @Override
    public void onResume() {
        // This is the same reset the base onResume performs next, together with page, loadState
        // and pendingVideos.
        loading = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling happens after the base destroy has unregistered from EventBus and interrupted
        // refreshThread.
        if (attentionTask != null) {
            attentionTask.cancelRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // On logout, tab 2 of the parent is replaced with recommendations; the cast requires the
        // parent to be a MainTabFragment.
        if (event.equals("logout_success")) {
            HashMap<Integer, Fragment> mFragments = new HashMap<Integer, Fragment>();
            mFragments.put(2, new RecommendMasterFragment());
            ((MainTabFragment) getParentFragment()).setFragments(mFragments);
        }
    }


    private void refreshFromTop() {
        // Resets paging, so the next response passes request.isFirstPage() and is treated as a
        // first page.
        page = 1;
        requestAttentionPage();
        AnalyticsHelper.recordEvent(activity, "HomeFourPullFresh", "TabAttentionFresh");
    }

    @Override
    protected void onLoadComplete() {
        requestAttentionPage();
        AnalyticsHelper.recordEvent(activity, "HomeFourPushLoadMore", "TabAttentionLoadMore");
    }


    private void requestAttentionPage() {
        // The loading flag drops calls until onRequestResult clears it, so a pull during a
        // load-more is ignored rather than queued.
        if (loading == false) {
            loading = true;
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("page", StringConvertUtils.valueOf(page));
            if (pendingVideos == null) {
                pendingVideos = new ArrayList<>();
            }
            // A new task replaces attentionTask each time, built from the pendingVideos list and
            // the current page.
            attentionTask = new FocusMemberVideosTask(pendingVideos, page);
            attentionTask.send(this, paramsMap).execute();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoListEvent event) {
        if (event != null) {
            // Only events with mRefresh false are acted on; postListEvent builds its own events
            // with true as the third argument.
            if (event.mRefresh == false) {
                if ("VIDEO_LIST_ATTENTION".equals(event.getEventbusEvent())) {
                    loadState = event.mRefreshType;
                    // A value of 1 reloads from page 1 and 2 resumes load-more. In both cases the
                    // stored loadState sends the coming response to VideoListManager.
                    if (loadState == 1) {
                        refreshFromTop();
                    } else if (loadState == 2) {
                        bindLoadMoreResumed(videoAdapter, false);
                    }
                }
            }
        }
    }

    private void postListEvent() {
        // Carries the current loadState, so receivers can tell a refresh from a load-more.
        VideoListEvent event = new VideoListEvent("VIDEO_LIST_ATTENTION", loadState, true);
        EventBus.getDefault().post(event);
    }
}
