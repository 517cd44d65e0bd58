/*
 * Shows a paged list of GuardianModel entries for one member, with the model's total gold-coin
 * count above it, loading 20 entries per page through WatchMembersRequest. The member id and
 * whether the viewer is that member come from the launching Intent. Pull-to-refresh resets page to
 * 1, and load-more asks for the next page while page has not passed pageCount. Both paths go
 * through loadGuardians. onRequestResult fills the shared guardians list that the adapter shows,
 * advancing page and recomputing pageCount after each non-empty page.
 */
package com.yixia.xiaokaxiu.controllers.activity.live;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.GuardianModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.GuardianListAdapter;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import unnamed.WatchMembersRequest;

public class GuardianListActivity extends SXBaseActivity implements View.OnClickListener {
    private String memberId;
    private PullAndLoadListView guardianListView;
    private Resources resources;
    private TextView diamondCountText;
    private List<GuardianModel.ListBean> guardians;
    private int page = 1;
    private GuardianListAdapter adapter;
    private int pageCount = 1;
    private Context activityContext;
    private GuardianModel guardianModel;
    private LinearLayout emptyLayout;
    private TextView guardianInfoText;
    private boolean isOneSelf;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_guardian_list);
        super.initTopNav();
        resources = getResources();
        activityContext = this;
        finishActivityWith(GuardianListActivity.class, this);
        // getExtras() must be non-null and memberId is cast to String; isOneSelf defaults to true
        // when its extra is missing.
        memberId = (String) getIntent().getExtras().get("memberId");
        isOneSelf = getIntent().getBooleanExtra("isOneSelf", true);
        guardianListView = (PullAndLoadListView) findViewById(R.id.guardian_content_list);

        leftImageButton.setImageResource(R.drawable.back_btn);
        diamondCountText = (TextView) findViewById(R.id.diamond_count);
        emptyLayout = (LinearLayout) findViewById(R.id.no_friends);
        guardianInfoText = (TextView) findViewById(R.id.activity_guardian_info);
    }

    @Override
    protected void initViews() {
        setTitle(resources.getString(R.string.guardian_list_title));
        // The empty-view text depends on whose list this is: one message when the viewer is the
        // member, another otherwise.
        if (isOneSelf) {
            guardianInfoText.setText(resources.getString(R.string.did_not_receive_a_gift));
        } else {
            guardianInfoText.setText(resources.getString(R.string.no_one_sent_a_gift_to_ta));
        }
    }

    @Override
    protected void initData() {
        guardianListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                loadGuardians();
            }
        });

        guardianListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page is the next page to request and pageCount the last page reported; with a
                // total of 45 and a limit of 20, pageCount is 3, so after three loaded pages page
                // is 4 and load-more only closes the footer.
                if (pageCount >= page) {
                    loadGuardians();
                } else {
                    guardianListView.onLoadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        if (guardians == null) {
            guardians = new ArrayList<>();
        }

        // The adapter wraps the guardians list itself, so onRequestResult changes that list in
        // place and then calls notifyDataSetChanged.
        adapter = new GuardianListAdapter(activityContext, guardians);
        guardianListView.setAdapter(adapter);
        emptyLayout.setVisibility(View.GONE);

        // Trigger the first load after a short delay when the list is still empty
        if (guardians.size() <= 0 && guardianListView != null) {
            // The Handler uses the Looper of the thread running initListeners; after 500 ms it
            // calls the list's prepareForRefresh and onRefresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guardianListView.prepareForRefresh();
                    guardianListView.onRefresh();
                }
            }, 500);
        }

    }

    private void loadGuardians() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The request carries the current page, so page must already be set (1 on refresh) before
        // this call.
        parameters.put("memberid", memberId);
        parameters.put("page", StringConvertUtils.valueOf(page));
        parameters.put("limit", "20");
        WatchMembersRequest request = new WatchMembersRequest();
        request.send(this, parameters).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // Responses not in storage mode only end the refresh. A first-page response with
        // networkMode 1 empties the list, shows the empty view and a gold count of 0, and any
        // other response goes to openLocation.
        if (!response.isStorageMode()) {
            guardianListView.onRefreshComplete();
            if (response.networkMode == 1 && request.isFirstPage()) {
                if (guardians != null) {
                    guardians.clear();
                    adapter.notifyDataSetChanged();
                }

                emptyLayout.setVisibility(View.VISIBLE);
                diamondCountText.setText(String.format(resources.getString(R.string.guardian_gold), 0));
            } else {
                response.openLocation(activityContext);
            }
        } else {
            if (request instanceof WatchMembersRequest) {
                // The payload is cast to GuardianModel; a null model changes nothing on screen.
                guardianModel = (GuardianModel) response.payload;
                if (guardianModel != null) {
                    diamondCountText.setText(String.format(resources.getString(R.string.guardian_gold), guardianModel.getAllgoldcoin()));
                    List<GuardianModel.ListBean> sources = guardianModel.getList();
                    if (sources != null && sources.size() != 0) {
                        // Example: getTotal 45 and getLimit 20 give ceil(2.25) = 3 pages;
                        // multiplying by 1.0 makes the division floating-point so the ceiling is
                        // not lost to integer division.
                        pageCount = (int) Math.ceil(guardianModel.getTotal() * 1.0 / guardianModel.getLimit() * 1.0);
                        if (request.isFirstPage()) {
                            guardians.clear();
                        }
                        // page advances only here, after a page with at least one entry, so an
                        // empty or failed response leaves the next load-more asking for the same
                        // page.
                        page++;
                        guardians.addAll(sources);
                        adapter.notifyDataSetChanged();
                        guardianListView.onRefreshComplete();
                    } else {
                        guardianListView.onRefreshComplete();
                        // An empty later page keeps the entries already shown.
                        if (request.isFirstPage()) {
                            guardians.clear();
                            adapter.notifyDataSetChanged();
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // The base onRequestDone is skipped for WatchMembersRequest and still runs for every other
        // request type.
        if (!(request instanceof WatchMembersRequest)) {
            super.onRequestDone(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top-nav left button is handled; it closes the screen.
            case R.id.ibt_top_nav_left:
                finish();
                break;
            default:
                break;
        }
    }


}
