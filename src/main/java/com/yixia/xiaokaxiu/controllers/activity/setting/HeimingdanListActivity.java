/*
 * Shows the user's blacklist as a pull-to-refresh list loaded 20 entries per page. Pull-to-refresh
 * resets to page 1, and load-more asks for currentPage while it does not pass pageCount. Each
 * successful BlacklistRequest recomputes pageCount from the server's totals, clears the list on
 * the first page, appends the entries and advances currentPage. Items are SlideViews, and the
 * listener passed to the adapter keeps at most one open. removeFromBlacklist sends a
 * CancelBlackRequest whose result is not acted on here.
 */
package com.yixia.xiaokaxiu.controllers.activity.setting;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.HeimingdanModel;
import com.yixia.xiaokaxiu.view.ListViewCompat;
import com.yixia.xiaokaxiu.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BlacklistRequest;
import unnamed.HeimingdanAdapter;
import unnamed.HttpRequest;
import unnamed.PagedResponse;
import unnamed.CancelBlackRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

/**
 * 黑名单列表
 */
public class HeimingdanListActivity extends SXBaseActivity {

	private ImageView backImage;
	private ListViewCompat listView;
	private LinearLayout emptyView;
	private List<HeimingdanModel> blacklist;
	private HeimingdanAdapter blacklistAdapter;
	/**
	 * The item currently slid open, remembered so it can be reset when another item changes state.
	 */
	private SlideView openedSlideView;
	private SlideView.OnSlideListener slideListener;
	/**
	 * Next page to request, from 1; pageCount also starts at 1, so one load-more is allowed before
	 * any totals are known.
	 */
	private int currentPage = 1;
	private int pageCount = 1;

	@Override
	protected void initTopNav() {
		super.initTopNav();
		setContentView(R.layout.activity_heimingdan);
		backImage = (ImageView) findViewById(R.id.back);
		emptyView = (LinearLayout) findViewById(R.id.no_blacks);
		listView = (ListViewCompat) findViewById(R.id.mListView);
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		if (blacklist == null) {
			blacklist = new ArrayList<HeimingdanModel>();
		}
		slideListener = new SlideView.OnSlideListener() {

			@Override
			public void onSlideStateChanged(View view, int status) {
				// Any state change on a different item resets the remembered one first; only
				// status 2 replaces the remembered view.
				if (openedSlideView != null && openedSlideView != view) {
					openedSlideView.reset();
				}
				// 2: the item has been slid open
				if (status == 2) {
					openedSlideView = (SlideView) view;
				}
			}
		};
		blacklistAdapter = new HeimingdanAdapter(this, blacklist, slideListener);
		listView.setAdapter(blacklistAdapter);
		// An empty list triggers a first load after 500 ms by running the list's refresh as if
		// pulled, which resets currentPage and calls loadBlacklist; the empty view is hidden until
		// then.
		if (blacklist.size() > 0 || listView == null) {
			return;
		}
		emptyView.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.prepareForRefresh();
				listView.onRefresh();
			}
		}, 500);
	}

	@Override
	protected void initData() {
		backImage.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				loadBlacklist();
			}
		});
		listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Example: with pageCount 3, pages 2 and 3 are fetched; once currentPage reaches 4
				// the list is just completed without a request.
				if (pageCount >= currentPage) {
					loadBlacklist();
				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState result) {
		super.onRequestResult(request, result);
		if (!result.isStorageMode()) {
			// On failure the adapter is redrawn only when the list is empty, and the refresh is
			// completed either way.
			if (blacklist.size() == 0) {
				blacklistAdapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
		} else if (request instanceof BlacklistRequest) {
			@SuppressWarnings("unchecked")
			List<HeimingdanModel> heimingdans = (List<HeimingdanModel>) result.payload;
			PagedResponse response = (PagedResponse) result.pageInfo;
			// Example: a total of 45 with limit 20 gives 2.25, rounded up to 3 pages; a total of 0
			// gives 0.
			pageCount = (int) Math.ceil(response.getTotal() * 1.0
					/ (response.getLimit() * 1.0)
					* 1.0);
			if (request.isFirstPage()) {
				blacklist.clear();
			}
			// currentPage advances after every successful page, refreshes included, so once page 1
			// loads the next load-more asks for page 2.
			currentPage++;
			blacklist.addAll(heimingdans);
			blacklistAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		} else if (request instanceof CancelBlackRequest) {

		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {
		// The base handling runs for every request except the list load.
		if (!(request instanceof BlacklistRequest)) {
			super.onRequestDone(request);
		}
	}

	public void removeFromBlacklist(long blackid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("blackid", StringConvertUtils.valueOf(blackid));
		CancelBlackRequest request = new CancelBlackRequest();
		request.send(this, params).execute();
	}

	private void loadBlacklist() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", StringConvertUtils.valueOf(currentPage));
		params.put("limit", "20");
		BlacklistRequest request = new BlacklistRequest();
		request.send(this, params).execute();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
		}
	}
}
