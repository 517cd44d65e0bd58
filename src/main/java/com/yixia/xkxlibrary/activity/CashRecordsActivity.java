/*
 * Shows the member's withdrawal history as a paged list of 20 records per page, with the total
 * amount above it. Pull-to-refresh reloads from page 1, and the adapter's load-more callback asks
 * for the next page. Both go through loadRecords, which allows one request at a time.
 */
package com.yixia.xkxlibrary.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.CashRecordsBean;
import com.yixia.xlibrary.view.HeaderView;

import tv.garvoza.base.bean.MemberBean;
import android.support.v7.widget.LinearLayoutManager;

import unnamed.CashRecordAdapter;
import unnamed.ExchangeHistoryRequest;
import unnamed.LoadMoreListener;
import unnamed.NetworkUtil;
import unnamed.ResponseRequest;
import unnamed.DarkToastUtil;

/**
 * 提现记录页
 */

public class CashRecordsActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {
    private HeaderView header;
    private RecyclerView recordsList;
    private Context context;
    private TextView recordSumTv;
    private CashRecordAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Non-null while a request is pending; loadRecords ignores calls until the callback sets it
     * back to null.
     */
    private ResponseRequest loadTask;
    /**
     * Last page number requested; 0 means none yet.
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_records;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void findViews() {
        header = (HeaderView) findViewById(R.id.header_view);
        recordsList = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recordSumTv = (TextView) findViewById(R.id.cash_record_tv);
    }

    @Override
    protected void initData() {
        context = this;
        adapter = new CashRecordAdapter(context);
        loadRecords(true);
        if (header != null) {
            header.setTitle(getTitleText());
            header.setLeftButton(R.drawable.btn_back);
        }

        refreshLayout.setColorSchemeResources(R.color.app_theme);

        recordsList.setHasFixedSize(true);
        // 1 = vertical orientation
        recordsList.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false));
        recordsList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(true);
            }
        });

        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords(false);
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A refresh resets page to 0, so the pre-increment asks for page 1, while load-more asks for
     * page + 1. Any call made while a request is pending is dropped, including a pull-to-refresh.
     */
    private synchronized void loadRecords(final boolean refresh) {
        if (loadTask == null) {

            if (refresh) {
                page = 0;
            }
            loadTask = new ExchangeHistoryRequest() {
                @Override
                public void onResult(boolean success, String message, CashRecordsBean result) {
                    super.onResult(success, message, result);
                    refreshLayout.setRefreshing(false);

                    // Load-more stays on only when a full page of 20 came back. For example, page
                    // 1 with 20 records enables it and the next call asks for page 2; if that
                    // returns 7, it turns off.
                    adapter.setHasMore(result != null && success && result.getList().size() == 20);

                    // Clearing happens when the result arrives, even on failure, so a failed
                    // refresh leaves the list empty.
                    if (refresh) {
                        adapter.clear();
                    }

                    if (success) {
                        String rmbStr = String.format(context.getResources().getString(R.string.cash_records_rmb), result.getSum());
                        recordSumTv.setText(rmbStr);
                        adapter.addAll(result.getList());
                    } else {
                        DarkToastUtil.showToast(activityContext, message);
                    }

                    adapter.notifyDataSetChanged();

                    // Cleared last so that the next loadRecords call can start a new request.
                    loadTask = null;

                }

            }.requestHistory(MemberBean.getInstance().getMemberid(), ++page, 20, NetworkUtil.getIpAddress(context));
        }
    }
}
