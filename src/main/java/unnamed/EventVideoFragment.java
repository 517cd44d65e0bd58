/*
 * Lists the videos of one EventModel in the grid from VideoGridFragment, as either the hot list
 * (eventType 0) or the new list (any other value). Nothing loads until setEvent supplies the
 * model. After that, reloadEvents and onLoadComplete send a HotVideosRequest or NewVideosRequest
 * with page, eventid and topic. onRequestResult adds each page to the adapter, or, when loadStatus
 * is non-zero, to the VideoListManager singleton followed by a VideoListEvent for that list. Both
 * lists share page, dataList and loadStatus, and setEvent restarts at page 1.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.xiaokaxiu.controllers.activity.event.EventActivity;
import com.yixia.xiaokaxiu.model.EventModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventVideoFragment extends VideoGridFragment {

    //上一次请求类型
    private int eventType;
    /**
     * Stays null until setEvent; both load methods return without sending while it is null.
     */
    private EventModel eventModel;
    /**
     * The latest request of each kind is kept so that onDestroy can cancel it.
     */
    private HotVideosRequest hotTask;
    private NewVideosRequest newTask;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            // With no VideoType argument the default 0 selects the hot list; setEvent can change
            // it later.
            eventType = getArguments().getInt("VideoType", 0);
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
        // The tag is chosen from eventType as it stands at adapter setup and must match what
        // onEventMainThread checks for that type.
        if (eventType == 0){
            adapter.setFrom("VIDEO_LIST_EVENT_HOT");
        }else {
            adapter.setFrom("VIDEO_LIST_EVENT_NEW");
        }
        adapter.setReportType("活动详情页");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                bindLoadMore(adapter);
            }
        }, recyclerView);
    }

    public void setEvent(EventModel eventModel, int eventType) {

        this.eventModel = eventModel;
        this.eventType = eventType;
        // Changing the model or type always starts over at page 1.
        reloadEvents();
    }

    public void reloadEvents() {
        page = 1;
        if (eventType == 0) {
            loadHotEvents();
        } else {
            loadNewEvents();
        }
    }

    @Override
    protected void onLoadComplete() {
        // Continues whichever list was requested last, because each load method stores its type
        // first.
        if (eventType == 0) {
            loadHotEvents();
        }else {
            loadNewEvents();
        }
    }

    private void loadNewEvents() {
        // The type is recorded before the null and loading checks, so even a call that sends
        // nothing switches later loads to the new list.
        eventType = 1;
        if (eventModel == null) return;
        if (isLoading) return;
        Map<String, String> params = new HashMap<>();
        params.put("page", StringConvertUtils.valueOf(page));
        // eventid and topic come from the model given to setEvent.
        params.put("eventid", StringConvertUtils.valueOf(eventModel.getEventid()));
        params.put("topic", StringConvertUtils.valueOf(eventModel.getTopic()));
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // The request receives dataList along with the current page number.
        newTask = new NewVideosRequest(dataList, page);
        newTask.send(this, params).execute();
    }

    private void loadHotEvents() {
        eventType = 0;
        if (eventModel == null) return;

        if (isLoading) return;
        Map<String, String> params = new HashMap<>();
        params.put("page", StringConvertUtils.valueOf(page));
        params.put("eventid", StringConvertUtils.valueOf(eventModel.getEventid()));
        params.put("topic", StringConvertUtils.valueOf(eventModel.getTopic()));
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        hotTask = new HotVideosRequest(dataList, page);
        hotTask.send(this, params).execute();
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

        // When the host is EventActivity, its content is refreshed on every result and a failed
        // result (isStorageMode() false) stops here after failLoadMore; with any other host the
        // result goes on to the checks below.
        if (activity != null && activity instanceof EventActivity){
            ((EventActivity) activity).refreshContent();
            if (!result.isStorageMode()) {
                failLoadMore(adapter);
                return;
            }
        }

        if (req instanceof HotVideosRequest) {
            List<VideoModel> pendingVideos = (List<VideoModel>) result.payload;
            PagedResponse pageResponse = (PagedResponse) result.pageInfo;
            if (pageResponse != null) {
                // Pages are total over limit rounded up: 101 items at 20 per page gives 5.05, so
                // 6.
                pageCount = (int) Math.ceil(pageResponse.getTotal() * 1.0 / pageResponse.getLimit() * 1.0);
            }
            if (cacheList != null && adapter != null && pendingVideos != null) {
                // cacheList is the adapter's data source, so a list-mode page one clears it before
                // the new items are added.
                if (req.isFirstPage() && loadStatus == 0) {
                    cacheList.clear();
                }
                if (loadStatus == 0) {
                    adapter.addData(pendingVideos);
                    finishLoadMore(adapter);
                } else {
                    // A non-zero loadStatus sends the page to the VideoListManager singleton: page
                    // one goes in at index 0, later pages are appended, and postHotEvent reports
                    // it.
                    cacheManager = VideoListManager.getInstance();
                    if (req.isFirstPage()) {
                        cacheManager.addVideosAt(pendingVideos, 0);
                    } else {
                        cacheManager.appendVideos(pendingVideos);
                    }
                    postHotEvent();
                }
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                // dataList is reset to hold only this page; page advances only when cacheList, the
                // adapter and the payload are all present.
                dataList.clear();
                dataList.addAll(pendingVideos);
                page++;
            }
        }else if(req instanceof NewVideosRequest){

            // Same steps as the hot branch; only the tag of the posted event differs.
            List<VideoModel> pendingVideos = (List<VideoModel>) result.payload;
            PagedResponse pageResponse = (PagedResponse) result.pageInfo;
            if (pageResponse != null) {
                pageCount = (int) Math.ceil(pageResponse.getTotal() * 1.0 / pageResponse.getLimit() * 1.0);
            }
            if (cacheList != null && adapter != null && pendingVideos != null) {
                if (req.isFirstPage() && loadStatus == 0) {
                    cacheList.clear();
                }
                if (loadStatus == 0) {
                    adapter.addData(pendingVideos);
                    finishLoadMore(adapter);
                } else {
                    cacheManager = VideoListManager.getInstance();
                    if (req.isFirstPage()) {
                        cacheManager.addVideosAt(pendingVideos, 0);
                    } else {
                        cacheManager.appendVideos(pendingVideos);
                    }
                    postNewEvent();
                }
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                dataList.clear();
                dataList.addAll(pendingVideos);
                page++;
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest req) {
        // Results of both request kinds skip the base done handling; any other request still gets
        // it.
        if (!(req instanceof NewVideosRequest) && !(req instanceof HotVideosRequest)) {
            super.onRequestDone(req);
        }
    }

    @Override
    public void onResume() {
        isLoading = false;
        super.onResume();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoListEvent event) {
        // Handles only events not marked mRefresh whose tag matches the list now shown, so this
        // fragment's own posts (mRefresh true) and events for the other type are ignored.
        if (event != null && !event.mRefresh
                && (
                   ("VIDEO_LIST_EVENT_HOT".equals(event.getEventbusEvent()) && eventType == 0)
                || ("VIDEO_LIST_EVENT_NEW".equals(event.getEventbusEvent()) && eventType == 1))
                ) {
            // 1 restarts the current list at page 1 and 2 resumes load more; the stored value also
            // decides where the next result goes.
            loadStatus = event.mRefreshType;
            if (loadStatus == 1) {
                // 刷新
                reloadEvents();
            } else if(loadStatus == 2){
                bindLoadMoreResumed(adapter, false);
            }
        }
    }

    private void postHotEvent() {
        // Posted after VideoListManager is updated; mRefresh true keeps onEventMainThread from
        // acting on it.
        VideoListEvent event = new VideoListEvent("VIDEO_LIST_EVENT_HOT", loadStatus, true);
        EventBus.getDefault().post(event);
    }


    private void postNewEvent() {
        VideoListEvent event = new VideoListEvent("VIDEO_LIST_EVENT_NEW", loadStatus, true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each pending request is cancelled and its reference dropped.
        if (hotTask != null){
            hotTask.cancelRequest();
            hotTask = null;
        }

        if (newTask != null){
            newTask.cancelRequest();
            newTask = null;
        }

    }


}
