/*
 * Shows a paged list of hot together models in a pull-to-refresh list. When the fragment opens
 * with no models, it first fills the list from the copy saved under the hot cache key and then
 * starts a refresh. The refresh listener requests page 1, and load-more requests the next page
 * through HotCompareRequest. Each result appends to togetherModels and recomputes totalPages from
 * the response's total and limit; a first-page result replaces the list and rewrites the saved
 * copy. currentPage always holds the next page to request.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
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

public class HotTogetherFragment extends BaseTopBarFragment {

	private PullAndLoadListView listView;

	public List<TogetherModel> togetherModels;
	private TogetherCompareAdapter listAdapter;
	/**
	 * currentPage starts at 1 and moves up once per page that arrives. totalPages stays 1 until
	 * the first response, so a load-more before then requests page 1.
	 */
	private int currentPage = 1, totalPages = 1;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fast_together, null);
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
				// The delayed task runs through a Handler on the calling thread's looper. It
				// checks the list again, since models may have arrived in the meantime. It needs
				// the listeners from initData in place by the time it fires.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (togetherModels == null || togetherModels.size() <= 0) {
							togetherModels = TogetherModelStore
									.loadTogethers("KEY_XIAOKAXIU_HOT_TOGETHER_MODEL_LIST");
							// A missing cache gives an empty list rather than null, so
							// onRequestResult can clear it and add to it directly.
							if (togetherModels == null) {
								togetherModels = new ArrayList<TogetherModel>();
							}
							listAdapter = new TogetherCompareAdapter(activity,
									togetherModels);
							listView.setAdapter(listAdapter);
							listView.prepareForRefresh();
							listView.onRefresh();
						}
					}
				}, 300);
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
				// Example: total 45 with limit 20 gives totalPages 3. After pages 1 to 3 load,
				// currentPage is 4, so 3 >= 4 fails and the footer is only closed.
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
		// A response not in storage mode goes to openLocation and only ends the refresh animation;
		// the list and page counters stay unchanged.
		if (!response.isStorageMode()) {
			response.openLocation(activity.getApplicationContext());
			listView.onRefreshComplete();
		} else {
			if (request instanceof HotCompareRequest) {
				final List<TogetherModel> data = (List<TogetherModel>) response.payload;
				PagedResponse msg = (PagedResponse) response.pageInfo;
				// Example: 45 / 20 = 2.25, which rounds up to 3 pages. A limit of 0 makes the
				// double division Infinity or NaN, which casts to Integer.MAX_VALUE or 0.
				totalPages = (int) Math.ceil(msg.getTotal() * 1.0
						/ msg.getLimit() * 1.0);

				if (request.isFirstPage()) {
					// Page 1 replaces the list, so a pull-to-refresh drops the older pages instead
					// of duplicating them.
					togetherModels.clear();
				}
				currentPage++;
				togetherModels.addAll(data);
				listAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();

				if (request.isFirstPage()) {
					// Only a first-page result is saved, so the cached copy holds just page 1's
					// items.
					TogetherModelStore.saveTogethers(togetherModels,
							"KEY_XIAOKAXIU_HOT_TOGETHER_MODEL_LIST");
				}
			}
		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {
		// Done handling from the superclass is skipped for HotCompareRequest and kept for every
		// other request.
		if (!(request instanceof HotCompareRequest)) {
			super.onRequestDone(request);
		}
	}

	private void requestPage() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("page", StringConvertUtils.valueOf(currentPage));
		params.put("limit", "20");
		HotCompareRequest request = new HotCompareRequest();
		request.send(this, params).execute();
	}
}
