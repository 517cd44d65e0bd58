/*
 * Hosts the music library as four tabs (recommend, category, hot, collect) in a view pager, with a
 * MagicIndicator title bar bound to it. The static fromPage, set before opening, decides the top
 * bar: opened from the side menu it shows the menu button and an unread-message badge, otherwise a
 * cancel text that closes the activity. The collect tab is gated on login with request code 2001;
 * when a result for that code arrives with a member signed in, onActivityResult selects that tab
 * and posts a string for the collect list to reload. The fragment registers on EventBus in
 * onCreate and unregisters in onDestroy, and pendingTab picks the starting tab once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCacheActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.voice.SearchVoiceActivity;
import com.yixia.xiaokaxiu.model.MessageModel;
import com.yixia.xiaokaxiu.model.eventbus.MusicLibEvent;
import com.yixia.xiaokaxiu.view.NoScrollViewPager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音乐库
 * 入口：侧边栏菜单，视频录制入口
 */
public class MusicLibFragment extends BaseTopBarFragment {
    /**
     * 顶部Tab的切换
     */
    public NoScrollViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Maps tab position to page fragment; keys 0 to 3 must follow the tabTitles order and the
     * positions checked in onPageSelected, refreshTab and reportTab.
     */
    private HashMap<Integer, Fragment> fragments;
    private ImageView msgImage;
    private ImageButton playRecordButton;
    private ImageButton searchButton;
    private TextView cancelText;
    private ImageButton leftButton;
    // 从哪个页面进入
    public static String fromPage = "";
    // 子页面进入
    public static String fromSubPage = "";
    private MusicLibHotVideoFragment hotFragment;
    private MusicLibCategoryFragment categoryFragment;
    /**
     * The last selected tab, compared on title taps to tell a re-tap of the open tab from a
     * switch.
     */
    private int currentTab;
    private MusicLibRecommendTabFragment recommendFragment;
    private MusicLibCollectionFragment collectFragment;
    private Application app;
    /**
     * The tab to open on the next setup. It is read once in initListeners, ignored outside 0 to 3,
     * then reset to 0.
     */
    public static int pendingTab = 0;
    private MagicIndicator magicIndicator;
    //tab标题
    private String[] tabTitles = {"推荐", "分类", "热点", "收藏"};
    /**
     * The titles feed the navigator adapter, and their count sets the number of title views.
     */
    private List<String> tabTitleList = Arrays.asList(tabTitles);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so events can arrive before the
        // views exist; the MusicLibEvent handler checks viewPager for null.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musiclib, container, false);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // The views are looked up here; initData and initListeners attach listeners and adapters
        // to them, so both depend on this having run.
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        leftButton = rootView.findViewById(com.yixia.camera.R.id.ibt_top_nav_left);
        cancelText = rootView.findViewById(R.id.btn_cancel_txt);
        msgImage = rootView.findViewById(R.id.msg_imv);
        playRecordButton = rootView.findViewById(R.id.bt_play_record);
        searchButton = rootView.findViewById(R.id.bt_search);
        viewPager = rootView.findViewById(R.id.music_lib_viewpager);

