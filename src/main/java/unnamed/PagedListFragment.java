package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list loaded 20 a page: pull to reload from page 1, scroll to the end for the next page. A
 * reply whose payload is a list fills it, the first page replacing what was shown.
 */
public abstract class PagedListFragment<T> extends BaseTopBarFragment {

    private PullAndLoadListView listView;
    private BaseAdapter adapter;
    protected final List<T> items = new ArrayList<T>();
    private BaseRequest loadTask;
    private int page = 1;
    private boolean loading;

    /**
     * The adapter that shows items.
     */
    protected abstract BaseAdapter createAdapter(List<T> items);

    /**
     * A new request of one page of 20; "page" and "limit" are already in params, subclasses add
     * their own.
     */
    protected abstract BaseRequest createRequest(Map<String, String> params);

    /**
     * A failed request: shows its message. The list stays, unless the payload still holds a page.
     */
    protected void onFailure(RequestState result) {
        result.openLocation(activity.getApplicationContext());
    }

    /**
     * Called with each first page the server sent.
     */
    protected void onFirstPage(List<T> list) {
    }

    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pull_list, container, false);
    }

    @Override
    protected void initViews() {
        listView = (PullAndLoadListView) rootView.findViewById(R.id.pull_list);
        adapter = createAdapter(items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading = false;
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
        params.put("page", StringConvertUtils.valueOf(page));
        params.put("limit", "20");
        loadTask = createRequest(params);
        loadTask.send(this, params).execute();
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        super.onRequestResult(request, result);
        // A reply of a load that a refresh overtook is dropped.
        if (request != loadTask) {
            return;
        }
        loading = false;
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if (!result.isStorageMode()) {
            onFailure(result);
        }
        if (!(result.payload instanceof List)) {
            return;
        }
        List<T> list = (List<T>) result.payload;
        if (request.isFirstPage()) {
            items.clear();
            if (result.isStorageMode()) {
                onFirstPage(list);
            }
        }
        items.addAll(list);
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
    }
}
