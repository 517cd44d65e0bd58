/*
 * Shows album recommendations by putting MusicLibRecommendFragment into the category frame, with a
 * back button on the left. The screen title starts as a fixed string and is replaced by the title
 * from the intent when one is given.
 */
package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import android.text.TextUtils;
import android.view.View;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.MusicLibRecommendFragment;

/**
 * @ClassName: MusicLibCategoryAlbumActivity
 */
public class MusicLibCategoryAlbumActivity extends SXBaseActivity {

    private MusicLibRecommendFragment albumFragment;
    private String albumTitle;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_album_category);

        // super.initTopNav runs after the layout is set; the inherited leftImageButton is then
        // given the back icon and made visible.
        super.initTopNav();
        // This fixed title holds unless initViews finds a non-empty title in the intent.
        setTitle(getResources().getString(R.string.music_lib_category_album_title));
        leftImageButton.setImageResource(R.drawable.back_btn);
        leftImageButton.setVisibility(View.VISIBLE);

        // The fragment is created only when the field is null, then switched into
        // album_category_frame.
        if (albumFragment == null) {
            albumFragment = new MusicLibRecommendFragment();
        }
        switchFragment(albumFragment, R.id.album_category_frame);
    }

    @Override
    protected void initViews() {
        if (getIntent() != null) {
            albumTitle = getIntent().getStringExtra("XIAOKAXIU_PUSH_ALBUM_TITLE");
            // An empty or missing extra keeps the default title.
            if (!TextUtils.isEmpty(albumTitle)) {
                setTitle(albumTitle);
            }
        }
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
