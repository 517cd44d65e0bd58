/*
 * Shows a paged grid of one member's works, sending page requests with memberid through
 * createLayoutManager, which the isLoading flag limits to one at a time. Paging comes from
 * onLoadComplete, and a refresh from refreshIfNeeded or an incoming event. Each reply goes into
 * the adapter when loadStatus is 0, or into VideoListManager followed by an event otherwise.
 * removeItem drops the grid row at VideoListManager's current index, and setSelf picks the report
 * type.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListCommonItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人主页作品
 */
public class PersonalWorkListFragment extends VideoGridFragment {
    private VideoListTask workRequest;
    /**
     * Taken from VideoListManager's current index in removeItem.
     */
    private int itemIndex;//删除条目的index
    /**
     * Updated only from direct-mode replies.
     */
    private int totalCount;//作品总数
    /**
     * Added to requests only when above 0; at 0 requests go without a member id.
     */
    private long memberId;//id
    private boolean isSelf;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        initAdapter();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        adapter.setItemType(VideoListCommonItemView.ListStyle.PERSON);
        adapter.setFrom("VIDEO_LIST_PERSON_WORK");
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
     * 刷新内容
     */
    public void refreshIfNeeded(boolean isRefresh) {
        // Refreshes when forced or when cacheList exists but is empty; a null cacheList with false
        // does nothing.
        if (isRefresh || (cacheList != null && cacheList.size() == 0)) {
            page = 1;
            createLayoutManager();
        }
    }

    /**
     * 是否是自己
     *
     * @param isSelf
     */
    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
        // With no adapter yet nothing is set, and initAdapter sets no report type, so the choice
        // only takes effect once the adapter exists.
        if (adapter != null)
            if (this.isSelf) {
                adapter.setReportType("个人主页");
            } else {
                adapter.setReportType("他人主页");
            }
    }

    @Override
    protected void onLoadComplete() {
        // Asks for the page the last good reply advanced to.
        createLayoutManager();
    }

    public void createLayoutManager() {
        // A call while a request is running is dropped; onRequestResult and onResume clear the
        // flag.
        if (isLoading == false) {
            isLoading = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", StringConvertUtils.valueOf(page));
            if (memberId > 0) {
                map.put("memberid", StringConvertUtils.valueOf(memberId));
            }
            workRequest = new VideoListTask();
            workRequest.send(this, map).execute();
        }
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
        // Cleared before any early return so the next createLayoutManager can send.
        isLoading = false;
        List list;
        // stopRefresh and the failure check run only inside PersonalHomepageActivity; in other
        // hosts a failed reply goes on to parsing.
        if (activity != null && activity instanceof PersonalHomepageActivity) {
            ((PersonalHomepageActivity) activity).stopRefresh();
            if (response.isStorageMode() == false) {
                failLoadMore(adapter);
                return;
            }
        }
        if (request instanceof VideoListTask) {
            list = (List) response.payload;
            PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
            // Without page info the reply is dropped and page is not advanced.
            if (pagedResponse != null) {
                pageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0 / pagedResponse.getLimit()) * 1.0);
            } else {
                return;
            }
            if (list == null || cacheList == null || adapter == null) {
                return;
            }
            // A direct first-page reply clears cacheList before the items are added.
            if (request.isFirstPage() && loadStatus == 0) {
                cacheList.clear();
            }
            // Direct mode records the total and fills the adapter; otherwise items go to
            // VideoListManager, page 1 at index 0 and later pages appended, and an event announces
            // them.
            if (loadStatus == 0) {
                totalCount = pagedResponse.getTotal();
                adapter.addData(list);
                finishLoadMore(adapter);
            } else {
                cacheManager = VideoListManager.getInstance();
                if (request.isFirstPage()) {
                    cacheManager.addVideosAt(list, 0);
                } else {
                    cacheManager.appendVideos(list);
                }
                postWorkEvent();
            }
            page++;
        }
    }

    /**
     * Left empty, so the base done handling never runs for this fragment.
     */
    @Override
    public void onRequestDone(HttpRequest request) {

    }

    /**
     * 删除条目
     */
    public void removeItem() {
        cacheManager = VideoListManager.getInstance();
        if (cacheManager != null) {
            // With index 2 and five items, row 2 is removed; a negative index or one at or past
            // cacheList's size removes nothing.
            itemIndex = cacheManager.getCurrentIndex();
            if (adapter != null && cacheList != null
                    && itemIndex >= 0 && itemIndex < cacheList.size()) {
                adapter.remove(itemIndex);
            }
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
        // Only events tagged for this list and without mRefresh count; type 1 forces a page-1
        // refresh, type 2 resumes load-more.
        if (event == null || event.mRefresh || !"VIDEO_LIST_PERSON_WORK".equals(event.getEventbusEvent())) {
            return;
        }
        loadStatus = event.mRefreshType;
        if (loadStatus == 1) {
            refreshIfNeeded(true);
        } else if (loadStatus == 2) {
            bindLoadMoreResumed(adapter, false);
        }
    }

    private void postWorkEvent() {
        VideoListEvent workEvent = new VideoListEvent("VIDEO_LIST_PERSON_WORK", loadStatus, true);
        EventBus.getDefault().post(workEvent);
    }

    public void setMemberId(Long memberId) {
        // The Long is unboxed here, so a null argument throws NullPointerException.
        this.memberId = memberId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request and drops the reference.
        if (workRequest != null) {
            workRequest.cancelRequest();
            workRequest = null;
        }
    }
}
