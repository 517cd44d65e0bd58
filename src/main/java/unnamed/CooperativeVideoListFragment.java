/*
 * Shows a paged grid of videos tied to one source video id, fetching either the hot or the new
 * list by videoType, which comes from the "VideoType" argument or setVideoType.
 * createLayoutManager resets page to 1 and sends the first request, onLoadComplete sends the next
 * page, and onRequestResult parses each reply and advances page. Replies go straight into the
 * adapter when loadStatus is 0; otherwise they go to VideoListManager and a VideoListEvent is
 * posted. Incoming VideoListEvents set loadStatus and can restart from page 1 or resume loading
 * more, and the reported total is pushed to a CooperativeViedoActivity host.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperativeViedoActivity;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 合演视频列表
 */
public class CooperativeVideoListFragment extends VideoGridFragment {
    /**
     * Last request sent for each list type, kept so onDestroy can cancel it.
     */
    private HotVideoCompareListRequest hotVideoRequest;
    private VideoCompareListRequest newVideoRequest;
    private long videoId;//视频id
    private int videoType;//视频list类型，默认是0热门列表，1最新列表
    /**
     * Total from the last reply's page info, clamped to at least 0 and forwarded to the host; it
     * stays 0 until a non-empty reply arrives.
     */
    private int total;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Missing arguments keep the current videoType; a missing key gives 0. This runs before
        // the view is built, so initAdapter sees the value.
        if (getArguments() != null) {
            videoType = getArguments().getInt("VideoType", 0);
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
        // The adapter's source tag is chosen once here from videoType, so setVideoType called
        // after initAdapter does not change it; the same tags filter incoming events.
        if (videoType == 0) {
            adapter.setFrom("VIDEO_LIST_TOGETHER_HOT");
        } else {
            adapter.setFrom("VIDEO_LIST_TOGETHER_NEW");
        }
        adapter.setReportType("合演列表");
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Load-more is routed to the base bindLoadMore, which in turn ends in onLoadComplete for
        // the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                bindLoadMore(adapter);
            }
        }, recyclerView);
        createLayoutManager();
    }

    /**
     * 设置视频id
     *
     * @param videoId 视频id
     */
    public void setVideoId(long videoId) {
        this.videoId = videoId;
        // The page-1 request goes once the adapter exists to take its reply; before that,
        // initData sends it when the view is made.
        if (adapter != null) {
            createLayoutManager();
        }
    }

    /**
     * 视频列表类型
     *
     * @param videoType 0热门列表，1最新列表
     */
    public void setVideoType(int videoType) {
        // Only stores the type; it takes effect on the next request or event.
        this.videoType = videoType;
    }

    public void createLayoutManager() {
        // With videoId not above 0 both request methods send nothing, so page simply stays 1.
        page = 1;
        if (videoType == 0) {
            requestHotVideos();
        } else {
            requestNewVideos();
        }
    }

    @Override
    protected void onLoadComplete() {
        // Sends the current page, which onRequestResult already advanced after the last non-empty
        // reply.
        if (videoType == 0) {
            requestHotVideos();
        } else {
            requestNewVideos();
        }
    }

    private void requestNewVideos() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", StringConvertUtils.valueOf(page));
        // The params map is built either way, but a request is created and sent only for a
        // positive videoId; the new object replaces the one onDestroy would cancel.
        if (videoId > 0) {
            map.put("videoid", StringConvertUtils.valueOf(videoId));
            newVideoRequest = new VideoCompareListRequest();
            newVideoRequest.send(this, map).execute();
        }
    }

    private void requestHotVideos() {
        // Same as requestNewVideos but with the hot request type, so the reply lands in the other
        // branch of onRequestResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", StringConvertUtils.valueOf(page));
        if (videoId > 0) {
            map.put("videoid", StringConvertUtils.valueOf(videoId));
            hotVideoRequest = new HotVideoCompareListRequest();
            hotVideoRequest.send(this, map).execute();
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    protected void onViewsReady() {
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        List list;
        // total still holds the previous reply's value here, so the very first reply always
        // attaches the empty view, which the adapter shows while it has no items.
        if (adapter != null && total == 0) {
            adapter.setEmptyView(R.layout.fragment_video_list_empty);
        }

        // The refresh stop runs only inside CooperativeViedoActivity. A failed response carries no
        // list (its payload is the request), so it stops here in any host, attached or not.
        if (activity != null && activity instanceof CooperativeViedoActivity) {
            ((CooperativeViedoActivity) activity).refreshContent();
        }
        if (response.isStorageMode() == false) {
            failLoadMore(adapter);
            return;
        }

        if (request instanceof VideoCompareListRequest) {
            list = (List) response.payload;
            // An empty page ends handling: the host gets the old total and page is not advanced,
            // so a later load-more asks for the same page again.
            if (list == null || list.size() == 0) {
                notifyTotal(total);
                return;
            }
            PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
            // Page count is total over limit rounded up: 45 items at limit 20 gives 45.0 / 20 =
            // 2.25, so pageCount is 3.
            pageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0 / pagedResponse.getLimit()) * 1.0);
            total = pagedResponse.getTotal();
            if (total <= 0) {
                total = 0;
            }
            notifyTotal(total);
            if (cacheList == null || adapter == null || list == null) {
                return;
            }
            // In direct mode a first-page reply clears cacheList before the items are added.
            if (request.isFirstPage() && loadStatus == 0) {
                cacheList.clear();
            }
            // loadStatus 0 feeds the adapter and ends its load-more state; any other value came
            // from an event, so the items go to VideoListManager, at index 0 for page 1 and
            // appended otherwise, and an event announces them.
            if (loadStatus == 0) {
                adapter.addData(list);
                finishLoadMore(adapter);
            } else {
                cacheManager = VideoListManager.getInstance();
                if (request.isFirstPage()) {
                    cacheManager.addVideosAt(list, 0);
                } else {
                    cacheManager.appendVideos(list);
                }
                postNewEvent();
            }
            // Advanced only after a non-empty reply was taken, so the next onLoadComplete asks for
            // the following page.
            page++;
        } else if (request instanceof HotVideoCompareListRequest) {
            list = (List) response.payload;
            if (list == null || list.size() == 0) {
                notifyTotal(total);

                return;
            }
            PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
            // Unlike the new-list branch, a missing page info keeps the previous pageCount and
            // total.
            if (pagedResponse != null) {
                pageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0 / pagedResponse.getLimit()) * 1.0);
                total = pagedResponse.getTotal();
            }
            if (total <= 0) {
                total = 0;
            }
            notifyTotal(total);
            if (cacheList == null || adapter == null || list == null) {
                return;
            }
            if (request.isFirstPage() && loadStatus == 0) {
                cacheList.clear();
            }
            if (loadStatus == 0) {
                adapter.addData(list);
                finishLoadMore(adapter);
            } else {
                cacheManager = VideoListManager.getInstance();
                if (request.isFirstPage()) {
                    cacheManager.addVideosAt(list, 0);
                } else {
                    cacheManager.appendVideos(list);
                }
                postHotEvent();
            }
            page++;
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // Replies of both list types skip the base done handling; any other request goes to super.
        if (request instanceof HotVideoCompareListRequest || request instanceof VideoCompareListRequest) {
            return;
        }
        super.onRequestDone(request);
    }

    private void notifyTotal(int total) {
        // The count reaches only a CooperativeViedoActivity host; elsewhere it is dropped.
        if (activity != null && activity instanceof CooperativeViedoActivity) {
            ((CooperativeViedoActivity) activity).updateParticipantCount(total);
        }
    }

    @Override
    public void onResume() {
        // Clears the inherited isLoading flag before the base resume runs.
        isLoading = false;
        super.onResume();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoListEvent event) {
        // Events flagged mRefresh are ignored.
        if (event == null || event.mRefresh) {
            return;
        }
        // Takes an event only when its tag matches the current type: with videoType 1, a
        // "VIDEO_LIST_TOGETHER_HOT" event returns here.
        if (!("VIDEO_LIST_TOGETHER_HOT".equals(event.getEventbusEvent()) && videoType == 0)
                && !("VIDEO_LIST_TOGETHER_NEW".equals(event.getEventbusEvent()) && videoType == 1)) {
            return;
        }
        loadStatus = event.mRefreshType;
        // Type 1 restarts from page 1, type 2 resumes the adapter's load-more, and other values
        // only change loadStatus, which routes later replies.
        if (loadStatus == 1) {
            createLayoutManager();
        } else if (loadStatus == 2) {
            bindLoadMoreResumed(adapter, false);
        }
    }

    private void postHotEvent() {
        // Announces new items under the hot tag, carrying the current loadStatus.
        VideoListEvent hotEvent = new VideoListEvent("VIDEO_LIST_TOGETHER_HOT", loadStatus, true);
        EventBus.getDefault().post(hotEvent);
    }

    private void postNewEvent() {
        VideoListEvent newEvent = new VideoListEvent("VIDEO_LIST_TOGETHER_NEW", loadStatus, true);
        EventBus.getDefault().post(newEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever requests were sent and clears the references.
        if (newVideoRequest != null) {
            newVideoRequest.cancelRequest();
            newVideoRequest = null;
        }
        if (hotVideoRequest != null) {
            hotVideoRequest.cancelRequest();
            hotVideoRequest = null;
        }
    }
}
