/*
 * Hosts a MessageFragment for fan messages in a single-frame layout, handing it the launching
 * intent's extras as arguments and forwarding activity results to it; the status bar uses a dark
 * color resource.
 */
package com.yixia.xiaokaxiu.controllers.activity.message;

import android.content.Intent;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.MessageFragment;

/**
 * 粉丝消息页面
 */
public class FansMessageActivity extends SXBaseActivity {
    
    private MessageFragment messageFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.t_menu_frame);

        if (messageFragment == null){
            messageFragment = new MessageFragment();
        }
        // Arguments are set before replaceFragment attaches the fragment; getExtras gives null
        // when the intent carries no extras.
        messageFragment.setArguments(getIntent().getExtras());
        replaceFragment(messageFragment, R.id.menu_frame);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment after the base handling, whatever the request
        // code.
        if(messageFragment!=null)
        	messageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.commen_1a1a21;
    }

}
