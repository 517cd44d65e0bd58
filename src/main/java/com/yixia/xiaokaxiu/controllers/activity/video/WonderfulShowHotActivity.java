/*
 * Two-tab screen of hot videos and hot topics, each backed by a fragment created on first use and
 * swapped into one container. Tab taps go through onClick: selectTab recolors the tabs and
 * underlines, and showFragment replaces the container content with an animation. The static
 * selectedTab chooses the starting tab. initListeners colors that tab and, for 1, clicks the topic
 * button to load its fragment.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.FastClickDetector;
import unnamed.HotTopicFragment;
import unnamed.HotVideoFragment;
import unnamed.AnalyticsHelper;

public class WonderfulShowHotActivity extends SXBaseActivity {

    private HotVideoFragment videoFragment;
    private HotTopicFragment topicFragment;

    private ImageView backImage;
    /**
     * Static, so a value set before launch persists across instances. Only 0 and 1 are handled by
     * selectTab, and this class never writes it.
     */
    public static int selectedTab = 0;
    private Button videoButton;
    private Button topicButton;
    private ImageView videoLine;
    private ImageView topicLine;


    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_hot_video_topic);
        backImage = (ImageView) findViewById(R.id.hot_video_topic_back_imv);
        videoButton = (Button) findViewById(R.id.hot_video_btn);
        videoLine = (ImageView) findViewById(R.id.hot_video_line);
        topicButton = (Button) findViewById(R.id.hot_topic_btn);
        topicLine = (ImageView) findViewById(R.id.hot_topic_line);
        videoButton.performClick();
        if (videoFragment == null) {
            videoFragment = new HotVideoFragment();
        }
        // Puts the video fragment in the container as the initial content, whichever tab is later
        // selected.
        replaceFragment(videoFragment, R.id.hot_video_act_layout);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        backImage.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        AnalyticsHelper.recordEvent(context, "HotRanking", "HotRanking");
        selectTab(selectedTab);
        if (selectedTab == 1) {
            // selectTab only recolors the tabs. The click is what loads the topic fragment, and it
            // goes through the fast-click check in onClick.
            topicButton.performClick();
        }
    }

    /**
     * Codes other than 0 and 1 leave the tab colors and underlines unchanged.
     */
    private void selectTab(int code) {
        switch (code) {
            case 0:
                videoButton.setTextColor(context.getResources().getColor(R.color.together_text));
                topicButton.setTextColor(context.getResources().getColor(R.color.white));
                videoLine.setVisibility(View.VISIBLE);
                topicLine.setVisibility(View.GONE);
                break;
            case 1:
                videoButton.setTextColor(context.getResources().getColor(R.color.white));
                topicButton.setTextColor(context.getResources().getColor(R.color.together_text));
                videoLine.setVisibility(View.GONE);
                topicLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * replace leaves exactly one fragment in the container. commitAllowingStateLoss lets the
     * switch commit even after the activity's state has been saved, though the change may then be
     * lost if that state is restored.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.replace(R.id.hot_video_act_layout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hot_video_topic_back_imv:
                finish();
                break;
            case R.id.hot_video_btn:
                // Taps that FastClickDetector reports as too fast are ignored, so a tab switch is not
                // started twice.
                if (!FastClickDetector.isFastClick()) {
                    selectTab(0);
                    // Fragments are kept in fields, so later switches reuse the same instance
                    // instead of building a new one.
                    if (videoFragment == null) {
                        videoFragment = new HotVideoFragment();
                    }
                    showFragment(videoFragment);
                }
                break;
            case R.id.hot_topic_btn:
                if (!FastClickDetector.isFastClick()) {
                    selectTab(1);
                    if (topicFragment == null) {
                        topicFragment = new HotTopicFragment();
                    }
                    showFragment(topicFragment);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this fade and slide pair becomes the closing
        // transition.
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
    }
}
