/*
 * Shows hot topics in a pull-to-refresh list, 30 per request. currentPage holds the next page to
 * ask for: a refresh resets it to 1, and each successful result increments it and recomputes
 * totalPages from the server's total and limit. The loading flag keeps a single request in flight,
 * and cachedTopics is handed to each TopicHotListRequest and refilled with the latest page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.TopicContentModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotTopicFragment extends BaseTopBarFragment {

	private PullAndLoadListView listView;
	private HotTopicAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and moves only on success, so a failed load retries the
	 * same page.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	private Boolean loading = false;
	private List<TopicContentModle> topics;
	private List<TopicContentModle> cachedTopics;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_video_wonderfulshowhotfragment, null);

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initTopBar() {
		super.initTopBar();

		listView = (PullAndLoadListView) rootView.findViewById(R.id.mListView);
		AnalyticsHelper.recordEvent(activity, "HotTopic", "HotTopic");
	}

	@Override
	protected void initData() {
		if (topics == null) {
			topics = new ArrayList<>();
		}
		adapter = new HotTopicAdapter(activity, topics);
		listView.setAdapter(adapter);
		if (topics.size() <= 0 && null != listView) {
			// When the list is empty, a refresh is started after 500 ms; its listener resets to
			// page 1 and calls loadTopics.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					listView.prepareForRefresh();
					listView.onRefresh();

				}
			}, 500);
		}
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				loadTopics();
			}
		});

		listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// With total 65 and limit 30, totalPages is 3. After pages 1 to 3 have loaded,
				// currentPage is 4, so the list is completed instead of loading again.
				if (totalPages >= currentPage) {
					loadTopics();
				} else {
					listView.onRefreshComplete();
				}
			}
		});

	}

	@Override
	protected void showLoading(Context context) {

	}

	private void loadTopics() {
		// Calls made while a request is pending are dropped; onResume and onRequestResult clear
		// the flag.
		if (!loading) {
			loading = true;
			Map<String, String> args = new HashMap<String, String>();
			args.put("page", StringConvertUtils.valueOf(currentPage));
			args.put("limit", "30");
			if (cachedTopics == null) {
				cachedTopics = new ArrayList<TopicContentModle>();

			}
			if (currentPage == 1) {
				cachedTopics.clear();
			}
			new TopicHotListRequest(cachedTopics, currentPage).send(this, args).execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loading = false;
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState response) {
		super.onRequestResult(request, response);
		loading = false;
		if (!response.isSuccess()) {
			response.openLocation(activity.getApplicationContext());
			listView.onRefreshComplete();
			return;
		} else {
			if (request instanceof TopicHotListRequest) {
				List<TopicContentModle> topicModels = (List<TopicContentModle>) response.payload;
				PagedResponse pageInfo = (PagedResponse) response.pageInfo;
				// ceil(65 / 30.0) = ceil(2.17) = 3 pages.
				totalPages = (int) Math.ceil(pageInfo.getTotal() * 1.0 / (pageInfo.getLimit()) * 1.0);

				// A first-page result replaces the list; later pages are appended.
				if (request.isFirstPage()) {
					topics.clear();
				}
				topics.addAll(topicModels);
				currentPage++;
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				if (cachedTopics == null) {
					cachedTopics = new ArrayList<TopicContentModle>();
				}
				cachedTopics.clear();
				cachedTopics.addAll(topicModels);
			}

		}
	}

}
