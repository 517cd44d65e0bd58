/*
 * Shows the cached audio list by putting MusicLibCacheFragment into its frame. All the other work
 * is done by the base class.
 */
package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.MusicLibCacheFragment;

/**
 * @ClassName: MusicLibCacheActivity
 * @Description: 缓存音频列表
 */
public class MusicLibCacheActivity extends SXBaseActivity {

    private MusicLibCacheFragment cacheFragment;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_music_lib_cache);

        // super.initTopNav runs only after setContentView, so any view it looks up comes from this
        // layout.
        super.initTopNav();

        // The fragment is created only if it does not exist yet, then switched into the
        // album_category frame.
        if (cacheFragment == null) {
            cacheFragment = new MusicLibCacheFragment();
        }
        switchFragment(cacheFragment, R.id.album_category_frame);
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
    }

}
