/*
 * Shows a paged, pull-to-refresh list of messages, loaded twenty at a time through
 * MemberCompareMsgRequest. initTopNav finds the views, initListeners creates the list and adapter
 * and starts a refresh after 500 ms, and initData wires refresh and load-more to loadMessages.
 * onRequestResult either shows the empty view or replaces or appends a page and moves currentPage
 * on.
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
import com.yixia.xiaokaxiu.model.TogetherMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpRequest;
import unnamed.MemberCompareMsgRequest;
import unnamed.PagedResponse;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import unnamed.TogetherMessageAdapter;

public class TogetherMessageActivity extends SXBaseActivity{
	
	private ImageView back;
	
	private PullAndLoadListView listView;
	private LinearLayout noMessagesView;
	private TogetherMessageAdapter adapter;
	
	/**
	 * currentPage is the next page to ask for; totalPages starts at 1 so load-more works before
	 * the first reply.
	 */
	private int currentPage = 1, totalPages = 1;
	
	/**
	 * An instance field, unlike the static lists on the other message screens, so each new
	 * activity starts with an empty list.
	 */
	private List<TogetherMessageModel> messages;

    @Override
    protected void initTopNav(){
    	super.initTopNav();
    	
    	setContentView(R.layout.activity_together_message);
    	
    	back = (ImageView) findViewById(R.id.back);
        listView = (PullAndLoadListView) findViewById(R.id.together_message_listview);
        
        noMessagesView = (LinearLayout)findViewById(R.id.no_message);
    }

    @Override
    protected void initViews(){
    	 
    }

    @Override
    protected void initListeners(){
    	 // Always true on a fresh instance, because the field starts as null.
    	 if (messages == null) {
    	 	messages = new ArrayList<TogetherMessageModel>();
    	 }
    	 adapter = new TogetherMessageAdapter(context, messages);
         listView.setAdapter(adapter);
         noMessagesView.setVisibility(View.GONE);
        
         // Waits 500 ms, then shows the refreshing state and triggers the list's refresh to load
         // page 1.
         new Handler().postDelayed(new Runnable() {
             public void run() {
                 listView.prepareForRefresh();
                 listView.onRefresh();
             }
         }, 500);
    }

    @Override
    protected void initData(){
    	back.setOnClickListener(this);
    	
    	listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
                public void onRefresh(){
                    // Page 1 makes the reply a first page, which clears the old rows.
                    currentPage = 1;
                    loadMessages();
                }
            });
    	listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener(){
                public void onLoadMore(){
                    // Example: total 50 and limit 20 give 3 pages; after page 3 arrives
                    // currentPage is 4, and load-more only ends loading.
                    if(totalPages >= currentPage){
                        loadMessages();
                    }else{
                        listView.onRefreshComplete();
                    }
                }
            });
    }
    
    protected void loadMessages(){
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("page", StringConvertUtils.valueOf(Integer.valueOf(currentPage)));
	    params.put("limit", "20");
	    new MemberCompareMsgRequest().send(this, params).execute();
    }
    
    @Override
    public void onClick(View v) {
    	// The base onClick runs first, then back closes the screen.
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    
    @Override
    public void onRequestDone(HttpRequest context){
    	// MemberCompareMsgRequest skips the base onRequestDone; other requests still call it.
    	if(!(context instanceof MemberCompareMsgRequest))
    		super.onRequestDone(context);
    }
    
    @Override
    public void onRequestResult(HttpRequest context,RequestState state){
    	super.onRequestResult(context, state);
    	// Outside storage mode no rows are read; networkMode 1 on a first-page request clears the
    	// list and shows the empty view, otherwise openLocation is called.
    	if(!state.isStorageMode()){
    		listView.onRefreshComplete();

    		if(state.networkMode == 1 && context.isFirstPage()){
            	if (messages != null) {
                    messages.clear();
                    adapter.notifyDataSetChanged();
                }
            	noMessagesView.setVisibility(View.VISIBLE);
            }else{
            	state.openLocation(this.context);
            }
    	}else{
    		if(context instanceof MemberCompareMsgRequest){
    			List<TogetherMessageModel> models = (List<TogetherMessageModel>)state.payload;
        		// An empty page keeps currentPage as it is; only a first page clears the list and
        		// shows the empty view.
        		if(models == null || models.size() == 0){
        			listView.onRefreshComplete();
        			if(context.isFirstPage()){
	    				messages.clear();
	    	    		adapter.notifyDataSetChanged();
	    	    		noMessagesView.setVisibility(View.VISIBLE);
        			}
        			return;
        		}
        		PagedResponse data=(PagedResponse)state.pageInfo;
        		// Example: total 21 and limit 20 give 1.05, rounded up to 2 pages.
        		totalPages = (int)Math.ceil(data.getTotal()*1.0/data.getLimit()*1.0);
	    		// The empty view is hidden only when a first page replaces the list; appended
	    		// pages leave its visibility as it is.
	    		if(context.isFirstPage()){
	    			messages.clear();
	    			noMessagesView.setVisibility(View.GONE);
	    		}
	    		currentPage++;
	    		messages.addAll(models);
	    		adapter.notifyDataSetChanged();
	    		
	    		listView.onRefreshComplete();
	    		
    		}
    	}
    }
	
}
