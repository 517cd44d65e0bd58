/*
 * Lets the user pick a topic from a paged two-column grid, with a search fragment placed above it.
 * Tapping a topic returns its text to the caller in the "toptic" extra and finishes.
 * Pull-to-refresh reloads from the first page. Reaching the end loads the next page and hides the
 * keyboard. loadTopics shares pageNumber and topicRequest, which keep only one request in flight
 * at a time.
 */
package com.yixia.xiaokaxiu.publishlivelibrary;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yixia.xiaokaxiu.publishlivelibrary.bean.TopticBean;
import com.yixia.xlibrary.base.BaseFragmentActivity;

import tv.garvoza.base.bean.ResponseDataBean;
import android.support.v7.widget.GridLayoutManager;

import unnamed.LoadMoreListener;
import unnamed.ItemClickListener;
import unnamed.ResponseRequest;
import unnamed.SearchTopticFragment;
import unnamed.TopicRankRequest;
import unnamed.TopticAdapter;

public class TopicActivity extends BaseFragmentActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchTopticFragment searchFragment;
    private TopticAdapter topicAdapter;
    /**
     * Non-null while a request is outstanding; onFinish clears it so the next load can start.
     */
    private ResponseRequest topicRequest;
    /**
     * Last page requested. It is incremented before each request, so the first page sent is 1.
     */
    private int pageNumber = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toptic;
    }

    @Override
    protected String getHeaderTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
    }

    @Override
    protected void initData() {
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        searchFragment = new SearchTopticFragment();
        // commitAllowingStateLoss lets the fragment be attached even if the activity state has
        // already been saved, without throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_user_frame, searchFragment).commitAllowingStateLoss();
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        topicAdapter = new TopticAdapter(activity);
        recyclerView.setAdapter(topicAdapter);
        loadTopics(true);
    }

    @Override
    protected void initListeners() {
        topicAdapter.setOnItemClickListener(recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.putExtra("toptic", topicAdapter.getItem(position).getTopic());
                // Result code 0 equals RESULT_CANCELED, so the caller has to read the "toptic"
                // extra rather than test for RESULT_OK.
                setResult(0, intent);
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(true);
            }
        });
        topicAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTopics(false);
                //加载更多的时候，收起输入法键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = TopicActivity.this.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Ignored entirely while a request is in flight, for refresh and load-more alike. A refresh
     * resets pageNumber to 0, so the pre-increment sends page 1. Load-more continues from the
     * current page: after a refresh it sends 2, then 3.
     */
    private void loadTopics(final boolean refresh) {
        if (topicRequest == null) {
            if (refresh) {
                pageNumber = 0;
            }
            topicRequest = new TopicRankRequest() {
                @Override
                public void onFinish(boolean success, String mMsg, ResponseDataBean<TopticBean> bean) {
                    refreshLayout.setRefreshing(false);
                    //先判断是否继续加载
                    topicAdapter.setHasMore(success && bean.getList().size() == bean.getLimit());
                    if (refresh) {
                        // A refresh clears the list even when the request fails, which leaves the
                        // grid empty.
                        topicAdapter.clear();
                    }
                    if (success) {
                        topicAdapter.addAll(bean.getList());
                    }
                    topicAdapter.notifyDataSetChanged();
                    topicRequest = null;
                }
            }.withPaging(++pageNumber, 30, 0);
        }
    }

}
