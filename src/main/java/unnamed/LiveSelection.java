/*
 * Shows a pull-to-refresh, load-more list of live entries, paged through HotLiveVideoRequest. The
 * first load starts 500 ms after the listeners are set. After that, pulls restart from page 1, and
 * load-more fetches pageNumber while it is within totalPages. Each successful response fills
 * liveList and advances pageNumber. EventBus events reload the list after the integer 4444 and
 * copy follow state onto matching entries.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.LiveBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.FollowEventBean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***
 * 精彩表演页-直播列表
 */
public class LiveSelection extends BaseTopBarFragment {
	private LiveListAdapter adapter;
	private List<LiveBean> liveList;
	private List<LiveBean> liveListCache;
	/**
	 * Boxed, so it starts null. loadPage compares it with false, which unboxes it, so onResume
	 * must have set it before the first load runs.
	 */
	private Boolean loading;
	/**
	 * Static and shared across instances. The first response after a 4444 event reload opens it if
	 * the new list contains it, then sets it to null.
	 */
	public static LiveBean featuredLive;
	private Application app;
	private PullAndLoadListView listView;
	private int pageNumber;
	private int totalPages;
	private boolean refreshRequested;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onDestroyView unregisters, so a recreated view registers again here. The check is needed
		// because EventBus throws when an already registered subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return (View) inflater.inflate(R.layout.fragment_video_wonderfulshowfoundfragment, null);
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		((MainActivity) rootView.getContext()).getSlidingMenu().setMode(0);

		listView = (PullAndLoadListView) rootView.findViewById(android.R.id.list);
		app = (Application) Application.getInstance();

	}

	@Override
	protected void showLoading(Context context) {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		if (liveList == null) {
			liveList = new ArrayList<LiveBean>();
		}
		adapter = new LiveListAdapter(activity, liveList, 1);
		listView.setAdapter(adapter);

		if (listView != null) {
			// Shows the refresh header and starts loading page 1 after 500 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.prepareForRefresh();
					pageNumber = 1;
					loadPage();
				}
			}, 500L);
		}
	}

	@Override
	protected void initData() {
		listView.setOnRefreshListener(new com.costum.android.widget.PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNumber = 1;
				loadPage();

				AnalyticsHelper.recordEvent(LiveSelection.this.activity, "HomeFourPullFresh", "TabLiveFresh");
			}
		});
		listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// pageNumber is the next page to fetch. For example, with totalPages 3 it reaches
				// 4 after three pages, and further load-more calls just close the footer.
				if (totalPages >= pageNumber) {
					loadPage();
					AnalyticsHelper.recordEvent(LiveSelection.this.activity, "HomeFourPushLoadMore", "TabLiveLoadMore");
				} else {
					listView.onRefreshComplete();
				}
			}
		});

	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
	}

	@Override
	protected void initBackButton() {
	}

	@Override
	public void onResume() {
		loading = false;
		super.onResume();
	}

	private void loadPage() {
		if (loading == false) {
			loading = true;
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("page", StringConvertUtils.valueOf(pageNumber));
			if (liveListCache == null) {
				liveListCache = new ArrayList<LiveBean>();
			}

			// Page 1 empties the cache list that is handed to the request.
			if (pageNumber == 1) {
				liveListCache.clear();
			}
			new HotLiveVideoRequest(liveListCache, pageNumber).send(this, paramsMap).execute();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Integer event) {
		if (4444 == event.intValue()) {
			// Reloads only for a logged-in user. refreshRequested makes the next successful
			// response try to open featuredLive.
			if (app.isLoggedIn()) {
				refreshRequested = true;
				pageNumber = 1;
				loadPage();
				super.showLoading(activity);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FollowEventBean event) {
		if (event != null) {
			int length = liveList.size();
			for (int i = 0; i < length; i++) {
				// Every entry whose member id matches gets the new focus state, not just the first
				// match.
				if (liveList.get(i).getMemberid() == event.getMember()) {
					liveList.get(i).setIsfocus(event.getFocus());
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState state) {
		super.onRequestResult(request, state);

		loading = false;
		// On failure, openLocation is called on the state and the header is closed. pageNumber is
		// left unchanged, so the next load asks for the same page.
		if (!state.isStorageMode()) {
			state.openLocation(activity.getApplicationContext());
			listView.onRefreshComplete();
		} else {
			if (request instanceof HotLiveVideoRequest) {
				List<LiveBean> list = (List<LiveBean>) state.payload;
				PagedResponse pagedResponse = (PagedResponse) state.pageInfo;
				// Rounds total/limit up: a total of 45 with a limit of 20 gives 3.
				totalPages = (int) Math.ceil((pagedResponse.getTotal() * 1.0) / (pagedResponse.getLimit() * 1.0));
				// request.isFirstPage() decides between replacing the list and appending to it.
				if (request.isFirstPage()) {
					liveList.clear();
				}
				liveList.addAll(list);
				pageNumber = pageNumber + 1;
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// featuredLive is opened only if liveList contains it by equals, and then at most
				// once, because it is cleared right after.
				if (refreshRequested) {
					refreshRequested = false;
					if (featuredLive != null && liveList.contains(featuredLive)) {
						adapter.openLive(featuredLive);
						featuredLive = null;
					}
				}
				if (liveListCache == null) {
					liveListCache = new ArrayList<LiveBean>();
				}
				// liveListCache ends up holding only the last page received.
				liveListCache.clear();

				liveListCache.addAll(list);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering with the view pairs with the re-registration in createView when the view
		// is rebuilt.
		EventBus.getDefault().unregister(this);
	}
}
