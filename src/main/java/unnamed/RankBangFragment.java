package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.HotBangModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A member ranking of the top-ten page: pull to reload, scroll to the end for the next page. The
 * first page is kept under the ranking's cache key, and the request answers from that cache when
 * the server fails.
 */
public abstract class RankBangFragment extends BaseFragment3 {

    private PullAndLoadListView listView;
    private HotBangAdapter adapter;
    private List<HotBangModel> members = new ArrayList<HotBangModel>();
    private BaseRequest loadTask;
    private int page = 1;
    private boolean loading;

    /**
     * A new request of this ranking.
     */
    protected abstract BaseRequest createRequest();

    /**
     * DataCache key the request falls back to.
     */
    protected abstract String getCacheKey();

    /**
     * HotBangAdapter row type: 0 today's praises, 1 today's fans.
     */
    protected abstract int getRankType();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_bang, container, false);
    }

    @Override
    protected void initViews() {
        listView = (PullAndLoadListView) rootView.findViewById(R.id.hot_bang_list);
        adapter = new HotBangAdapter(activity, members, getRankType());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPage();
            }
        });
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
    }

    @Override
    protected void initData() {
        loadPage();
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", StringUtils4.valueOf(page));
        loadTask = createRequest();
        loadTask.send(this, params).execute();
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        loading = false;
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        // Both outcomes carry a list: the server's page, or the cached page on failure
        List<HotBangModel> list = (List<HotBangModel>) result.payload;
        if (list == null) {
            return;
        }
        if (request.isFirstPage()) {
            members.clear();
            if (result.isStorageMode()) {
                HotBangCache.saveHotBangs(new ArrayList<HotBangModel>(list), getCacheKey());
            }
        }
        members.addAll(list);
        adapter.notifyDataSetChanged();
        if (list.size() > 0) {
            page++;
        } else {
            listView.onLoadMoreEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancelRequest();
            loadTask = null;
        }
        if (adapter != null) {
            adapter.unregister();
        }
    }
}
