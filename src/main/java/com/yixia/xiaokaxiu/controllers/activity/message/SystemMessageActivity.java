/*
 * Shows a paged, pull-to-refresh list of system messages, loaded twenty at a time through
 * MemberSystemMsgRequest. initTopNav finds the views, initListeners binds the adapter to the
 * shared messages list and starts a refresh after 500 ms, and initData wires refresh and load-more
 * to loadMessages. onRequestResult either shows the empty view or replaces or appends the received
 * page and advances currentPage, which drives the next request.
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
import com.yixia.xiaokaxiu.model.SystemMessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpRequest;
import unnamed.MemberSystemMsgRequest;
import unnamed.PagedResponse;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import unnamed.SystemMessageAdapter;

public class SystemMessageActivity extends SXBaseActivity {

    private PullAndLoadListView     listView;
    /**
     * Public and static, so the list outlives the activity and other code can reach it; rows from
     * an earlier visit stay until a first page clears them.
     */
    public static List<SystemMessModel> messages       = null;
    /**
     * The next page to request: reset to 1 on refresh and increased only after a non-empty page.
     */
    private int              currentPage    = 1;
    /**
     * Starts at 1 so load-more works before any reply, then becomes total divided by limit,
     * rounded up.
     */
    private int              totalPages     = 1;
    private ImageView        backButton;
    private SystemMessageAdapter adapter;
    private LinearLayout     noMessagesView;
    
    @Override
    protected void initTopNav() {
        super.initTopNav();
        
        setContentView(R.layout.activity_system);
        
        backButton = (ImageView) findViewById(R.id.back);
        // The empty-state view uses the no_friends id from this screen's own layout.
        noMessagesView = (LinearLayout) findViewById(R.id.no_friends);
        listView = (PullAndLoadListView) findViewById(R.id.mListView);
    }
    
    @Override
    protected void initViews() {
        
    }
    
    @Override
    protected void initListeners() {
        // Created only once, since the static list survives later instances.
        if (messages == null) {
            messages = new ArrayList<SystemMessModel>();
        }
        adapter = new SystemMessageAdapter(activity, messages);
        listView.setAdapter(adapter);
        noMessagesView.setVisibility(View.GONE);
        // The first refresh waits 500 ms, then sets the list refreshing and triggers its refresh
        // to fetch page 1.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listView.prepareForRefresh();
                listView.onRefresh();
            }
        }, 500);
    }
    
    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            
            public void onRefresh() {
                // Resetting to 1 makes the reply a first page, so old rows are replaced.
                currentPage = 1;
                loadMessages();
            }
        });
        
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            
            public void onLoadMore() {
                // Example: total 30 and limit 20 give totalPages 2; once pages 1 and 2 have
                // arrived, currentPage is 3 and load-more just stops the loading state.
                if (totalPages >= currentPage) {
                    loadMessages();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }
    
    @Override
    public void onRequestResult(HttpRequest context, RequestState state) {
        super.onRequestResult(context, state);
        // Outside storage mode nothing is added; networkMode 1 on a first-page request clears the
        // list and shows the empty view, and other cases call openLocation.
        if (!state.isStorageMode()) {
            listView.onRefreshComplete();
            
            if (state.networkMode == 1 && context.isFirstPage()) {
                if (messages != null) {
                    messages.clear();
                    adapter.notifyDataSetChanged();
                }
                noMessagesView.setVisibility(View.VISIBLE);
            } else {
                state.openLocation(this.context);
            }
            
        } else {
            if (context instanceof MemberSystemMsgRequest) {
                List<SystemMessModel> models = (List<SystemMessModel>)state.payload;
                
                // An empty page stops loading without advancing currentPage; only on the first
                // page are the list cleared and the empty view shown.
                if (models == null || models.size() == 0) {
                    listView.onRefreshComplete();
                    if (context.isFirstPage()) {
                        messages.clear();
                        adapter.notifyDataSetChanged();
                        noMessagesView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                PagedResponse data = (PagedResponse)state.pageInfo;
                // Example: total 61 and limit 20 give 3.05, rounded up to 4 pages.
                totalPages = (int)Math.ceil((double)((double)data.getTotal() * 1.0 / (double)data.getLimit() * 1.0));
                // A first page replaces the list; later pages are appended.
                if(context.isFirstPage()){
                    messages.clear();
                }
                currentPage++;
                noMessagesView.setVisibility(View.GONE);
                messages.addAll(models);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }
    }
    
    @Override
    public void onRequestDone(HttpRequest context) {
        // Only MemberSystemMsgRequest skips the base onRequestDone.
        if (!(context instanceof MemberSystemMsgRequest)) {
            super.onRequestDone(context);
        }
    }
    
    /**
     * Requests the current page with a fixed limit of 20; the reply arrives in onRequestResult.
     */
    private void loadMessages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", StringConvertUtils.valueOf(Integer.valueOf(currentPage)));
        params.put("limit", "20");
        new MemberSystemMsgRequest().send(this, params).execute();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
