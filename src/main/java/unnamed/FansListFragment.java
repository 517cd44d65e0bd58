/*
 * Shows a paged list of fans, built on the recycler view and loading flag inherited from
 * VideoListFragment. initTopBar creates the list and adapter once the parent has found the
 * recycler view, and initData connects the adapter's load-more callback. requestFansPage sends a
 * GetFansRequest for the current page. onRequestResult appends the returned items, updates
 * pageCount and totalCount, and advances page. refresh restarts from page 1, cancelling any
 * request in flight.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.FansModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansListFragment extends VideoListFragment {
    private GetFansRequest loadTask;
    private FansListAdapter adapter;
    private long memberId;
    private List<FansModel> fans;
    private int totalCount;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return super.createView(inflater, parent, savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Must run after super.initTopBar, because that is where recyclerView is assigned.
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
        fans = new ArrayList<>();
        adapter = new FansListAdapter(activity, fans);
        recyclerView.setAdapter(adapter);
    }

    public void refresh(boolean isforce) {
        // Reloads only when forced or when nothing has been loaded yet. The pending request is
        // cancelled and loading is cleared so that the guard in requestFansPage lets the new
        // request through.
        if (isforce || (fans != null && fans.size() == 0)) {
            if (loadTask != null) {
                loadTask.cancelRequest();
                loadTask = null;
            }
            loading = false;
            page = 1;
            requestFansPage();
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
        requestFansPage();
    }

    /**
     * 加载更多数据
     */
    private void requestFansPage() {
        // loading keeps one request in flight at a time. It is cleared by refresh, by every result
        // and by onResume in the parent.
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", StringConvertUtils.valueOf(page));
        // The memberid parameter is sent only for positive ids. Otherwise the request carries just
        // the page.
        if (memberId > 0) {
            params.put("memberid", StringConvertUtils.valueOf(memberId));
        }
        loadTask = new GetFansRequest();
        loadTask.send(this, params).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);
        // loading is cleared for every result, including failures, so later loads can start.
        loading = false;
        // The failure path runs only inside PersonalHomepageActivity. Other hosts go straight to the
        // result handling.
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
        if (request instanceof GetFansRequest) {
            @SuppressWarnings("unchecked")
            List<FansModel> items = (List<FansModel>) state.payload;
            PagedResponse listener = (PagedResponse) state.pageInfo;
            if (listener == null) {
                return;
            }
            // The page count is derived from the server's total and limit. For example, a total of
            // 45 with a limit of 20 gives 2.25, which rounds up to 3.
            pageCount = (int) Math.ceil(listener.getTotal() * 1.0
                    / listener.getLimit() * 1.0);
            if (fans == null || adapter == null || items == null) {
                return;
            }
            // A first-page result replaces the list instead of appending to it, which is how
            // refresh discards old rows.
            if (request.isFirstPage()) {
                fans.clear();
            }
            fans.addAll(items);
            totalCount = listener.getTotal();
            adapter.notifyDataSetChanged();
            finishLoadMore(adapter);
            // page advances only after a successful append, so a failed or dropped result retries
            // the same page.
            page += 1;
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Outstanding requests from the adapter and from this fragment are cancelled so that no
        // result arrives after destruction.
        if (adapter != null) {
            adapter.cancelRequest();
        }
        if (loadTask != null) {
            loadTask.cancelRequest();
            loadTask = null;
        }
    }
}
