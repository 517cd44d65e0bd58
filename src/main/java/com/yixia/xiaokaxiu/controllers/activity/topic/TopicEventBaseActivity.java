/*
 * Wires a two-tab ViewPager to a MagicIndicator tab strip and a pull-to-refresh frame.
 * initListeners builds a TabFragmentAdapter from the fragments map and then binds the indicator;
 * initListener registers this object as the refresh handler, the app bar offset listener and the
 * page listener. The recorded app bar offset decides in checkCanDoRefresh whether a pull may start
 * a refresh, and selectedPage follows the shown tab. onRefreshBegin starts nothing here, and
 * refreshContent ends a refresh.
 */
package com.yixia.xiaokaxiu.controllers.activity.topic;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import unnamed.TabFragmentAdapter;

/**
 * Base for screens with two tabs in a ViewPager under an AppBarLayout with pull-to-refresh. This
 * class never assigns viewPager, tabIndicator, refreshLayout or appBar. A subclass must set them
 * before initListener runs and fill fragments before it calls super.initListeners().
 */
public class TopicEventBaseActivity extends SXBaseActivity implements PtrHandler,AppBarLayout.OnOffsetChangedListener,ViewPager.OnPageChangeListener {
    /**
     * Tab labels; the navigator adapter reads them by position, so label i is shown over page i.
     */
    private String[] TAB_TITLES = {"最赞", "最新"};
    private List<String> tabTitles = Arrays.asList(TAB_TITLES);
    /**
     * 当前选中的页面
     */
    public int selectedPage;
    public ViewPager viewPager;
    public MagicIndicator tabIndicator;
    public PullToRefreshFrameLayout refreshLayout;
    public AppBarLayout appBar;
    public HashMap<Integer, Fragment> fragments = new HashMap<>();

    /**
     * Last offset reported by appBar: 0 when fully expanded and negative as it collapses.
     */
    protected int verticalOffset;

    @Override
    public void initViewState() {

    }

    @Override
    protected void initListeners() {
        // The pager gets its adapter before initIndicator, because the title clicks and
        // ViewPagerHelper.bind there act on this pager.
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.addFragments(fragments);
        fragmentAdapter.notifyDataSetChanged();
        viewPager.setAdapter(fragmentAdapter);
        initIndicator();
    }

    @Override
    public void initListener() {
        refreshLayout.setPtrHandler(this);
        appBar.addOnOffsetChangedListener(this);
        viewPager.addOnPageChangeListener(this);
    }


    protected void initIndicator() {
        tabIndicator.setBackgroundColor(getResources().getColor(R.color.music_list_btn_bg));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // With adjust mode on, the two titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        //这个属性可以调节标题向右偏移的距离的，距离根据比例计算
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when tabTitles is null, so the navigator shows no titles.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(position));
                simplePagerTitleView.setTextSize(15f);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.off_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.commen_ffb71b));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; the binding made below then moves the
                        // indicator along.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                // The line is 2dp high and 100dp wide, converted to pixels for the current screen
                // density.
                indicator.setLineWidth(UIUtil.dip2px(context, 100.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.commen_ffb71b));
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the line and title
        // colours follow swipes as well as taps.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the app bar is fully expanded, with offset 0, and the
        // content can still be pulled down.
        return verticalOffset == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    public void refreshContent() {
        // The null check lets this run before refreshLayout has been assigned.
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
    }
}
