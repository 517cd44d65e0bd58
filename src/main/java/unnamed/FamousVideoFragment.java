/*
 * Shows a paged, pull-to-refresh grid of videos from FamousVideosTask, shaped by the title and d
 * arguments read in onAttach. initData reads a cached first page and, if the grid is empty, shows
 * it after 500 ms and starts autoRefresh. Its handler calls refreshFamous, which requests page 1.
 * onRequestResult fills the adapter when loadState is 0, or otherwise the VideoListManager
 * singleton followed by a VIDEO_LIST_HOT event. It then advances page and caches a list-mode page
 * one.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class FamousVideoFragment extends RefreshableVideoGridFragment {

    private FamousVideosTask famousTask;
    /**
     * Both are set from the arguments in onAttach, and a missing argument becomes an empty string;
     * title becomes the report type only when non-empty, and dParam is sent as d on every request.
     */
    private String title;
    private String dParam;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            title = getArguments().getString("title", "");
            dParam = getArguments().getString("d", "");
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        initAdapter();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The events this fragment posts and receives use the VIDEO_LIST_HOT tag, not this one.
        videoAdapter.setFrom("VIDEO_LIST_FAMOUS");
        if (!TextUtils.isEmpty(title)) {
            videoAdapter.setReportType(title);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The cache is read at once on the calling thread; a missing cache becomes an empty list.
        cachedVideos = VideoModelListStore.loadVideos("KEY_XIAOKAXIU_FAMOUSE_VIDEO_MODEL_LIST");
        if (cachedVideos == null) {
            cachedVideos = new ArrayList<>();
        }
        // 缓存取到数据加上刷新效果
        if (videos != null && videos.size() <= 0) {
            if (refreshLayout != null) {
                // new Handler() binds to the calling thread's Looper, so the runnable runs there
                // after 500 ms; the grid is checked again then, so cached items go only into an
                // empty list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoAdapter != null) {
                            if (cachedVideos != null && cachedVideos.size() > 0) {
                                if (videos != null && videos.size() == 0) {
                                    videoAdapter.addData(cachedVideos);
                                    cachedVideos.clear();
                                }
                            }
                        }
                        // The automatic refresh reaches onRefreshBegin and so refreshFamous.
                        refreshLayout.autoRefresh();
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void initListeners() {
        // PtrDefaultHandler supplies the pull-down check; only the start of a refresh is
        // overridden.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshFamous();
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
    protected void onMessage(Message inputMessage) {
        super.onMessage(inputMessage);
    }

    @Override
    protected void initBackButton() {
    }

    @Override
    public void onRequestResult(HttpRequest req, RequestState result) {

        super.onRequestResult(req, result);
        // loading and the header are reset before the failure check, so a failed request resets
        // them too.
        loading = false;
        refreshLayout.refreshComplete();
        if (!result.isStorageMode()) {
            failLoadMore(videoAdapter);
            return;
        }
        if (req instanceof FamousVideosTask) {
            List<VideoModel> pendingVideos = (List<VideoModel>) result.payload;
            PagedResponse pageResponse = (PagedResponse) result.pageInfo;
            if (pageResponse != null) {
                // Rounds up: total 30 with limit 10 gives exactly 3 pages, while total 31 gives
                // 3.1, so 4.
                pageCount = (int) Math.ceil(pageResponse.getTotal() * 1.0 / pageResponse.getLimit() * 1.0);
            }
            if (videos != null && videoAdapter != null && pendingVideos != null) {
                if (req.isFirstPage() && loadState == 0) {
                    videos.clear();
                }
                if (loadState == 0) {
                    videoAdapter.addData(pendingVideos);
                    finishLoadMore(videoAdapter);
                } else {
                    videoPlayer = VideoListManager.getInstance();
                    if (req.isFirstPage()) {
                        videoPlayer.addVideosAt(pendingVideos, 0);
                    } else {
                        videoPlayer.appendVideos(pendingVideos);
                    }
                    postFamousEvent();
                }
                // The field, shadowed by the local above, is reset to this page; requestFamous
                // passes it to the next FamousVideosTask.
                if (this.pendingVideos == null) {
                    this.pendingVideos = new ArrayList<>();
                }
                this.pendingVideos.clear();
                this.pendingVideos.addAll(pendingVideos);
            }
            // page advances on every successful FamousVideosTask result, even when the payload was
            // null.
            page++;
            // Only a list-mode page one is saved, under the key that initData reads.
            if (req.isFirstPage() && loadState == 0) {
                // 保存缓存
                VideoModelListStore.saveVideos(videos, "KEY_XIAOKAXIU_FAMOUSE_VIDEO_MODEL_LIST");
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest req) {
        if (!(req instanceof FamousVideosTask)) {
            super.onRequestDone(req);
        }
    }

    @Override
    public void onResume() {
        loading = false;
        super.onResume();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoListEvent event) {
        // Events with mRefresh true, which include this fragment's own posts, are skipped; 1
        // restarts at page 1 and 2 resumes load more.
        if (event != null && !event.mRefresh && "VIDEO_LIST_HOT".equals(event.getEventbusEvent())) {
            loadState = event.mRefreshType;
            if (loadState == 1) {
                // 刷新
                refreshFamous();
            } else if (loadState == 2) {
                bindLoadMoreResumed(videoAdapter, false);
            }
        }
    }

    private void postFamousEvent() {
        VideoListEvent event = new VideoListEvent("VIDEO_LIST_HOT", loadState, true);
        EventBus.getDefault().post(event);
    }


    private void refreshFamous() {
        // Resets to page 1 first, so onRequestResult clears the grid for this page in list mode.
        page = 1;
        requestFamous();
    }

    @Override
    protected void onLoadComplete() {
        // Requests the page that onRequestResult last advanced to.
        requestFamous();
    }

    private void requestFamous() {
        Map<String, String> params = new HashMap<>();
        // Each call builds a new task that replaces famousTask, with only page and d as
        // parameters.
        params.put("page", StringConvertUtils.valueOf(page));
        params.put("d", StringConvertUtils.valueOf(dParam));
        if (pendingVideos == null) {
            pendingVideos = new ArrayList<>();
        }
        famousTask = new FamousVideosTask(pendingVideos, page);
        famousTask.send(this, params).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest task can be cancelled, since each request replaces famousTask.
        if (famousTask != null) {
            famousTask.cancelRequest();
        }
    }
}
