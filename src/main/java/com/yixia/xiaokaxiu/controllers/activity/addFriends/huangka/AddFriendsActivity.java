/*
 * Shows the add-friends screen by loading a single-frame layout and placing an AddFriendsFragment
 * in its menu_frame container; the data, load and listener hooks do nothing.
 */
package com.yixia.xiaokaxiu.controllers.activity.addFriends.huangka;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.AddFriendsFragment;

/**
 *
 * 添加好友Activity
 */
public class AddFriendsActivity extends SXBaseActivity{

    private AddFriendsFragment menuFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.t_menu_frame);

        // Keeps the existing instance if initView runs again, so the same fragment is swapped back
        // in.
        if (menuFragment == null){
            menuFragment = new AddFriendsFragment();
        }
        replaceFragment(menuFragment, R.id.menu_frame);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {

    }
}