        searchButton.setVisibility(View.VISIBLE);
        playRecordButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        leftButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // Every tab change posts the reset string so subscribers can reset voice state on
                // each switch.
                EventBus.getDefault().post("music_lib_voice_state_reset");
                // A signed-out member landing on the collect tab is sent back to the hot tab 300
                // ms later; currentTab is set too, so the next title tap compares against the
                // right tab.
                if(position == 3){
                    if(!com.yixia.xiaokaxiu.Application.isMemberLoggedIn()){
                        if(handler != null){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentTab = 2;
                                    viewPager.setCurrentItem(2);
                                }
                            }, 300);
                        }
                    }
                }
                if(position == 3){ // 收藏列表
                    // checkLogin with code 2001 decides whether the collect tab counts as opened;
                    // on false the method returns before the analytics report.
                    if (!app.checkLogin(activity, 2001)) {
                        return;
                    }
                }
                if(position == 1) {
                    // The category tab reloads only when its category data exists but one of its
                    // level lists is empty; null data is left alone.
                    if(categoryFragment.category != null && (categoryFragment.category.getMore_level_class().size() == 0 || categoryFragment.category.getOne_level_class().size() == 0)) {
                        categoryFragment.reload();
                    }
                }
                reportTab(position);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initListeners() {
        // Fragments are created here, and the offscreen limit of size minus one (3) keeps all four
        // alive, so fields such as categoryFragment.category persist across tab switches.
        app = (Application)Application.getInstance();
        fragments = new HashMap<Integer, Fragment>();
        hotFragment = new MusicLibHotVideoFragment();
        categoryFragment = new MusicLibCategoryFragment();
        recommendFragment = new MusicLibRecommendTabFragment();
        collectFragment = new MusicLibCollectionFragment();
        fragments.put(0, recommendFragment);
        fragments.put(1, categoryFragment);
        fragments.put(2, hotFragment);
        fragments.put(3, collectFragment);
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        pagerAdapter.addFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(fragments.size()-1);
        viewPager.setAdapter(pagerAdapter);
        // The indicator titles come from tabTitleList, not the adapter, so both must list four
        // tabs in the same order.
        setupTabIndicator();
        updateTopBar();
        // 默认页面
        if(pendingTab >= 0 && pendingTab < 4) {
            // E.g. pendingTab 3 opens collect; a value of 7 is ignored and the pager stays on its
            // first page.
            viewPager.setCurrentItem(pendingTab);
        }
        // Reset so the request applies to one setup only.
        pendingTab = 0;

    }

    /**
     * Writes the static field, so the value applies to every instance until onDestroyView clears
     * it.
     */
    public void setFromSubPage(String subPage) {
        fromSubPage = subPage;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns true when either the Wi-Fi or the mobile network is connected. A missing
        // NetworkInfo for a type counts as disconnected, and other network types are not checked,
        // so a device that is only on another kind of network gets false.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isWifiConn = false;
        NetworkInfo networkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfoWifi != null) {
            isWifiConn = networkInfoWifi.isConnected();
        }
        boolean isMobileConn = false;
        NetworkInfo networkInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfoMobile != null) {
            isMobileConn = networkInfoMobile.isConnected();
        }
        return isMobileConn || isWifiConn;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.yixia.camera.R.id.ibt_top_nav_left:
                // The menu toggle applies only when the host is MainActivity; elsewhere the tap
                // does nothing.
                if (null != getActivity() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).toggle();
                }
                break;
            case R.id.btn_cancel_txt:
                // Cancel closes the whole host activity, which is the exit path when the page was
                // not opened from the side menu.
                getActivity().finish();
                break;
            case R.id.bt_play_record:

                {
                    // The block braces scope this intent so the search case can declare its own.
                    Intent intent = new Intent(activity, MusicLibCacheActivity.class);
                    activity.startActivity(intent);
                    // 点击缓存按钮
                    AnalyticsHelper.recordEvent(activity, "ToLocalCache", "ToLocalCache");
                }
                break;
            case R.id.bt_search:
                Intent intent = new Intent(activity, SearchVoiceActivity.class);
                activity.startActivity(intent);
                // Search slides in from the bottom, and 0 gives the outgoing activity no
                // animation.
                getActivity().overridePendingTransition(R.anim.search_activity_bottom_in_login, 0);
                AnalyticsHelper.recordEvent(activity, "MusicLibSearch", "MusicLibSearch");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the code passed to checkLogin for the collect tab; only a result with a member
        // signed in switches to tab 3 and posts the reload string.
        if(requestCode == 2001){
            if(app != null && com.yixia.xiaokaxiu.Application.isMemberLoggedIn()){
                viewPager.setCurrentItem(3);
                EventBus.getDefault().post("viewpager_change_collect_login");
            }
        }
    }

    private void updateTopBar() {
        // The menu layout needs both the side-menu source key and a MainActivity host; the cast
        // below relies on the view's context being that activity.
        if (isFromLeftMenu()) {
            leftButton.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            ((MainActivity)rootView.getContext()).getSlidingMenu().setMode(0);
            // The badge is refreshed only in this layout; otherwise it stays hidden.
            refreshMessageCount();
        } else {
            leftButton.setVisibility(View.GONE);
            msgImage.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
        }
    }

    private void refreshMessageCount() {
        Application application = (Application) Application.getInstance();
        // Signed-out members keep the badge state the view already has; for signed-in members the
        // last message held by LeftMenuFragment is shown.
        if (application.isMemberLoggedIn()) {
            showMessageBadge(LeftMenuFragment.latestMessage);
        }
    }

    private void showMessageBadge(MessageModel messageModel) {
        // Guards against calls that arrive before initTopBar has found the view.
        if (msgImage == null) {
            return;
        }
        // A null model or a total of 0 hides the badge, a positive total shows it, and a negative
        // total also ends up hidden below; e.g. total 3 shows it.
        if (messageModel == null || messageModel.getTotal() == 0) {
            msgImage.setVisibility(View.GONE);
            return;
        }
        if (messageModel.getTotal() > 0) {
            msgImage.setVisibility(View.VISIBLE);
        } else {
            msgImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The entry source is static, so it is cleared with the view to keep a later opening from
        // inheriting it.
        fromPage = "";
        fromSubPage = "";
    }

    public static boolean isFromInitiateRecord() {
        // Each of these checks compares the static entry source with one fixed key.
        return StringConvertUtils.valueOf(fromPage).equals("from_initate_record_activity");
    }

    public static boolean isFromEventRecord() {
        return StringConvertUtils.valueOf(fromPage).equals("from_event_record_activity");
    }

    public static boolean isFromDouyinRecord() {
        return StringConvertUtils.valueOf(fromPage).equals("from_douyin_record_activity");
    }

    public static boolean isFromRecord() {
        // True when the page was opened from any of the three recording sources.
        return (isFromInitiateRecord() || isFromEventRecord() || isFromDouyinRecord());
    }

    private boolean isFromLeftMenu() {
        return StringConvertUtils.valueOf(fromPage).equals("left_menu_click_from_left_menu_fragment") && (getActivity() instanceof MainActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel messageModel) {
        // Message updates show the badge only in the side-menu layout; in the other layout it is
        // forced hidden.
        if (isFromLeftMenu()) {
            showMessageBadge(messageModel);
        } else {
            msgImage.setVisibility(View.GONE);
        }
    }

    /**
     * 页面状态切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicLibEvent musicLibEvent) {
        // Lets other screens switch tabs by posting the switch key with the target index.
        if (StringConvertUtils.valueOf(musicLibEvent.getEventbusEvent()).equals("MUSIC_LIB_CHILD_SWITCH_EVENT")) {
            if (null != viewPager) {
                viewPager.setCurrentItem(musicLibEvent.getMusicLibChildSwitchIndex());
            }
        }
    }

    /**
     * Builds the title bar: adjust mode spreads the titles across the width, title colors move
     * from white to the accent on selection, and a fixed 46 dp line marks the current tab.
     */
    private void setupTabIndicator(){
        magicIndicator.setBackgroundColor(Color.parseColor("#262630"));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleList == null ? 0 : tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitleList.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFB71B"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab already shown runs refreshTab first; for the collect tab
                        // this happens before the login check.
                        if(currentTab == index ){
                            refreshTab(index);
                        }
                        if(index == 3){ // 收藏列表
                            // The pager switches to the collect tab only when checkLogin passes;
                            // otherwise it stays put, and a later result with code 2001 does the
                            // switch.
                            if (!app.checkLogin(activity, 2001)) {

                            }else{
                                viewPager.setCurrentItem(index);
                            }
                        }else{
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 46.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FFB71B"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind makes the indicator follow pager swipes and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    /**
     * Re-tap handling per tab: recommend calls refreshHot, collect calls refreshCurrent, and
     * category and hot scroll to the top; other positions do nothing.
     */
    private void refreshTab(int position){
        switch (position) {
            case 0:// 推荐页面
                if(recommendFragment != null){
                    recommendFragment.refreshHot();
                }
                break;

            case 1:// 分类页面
                if(categoryFragment != null){
                    categoryFragment.scrollToTop();
                }
                break;
            case 2:// 热点页面
                if(hotFragment != null){
                    hotFragment.scrollToTop();
                }
                break;
            case 3:// 收藏页面
                if(collectFragment != null){
                    collectFragment.refreshCurrent();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records one analytics event per opened tab; positions outside 0 to 3 record nothing. For the
     * collect tab it is reached only after the login check passes.
     */
    private void reportTab(int position){
        switch (position) {
            case 0:
                AnalyticsHelper.recordEvent(activity, "MusicLibRecommendOpend", "MusicLibRecommendOpend");
                break;

            case 1:
                AnalyticsHelper.recordEvent(activity, "MusicLibCategoryPage", "MusicLibCategoryPage");
                break;
            case 2:
                AnalyticsHelper.recordEvent(activity, "MusicLibHotPage", "MusicLibHotPage");
                break;
            case 3:
                AnalyticsHelper.recordEvent(activity, "MusicLibCollectPage", "MusicLibCollectPage");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus drops its reference to the fragment once
        // it is gone.
        EventBus.getDefault().unregister(this);
    }
}
