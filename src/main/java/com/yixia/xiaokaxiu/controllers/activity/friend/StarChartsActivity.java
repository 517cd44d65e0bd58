/*
 * Shows a paged star ranking list with pull-to-refresh and load-more. nextPage holds the page to
 * request next and totalPages is worked out from total and limit. initListeners starts the first
 * load by calling onRefresh directly, and a refresh sets nextPage back to 1. Each successful
 * non-empty page is appended, after clearing first when it is the first page, and moves nextPage
 * forward.
 */
package com.yixia.xiaokaxiu.controllers.activity.friend;

import android.content.res.Resources;
import android.view.View;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.StarChartsModel;
import com.yixia.xiaokaxiu.model.StarModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.StarChartAdapter;
import unnamed.StarRankListRequest;
import unnamed.StringConvertUtils;

/**
 * 明星榜单列表页面
 */

public class StarChartsActivity extends SXBaseActivity implements  View.OnClickListener{

    private PullAndLoadListView listView;
    private StarChartAdapter chartsAdapter;//榜单列表
    private List<StarModel.MListBean> charts;//榜单数据列表
    /**
     * Goes up by one only after a non-empty successful page; a refresh sets it back to 1.
     */
    private int nextPage = 1;
    /**
     * Starts at 1, so the first load-more is allowed before any total is known.
     */
    private int totalPages = 1;
    private StarChartsModel chartsModel;
    private Resources resources;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.star_charts_layout);
        super.initTopNav();
        resources = getResources();
        finishActivityWith(StarChartsActivity.class,this);
        listView = (PullAndLoadListView) findViewById(R.id.star_charts_content_list);
        leftImageButton.setImageResource(R.drawable.back_btn);

        AnalyticsHelper.recordEvent(StarChartsActivity.this, "OpenStarCharts", "OpenStarCharts");
    }

    @Override
    protected void initViews() {
        setTitle(resources.getString(R.string.star_charts_title));
    }

    @Override
    protected void initData() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {//下拉刷新
                nextPage = 1 ;
                loadCharts();
            }
        });

        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: total 45 and limit 20 give totalPages 3; after pages 1 to 3, nextPage
                // is 4 and load-more stops.
                if(totalPages>=nextPage) {
                    loadCharts();
                }else {
                    listView.onRefreshComplete();
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        if (charts == null) {
            charts = new ArrayList<>();
        }

        chartsAdapter = new StarChartAdapter(this, charts,1);
        listView.setAdapter(chartsAdapter);
        // On first open with no data, the refresh indicator is prepared and the refresh listener
        // is fired by hand, which loads page 1.
        if (charts.size() <= 0 && listView != null) {
            listView.prepareForRefresh();
            listView.onRefresh();
        }
    }

    private void loadCharts(){

        Map<String, String> params = new HashMap<>();
        params.put("page", StringConvertUtils.valueOf(nextPage));//分页使用
        new StarRankListRequest().send(this, params).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);

        if (!state.isSuccess()) {
            if (state.storageMode != 0) {
                state.openLocation(context.getApplicationContext());
            }
            listView.onRefreshComplete();

        } else {

            if (request instanceof StarRankListRequest) {

                //获取明星榜单数据成功
                chartsModel = (StarChartsModel)state.payload;
                if (chartsModel != null) {

                    List<StarModel.MListBean> list = chartsModel.getList();
                    // An empty page stops the indicator and leaves nextPage and totalPages as they
                    // were.
                    if(list==null||list.size()==0){
                        listView.onRefreshComplete();
                        return;
                    }
                    // ceil(total / limit), for example 45 / 20 gives 3. If limit is 0 the double
                    // division gives Infinity, which the int cast turns into Integer.MAX_VALUE.
                    totalPages = (int)Math.ceil(chartsModel.getTotal()*1.0/chartsModel.getLimit()*1.0);
                    // The list is cleared only for a first-page response, so later pages are
                    // appended.
                    if (request.isFirstPage()) {
                        charts.clear();
                    }
                    nextPage++;
                    charts.addAll(list);
                    chartsAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // super.onRequestDone is skipped for ranking requests; their indicator is stopped in
        // onRequestResult.
        if(!(request instanceof StarRankListRequest)){//不做处理
            super.onRequestDone(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter unregister its receiver when the page is destroyed.
        if (chartsAdapter != null) {
            chartsAdapter.unregisterAttentionReceiver();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibt_top_nav_left: // 返回
                finish();
                break;
            default:
                break;
        }
    }
}
