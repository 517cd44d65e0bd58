/*
 * Shows a paged list of past events with pull-to-refresh and load-more. currentPage is the next
 * page to request, and totalPages is recomputed from each non-empty response. A refresh restarts
 * at page 1, and load-more requests only while currentPage does not exceed totalPages.
 * onRequestResult replaces the list for a first page and appends for later pages. It shows the
 * empty view when a first page comes back empty or with networkMode 1. A rightward swipe of more
 * than 300 pixels, or the back button, closes the screen with a slide-out animation.
 */
package com.yixia.xiaokaxiu.controllers.activity.event;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.ActivityListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityListAdapter;
import unnamed.HttpRequest;
import unnamed.PagedResponse;
import unnamed.PastEventListRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

/**
 * 往期活动列表页界面
 * 
 *
 */
public class EventListActivity extends SXBaseActivity {

	private ImageView backButton;
	private PullAndLoadListView listView;
	private ActivityListAdapter adapter;

	/**
	 * Starts at 1 and advances only after a non-empty page is added, so an empty or unsuccessful
	 * page is requested again next time.
	 */
	private int currentPage = 1;
	private List<ActivityListModel> activityList;
	private LinearLayout emptyView;
	
	/**
	 * Starting at 1 lets the first load-more through before any response has reported a total.
	 */
	private int totalPages = 1;
	
	@Override
	protected void initTopNav() {
		super.initTopNav();
		setContentView(R.layout.activity_event_list);
		backButton = (ImageView) findViewById(R.id.back);
		listView = (PullAndLoadListView) findViewById(R.id.event_list_listview);
		emptyView = (LinearLayout) findViewById(R.id.no_event);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		if (activityList == null) {
			activityList = new ArrayList<ActivityListModel>();
		}
		// The adapter is given activityList itself, so the clear and addAll calls below only show
		// on screen after notifyDataSetChanged.
		adapter = new ActivityListAdapter(context, activityList);
		listView.setAdapter(adapter);
		emptyView.setVisibility(View.GONE);
		
		// 延迟触发列表的首次刷新
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The first refresh runs 500 ms after listeners are set up.
				listView.prepareForRefresh();
				listView.onRefresh();
			}
		}, 500);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Every pull-to-refresh restarts paging at page 1.
				currentPage = 1;
				loadEventList();
			}
		});
		listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: with total 45 and limit 20, totalPages is 3. After pages 1 to 3 load,
				// currentPage is 4, so load-more only stops the loading indicator.
				if (totalPages >= currentPage) {
					loadEventList();
				} else {
					// 没有更多数据
					listView.onRefreshComplete();
				}
			}
		});

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // Detects a swipe-to-close gesture. Horizontal movement is summed with its sign, so
        // leftward moves cancel rightward ones. Vertical movement is summed as absolute values.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	totalDy = totalDx = 0;
        	lastX = ev.getX();
        	lastY = ev.getY();
        	break;
        case MotionEvent.ACTION_MOVE:
            float dX = ev.getX();
            float dY = ev.getY();
        	
            totalDx += dX - lastX;
        	totalDy += Math.abs(dY - lastY);
        	
        	// Closing needs the current move to go right, the net rightward distance to exceed the
        	// vertical total, and that distance to exceed 300. Example: three moves of +120 x and
        	// ±10 y give totalDx 360 and totalDy 30, so the screen closes on the third move.
        	if (dX > lastX && totalDx > totalDy && totalDx > 300) {
        		this.finish();
        		overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
        		return false;
        	}
        	
        	lastX = dX;
        	lastY = dY;
        	break;
        }

        // Events that do not close the screen go to the window first. onTouchEvent runs only if
        // the window does not consume them.
        return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
    }
	
	// 记录横向、纵向累计滑动的距离
	private float totalDy, totalDx;
	// 记录上一次触屏位置
	private float lastX, lastY;
	
	
	
	/**
	 * Requests 20 events for currentPage; the response arrives in onRequestResult.
	 */
	protected void loadEventList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", StringConvertUtils.valueOf(currentPage));
		params.put("limit", "20");
		new PastEventListRequest().send(this, params).execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {
		// List requests skip the base class's completion handling; every other request keeps it.
		if (request instanceof PastEventListRequest) {
			// 列表请求不走默认处理
		} else {
			super.onRequestDone(request);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestResult(HttpRequest request, RequestState response) {
		super.onRequestResult(request, response);

		// When isStorageMode is false, the indicator always stops. A first page with networkMode 1
		// empties the list and shows the empty view, and any other case hands off to openLocation.
		if (!response.isStorageMode()) {
			listView.onRefreshComplete();
			if (response.networkMode == 1 && request.isFirstPage()) {
				if (activityList != null) {
					activityList.clear();
					adapter.notifyDataSetChanged();
				}
				
				emptyView.setVisibility(View.VISIBLE);
			} else {
				response.openLocation(context);
			}
		} else {
			if (request instanceof PastEventListRequest) {
				List<ActivityListModel> models = (List<ActivityListModel>) response.payload;
				// An empty or null page leaves currentPage unchanged. On the first page it also
				// clears the list and shows the empty view.
				if (models == null || models.size() == 0) {
					listView.onRefreshComplete();
					
					if (request.isFirstPage()) {
						activityList.clear();
						adapter.notifyDataSetChanged();
						
						emptyView.setVisibility(View.VISIBLE);
					}
					return;
				}
				
				PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
				// totalPages is the ceiling of total over limit; for example, total 41 and limit
				// 20 give ceil(2.05) = 3.
				totalPages = (int) Math.ceil(pagedResponse.getTotal() * 1.0 / pagedResponse.getLimit()  * 1.0);
				if (request.isFirstPage()) {
					activityList.clear();
				}
				currentPage ++;
				activityList.addAll(models);
				// The end-of-list tip shows once no page remains: after page 3 of 3, currentPage
				// is 4, which exceeds totalPages.
				adapter.setShowLastTip(totalPages < currentPage);
				adapter.notifyDataSetChanged();
				
				listView.onRefreshComplete();
				
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
