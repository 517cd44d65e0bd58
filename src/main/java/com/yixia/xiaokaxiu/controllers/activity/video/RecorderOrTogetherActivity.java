/*
 * Lets the user pick a recording mode (lip-sync, duet, original, a shake-to-capture music screen)
 * or live streaming, and shows an ad carousel above the choices. Setup fires an ad request to the
 * server, loads previously cached ads on a worker thread that posts its view changes back through
 * the handler, and fetches the music list if the shared static list is still empty. Server replies
 * come back through onRequestResult. Ad replies only warm the image cache, and music replies fill
 * VoiceListFragment.voiceList and post an EventBus event. Live mode needs a login, then an SDK
 * auth call, before the prepare-live screen opens. finish() is overridden to stop the carousel and
 * the hint animation.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.live.activity.XKXPrepareLiveActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.Carousel.CarouselViewPager;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.TogetherActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import tv.garvoza.base.bean.MemberBean;

import unnamed.DataCache;
import org.greenrobot.eventbus.EventBus;
import unnamed.GetAdvRequest;
import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.IndexMusicRequest;
import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.RequestState;
import unnamed.SdkAuthRequest;
import unnamed.StatusBarUtils;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;
import unnamed.AnalyticsHelper;
import unnamed.VoiceListFragment;

/**
 * 选择录制页面
 */
