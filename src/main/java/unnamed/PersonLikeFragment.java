/*
 * Lists the videos a member has liked, page by page, through MemberPraiseVideosTask. Requests go
 * out from createLayoutManager only when isLoading is clear. refreshOnDemand, load-more and
 * VideoListEvent messages call it after setting page. In each result, loadStatus 0 appends to the
 * adapter. Any other value sends the page to VideoListManager and posts a VIDEO_LIST_PERSON_LIKE
 * event. removeCurrentItem uses VideoListManager's current index to drop one entry from the
 * adapter.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人页喜欢列表
 */
public class PersonLikeFragment extends VideoGridFragment {

    /**
     * Set from the total of a page that was added to the adapter.
     */
    private int totalCount;
    /**
     * Sent as memberid only when greater than zero. Otherwise the request has no member parameter.
     */
    private long memberId;
    private MemberPraiseVideosTask personLikeRequest;
    /**
     * Chooses the report type that setSelf applies to the adapter.
     */
    private boolean isSelf;
    private int currentPosition;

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
        adapter.setFrom("VIDEO_LIST_PERSON_LIKE");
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
        // Clears the guard first, so createLayoutManager can send the next request whatever the
        // outcome.
        isLoading = false;
        // stopRefresh and the early return on failure apply only when hosted by
        // PersonalHomepageActivity.
        if(activity != null && activity instanceof PersonalHomepageActivity){
            ((PersonalHomepageActivity) activity).stopRefresh();
            if (!response.isStorageMode()) {
                failLoadMore(adapter);
                return;
            }
        }

        if (request instanceof MemberPraiseVideosTask) {
            List videos = (List) response.payload;
            PagedResponse pagesResponse = (PagedResponse) response.pageInfo;

            // A response without page info is dropped, and page does not advance.
            if (pagesResponse != null) {
                double count = pagesResponse.getTotal();
                double limit = pagesResponse.getLimit();
                pageCount = (int) Math.ceil(1.0 * count / limit * 1.0);
            }else{
                return;
            }

            // With loadStatus 0 a first page clears cacheList and the page is added to the
            // adapter. Otherwise it goes to VideoListManager, at index 0 for a first page or
            // appended after it.
            if (videos != null && this.cacheList != null && adapter != null) {
                if (request.isFirstPage() && loadStatus == 0) {
                    this.cacheList.clear();
                }

                if (loadStatus == 0) {
                    totalCount = pagesResponse.getTotal();
                    adapter.addData(videos);
                    finishLoadMore(adapter);
                } else {
                    //中刷新数据
                    cacheManager = VideoListManager.getInstance();
                    if (request.isFirstPage()) {
                        cacheManager.addVideosAt(videos, 0);
                    } else {
                        cacheManager.appendVideos(videos);
                    }
                    postPersonLikeEvent();
                }
                // page advances only when the list, cacheList and adapter are all non-null, so a
                // null payload makes the next request ask for the same page.
                page++;

            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    public void onResume() {
        // Clears the guard so a request can be sent after resume.
        isLoading = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (personLikeRequest != null) {
            personLikeRequest.cancelRequest();
            personLikeRequest = null;
        }
    }

    // 按需加载列表
    public void refreshOnDemand(boolean isPageSelected) {
        // Reloads page 1 when the tab becomes selected or when nothing has been loaded yet.
        if (isPageSelected || (cacheList != null && cacheList.size() == 0 ) ) {
            page = 1;
            createLayoutManager();
        }
    }


    /**
     * The report type is set only if the adapter already exists.
     */
    public void setSelf(boolean isSelfPage) {
        isSelf = isSelfPage;
        // Called before the adapter exists, the flag is stored but no report type is set.
        if (adapter != null) {
            if (isSelf) {
                adapter.setReportType("个人页喜欢");
            } else {
                adapter.setReportType("他人页喜欢");
            }
        }
    }

    // 加载更多
    @Override
    protected void onLoadComplete() {
        createLayoutManager();
    }

    // 请求喜欢的视频列表
    public void createLayoutManager() {
        // Sends nothing while a request is outstanding. The guard is cleared in onRequestResult
        // and onResume.
        if (!isLoading) {
            isLoading = true;
            Map<String, String> map = new HashMap<>();
            map.put("page", StringConvertUtils.valueOf(Integer.valueOf(page)));
            if (memberId > 0) {
                map.put("memberid", StringConvertUtils.valueOf(Long.valueOf(memberId)));
            }
            personLikeRequest = new MemberPraiseVideosTask();
            personLikeRequest.send(this, map).execute();
        }

    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void removeCurrentItem() {
        // The player's current index is used as the adapter position. Indexes outside 0 to size−1
        // are ignored.
        cacheManager = VideoListManager.getInstance();
        if (cacheManager != null) {
            currentPosition = cacheManager.getCurrentIndex();
           if(adapter!= null && cacheList != null){
               if(currentPosition >= 0 && currentPosition < cacheList.size()){
                   adapter.remove(currentPosition);
               }
           }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(VideoListEvent event) {
        if(event == null){
            return;
        }

        // Only events from others for this list are handled: state 1 reloads page 1 and state 2
        // resumes load-more.
        if (!event.mRefresh && "VIDEO_LIST_PERSON_LIKE".equals(event.getEventbusEvent())) {
            loadStatus = event.mRefreshType;
            if (loadStatus == 1) {
                refreshOnDemand(true);
            } else if (loadStatus == 2) {
                bindLoadMoreResumed(adapter, false);
            }
        }
    }

    private void postPersonLikeEvent(){
        // Posted with mRefresh true, so this fragment's own onEventMainThread ignores it.
        VideoListEvent event = new VideoListEvent("VIDEO_LIST_PERSON_LIKE", loadStatus, true);
        EventBus.getDefault().post(event);
    }
}
