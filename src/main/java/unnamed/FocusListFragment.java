/*
 * Shows a paged list of the users a member follows, with the same request and page flow as the
 * fans list. FollowListRequest results update the list, pageCount, totalCount and page. The
 * fragment also listens on the default EventBus between onCreate and onDestroy. When a
 * VIDEO_LIST_PERSON_FOCUS event arrives, it removes the matching user from the loaded list.
 * Results from a request that is no longer loadTask are ignored.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.FocusModel;
import com.yixia.xiaokaxiu.model.eventbus.FocusModeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FocusListFragment extends VideoListFragment {
    private FollowListRequest loadTask;
    private FocusRecyclerAdapter adapter;
    private long memberId;
    private List<FocusModel> focusList;
    private int totalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy. Without the pair, the bus
        // would keep delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return super.createView(inflater, parent, savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        createAdapter();
    }

    @Override
    protected void initViews() {}

    @Override
    protected void initListeners() {}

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
    protected void createAdapter() {
        focusList = new ArrayList<>();
        adapter = new FocusRecyclerAdapter(activity, focusList);
        recyclerView.setAdapter(adapter);
    }

    public void refresh(boolean isforce) {
        if (isforce || (focusList != null && focusList.size() == 0)) {
            // A request is cancelled only while loading. Its result, if one still arrives, is
            // dropped by the loadTask check in onRequestResult, because requestFocusPage replaces
            // loadTask.
            if (loading && loadTask != null) {
                loadTask.cancelRequest();
                loading = false;
            }
            page = 1;
            requestFocusPage();
        }
    }

    /**
     * @param memberId the memberId to set
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    @Override
    protected void onLoadComplete() {
        requestFocusPage();
    }

    /**
     * 加载更多数据
     */
    private void requestFocusPage() {
        // loading allows one request at a time. It is cleared in onRequestResult, in refresh and in onResume.
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", StringConvertUtils.valueOf(page));
        // The memberid parameter is sent only for positive ids.
        if (memberId > 0) {
            params.put("memberid", StringConvertUtils.valueOf(memberId));
        }
        loadTask = new FollowListRequest();
        loadTask.send(this, params).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);
        // Only the latest FollowListRequest is accepted. A result from a replaced request returns
        // early and leaves loading and the list untouched.
        if (request instanceof FollowListRequest && request != loadTask) {
            return;
        }
        loading = false;
        // The failure path runs only inside PersonalHomepageActivity. With any other host, a result
        // goes straight to the list handling.
        if (activity != null && activity instanceof PersonalHomepageActivity) {
            PersonalHomepageActivity act = (PersonalHomepageActivity) activity;
            act.stopRefresh();
            if (!state.isStorageMode()) {
                if (state.storageMode != 0) {
                    state.openLocation(activity.getApplicationContext());
                }
                failLoadMore(adapter);
                return;
            }
        }
        if (request instanceof FollowListRequest) {
            @SuppressWarnings("unchecked")
            List<FocusModel> items = (List<FocusModel>) state.payload;
            PagedResponse listener = (PagedResponse) state.pageInfo;
            if (listener == null) {
                return;
            }
            // For example, a total of 40 with a limit of 20 gives exactly 2 pages, while a total
            // of 41 gives 3.
            pageCount = (int) Math.ceil(listener.getTotal() * 1.0
                    / listener.getLimit() * 1.0);
            if (focusList == null || adapter == null || items == null) {
                return;
            }
            // A first-page result clears the list so that a refresh replaces old rows instead of
            // duplicating them.
            if (request.isFirstPage()) {
                focusList.clear();
            }
            focusList.addAll(items);
            adapter.notifyDataSetChanged();
            totalCount = listener.getTotal();
            finishLoadMore(adapter);
            // page advances only after items were appended, so a dropped result requests the same
            // page again.
            page += 1;
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }

    // 事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FocusModeEvent event) {
        if (event == null) {
            return;
        }
        String eventName = event.getEventbusEvent();
        // Only the first loaded entry whose member id matches the event is removed. The homepage
        // activity is told about each removal so it can update its own display.
        if ("VIDEO_LIST_PERSON_FOCUS"
                .equals(eventName)) {
            if (focusList == null || adapter == null) {
                return;
            }
            for (FocusModel focusModel : focusList) {
                if (focusModel != null && event.mMemberId == focusModel.getMemberid()) {
                    focusList.remove(focusModel);
                    adapter.notifyDataSetChanged();
                    if (activity != null && activity instanceof PersonalHomepageActivity) {
                        PersonalHomepageActivity act = (PersonalHomepageActivity) activity;
                        act.onFollowRemoved();
                    }
                    // 删除后停止遍历，避免列表被修改后继续迭代
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelRequest();
        }
        if (loadTask != null) {
            loadTask.cancelRequest();
            loadTask = null;
        }
        // Unregistering pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
