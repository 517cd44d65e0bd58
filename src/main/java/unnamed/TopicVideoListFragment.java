/*
 * Shows a paged grid of videos for one topic, fetching the hot or new list by videoType, which
 * starts from the "VideoType" argument. setTopic stores the topic and immediately requests page 1;
 * with no topic, or while isLoading is set, no request goes out. Each request is given dataList
 * and the page number, and each reply feeds the adapter (loadStatus 0) or VideoListManager plus an
 * event, then replaces dataList with that page's items. Incoming events for the current type set
 * loadStatus and restart or resume paging.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.xiaokaxiu.controllers.activity.topic.TopicActivity;
import com.yixia.xiaokaxiu.model.TopicContentModle;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 话题列表
 */
public class TopicVideoListFragment extends VideoGridFragment {
    private HotVideosTask topicHotRequest;
    private NewVideosTask topicNewRequest;
    private TopicContentModle topic;
    /**
     * Also rewritten by each request method, so the list last asked for decides event filtering
     * and paging.
     */
    private int videoType;//视频list类型，默认是0热门列表，1最新列表

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            // A missing key gives 0; missing arguments keep the current value.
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
        // The tag is fixed from videoType at this point; later type changes leave it.
        if (videoType == 0) {
            adapter.setFrom("VIDEO_LIST_TOPIC_HOT");
        } else {
            adapter.setFrom("VIDEO_LIST_TOPIC_NEW");
        }
        adapter.setReportType("话题详情页");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                bindLoadMore(adapter);
            }
        }, recyclerView);
    }

    /**
     * 设置话题
     *
     * @param topic 话题
     */
    public void setTopic(TopicContentModle topic) {
        // Sends page 1 at once, using the videoType in effect now.
        this.topic = topic;
        createLayoutManager();
    }

    public void createLayoutManager() {
        // Resets to page 1 and sends the request for the current type.
        page = 1;
        if (videoType == 0) {
            requestHotVideos();
        } else {
            requestNewVideos();
        }
    }

    /**
     * 设置videoType
     *
     * @param videoType videoType
     */
    public void setVideoType(int videoType) {
        // Only stored; it affects the next request or event.
        this.videoType = videoType;
    }

    @Override
    protected void onLoadComplete() {
        // Requests the next page of the current list type.
        if (videoType == 0) {
            requestHotVideos();
        } else {
            requestNewVideos();
        }
    }

    private void requestNewVideos() {
        // videoType is switched before the guard, so even a skipped call moves the fragment to the
        // new list.
        videoType = 1;
        if (topic == null || isLoading) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", StringConvertUtils.valueOf(page));
        map.put("topicid", topic.getTopicid());
        map.put("topic", topic.getTopic());
        // dataList is created on demand and handed to the task together with the page number.
        if (dataList == null)
            dataList = new ArrayList<>();
        topicNewRequest = new NewVideosTask(dataList, page);
        topicNewRequest.send(this, map).execute();
    }

    private void requestHotVideos() {
        // Hot counterpart of requestNewVideos; switches videoType to 0 first.
        videoType = 0;
        if (topic == null || isLoading) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("page", StringConvertUtils.valueOf(page));
        map.put("topicid", topic.getTopicid());
        map.put("topic", topic.getTopic());
        if (dataList == null)
            dataList = new ArrayList<>();
        topicHotRequest = new HotVideosTask(dataList, page);
        topicHotRequest.send(this, map).execute();
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    @Override
    protected void onViewReady() {
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        List list;
        // refreshContent and the failure check run only inside TopicActivity; in other hosts a failed
        // response goes on to parsing.
        if (activity != null && activity instanceof TopicActivity) {
            ((TopicActivity) activity).refreshContent();
            if (response.isStorageMode() == false) {
                failLoadMore(adapter);
                return;
            }
        }

        if (request instanceof HotVideosTask) {
            list = (List) response.payload;
            PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
            // Page count is total over limit rounded up: 60 at limit 20 gives exactly 3.
            pageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0 / pagedResponse.getLimit()) * 1.0);
            if (cacheList == null || adapter == null) {
                return;
            }

            // A direct first-page reply clears cacheList before the items are added.
            if (request.isFirstPage() && loadStatus == 0) {
                cacheList.clear();
            }
            // loadStatus 0 fills the adapter; other values, set by events, send the items to
            // VideoListManager (page 1 at index 0, later pages appended) and announce them.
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
            if (dataList == null)
                dataList = new ArrayList<>();
            // dataList ends up holding only the latest page's items, not all pages so far.
            dataList.clear();
            dataList.addAll(list);
            page++;
        } else if (request instanceof NewVideosTask) {
            list = (List) response.payload;
            PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
            pageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0 / pagedResponse.getLimit()) * 1.0);
            if (cacheList == null || adapter == null) {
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
                postNewEvent();
            }
            if (dataList == null)
                dataList = new ArrayList<>();
            dataList.clear();
            dataList.addAll(list);
            // Unlike the hot branch, load-more is finished here in either mode.
            finishLoadMore(adapter);
            page++;
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // Replies of both topic types skip the base done handling; others reach super.
        if (request instanceof NewVideosTask || request instanceof HotVideosTask) {
            return;
        }
        super.onRequestDone(request);
    }

    @Override
    public void onResume() {
        // Clears the inherited isLoading flag, which the request methods check, before the base
        // resume.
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
        // Takes an event only when its tag matches the current type: "VIDEO_LIST_TOPIC_NEW" while
        // videoType is 0 returns here.
        if (!("VIDEO_LIST_TOPIC_HOT".equals(event.getEventbusEvent()) && videoType == 0)
                && !("VIDEO_LIST_TOPIC_NEW".equals(event.getEventbusEvent()) && videoType == 1)) {
            return;
        }
        loadStatus = event.mRefreshType;
        // Type 1 restarts at page 1, type 2 resumes load-more, and other values only set
        // loadStatus.
        if (loadStatus == 1) {
            createLayoutManager();
        } else if (loadStatus == 2) {
            bindLoadMoreResumed(adapter, false);
        }
    }

    private void postHotEvent() {
        // Announces the hot list's new items with the current loadStatus.
        VideoListEvent hotEvent = new VideoListEvent("VIDEO_LIST_TOPIC_HOT", loadStatus, true);
        EventBus.getDefault().post(hotEvent);
    }

    private void postNewEvent() {
        VideoListEvent newEvent = new VideoListEvent("VIDEO_LIST_TOPIC_NEW", loadStatus, true);
        EventBus.getDefault().post(newEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever requests were sent and clears the references.
        if (topicNewRequest != null) {
            topicNewRequest.cancelRequest();
            topicNewRequest = null;
        }
        if (topicHotRequest != null) {
            topicHotRequest.cancelRequest();
            topicHotRequest = null;
        }
    }
}
