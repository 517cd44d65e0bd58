/*
 * Shows a paged list of the gifts one video has received, and lets the user send a gift from a
 * bottom panel. A refresh resets nextPage to 1, and loadGifts sends a VideoGiftRequest.
 * onRequestResult fills the shared gifts list that the adapter displays, moves nextPage forward
 * and recomputes totalPages from the server's paging info. Sending a gift through
 * VideoContentGiftsView adds a local row and increments giftCount. finish hands giftCount and
 * resultCode back to the caller. The first load waits 500 ms and then starts the list's refresh,
 * so it runs through the refresh listener installed in initData.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.VideoReceivedGiftModel;
import com.yixia.xiaokaxiu.view.VideoContentGiftsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.bean.GiftBean;

import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.PagedResponse;
import unnamed.StringConvertUtils;
import unnamed.DataCache;
import unnamed.ReceivedGiftAdapter;
import unnamed.DeviceInfo;
import unnamed.ScreenUtil;
import unnamed.SdkAuthRequest;
import unnamed.DarkToastUtil;
import unnamed.VideoGiftRequest;

public class VideoReceivedGiftActivity extends SXBaseActivity {
    private MemberModel loggedInUser;
    private ImageView backButton;
    private PullAndLoadListView listView;
    private TextView titleText;
    private TextView emptyHintText;
    private Resources resources;

    /**
     * Page number that loadGifts asks for next. It starts at 1, goes back to 1 on every refresh
     * and moves forward only after a non-empty page arrives.
     */
    private int nextPage = 1;
    /**
     * Page count derived from the server total and limit. Load-more stops asking once nextPage is
     * past it.
     */
    private int totalPages = 1;
    private int resultCode = 1111;
    /**
     * Starts from the "giftCount" intent extra. It is overwritten by the server total on each
     * non-empty page and incremented once per gift sent here.
     */
    private int giftCount;

    private VideoGiftRequest giftListTask;

    private List<VideoReceivedGiftModel.ListBean> gifts;

    private ReceivedGiftAdapter adapter;
    private VideoModel video;
    private LinearLayout emptyLayout;
    private Button buyGiftButton;
    private VideoContentGiftsView giftsView;
    private FrameLayout bottomGiftLayout;
    private Application app;
    private boolean isOneSelf;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_video_recive_gift);
        resources = getResources();
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.video_receive_gift_title);
        listView = (PullAndLoadListView) findViewById(R.id.mListView);
        buyGiftButton = (Button) findViewById(R.id.buy_gift_btn);
        emptyLayout = (LinearLayout) findViewById(R.id.video_receive_gift_no_gift);
        emptyHintText = (TextView) findViewById(R.id.video_receive_gift_text);
        bottomGiftLayout = (FrameLayout) findViewById(R.id.bottom_gift_lay);
        emptyLayout.setVisibility(View.GONE);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        app = (Application) Application.getInstance();
        loggedInUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        video = (VideoModel) getIntent().getExtras().getSerializable("videoModel");
        isOneSelf = getIntent().getBooleanExtra("isOneSelf", false);
        giftCount = getIntent().getIntExtra("giftCount", 0);
        // The title shows the count passed in by the caller until the first page replaces it with
        // the server total.
        titleText.setText("礼物(" + giftCount + ")");
        if (isOneSelf)
            emptyHintText.setText(resources.getString(R.string.did_not_receive_a_gift));
        else
            emptyHintText.setText(resources.getString(R.string.no_one_sent_a_gift_to_ta));

        adapter = new ReceivedGiftAdapter(activity, gifts);
        listView.setAdapter(adapter);
        // The delay gives the refresh listener set in initData time to be attached. The list then
        // loads page 1 through the same path as a manual pull-down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.prepareForRefresh();
                listView.onRefresh();
            }
        }, 500);
    }

    @Override
    protected void showLoading(Context context) {
    }

    protected void prepareData() {
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        buyGiftButton.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() { // 下拉刷新
                nextPage = 1;
                loadGifts();
            }
        });

        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() { // 滑动到最下边加载更多
                // Example: with 65 gifts and a limit of 30, totalPages is 3. After pages 1 to 3
                // load, nextPage is 4, so a further load-more only ends the spinner.
                if (totalPages >= nextPage) {
                    loadGifts();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // On failure with storageMode 1 on the first page, the list is cleared and the empty hint
        // is shown. Otherwise the rows already loaded are kept, the hint appears only if nothing
        // is loaded, and the response's openLocation is called.
        if (!response.isSuccess()) {
            listView.onRefreshComplete();
            if (response.storageMode == 1 && request.isFirstPage()) {
                if (gifts != null) {
                    gifts.clear();
                    adapter.notifyDataSetChanged();
                }
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                if (gifts == null || gifts.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                response.openLocation(context);
            }
            return;
        }
        if (request instanceof VideoGiftRequest) {
            VideoReceivedGiftModel videoGiftModel = (VideoReceivedGiftModel) response.payload;
            if (videoGiftModel != null) {
                List<VideoReceivedGiftModel.ListBean> listBeans = videoGiftModel.getList();
                if (listBeans != null && listBeans.size() != 0) {
                    PagedResponse pageInfo = (PagedResponse) response.pageInfo;
                    if (pageInfo != null) {
                        giftCount = pageInfo.getTotal();
                        titleText.setText("礼物(" + giftCount + ")");
                    }
                    if (pageInfo != null) {
                        // Dividing as doubles lets a partial last page round up. For example, a
                        // total of 61 with a limit of 30 gives ceil(2.03) = 3 pages.
                        totalPages = (int) Math.ceil(pageInfo.getTotal() * 1.0 / pageInfo.getLimit() * 1.0);
                    }
                    // The first page replaces the list and later pages append. nextPage advances
                    // only on this non-empty branch.
                    if (request.isFirstPage()) {
                        gifts.clear();
                    }
                    nextPage++;
                    gifts.addAll(listBeans);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    emptyLayout.setVisibility(View.GONE);

                } else {
                    // An empty page clears the list only when it is the first page. On later pages
                    // the rows stay, and nextPage is not advanced.
                    listView.onRefreshComplete();
                    if (request.isFirstPage()) {
                        gifts.clear();
                        adapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Requests page nextPage with a fixed limit of 30 for this video and its owner's member id,
     * and does nothing when no video was passed in. Each call replaces giftListTask, so onDestroy
     * can cancel only the latest request.
     */
    private void loadGifts() {
        if (video != null) {
            Map<String, String> params = new HashMap<>();
            params.put("limit", 30 + "");
            params.put("page", StringConvertUtils.valueOf(nextPage));
            params.put("videoid", StringConvertUtils.valueOf(video.getVideoid()));
            params.put("memberid", StringConvertUtils.valueOf(video.getMemberid()));
            giftListTask = new VideoGiftRequest();
            giftListTask.send(this, params)
                    .execute();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buy_gift_btn:
                // checkLogin uses request code 1012, which onActivityResult handles when a login
                // screen returns. A second login through MemberBean is needed before the panel
                // opens, and login() performs it when missing.
                if (app.checkLogin(context, 1012)) {
                    if (MemberBean.isLogin()) {
                        showGiftPanel();
                    } else {
                        login();
                    }
                }
                break;
        }
    }

    /**
     * Exchanges the app member's id and access token, plus the device id, through SdkAuthRequest.
     * The returned member is passed to MemberBean.login whether or not the request succeeded.
     * Success opens the gift panel, and failure shows a toast.
     */
    private void login() {
        long memberId = app.currentMember.memberid;
        String accessToken = ((Application) Application.getInstance()).currentMember.accesstoken;
        String deviceid = DeviceInfo.getDeviceId();
        new SdkAuthRequest() {
            @Override
            public void handleResult(boolean isSuccess, String msg, MemberBean member) {
                MemberBean.login(member);
                if (!isSuccess) {
                    DarkToastUtil.showToast(context, "一直播登录失败");
                } else {
                    showGiftPanel();
                }
            }
        }.requestSdkAuth(StringConvertUtils.valueOf(memberId), accessToken, deviceid, SdkAuthRequest.FLAG_OFF);
    }

    /**
     * A new panel is built when none exists or the current one has no gifts; the stale one is
     * removed first, and listeners are attached to the new instance. Otherwise the existing panel
     * is shown again with its coin balance refreshed from WalletBean.localWallet.
     */
    private void showGiftPanel() {
        buyGiftButton.setVisibility(View.GONE);
        if (giftsView == null || !giftsView.hasGifts()) {
            if (giftsView != null) {
                bottomGiftLayout.removeView(giftsView);
            }
            giftsView = new VideoContentGiftsView(context, video);
            bottomGiftLayout.addView(giftsView);
            setGiftListeners();
        } else {
            giftsView.setGoldCoin(WalletBean.localWallet);
            giftsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        buyGiftButton.setVisibility(View.VISIBLE);
        if (giftsView != null && giftsView.getVisibility() == View.VISIBLE)
            buyGiftButton.setVisibility(View.GONE);
    }

    private void setGiftListeners() {
        giftsView.setOnSendGiftListener(new VideoContentGiftsView.OnSendGiftListener() {
            @Override
            public void onGiftSent(int price, GiftBean bean) {
                // Once any gift is sent, the caller gets RESULT_OK instead of the initial 1111.
                resultCode = RESULT_OK;
                giftCount++;
                titleText.setText("礼物(" + giftCount + ")");
                addSentGift(bean);
            }
        });

        giftsView.setOnViewHideListener(new VideoContentGiftsView.OnViewHideListener() {
            @Override
            public void onHide() {
                buyGiftButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Appends a row built from the cached logged-in user and the gift's cover and name at the end
     * of the list. Nothing is added when either is missing.
     */
    private void addSentGift(GiftBean bean) {
        if (bean == null || loggedInUser == null)
            return;
        VideoReceivedGiftModel.ListBean giftBean = new VideoReceivedGiftModel.ListBean();
        giftBean.setMemberid(loggedInUser.getMemberid());
        giftBean.setAvatar(loggedInUser.getAvatar());
        giftBean.setNickname(loggedInUser.getNickname());
        giftBean.setGiftcover(bean.getCover());
        giftBean.setGiftname(bean.getName());
        gifts.add(giftBean);
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the login screen for request code 1012, the cached user is reloaded, and a member
        // id above 0 counts as logged in. If the MemberBean side is still logged out, login() runs
        // and opens the panel on success.
        if (requestCode == 1012) {
            loggedInUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
            boolean isLogin = false;
            isLogin = loggedInUser != null && loggedInUser.memberid > 0;
            if (isLogin && !MemberBean.isLogin()) {
                login();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (giftsView == null) {
            super.onBackPressed();
        } else {
            if ((giftsView.notEnoughLay != null) && (giftsView.notEnoughLay.getVisibility() == View.VISIBLE))
                giftsView.notEnoughLay.setVisibility(View.GONE);
            if (giftsView.getVisibility() == View.VISIBLE) {
                giftsView.setVisibility(View.GONE);
                if (buyGiftButton != null)
                    buyGiftButton.setVisibility(View.VISIBLE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void finish() {
        // The "gift_list_size" extra is attached whenever giftCount is above 0, including counts
        // that came from the intent or the server rather than from gifts sent here.
        if (giftCount > 0) {
            Intent data = new Intent();
            data.putExtra("gift_list_size", giftCount);
            setResult(resultCode, data);
        } else {
            setResult(resultCode);

        }
        overridePendingTransition(R.anim.activity_bottom_out_login, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list request held in giftListTask, which is the most recent one sent by
        // loadGifts.
        if (giftListTask != null)
            giftListTask.cancelRequest();
    }
}
