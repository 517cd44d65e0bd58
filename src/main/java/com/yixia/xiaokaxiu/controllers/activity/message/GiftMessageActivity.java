package com.yixia.xiaokaxiu.controllers.activity.message;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.GiftMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.GiftMessageAdapter;
import unnamed.HttpRequest;
import unnamed.MemberGiftRequest;
import unnamed.PagedResponse;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

public class GiftMessageActivity extends SXBaseActivity {
    private ImageView backButton;
    private LinearLayout emptyView;
    private PullAndLoadListView listView;
    private List<GiftMessageModel.ListBean> gifts;
    private GiftMessageAdapter adapter;
    private int page = 1;
    private int totalPages = 1;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_gift_message);
        backButton = (ImageView) findViewById(R.id.back);
        emptyView = (LinearLayout) findViewById(R.id.no_friends);
        listView = (PullAndLoadListView) findViewById(R.id.mListView);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        if(gifts == null){
            gifts = new ArrayList<GiftMessageModel.ListBean>();
        }
        adapter = new GiftMessageAdapter(activity, gifts);
        listView.setAdapter(adapter);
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
        backButton.setOnClickListener(this);
        //下拉刷新
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPage();
            }
        });
        //加载更多
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (totalPages >= page) {
                    loadPage();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        if (!response.isStorageMode()) {
            listView.onRefreshComplete();
            if (response.networkMode == 1 && request.isFirstPage()) {
                if (gifts != null) {
                    gifts.clear();
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.VISIBLE);
            } else {
                response.openLocation(context);
            }
        } else if (request instanceof MemberGiftRequest) {
            GiftMessageModel model = (GiftMessageModel) response.payload;
            if (model != null) {
                List<GiftMessageModel.ListBean> dat = model.getList();
                if (dat != null && dat.size() != 0) {
                    final PagedResponse p = (PagedResponse) response.pageInfo;
                    totalPages = (int) Math.ceil((p.getTotal() * 1.00 / p.getLimit() * 1.00));
                    if (request.isFirstPage()) {
                        gifts.clear();
                    }
                    page ++;
                    gifts.addAll(dat);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                } else {
                    listView.onRefreshComplete();
                    if (request.isFirstPage()) {
                        gifts.clear();
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }
    private void loadPage() {
        Map<String, String> p = new HashMap<>();
        p.put("page", StringConvertUtils.valueOf(page));
        p.put("limit", "30");
        new MemberGiftRequest().send(this, p).execute();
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
