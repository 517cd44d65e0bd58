/*
 * Hosts the main screen: a sliding left menu plus a content frame whose fragment is swapped by
 * switchFragment. It keeps its own list of visited fragments, which the back key uses instead of
 * the framework back stack. After initData builds the menu, content fragment and status-bar view,
 * initListeners sends the config, version, menu-data, slide and ad requests. Their results come
 * back through onRequestResult: the config is scheduled to reload every ten minutes through the
 * handler, an update dialog can be shown, the slide config goes into a static field and ad models
 * are posted on EventBus. String events on EventBus link it to other screens; it registers in
 * onCreate and unregisters in onDestroy.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.libs.android.controller.SXBaseSlidingFragmentActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.SlideModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivationManager;
import unnamed.AddFriendsFragment;
import unnamed.AppServices;
import unnamed.ChoicenessFragment;
import unnamed.CheckVersionRequest;
import unnamed.CodeConfigRequest;
import unnamed.CommonUtils;
import unnamed.DataCache;
import org.greenrobot.eventbus.EventBus;
import unnamed.FontUtils;
import unnamed.GetAdvRequest;
import unnamed.HardwareInfo;
import unnamed.HelpHotFragment;
import unnamed.HkConfigRequest;
import unnamed.HttpRequest;
import unnamed.LeftMenuFragment;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MainTabFragment;
import unnamed.MusicLibFragment;
import unnamed.MyWorkFragment;
import unnamed.RequestState;
import unnamed.SettingFragment;
import unnamed.SlideRequest;
import unnamed.StatusBarUtils;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;
import unnamed.VideoListManager;
import unnamed.ScreenUtil;

public class MainActivity extends SXBaseSlidingFragmentActivity implements HttpRequest.ResponseListener {

    /**
     * Set to 1 when a version check is triggered by the "check_version" event, so a loading dialog
     * and a "latest version" toast are shown; reset to 0 after every CheckVersionRequest result.
     */
    public int updateCheckState;

    /**
     * Fragments shown through switchFragment, newest last and capped at 20 entries; switching to
     * MainTabFragment empties it, and onKeyDown reads it to decide where back goes.
     */
    public List<Fragment> fragmentBackStack;

    /**
     * Parsed in initListeners from the cache, falling back to 21600 when nothing is stored.
     */
    private long checkVersionInterval;

    public LeftMenuFragment menuFragment;

    /**
     * Fragment currently in content_frame; switchFragment skips a switch to the same instance, so
     * onKeyDown sets this to null to force a switch without re-recording it.
     */
    public Fragment contentFragment;

    private View statusBarView;

    /**
     * Time in milliseconds of the back press that showed the exit toast; a second press within
     * 2000 ms sends the task to the background.
     */
    private long lastBackPressTime = 0;

    /**
     * Maps a fragment class to the left-menu key that switchFragment highlights; filled once in
     * initData.
     */
    public HashMap<Class, String> fragmentTitleKeys = null;

    /**
     * One shared instance: requestSlides sends it and loadCachedAdv uses its parseAdvList, so both
     * paths parse the same way.
     */
    private GetAdvRequest advRequest = new GetAdvRequest();

    private List<AdvModel> advList = new ArrayList<AdvModel>();

    /**
     * Static, so it outlives this activity; replaced by each storage-mode SlideRequest result with
     * a non-null payload, after which "init" is posted.
     */
    public static SlideModel slideConfig;

    public SlidingMenu slidingMenu;

    /**
     * Each listener gets every touch before normal dispatch, in the order added; their return
     * values are ignored.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);

    /**
     * Consulted by onKeyDown only while a ChoicenessFragment or MyWorkFragment is visible.
     */
    private BackInterceptor backInterceptor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(MainActivity.this, R.color.transparent);
        // The "1" flag stays until onDestroy or finish writes an empty string over it.
        DataCache.getInstance().putString("IS_APP_RUNNING", "1");

        // Needed for onEventMainThread to receive string events; must stay paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        logDisplayInfo();

        AppServices.startGiftService(this);
        AppServices.startNgbService(this);

        Logger.debug("sign", "sign=" + CommonUtils.getSignatureHash(this));
    }

    private void logDisplayInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Logger.info("xiaokaxiu", "display:" + "width=" + dm.widthPixels + ",height=" + dm.heightPixels + ",density:" + dm.density + ",densityDpi:" + dm.densityDpi);
    }

    /**
     * Does nothing when the fragment is already current. Otherwise it records the fragment in
     * fragmentBackStack, except when nothing is current or the fragment is a ChoicenessFragment or
     * MyWorkFragment. It then trims the list to its newest 20: with 23 entries, subList(0, 3) is
     * cleared. Finally it replaces the content, closes the menu and highlights the matching menu
     * entry.
     */
    public void switchFragment(Fragment fragment, boolean isLeft) {
        if (contentFragment != fragment) {
            Fragment oldFragment = contentFragment;
            if (contentFragment != null && !(fragment instanceof ChoicenessFragment) && !(fragment instanceof MyWorkFragment)) {
                this.fragmentBackStack.add(fragment);
            }
            if (this.fragmentBackStack.size() > 20) {
                this.fragmentBackStack.subList(0, this.fragmentBackStack.size() - 20).clear();
            }

            // 对精彩秀场的特殊处理
            if (fragment instanceof MainTabFragment) {
                this.fragmentBackStack.clear();
                statusBarView.setBackgroundResource(R.color.main_title_bg);
            } else {
                statusBarView.setBackgroundResource(R.color.title_bg_img_color);
            }

            contentFragment = fragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // 根据方向定制动画效果
            if (isLeft) {
                transaction.setCustomAnimations(
                        R.anim.fragment_slide_left_enter,
                        R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_right_exit);
            } else {
                transaction.setCustomAnimations(
                        R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_left_enter,
                        R.anim.fragment_slide_right_exit);
            }

            transaction.replace(R.id.content_frame, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            // Allowing state loss lets the switch happen after state has been saved;
            // executePendingTransactions then applies it at once, before the menu closes and the
            // menu key is selected.
            transaction.commitAllowingStateLoss();

            getSupportFragmentManager().executePendingTransactions();
            getSlidingMenu().showContent();

            // A fragment class with no entry in fragmentTitleKeys leaves the menu selection
            // unchanged.
            if (menuFragment != null) {
                if (fragmentTitleKeys != null) {
                    String key = fragmentTitleKeys.get(fragment.getClass());
                    if (key != null) {
                        menuFragment.selectMenu(key);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the typeface loading thread starts each time; VideoListManager
        // is reset only if an instance exists.
        warmUpSdks();
        if (VideoListManager.getInstance() != null) {
            VideoListManager.getInstance().reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both collections are built only when absent, so repeated calls keep the recorded
        // fragments and keys.
        if (this.fragmentBackStack == null) {
            this.fragmentBackStack = new ArrayList<Fragment>();
        }
        if (fragmentTitleKeys == null) {
            fragmentTitleKeys = new HashMap<Class, String>();
            fragmentTitleKeys.put(MainTabFragment.class, "left_menu_wonderful_show");
            fragmentTitleKeys.put(AddFriendsFragment.class, "left_menu_add_friend");
            fragmentTitleKeys.put(HelpHotFragment.class, "left_menu_help_hot");
            fragmentTitleKeys.put(MusicLibFragment.class, "left_menu_music_data");
            fragmentTitleKeys.put(MyWorkFragment.class, "left_menu_my_work");
            fragmentTitleKeys.put(SettingFragment.class, "left_menu_setting");
            fragmentTitleKeys.put(ChoicenessFragment.class, "left_menu_choiceness");
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setBehindContentView(R.layout.t_menu_frame);
        // set the Behind View Fragment
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            menuFragment = new LeftMenuFragment();
            t.replace(R.id.menu_frame, menuFragment);
            t.commit();
            contentFragment = new MainTabFragment();
        } else {
            menuFragment = (LeftMenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
            contentFragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }

        // customize the SlidingMenu
        slidingMenu = getSlidingMenu();
        slidingMenu.setBehindWidth(R.dimen.left_menu_width);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setMode(SlidingMenu.LEFT);

        setContentView(R.layout.t_content_frame);
        // The first content fragment is placed with a plain replace, so it is neither on the
        // framework back stack nor in fragmentBackStack.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();

        // switchFragment recolours statusBarView, so this lookup must run before any switch; its
        // height is set to the system status bar height.
        statusBarView = findViewById(R.id.status_bar);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = ScreenUtil.getStatusBarHeight(MainActivity.this);
        statusBarView.setLayoutParams(params);
        StatusBarUtils.setTopBarColor(MainActivity.this, statusBarView, R.color.title_bg_img_color);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // The interval is read before the requests go out; each request answers asynchronously
        // through onRequestDone or onRequestResult.
        checkVersionInterval = StringConvertUtils.parseLong(DataCache.getInstance()
                .getStringOrDefault("KEY_CHECK_VERSION_INTERVAL", StringConvertUtils.valueOf(Long.valueOf(21600L))));

        // 获取配置信息
        requestConfig();

        // 检查版本更新
        checkVersion();

        requestMenuData();

        requestAdv();

        requestSlides(11);
    }

    /**
     * 获取配置信息
     */
    private void requestConfig() {
        Logger.debug("MainActivity.getConfigInfo", "获取配置信息");
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", HardwareInfo.getInstance(getApplicationContext()).getCachedData());
        new HkConfigRequest(this).send(this, params).execute();
    }

    @Override
    protected void initNavigation() {
        // Menu state changes are broadcast as the string events "menu_close" and "menu_open" for
        // fragments that listen on EventBus.
        getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                EventBus.getDefault().post("menu_close");
            }
        });

        getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                EventBus.getDefault().post("menu_open");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 53786 is answered with an event; every other result goes to the current
        // content fragment, and any exception from that call is ignored.
        if (requestCode == 53786) {
            EventBus.getDefault().post("choiceness_login_check_out");
        } else {
            try {
                contentFragment.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the running flag, stops event delivery and releases ActivationManager.
        super.onDestroy();
        DataCache.getInstance().putString("IS_APP_RUNNING", "");
        EventBus.getDefault().unregister(this);
        ActivationManager.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventName) {
        // "check_version" marks a user-requested check before sending it; "4003" logs the user out
        // through the Application.
        if (eventName.equals("check_version")) {
            this.updateCheckState = 1;
            checkVersion();
        }

        if (eventName.equals("4003")) {
            ((Application) SXBaseApplication.getInstance()).logout();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
                return true;
            }

            // 查看当前活动页是否拦截了返回控制
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment f : fragmentList) {
                    if (((f instanceof ChoicenessFragment) || (f instanceof MyWorkFragment)) && f.isVisible()) {
                        if (backInterceptor != null) {
                            // An interceptor returning true consumes back; false sends the user to
                            // a new MainTabFragment.
                            if (backInterceptor.shouldIntercept()) {
                                return true;
                            } else {
                                // 进入精彩秀场
                                switchFragment(new MainTabFragment(), false);
                                return true;
                            }
                        }
                    } else {
                        continue;
                    }
                }
            }

            if (this.fragmentBackStack.size() > 0) {
                // With one entry the user returns to MainTabFragment, which also empties the list.
                if (this.fragmentBackStack.size() == 1) {
                    contentFragment = null;
                    switchFragment(new MainTabFragment(), false);
                } else {
                    // Example: with [A, B, C] and C current, C is removed, leaving [A, B], and B
                    // is shown. contentFragment is null during that switch, so B is not added
                    // again.
                    Fragment toFragment = this.fragmentBackStack.get(this.fragmentBackStack.size() - 1);
                    this.fragmentBackStack.remove(toFragment);

                    contentFragment = null;

                    try {
                        toFragment = this.fragmentBackStack.get(this.fragmentBackStack.size() - 1);
                        // MusicLibFragment and AddFriendsFragment are shown as new instances
                        // instead of the stored ones; MusicLibFragment.fromPage is set for the new
                        // one.
                        if (toFragment instanceof MusicLibFragment) {
                            toFragment = new MusicLibFragment();
                            MusicLibFragment.fromPage = "left_menu_click_from_left_menu_fragment";
                        }
                        if (toFragment instanceof AddFriendsFragment) {
                            toFragment = new AddFriendsFragment();
                        }
                    } catch (Exception e) {
                        // If the list is empty after the removal, get throws and MainTabFragment
                        // is shown instead.
                        toFragment = new MainTabFragment();
                    }
                    switchFragment(toFragment, false);
                }
                return true;
            } else {
                // First press after more than 2000 ms shows the toast; a second press within 2000
                // ms moves the task back without finishing the activity.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    DarkToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                }
                moveToBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Clears the running flag and the cached "KEY_CURRENT_TIME" value when the activity
        // finishes.
        super.finish();
        DataCache.getInstance().putString("IS_APP_RUNNING", "");
        DataCache.getInstance().remove("KEY_CURRENT_TIME");
    }

    public void moveToBack() {
        this.moveTaskToBack(true);
    }

    public void checkVersion() {
        new CheckVersionRequest().send(this).execute();
    }

    public void requestMenuData() {
        new CodeConfigRequest().send(this).execute();
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // For a user-requested version check this sends message 1, which dispatchMessage turns
        // into the loading dialog.
        if (request instanceof CheckVersionRequest) {
            if (updateCheckState == 1) {
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        if (request instanceof HkConfigRequest) {
            // Without a handler the ten-minute reload cannot be scheduled, so it stops here.
            if (this.handler == null) {
                return;
            }
            // 每十分钟重新获取配置
            this.handler.sendEmptyMessageDelayed(2, 10 * 60 * 1000);
        }

        if (request instanceof CheckVersionRequest) {
            dismissLoading();
            // A payload is shown as an update dialog from its JSON object; without one the toast
            // appears only for a user-requested check.
            if (request.hasPayload()) {
                JsonElement jsonElement = (JsonElement) state.payload;
                if (jsonElement != null) {
                    JsonObject json = jsonElement.getAsJsonObject();
                    showUpdateDialog(json);
                }
            } else {
                if (updateCheckState == 1) {
                    DarkToastUtil.showToast(this, "已经是最新版本了");
                }
            }
            updateCheckState = 0;
        }

        if (request instanceof SlideRequest) {
            // Only storage-mode results are used; a null payload keeps the previous slideConfig,
            // and a failed cast is ignored.
            if (!state.isStorageMode()) {
                return;
            }

            try {
                // 无数据，直接返回
                if (state.payload == null) {
                    return;
                }
                slideConfig = (SlideModel) state.payload;
                EventBus.getDefault().post("init");
            } catch (Exception e) {
            }
        }

        if (request instanceof GetAdvRequest) {
            // A storage-mode result replaces advList and is shown; any other mode falls back to
            // the cached JSON.
            if (state.isStorageMode()) {
                this.advList = (List<AdvModel>) state.payload;
                showAdv(advList);
            } else {
                loadCachedAdv();
            }
        }
    }

    private void warmUpSdks() {
        // Loads both typefaces on a new background thread so the main thread does not wait.
        new Thread(new Runnable() {

            @Override
            public void run() {
                FontUtils.getChineseTypeface(MainActivity.this);
                FontUtils.getEnglishTypeface(MainActivity.this);
            }
        }).start();
    }

    private void requestAdv() {
        // Sends a SlideRequest with posid=1 and limit=1; its result is handled by the SlideRequest
        // branch of onRequestResult.
        Map<String, String> params = new HashMap<String, String>();
        params.put("posid", StringConvertUtils.valueOf(1));
        params.put("limit", StringConvertUtils.valueOf(1));
        new SlideRequest(getApplicationContext()).send(this, params).execute();
    }

    private void showLoading(final Activity activity, String message) {
        // Skipped while the activity is finishing; the dialog is created once, cancelable and
        // reused, and its message changes only when a non-empty one is given.
        if (activity != null && !activity.isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setCancelable(true);
            }
            if (StringUtils.isNotEmpty(message)) {
                loadingDialog.setMessage(message);
            }
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // Message 1 shows the version-check loading dialog; message 2 reloads the config, which
        // closes the ten-minute loop started in onRequestResult.
        switch (msg.what) {
            case 1: {
                showLoading(this, "版本检测中...");
                break;
            }
            case 2:
                requestConfig();
                break;
        }
    }

    /**
     * Sends the shared GetAdvRequest with the given pos, which is 11 from initListeners; its
     * result goes to the GetAdvRequest branch.
     */
    private void requestSlides(int pos) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pos", StringConvertUtils.valueOf(pos));
        advRequest.send(MainActivity.this, params).execute();
    }

    /**
     * 加载缓存的数据
     */
    private void loadCachedAdv() {
        // Reads and parses on a worker thread and shows the ads only when the cache holds a JSON
        // object. advList is written on that thread; showAdv is posted back to the main thread
        // through the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JsonElement json = DataCache.getInstance().getObject(
                        "KEY_XIAOKAXIU_LEFT_MENU_ADV_JSON", JsonElement.class);
                if (json != null && !json.isJsonNull() && json.isJsonObject()) {
                    advList = advRequest.parseAdvList(json);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showAdv(advList);
                        }
                    });
                }
            }
        }).start();
    }

    private void showAdv(List<AdvModel> advList) {
        // Only the first model is posted on EventBus; a null or empty list or a null first item
        // posts nothing.
        if (advList == null || advList.size() == 0 || advList.get(0) == null) {
            return;
        }
        EventBus.getDefault().post(advList.get(0));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners cannot cancel the touch; super.dispatchTouchEvent always runs afterwards.
        for (TouchListener listener : touchListeners) {
            listener.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * No duplicate check: a listener added twice gets each touch twice, and one remove call drops
     * only one copy.
     */
    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(TouchListener listener) {
        touchListeners.remove(listener);
    }

    public void setBackInterceptor(BackInterceptor backIntercep) {
        this.backInterceptor = backIntercep;
    }

    /**
     * Its boolean result is ignored by dispatchTouchEvent.
     */
    public interface TouchListener {

        public boolean dispatchTouch(MotionEvent ev);
    }

    /**
     * Return true to consume back; false makes onKeyDown switch to a new MainTabFragment.
     */
    public interface BackInterceptor {

        boolean shouldIntercept();

    }
}
