/*
 * Shows the newest together models in a pull-to-refresh list, paged through NewCompareRequest in
 * pages of 20. With no models on start, loadTask reads the copy saved under the new-list cache key
 * on a separate thread. It then posts adapter creation and a refresh that requests page 1 to the
 * inherited handler, 500 ms later. Results append to togetherModels and recompute totalPages from
 * total and limit. A first-page result replaces the list and rewrites the saved copy; currentPage
 * holds the next page to request.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.TogetherModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新合演列表
 */
public class NewTogetherFragment extends BaseTopBarFragment {

	private PullAndLoadListView listView;

	public List<TogetherModel> togetherModels;
	private TogetherCompareAdapter listAdapter;
	private int currentPage = 1, totalPages = 1;
	/**
	 * Thread running loadTask, kept so onDestroy can interrupt it.
	 */
	private Thread loaderThread;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_together, null);
		return view;
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		listView = (PullAndLoadListView) rootView.findViewById(R.id.mListView);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

		if (activity != null) {
			if (togetherModels != null && togetherModels.size() > 0) {
				listAdapter = new TogetherCompareAdapter(activity,
						togetherModels);
				listView.setAdapter(listAdapter);
			} else {
				loaderThread = new Thread(loadTask);
				loaderThread.start();
			}
		}
	}

	@Override
	protected void initData() {
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				requestPage();
			}
		});

		listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: total 30 with limit 20 gives 2 pages. Once page 2 is in, currentPage is
				// 3, and load-more only closes the footer.
				if (totalPages >= currentPage)
					requestPage();
				else
					listView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState response) {
		super.onRequestResult(request, response);
		// A response not in storage mode goes to openLocation and only ends the refresh; the list
		// and counters stay unchanged.
		if (!response.isStorageMode()) {
			response.openLocation(activity.getApplicationContext());
			listView.onRefreshComplete();
		} else {
			if (request instanceof NewCompareRequest) {
				List<TogetherModel> data = (List<TogetherModel>) response.payload;
				PagedResponse msg = (PagedResponse) response.pageInfo;
				// Example: 30 / 20 = 1.5, which rounds up to 2 pages.
				totalPages = (int) Math.ceil(msg.getTotal() * 1.0
						/ msg.getLimit() * 1.0);

				if (request.isFirstPage()) {
					// Page 1 replaces the list rather than appending to it.
					togetherModels.clear();
				}
				currentPage++;
				togetherModels.addAll(data);
				listAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();

				if (request.isFirstPage()) {
					// Only page 1 is written to the cache, so a later start shows just the first
					// page until the refresh arrives.
					TogetherModelStore.saveTogethers(togetherModels,
							"KEY_XIAOKAXIU_NEW_TOGETHER_MODEL_LIST");
				}

			}
		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {
		// Done handling from the superclass is skipped for NewCompareRequest and kept for every
		// other request.
		if (!(request instanceof NewCompareRequest)) {
			super.onRequestDone(request);
		}
	}

	Runnable loadTask = new Runnable() {

		@Override
		public void run() {
			// Runs on loaderThread. It reads the store and assigns togetherModels there, then
			// hands the view work to handler, so the adapter and list are touched on the handler's
			// thread.
			if (togetherModels == null || togetherModels.size() <= 0) {
				togetherModels = TogetherModelStore
						.loadTogethers("KEY_XIAOKAXIU_NEW_TOGETHER_MODEL_LIST");
				if (togetherModels == null) {
					togetherModels = new ArrayList<TogetherModel>();
				}
				// The adapter is built only inside this posted task, after togetherModels has been
				// assigned a non-null list.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listAdapter = new TogetherCompareAdapter(activity,
								togetherModels);
						listView.setAdapter(listAdapter);
						listView.prepareForRefresh();
						listView.onRefresh();
					}
				}, 500);
			}
		}
	};

	private void requestPage() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("page", StringConvertUtils.valueOf(currentPage));
		params.put("limit", "20");
		NewCompareRequest request = new NewCompareRequest();
		request.send(this, params).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loaderThread != null) {
			// interrupt only sets the thread's flag; a loader that has already finished is
			// unaffected.
			loaderThread.interrupt();
		}
	}

}
