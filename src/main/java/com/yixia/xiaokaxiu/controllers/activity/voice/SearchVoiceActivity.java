/*
 * Hosts the voice search screen: initTopNav sets a frame layout and puts a new SearchVoiceFragment
 * into its menu frame, and finish swaps in a slide-out-to-bottom exit animation.
 */
package com.yixia.xiaokaxiu.controllers.activity.voice;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.SearchVoiceFragment;

public class SearchVoiceActivity extends SXBaseActivity {

    private SearchVoiceFragment menuFragment;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.t_menu_frame);
        finishActivityWith(SearchVoiceActivity.class, this);
        menuFragment = new SearchVoiceFragment();
        replaceFragment(menuFragment, R.id.menu_frame);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void finish() {
        super.finish();
        // The enter animation of 0 leaves the screen underneath unanimated, and only this screen
        // plays the bottom-out animation; the call has to follow super.finish() to apply to this
        // close.
        overridePendingTransition(0, R.anim.activity_bottom_out_login);

    }
}
