/*
 * Shows a paged list of members that the anchor named by the "memberId" extra watches.
 * loadList(true) runs at start and on pull-to-refresh, and loadList(false) runs when the adapter
 * asks for more; both go through a single loader that only one request can hold at a time. The
 * reply clears the adapter on refresh, appends the page, sets hasMore when the page came back
 * full, shows the empty layout when no items remain and then releases the loader.
 */
package com.yixia.xkxlibrary.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xlibrary.base.BaseActivity;

import tv.garvoza.base.bean.ResponseDataBean;
import android.support.v7.widget.LinearLayoutManager;
import tv.garvoza.play.bean.RecommendExpertBean;

import unnamed.LoadMoreListener;
import unnamed.RecommendExpertAdapter;
import unnamed.AnchorWatchMembersRequest;

/**
 * 主播的关注列表
 */
public class AnchoWatchListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private RecommendExpertAdapter adapter;
    private AnchorWatchMembersRequest loader;
    private TextView diamondCountView;
    /**
     * Last page requested; pre-incremented when a request is sent, so the first request asks for
     * page 1.
     */
    private int pageIndex = 0;
    /**
     * Replaced in initData by the "memberId" extra.
     */
    private String memberId = "0";
    private LinearLayout noFriendsLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchowatch_list;
    }

    @Override
    protected String getHeaderTitle() {
        return "";
    }

    @Override
    protected void initViews() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        diamondCountView = (TextView) findViewById(R.id.diamond_count);
        noFriendsLayout = (LinearLayout)findViewById(R.id.no_friends);
    }

    @Override
    protected void initData() {
        headerView.setLeftButton(R.drawable.btn_back);
        swipeLayout.setColorSchemeResources(R.color.app_theme);

        adapter = new RecommendExpertAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {});
        // getExtras returns null when the intent has no extras, which makes this line throw.
        memberId = (String) getIntent().getExtras().get("memberId");
        noFriendsLayout.setVisibility(View.GONE);
        loadList(true);
    }

    @Override
    protected void initListeners() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadList(true);
            }
        });
        adapter.setLoadMoreListener(new LoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadList(false);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void loadList(final boolean refresh) {
            // A call while a request is in flight is dropped entirely, including a refresh, and
            // pageIndex stays as it was.
            if (loader == null) {
                if (refresh) {
                    // Reset to 0 so the ++ below requests page 1; after pages 1 and 2, a load-more
                    // requests page 3.
                    pageIndex = 0;
                }
                loader = new AnchorWatchMembersRequest() {
                    @Override
                    public void onResult(boolean success, String message, ResponseDataBean<RecommendExpertBean> responseDataBean) {
                        swipeLayout.setRefreshing(false);
                        // Clearing in the reply rather than before the request keeps old rows
                        // visible until new data arrives.
                        if (refresh) {
                            adapter.clear();
                        }
                        if (success) {
                            adapter.addAll(responseDataBean.getList());
                        }
                        adapter.notifyDataSetChanged();
                        // More pages are offered only when the reply succeeded and filled the
                        // limit, e.g. limit 20 with 20 rows continues while 7 rows stops.
                        adapter.setHasMore(success && responseDataBean.getList().size() == responseDataBean.getLimit());
                        // The empty layout is only shown here; it is hidden once, in initData.
                        if (adapter.getItems() == null || adapter.getItems().size() == 0){
                            noFriendsLayout.setVisibility(View.VISIBLE);
                        }
                        // Releasing the loader lets the next refresh or load-more start a request.
                        loader = null;
                    }
                }.setMemberPage(memberId,++pageIndex);
            }
    }
}
