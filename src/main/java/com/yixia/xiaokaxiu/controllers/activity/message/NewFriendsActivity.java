/*
 * Shows a paged, pull-to-refresh list of new followers, loaded twenty at a time through
 * MemberNewFansRequest. initTopNav inflates the layout and finds the views that initListeners and
 * initData then use. initListeners binds the adapter to the shared friends list and starts a
 * refresh, and initData wires refresh and load-more to loadFriends. Replies come back in
 * onRequestResult, which either shows the empty view or replaces or appends a page and advances
 * currentPage.
 */
package com.yixia.xiaokaxiu.controllers.activity.message;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.NewFriendsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.MemberNewFansRequest;
import unnamed.NewFriendsAdapter;
import unnamed.PagedResponse;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

public class NewFriendsActivity extends SXBaseActivity{
	
	private PullAndLoadListView       listView;
    /**
     * The next page number to request: refresh resets it to 1, and each non-empty page received
     * adds one.
     */
    private int                       currentPage    = 1;
    /**
     * Starts at 1 so the first load-more is allowed before any reply; it is later recomputed from
     * the reply's total and limit.
     */
    private int                       totalPages     = 1;
    /**
     * Static, so the list outlives this activity; a reopened screen shows the old rows until its
     * first page arrives and clears them.
     */
    private static List<NewFriendsModel> friends        = null;
    private NewFriendsAdapter adapter;
    private ImageView                 backButton, findFriendButton;
    private LinearLayout              noFriendsView;
    
	@Override
	protected void initTopNav() {
		super.initTopNav();
		
		setContentView(R.layout.activity_newfriends);
		
		backButton = (ImageView) findViewById(R.id.back);
        noFriendsView = (LinearLayout) findViewById(R.id.no_friends);
        findFriendButton = (ImageView) findViewById(R.id.find_friend);
        listView = (PullAndLoadListView) findViewById(R.id.mListView);
	}


	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initListeners() {
		
		// Created only once per process because the field is static; later instances reuse the
		// same list.
		if (friends == null) {
            friends = new ArrayList<NewFriendsModel>();
        }
        adapter = new NewFriendsAdapter(activity, friends);
        listView.setAdapter(adapter);
        noFriendsView.setVisibility(View.GONE);
        // A zero-delay post runs after the current setup returns, then puts the list into its
        // refreshing state and triggers its refresh to load the first page.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listView.prepareForRefresh();
                listView.onRefresh();
            }
        }, 0);
		
	}

	@Override
	protected void initData() {
		 backButton.setOnClickListener(this);
		 findFriendButton.setOnClickListener(this);
		 
		 listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

	            public void onRefresh() {
	                // Going back to page 1 makes the reply count as a first page, so the old rows
	                // are cleared instead of appended to.
	                currentPage = 1;
	                loadFriends();
	            }
	        });
		 
		 listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

	            public void onLoadMore() {
	                // Example: total 45 and limit 20 give totalPages 3; after three loads
	                // currentPage is 4, so the next load-more only ends the loading state.
	                if (totalPages >= currentPage) {
	                	loadFriends();
	                } else {
	                    listView.onRefreshComplete();
	                }
	              
	            }
	        });
		 
	}

	@Override
	protected void removeHandlerMessages() {
		
	}
	
	@Override
    public void onRequestResult(HttpRequest context, RequestState state){
        super.onRequestResult(context, state);
        // Outside storage mode no rows are read; networkMode 1 on a first-page request empties the
        // list and shows the empty view, and any other case calls openLocation.
        if (!state.isStorageMode()) {
            listView.onRefreshComplete();
            
            if(state.networkMode == 1 && context.isFirstPage()){
            	// The null check only guards friends; adapter is not checked before
            	// notifyDataSetChanged.
            	if (friends != null) {
                    friends.clear();
                    adapter.notifyDataSetChanged();
                }
            	noFriendsView.setVisibility(View.VISIBLE);
            } else {
            	 state.openLocation(this.context);
            }

        } else {
            if (context instanceof MemberNewFansRequest) {
                List<NewFriendsModel> models = (List<NewFriendsModel>)state.payload;
                // An empty page does not advance currentPage, so a later load-more asks for the
                // same page again; only a first page clears the list.
                if (models == null || models.size() == 0) {
                    listView.onRefreshComplete();
                    if(context.isFirstPage()){
                        friends.clear();
                        adapter.notifyDataSetChanged();
                        noFriendsView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                PagedResponse data = (PagedResponse)state.pageInfo;
                // totalPages is total divided by limit, rounded up: total 41 and limit 20 give
                // 2.05, which becomes 3.
                totalPages = (int)Math.ceil((double)((double)data.getTotal() * 1.0 / (double)data.getLimit() * 1.0));
                if(context.isFirstPage()){
                    friends.clear();
                }
                // currentPage is advanced only after a non-empty page, so it always points at the
                // next page not yet received.
                currentPage++;
                noFriendsView.setVisibility(View.GONE);
                friends.addAll(models);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }
    }
    
    @Override
    public void onRequestDone(HttpRequest context) {
        // MemberNewFansRequest skips the base class's onRequestDone; every other request type
        // still reaches it.
        if (!(context instanceof MemberNewFansRequest)) {
            super.onRequestDone(context);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // adapter is only assigned in initListeners, so it is checked before unregister is called.
        if (adapter != null) {
            adapter.unregister();
        }
    }
    
    /**
     * Sends the current page as a string with a fixed limit of 20, passing this activity to send;
     * the reply is read in onRequestResult.
     */
    private void loadFriends() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", StringConvertUtils.valueOf(Integer.valueOf(currentPage)));
        params.put("limit", "20");
        new MemberNewFansRequest().send(this, params).execute();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.find_friend:
			// After posting "finish", the second event is delayed 500 ms on the inherited handler,
			// so it is posted after this activity has already finished.
			EventBus.getDefault().post("finish");
			handler.postDelayed(new Runnable() {
                public void run() {
                	EventBus.getDefault().post("add_friends_fragment_left_menu_click_from_left_menu_fragment");
                }
            }, 500L);
			finish();
			break;
		}
		
	}

}
