/*
 * Hosts one ranking fragment: initTopNav inflates the layout, creates the fragment once and places
 * it in the layout's container through the base class's switchFragment; the other setup hooks do
 * nothing.
 */
package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.MusicLibRankingFragment;

public class MusicLibRankingActivity extends SXBaseActivity {

    private MusicLibRankingFragment rankingFragment;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_music_lib_ranking);
        if (rankingFragment == null) {
            rankingFragment = new MusicLibRankingFragment();
        }
        this.switchFragment(rankingFragment, R.id.music_lib_rangking_fragme);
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

}
