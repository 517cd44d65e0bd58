/*
 * Hosts two tabs of duet listings, a newest list and a popular list, and swaps the matching
 * fragment into one content frame. The intent flag isLoadHot picks the starting tab in initTopNav,
 * and initListeners reads the same flag to highlight that tab, so initTopNav must run first. Later
 * taps on the tab buttons restyle the tabs and replace the frame's fragment with slide animations,
 * reusing each fragment once it exists. The right-hand text opens the music library to start a new
 * recording, and the back image closes the screen.
 */
package com.yixia.xiaokaxiu.controllers.activity.together;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;

import unnamed.AnalyticsHelper;
import unnamed.FastClickDetector;
import unnamed.HotTogetherFragment;
import unnamed.MusicLibFragment;
import unnamed.NewTogetherFragment;

/**
 * 合拍广场
 */
public class TogetherActivity extends SXBaseActivity {

    private ImageView backIv;
    private ImageView lineView, line2View;
    private TextView rightText;
    private Button newTogetherBtn, hotTogetherBtn;
    private EditText searchEt;

    public NewTogetherFragment newTogetherFragment;//最新合拍
    public HotTogetherFragment hotTogetherFragment;//热门合拍

    /**
     * Set once from the intent in initTopNav; false selects the newest tab, true the popular tab.
     */
    private Boolean loadHot = false;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_together);
        backIv = (ImageView) findViewById(R.id.back_iv);
        lineView = (ImageView) findViewById(R.id.line);
        line2View = (ImageView) findViewById(R.id.line2);
        rightText = (TextView) findViewById(R.id.right);
        newTogetherBtn = (Button) findViewById(R.id.new_together_btn);
        hotTogetherBtn = (Button) findViewById(R.id.hot_together_btn);
        searchEt = (EditText) findViewById(R.id.search_et);
        loadHot = getIntent().getBooleanExtra("isLoadHot", false);
        if (loadHot) {
            // performClick only reaches onClick if a listener is already attached; the next lines
            // place the fragment directly either way, and the stored field lets a later tap on the
            // same tab reuse it.
            hotTogetherBtn.performClick();
            hotTogetherFragment = new HotTogetherFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.voice_lib_content_frame, hotTogetherFragment).commit();
        } else {
            newTogetherBtn.performClick();
            newTogetherFragment = new NewTogetherFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.voice_lib_content_frame, newTogetherFragment).commit();
        }
    }

    @Override
    protected int getTitleBarColor() {
        return R.color.main_title_bg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right: {
                // Records in a static field on MusicLibFragment which page launched the library,
                // then opens it sliding in from the bottom and logs an analytics event.
                MusicLibFragment.fromPage = "from_initate_record_activity";
                startActivity(new Intent(TogetherActivity.this, MusicLibActivity.class));
                overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                AnalyticsHelper.recordEvent(context.getApplicationContext(), "InitiateRecord", "InitiateRecord");

                break;
            }
            case R.id.back_iv:
                finish();
                break;
            case R.id.new_together_btn:
                // Taps the detector reports as too rapid are ignored, so quick repeated taps don't
                // queue several replace transactions; each tab's fragment is created on first use
                // and reused after that.
                if (!FastClickDetector.isFastClick()) {
                    setTabState(0);
                    if (newTogetherFragment == null)
                        newTogetherFragment = new NewTogetherFragment();
                    showFragment(newTogetherFragment);
                }
                break;
            case R.id.hot_together_btn:
                if (!FastClickDetector.isFastClick()) {
                    setTabState(1);
                    if (hotTogetherFragment == null)
                        hotTogetherFragment = new HotTogetherFragment();
                    showFragment(hotTogetherFragment);
                }
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        if (loadHot) {
            setTabState(1);
        } else {
            setTabState(0);
        }
    }

    /**
     * Position 0 highlights the newest tab and shows its underline, 1 does the same for the
     * popular tab; any other value changes nothing.
     */
    private void setTabState(int position) {
        switch (position) {
            case 0:
                newTogetherBtn.setTextColor(context.getResources().getColor(R.color.together_text));
                lineView.setVisibility(View.VISIBLE);
                line2View.setVisibility(View.GONE);
                hotTogetherBtn.setTextColor(context.getResources().getColor(R.color.btn_text_color));
                break;
            case 1:
                newTogetherBtn.setTextColor(context.getResources().getColor(R.color.btn_text_color));
                lineView.setVisibility(View.GONE);
                line2View.setVisibility(View.VISIBLE);
                hotTogetherBtn.setTextColor(context.getResources().getColor(R.color.together_text));
                break;
        }
    }

    @Override
    protected void initData() {
        // Every clickable view routes to this activity's onClick, which dispatches on view id.
        backIv.setOnClickListener(this);
        rightText.setOnClickListener(this);
        newTogetherBtn.setOnClickListener(this);
        hotTogetherBtn.setOnClickListener(this);
        searchEt.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Replaces whatever occupies the content frame with the given fragment, sliding left on enter
     * and exit. The slide-right pop animations would only apply to a back-stack entry, and none is
     * added, so Back leaves the activity. commitAllowingStateLoss lets the swap go through even
     * after state has been saved, at the cost that this change may be lost when state is restored.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        ft.replace(R.id.voice_lib_content_frame, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
