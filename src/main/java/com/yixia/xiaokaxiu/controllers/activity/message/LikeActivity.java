package com.yixia.xiaokaxiu.controllers.activity.message;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.LikeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.LikeAdapter;
import unnamed.MemberVideoPraisesRequest;
import unnamed.PagedResponse;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

public class LikeActivity extends SXBaseActivity {
    private ImageView backButton;
    private LinearLayout emptyView;
    private ImageView findFriendButton;
    private PullAndLoadListView listView;
    public static List<LikeModel> likes;
    private LikeAdapter adapter;
    private int page = 1;
    private int totalPages = 1;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_like);
        backButton = (ImageView) findViewById(R.id.back);
        emptyView = (LinearLayout) findViewById(R.id.no_friends);
        findFriendButton = (ImageView) findViewById(R.id.find_friend);
        listView = (PullAndLoadListView) findViewById(R.id.mListView);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        if(likes == null){
            likes = new ArrayList<LikeModel>();
        }
        adapter = new LikeAdapter(activity, likes);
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
        findFriendButton.setOnClickListener(this);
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
        response.networkMode = 1;
        if (!response.isStorageMode()) {
            listView.onRefreshComplete();
            if (response.networkMode == 1 && request.isFirstPage()) {
                if (likes != null) {
                    likes.clear();
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.VISIBLE);
            } else {
                response.openLocation(context);
            }
        } else if (request instanceof MemberVideoPraisesRequest) {
            List<LikeModel> dat = (List<LikeModel>) response.payload;
            if (dat != null && dat.size() != 0) {
                emptyView.setVisibility(View.GONE);
                final PagedResponse p = (PagedResponse) response.pageInfo;
                totalPages = (int) Math.ceil((p.getTotal() * 1.00 / p.getLimit() * 1.00));
                if (request.isFirstPage()) {
                    likes.clear();
                }
                page ++;
                likes.addAll(dat);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            } else {
                listView.onRefreshComplete();
                if (request.isFirstPage()) {
                    likes.clear();
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        if (!(request instanceof MemberVideoPraisesRequest)) {
            super.onRequestDone(request);
        }
    }

    private void loadPage() {
        Map<String, String> p = new HashMap<>();
        p.put("page", StringConvertUtils.valueOf(page));
        p.put("limit", "20");
        new MemberVideoPraisesRequest().send(this, p).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.find_friend:
                EventBus.getDefault().post("finish");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("add_friends_fragment_left_menu_click_from_left_menu_fragment");
                    }
                }, 500);
                finish();
                break;
        }
    }

    @Override
    protected void removeHandlerMessages() {

    }
}
