/*
 * Shows the weekly ranking as three pager tabs (fresh, hot, collection). Each tab is a ranking
 * fragment created in initListeners and keyed 0 to 2 in the same order as the titles. A
 * MagicIndicator title bar is bound to the pager, and the static pendingRankingTab picks the
 * starting tab once. Selecting a tab posts the voice-state reset string and, when that tab's
 * ranking data has loaded but holds no items, asks it to reload; the back button finishes the
 * activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yixia.huangka.R;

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
import org.greenrobot.eventbus.EventBus;

public class MusicLibRankingFragment extends BaseTopBarFragment {
    private TabFragmentAdapter pagerAdapter;
    /**
     * Maps tab position to ranking fragment; the keys must match tabTitles and the positions
     * checked in onPageSelected.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    private MusicLibRankingFreshFragment freshRankingFragment;
    private MusicLibRankingHotFragment hotRankingFragment;
    private CollectRankingFragment collectRankingFragment;

    private ImageButton backButton;
    private TextView titleText;
    private ViewPager viewPager;
    private View contentView;
    /**
     * The starting tab for the next setup; initListeners consumes it and resets it to 0.
     */
    public static int pendingRankingTab = 0;
    //tab标题
    private String[] tabTitles = {"新鲜榜", "热门榜", "收藏榜"};
    private List<String> tabTitleList = Arrays.asList(tabTitles);

    private MagicIndicator magicIndicator;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Kept because initTopBar looks up most views through this root rather than through
        // rootView.
        contentView =  inflater.inflate(R.layout.fragment_musiclib_ranking, container, false);
        return contentView;
    }

    @Override
    protected void initTopBar() {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        backButton = (ImageButton)contentView.findViewById(com.yixia.camera.R.id.ibt_top_nav_left);
        backButton.setImageResource(R.drawable.back_btn);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) contentView.findViewById(com.yixia.camera.R.id.tv_top_nav_title);
        viewPager = (ViewPager)contentView.findViewById(R.id.music_lib_ranking_viewpager);
        // With three pages, a limit of 2 keeps every ranking fragment alive, so their rankingData
        // survives tab switches.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initViews() {
        titleText.setText("本周排行");
    }

    @Override
    protected void initListeners() {

        // 新鲜榜
        freshRankingFragment = new MusicLibRankingFreshFragment();
        fragments.put(0, freshRankingFragment);

        // 热门榜
        hotRankingFragment = new MusicLibRankingHotFragment();
        fragments.put(1, hotRankingFragment);

        // 收藏排行榜
        collectRankingFragment =  new CollectRankingFragment();
        fragments.put(2, collectRankingFragment);

        // The adapter also receives the titles, while the indicator reads them from tabTitleList.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), tabTitles);
        pagerAdapter.addFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        setupIndicator();
        // E.g. pendingRankingTab 2 opens the collection ranking; the value is then reset, so the
        // next opening starts at the fresh ranking unless it is set again.
        viewPager.setCurrentItem(pendingRankingTab);
        pendingRankingTab = 0;
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posted on every switch so subscribers can reset voice state.
                EventBus.getDefault().post("music_lib_voice_state_reset");
                if(position == 0){ // 新鲜榜
                    // A tab reloads only when its data object exists and its list is empty; a null
                    // rankingData is skipped.
                    if(null != freshRankingFragment.rankingData && freshRankingFragment.rankingData.list.size() == 0){
                        // resetAdapters on the ranking fragment reruns the request for that tab.
                        freshRankingFragment.resetAdapters();
                    }
                }else if(position == 1){ // 热门榜
                    if(null != hotRankingFragment.rankingData &&hotRankingFragment.rankingData.list.size() == 0){
                        hotRankingFragment.resetAdapters();
                    }
                }else if(position == 2){ // 收藏榜
                    if(null != collectRankingFragment.rankingData && collectRankingFragment.rankingData.list.size() == 0){
                        collectRankingFragment.resetAdapters();
                    }
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.yixia.camera.R.id.ibt_top_nav_left:
                // Back closes the whole host activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same title styling as the library tabs, but a title tap always switches directly,
     * with no login gate and no re-tap refresh.
     */
    private void setupIndicator(){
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
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap mode sizes the line to the title content instead of the fixed width used by
                // the library indicator.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 10.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FFB71B"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind keeps the indicator in step with swipes and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
