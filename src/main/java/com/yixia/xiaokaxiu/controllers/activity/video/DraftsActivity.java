/*
 * Hosts the drafts list fragment under a header with a back button and a clear-all text. Taps on
 * both go to onClick, which either closes the screen or asks the fragment to clear all drafts.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.DraftsFragment;

/**
 * 草稿箱
 */
public class DraftsActivity extends SXBaseActivity {

    private ImageButton backButton;

    private TextView clearAllButton;

    private DraftsFragment draftsFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_work);
        backButton = (ImageButton) findViewById(R.id.my_work_back_btn);
        clearAllButton = (TextView) findViewById(R.id.my_work_clear_all_tv);

        // Created only once, so a later initView call reuses the same fragment instead of building
        // a new one.
        if (draftsFragment == null) {
            draftsFragment = new DraftsFragment();
        }
        replaceFragment(draftsFragment, R.id.menu_frame);
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.activity_bg_color;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Both views report to this activity's onClick, which routes each tap by view ID.
        backButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then acts only on this screen's two
        // IDs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_work_back_btn:
                this.finish();
                break;
        case R.id.my_work_clear_all_tv:
            // 清空草稿箱
            if (draftsFragment != null)
                draftsFragment.clearAll();
            break;
        }
    }

}
