/*
 * Shows one of two ranking fragments in a single content frame and keeps two tab buttons and their
 * underline images in step with the fragment on screen. Setup inflates the layout, caches the
 * views and puts the hot-ranking fragment in the frame. After that, clicks go through onClick,
 * which restyles the tabs with switchTab and then swaps the fragment with switchFragment. Each
 * fragment is created at most once and reused through its field.
 */
package com.yixia.xiaokaxiu.controllers.activity.friend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.FastClickDetector;
import unnamed.FastBangFragment;
import unnamed.HotBangFragment;

/**
 * Two-tab screen: tab 0 shows the hot ranking and tab 1 the fast-rising ranking, both in
 * voice_lib_content_frame.
 */
public class UserToptenReviewsActivity extends SXBaseActivity {


    private Button hotButton;

    private Button fastHotButton;

    private ImageView hotLine;

    private ImageView fastHotLine;

    public HotBangFragment hotFragment;

    public FastBangFragment fastHotFragment;

    private ImageView backImage;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_user_top);
        backImage = (ImageView) findViewById(R.id.back_iv);
        hotButton = (Button) findViewById(R.id.title_hot_btn);
        fastHotButton = (Button) findViewById(R.id.title_fast_hot_btn);
        hotLine = ((ImageView) findViewById(R.id.line));
        fastHotLine = ((ImageView) findViewById(R.id.line2));
        // performClick runs whatever click listener the hot button has at this moment; the
        // listeners themselves are attached in initData.
        hotButton.performClick();
        hotFragment = new HotBangFragment();
        // This instance is kept in hotFragment, so the first click on the hot tab reuses it
        // instead of creating another.
        replaceFragment(hotFragment, R.id.voice_lib_content_frame);
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Tab 0 is highlighted so the tab styling matches the hot fragment that initTopNav placed
        // in the frame.
        switchTab(0);
    }

    @Override
    protected void initData() {
        // The activity is the listener for all three views; onClick tells them apart by view id.
        backImage.setOnClickListener(this);
        hotButton.setOnClickListener(this);
        fastHotButton.setOnClickListener(this);

    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.title_hot_btn:
                // A click that FastClickDetector reports as too fast returns before any restyling,
                // so a rapid repeat tap neither changes the tabs nor commits another transaction.
                if (FastClickDetector.isFastClick()) {
                    return;
                } else {
                    switchTab(0);
                    if (hotFragment == null){
                        hotFragment = new HotBangFragment();
                    }
                    switchFragment(hotFragment);
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_fast_hot_btn:
                if (FastClickDetector.isFastClick()) {
                    return;
                } else {
                    switchTab(1);
                    if (fastHotFragment == null){
                        fastHotFragment = new FastBangFragment();
                    }
                    switchFragment(fastHotFragment);
                }
                break;
        }
    }


    /**
     * Gives the selected tab the together_text colour and a visible underline, and gives the other
     * tab btn_text_color with its underline gone; ids other than 0 and 1 leave the views
     * unchanged.
     */
    private void  switchTab(int tabId){
        switch (tabId) {
            case 0:
                hotButton
                        .setTextColor(context.getResources().getColor(
                                R.color.together_text));
                hotLine.setVisibility(View.VISIBLE);
                fastHotLine.setVisibility(View.GONE);
                fastHotButton
                        .setTextColor(context.getResources().getColor(
                                R.color.btn_text_color));
                break;
            case 1:
                hotButton
                        .setTextColor(context.getResources().getColor(
                                R.color.btn_text_color));
                hotLine.setVisibility(View.GONE);
                fastHotLine.setVisibility(View.VISIBLE);
                fastHotButton
                        .setTextColor(context.getResources().getColor(
                                R.color.together_text));

                break;

            default:
                break;
        }
    }

    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 设置Fragment切换动画
        // customAnimations(enter,exit,popenter,popexit)
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.replace(R.id.voice_lib_content_frame, fragment);
        // Without a back stack, replace removes the previous fragment from the frame, so switching
        // back re-adds the cached instance and rebuilds its view. commitAllowingStateLoss lets the
        // commit proceed even after the activity state was saved, but then the change is not kept
        // if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * onResume and onPause only delegate to the base class; the selected tab is not restored or
     * refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