public class RecorderOrTogetherActivity extends SXBaseActivity implements
        CarouselViewPager.OnAdvItemClickListener {
    /**
     * Shown while there are no ads; loadCachedAds hides it once cached ads are parsed.
     */
    private LinearLayout noAdLayout;
    /**
     * Holds the carousel; animateLayoutIn makes it visible and slides its children in.
     */
    private LinearLayout existAdLayout;

    private ImageView fullscreenSignImage;

    /**
     * Written by the cache-loading thread and read on the UI thread by preloadAdImages, which
     * skips preloading when this is already non-empty.
     */
    private List<AdvModel> advList = new ArrayList<AdvModel>();
    private GetAdvRequest advLoader = new GetAdvRequest();
    /**
     * One slot, filled in initTopNav; loadCachedAds indexes it by ad position and finish() stops
     * slot 0.
     */
    private CarouselViewPager[] carouselViewPagers = new CarouselViewPager[1];

    @Override
    protected void initTopNav() {
        // Every view field used by the other methods is looked up here, so they are null until
        // this has run.
        setContentView(R.layout.activity_recorder_or_together);
        noAdLayout = (LinearLayout) findViewById(R.id.no_ad_lay);
        existAdLayout = (LinearLayout) findViewById(R.id.exist_ad_lay);
        carouselViewPagers[0] = (CarouselViewPager) findViewById(R.id.carousel_viewpager1);
        fullscreenSignImage = (ImageView) findViewById(R.id.fullscreen_sign_imv);

        startFloatAnimation(fullscreenSignImage);
    }

    private void startFloatAnimation(View view) {
        //上浮
        TranslateAnimation mTranslate = new TranslateAnimation(0, 0, 0, 20);
        mTranslate.setDuration(500);
        //重复
        mTranslate.setRepeatCount(-1);
        mTranslate.setRepeatMode(Animation.REVERSE);
        view.setAnimation(mTranslate);
        mTranslate.start();

    }

    @Override
    protected void initTopBar() {
        StatusBarUtils.setStatusBarColor(this, R.color.transparent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // The network ad request goes out first, but its reply never fills the carousel; only
        // cached ads do, on the next visit.
        requestAdvertisements();

        loadCachedAds();

        // Runs before the worker thread posts, so the layout is visible here only if the inflated
        // XML already shows it.
        showExistAdIfVisible();
        loadListIfEmpty();
    }

    private void showExistAdIfVisible() {
        if (existAdLayout.getVisibility() == View.VISIBLE) {
            animateLayoutIn(existAdLayout);
        }
    }

    private void loadCachedAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a non-null JSON object under this key is parsed; anything else leaves the
                // no-ad layout in place.
                JsonElement ads = DataCache.getInstance().getObject(
                        "KEY_XIAOKAXIU_RECORD_OR_TOGETER_ADV_JSON", JsonElement.class);
                if (ads != null && !ads.isJsonNull() && ads.isJsonObject()) {
                    advList = advLoader.parseAdvList(ads);
                    if (advList == null || advList.size() == 0) {
                        Logger.debug("xiaokaxiu", "recorder choose ad:mAdList.size=0");
                        return;
                    }

                    // View changes must happen on the main thread, so they are posted through the
                    // base class handler.
                    RecorderOrTogetherActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            noAdLayout.setVisibility(View.GONE);
                            for (int i = 0; i < advList.size(); i++) {
                                // This activity is passed as the item click listener, so taps on
                                // ads reach onAdvItemClick.
                                carouselViewPagers[i].setAdvData(advList.get(i),
                                        RecorderOrTogetherActivity.this,
                                        RecorderOrTogetherActivity.this, 0);
                            }
                            animateLayoutIn(existAdLayout);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // A tap on the outer root area closes the chooser.
        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.recorder_rl).setOnClickListener(this);
        findViewById(R.id.together_rl).setOnClickListener(this);
        findViewById(R.id.original_rl).setOnClickListener(this);
        findViewById(R.id.recorder_lay).setOnClickListener(this);
        findViewById(R.id.together_lay).setOnClickListener(this);
        findViewById(R.id.original_lay).setOnClickListener(this);
        findViewById(R.id.yizhibo_lay).setOnClickListener(this);
        findViewById(R.id.fullscreen_record_lay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each pair of tappable views to a flag for startTargetActivity: 1 lip-sync, 2 duet,
        // 3 original, 4 live.
        switch (v.getId()) {
        // 点击外层空白处
            case R.id.root_view:
                finish();
                break;
        /** 对嘴 */
            case R.id.recorder_rl:
            case R.id.recorder_lay:
                startTargetActivity(1);
                break;
        /** 合演 */
            case R.id.together_rl:
            case R.id.together_lay:
                startTargetActivity(2);
                break;
        /** 原创 */
            case R.id.original_rl:
            case R.id.original_lay:
                startTargetActivity(3);
                break;
        /**直播  */
            case R.id.yizhibo_lay:
                startTargetActivity(4);
                break;
            case R.id.fullscreen_record_lay://进入晃咖拍摄页面
                openShakeMusicLib();
                break;
            default:
                break;
        }
    }

    private void openShakeMusicLib() {
        Intent intent = new Intent(this, ShakeMusicLibActivity.class);
        startActivity(intent);
        // Slides the new screen in from the bottom with no exit animation; the overridden finish()
        // then sets (0, 0) again.
        overridePendingTransition(R.anim.activity_bottom_in_login, 0);
        AnalyticsHelper
                .recordEvent(context, "JD_ClickCapture", "晃咖");//晃咖--点击量
        finish();
    }

    /**
     * Flags 1 to 3 start an activity, record analytics and reach the finish() at the end, as does
     * any other flag. Flag 4 returns early. It finishes only when checkLogin passes; otherwise the
     * chooser stays open so onActivityResult with request code 1000 can continue.
     */
    private void startTargetActivity(int flag) {
        if (flag == 1) {
            Intent intent = new Intent(context, MediaRecorderActivity.class);
            startActivity(intent);
            AnalyticsHelper.recordEvent(context.getApplicationContext(),
                    "Start_record_click_gf", "Start_record_click_gf");
            AnalyticsHelper.recordEvent(context.getApplicationContext(),
                    "JD_ClickCapture", "对嘴");//对嘴--点击量
        } else if (flag == 2) {
            Intent intent = new Intent(context.getApplicationContext(), TogetherActivity.class);
            startActivity(intent);
            AnalyticsHelper.recordEvent(context.getApplicationContext(),
                    "JD_ClickCapture", "合演");//合演--点击量
        } else if (flag == 3) {
            Intent intent = new Intent(context.getApplicationContext(),
                    OriginalRecorderActivity.class);
            startActivity(intent);
            AnalyticsHelper.recordEvent(context.getApplicationContext(),
                    "JD_ClickCapture", "原创");//原创--点击量
        } else if (flag == 4) {
            // 直播，需先登录
            Application app = ((Application) Application.getInstance());
            if (app.checkLogin(context, 1000)) {
                startLiveIfLoggedIn();
                finish();
            }
            return;
        }
        finish();
    }

    private void hideFullscreenSign() {
        if (fullscreenSignImage != null) {
            fullscreenSignImage.setVisibility(View.GONE);
            fullscreenSignImage.clearAnimation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login is judged from the cached member record, where a memberid above 0 counts as logged
        // in.
        MemberModel memberM = DataCache.getInstance().getObject("KEY_LOGIN_USER",
                MemberModel.class);
        boolean isLogined = memberM != null && memberM.memberid > 0;
        switch (requestCode) {
            case 1000:
                // On success it starts the live auth without finishing, so the chooser stays under
                // the live screen; without a login it closes.
                if (isLogined) {
                    startLiveIfLoggedIn();
                    break;
                }
                finish();
                break;
            default:
                break;
        }
    }


    public void requestAdvertisements() {
        Map<String, String> params = new HashMap<String, String>();
        // Position "1" selects the ad slot; the reply arrives in onRequestResult as a
        // GetAdvRequest.
        params.put("pos", "1");
        advLoader.send(this, params).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // Only replies in storage mode are handled; other states are ignored here.
        if (response.isStorageMode()) {
            if (request instanceof GetAdvRequest) {
                preloadAdImages(response);
            }
            if (request instanceof IndexMusicRequest) {
                if (response.payload != null) {
                    List voices = (List) response.payload;
                    if (voices != null) {
                        // The static list is shared with VoiceListFragment, and the "init" string
                        // event tells its listeners to reload from it.
                        VoiceListFragment.voiceList = voices;
                        EventBus.getDefault().post("init");
                    }
                }
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The base finish runs first; the cleanup after it still has views, since finishing does
        // not destroy them at once.
        super.finish();
        hideFullscreenSign();
        // (0, 0) turns off the close transition animation.
        overridePendingTransition(0, 0);
        // Relies on initTopNav having filled slot 0 before any finish.
        carouselViewPagers[0].stopAutoScroll();
    }

    private void preloadAdImages(RequestState response) {
        // When cached ads were already parsed, the server reply is not used at all.
        if (advList != null && advList.size() > 0) {
            return;
        }
        List<AdvModel> advs = (List<AdvModel>) response.payload;
        if (advs == null || advs.size() == 0 || advs.get(0) == null) {
            return;
        }
        AdvModel adv = null;
        // A null ad or an ad with no items ends the whole loop through return, not just that ad.
        // With ads [A with 2 items, null, C], A's two images load, the loop stops at null, and C
        // is never reached.
        for (int j = 0; j < advs.size(); j++) {
            adv = advs.get(j);
            if (adv == null) {
                return;
            }
            List<AdvItemModel> advItems = adv.listAdItemModel;
            if (advItems == null || advItems.size() == 0) {
                return;
            }
            for (int i = 0; i < advItems.size(); i++) {
                AdvItemModel advItem = advItems.get(i);
                // Items that are null or lack an image URL are skipped one by one with continue.
                if (advItem == null || StringUtils.isEmpty(advItem.img)) {
                    continue;
                }
                // Only fetches into the image cache so a later carousel shows without waiting.
                FrescoImageHelper.loadImage(context, advItem.img);
            }
        }
    }

    private void animateLayoutIn(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        // Each child starts 0.2 of the animation's duration after the previous one, first child
        // first.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.recorder_together_up_in);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.2f);
        layout.setLayoutAnimation(controller);
        layout.startLayoutAnimation();
    }

    private void startAppPush(String pushType, String jsonStr, String title) {
        Intent intent = new Intent(this, AppPushActivity.class);
        // The item's type, data and title travel as extras "t", "d" and the title key, with a
        // custom action, for AppPushActivity to act on.
        intent.putExtra("t", pushType);
        intent.putExtra("d", jsonStr);
        intent.putExtra("XIAOKAXIU_PUSH_TITLE", title);
        intent.setAction("xiaokaxiu_push_action");
        startActivity(intent);
    }

    @Override
    public void onAdvItemClick(AdvItemModel item) {
        // Items with no type string are ignored. For the rest the chooser closes before the click
        // statistic with value 1 is sent.
        if (item != null && !StringUtils.isEmpty(item.t)) {
            startAppPush(item.t, item.d, item.title);
            finish();
            AdvItemModel.setAdStatistics(item, 1);
        }
    }

    private void loadListIfEmpty() {
        // Requests page 1 with 30 items only when the shared list is null or empty, so a second
        // visit reuses it.
        if (VoiceListFragment.voiceList == null || VoiceListFragment.voiceList.size() <= 0) {
            Map<String, String> par = new HashMap<String, String>();
            par.put("page", StringConvertUtils.valueOf(1));
            par.put("limit", StringConvertUtils.valueOf(30));
            new IndexMusicRequest().send(this, par).execute();
        }
    }

    private void startLiveIfLoggedIn() {
        Application app = (Application) Application.getInstance();
        // With no current member nothing happens, and no error is shown.
        if (app.currentMember != null) {
            // The member id, turned into a string, is sent as scid along with the access token and
            // the device id.
            String scid = app.currentMember.memberid + "";
            String accesstoken = app.currentMember.accesstoken;
            String cuid = DeviceInfo.getDeviceId();
            SdkAuthRequest request = new SdkAuthRequest() {
                @Override
                public void handleResult(boolean isSuccess, String tip,
                                         tv.garvoza.base.bean.MemberBean memberBean) {
                    // The returned member is passed to MemberBean.login whether or not the auth
                    // succeeded.
                    MemberBean.login(memberBean);
                    if (!isSuccess) {
                        // A failure shows a toast only when a context exists and the tip text is
                        // not empty.
                        if (null != RecorderOrTogetherActivity.this.context && !TextUtils.isEmpty(tip)) {
                            DarkToastUtil.showToast(RecorderOrTogetherActivity.this.context, tip);
                        }
                        return;
                    }

                    // The prepare-live screen opens only on success and only while the context is
                    // non-null.
                    if (RecorderOrTogetherActivity.this.context != null) {
                        Intent intent = new Intent(RecorderOrTogetherActivity.this.context,
                                XKXPrepareLiveActivity.class);
                        RecorderOrTogetherActivity.this.startActivity(intent);
                    }
                }
            };
            // The reply arrives in handleResult above, not in onRequestResult.
            request.requestSdkAuth(scid, accesstoken, cuid, SdkAuthRequest.FLAG_ON);
        }
    }
}
