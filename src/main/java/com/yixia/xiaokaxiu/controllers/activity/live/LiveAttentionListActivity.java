/*
 * Shows a paged list of LiveBean entries fetched 20 at a time with FocusLiveVideoRequest. It
 * reopens a stored entry when request code 4444 returns, and the screen closes on a rightward
 * swipe or a tap on the back image. Refresh and load-more both go through loadLives.
 * onRequestResult then updates lives, which the adapter shows, along with page, pageCount and
 * cachedLives. dispatchTouchEvent sees every touch before the views do, and the overridden finish
 * applies one exit animation however the screen closes.
 */
package com.yixia.xiaokaxiu.controllers.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.LiveBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FocusLiveVideoRequest;
import unnamed.HttpRequest;
import unnamed.LiveListAdapter;
import unnamed.PagedResponse;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

public class LiveAttentionListActivity extends SXBaseActivity {

    private ImageView backImage;
    private PullAndLoadListView liveListView;
    private List<LiveBean> lives;
    private LiveListAdapter adapter;
    private LinearLayout emptyLayout;

    /**
     * Static so it outlives this instance. onActivityResult reads it after request code 4444 and
     * then clears it.
     */
    public static LiveBean selectedLive;

    private float totalDx;
    private float totalDy;
    private float lastX;
    private float lastY;

    private Application app;

    private int pageCount = 1;
    private int page = 1;

    /**
     * Holds the entries of the last successful page; the same list object is passed into every
     * FocusLiveVideoRequest and refilled in onRequestResult.
     */
    private List<LiveBean> cachedLives;


    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_live_attention);
        backImage = (ImageView) findViewById(R.id.back_imv);
        liveListView = (PullAndLoadListView) findViewById(R.id.live_list);
        emptyLayout = (LinearLayout) findViewById(R.id.no_live_lay);
        app = (Application) Application.getInstance();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

        // lives was just created and liveListView was just used, so the check below always passes
        // and the first refresh is always scheduled 500 ms later.
        lives = new ArrayList<LiveBean>();
        adapter = new LiveListAdapter(context, lives, 2);
        liveListView.setAdapter(adapter);

        if (lives.size() <= 0 && liveListView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveListView.prepareForRefresh();
                    liveListView.onRefresh();
                }
            }, 500);
        }
    }


    @Override
    protected void initData() {
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        liveListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                loadLives();
            }
        });
        liveListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page is the next page and pageCount the last one reported; once page passes
                // pageCount, the list's refresh state is ended instead of loading.
                if (pageCount >= page) {
                    loadLives();
                } else {
                    liveListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Empty override: the base implementation is not called.
     */
    @Override
    protected void showLoading(Context context) {
    }

    /**
     * Swipe-to-close: the horizontal total adds signed movement and the vertical one absolute
     * movement since ACTION_DOWN. The screen closes when the current step moves right, the
     * horizontal total exceeds the vertical one, and it passes 300 px. For example, steps of 120,
     * 110 and 90 px right with 40 px vertical give 320 and close it. Earlier leftward movement
     * takes away from the horizontal total.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowX = event.getX();
                float nowY = event.getY();
                totalDx += nowX - lastX;
                totalDy += Math.abs(nowY - lastY);
                if (nowX > lastX) {
                    if (totalDx > totalDy) {
                        if (totalDx > 300) {
                            finish();
                            // Returning false after finish keeps this move from reaching the view
                            // hierarchy.
                            return false;
                        }
                    }
                }
                lastX = nowX;
                lastY = nowY;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Every other event goes to the window's views first and falls back to onTouchEvent, as
        // Activity's default dispatch does.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void finish() {
        // Every close, by swipe or back image, fades the next screen in while this one slides out
        // to the right.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
    }

    private void loadLives() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("page", StringConvertUtils.valueOf(page));
        parameters.put("limit", "20");
        if (cachedLives == null) {
            cachedLives = new ArrayList<LiveBean>();
        }
        // The request gets both the cached list and the page number along with the query
        // parameters.
        FocusLiveVideoRequest interestRequest = new FocusLiveVideoRequest(cachedLives, page);
        interestRequest.send(this, parameters).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (4444 == requestCode) {
            // contains compares with equals; if the user is not logged in or the entry is no
            // longer in lives, selectedLive is kept for a later result.
            if (((Application) Application.getInstance()).isLoggedIn() && lives != null && lives.contains(selectedLive)) {
                adapter.openLive(selectedLive);
                selectedLive = null;
            }
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // Outside storage mode, the response goes to openLocation and the empty view appears only
        // when nothing is listed and this was the first page; the refresh indicator stops in every
        // case.
        if (!response.isStorageMode()) {
            response.openLocation(context);
            if (lives.size() == 0) {
                adapter.notifyDataSetChanged();
                if (request.isFirstPage()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            liveListView.onRefreshComplete();
        } else {
            if (request instanceof FocusLiveVideoRequest) {
                List<LiveBean> sources = (List<LiveBean>) response.payload;
                PagedResponse statusResponse = (PagedResponse) response.pageInfo;
                //计算getpage
                pageCount = (int) Math.ceil(statusResponse.getTotal() * 1.0 / statusResponse.getLimit() * 1.0);
                // An empty first page clears the list and shows the empty view. page is not advanced.
                if (request.isFirstPage() && (sources == null || sources.size() == 0)) {
                    lives.clear();
                    adapter.notifyDataSetChanged();
                    liveListView.onRefreshComplete();
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // A non-empty or later page hides the empty view. The first page replaces the
                    // list, later pages append, and page moves to the next number.
                    emptyLayout.setVisibility(View.GONE);
                    if (request.isFirstPage()) {
                        lives.clear();
                    }
                    lives.addAll(sources);
                    page++;
                    adapter.notifyDataSetChanged();
                    liveListView.onRefreshComplete();

                    if (cachedLives == null) {
                        cachedLives = new ArrayList<LiveBean>();
                    }
                    // cachedLives ends up holding only this page's entries, not the whole list.
                    cachedLives.clear();
                    cachedLives.addAll(sources);
                }
            }
        }
    }
}
