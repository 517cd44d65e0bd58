/*
 * Hosts MusicLibFragment in the menu frame and passes it an optional topic read from the launch
 * intent. Results for request code 2001 are sent on to the fragment, and finish plays a slide-out
 * animation.
 */
package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import android.content.Intent;
import android.os.Bundle;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.MusicLibFragment;
import unnamed.CommonStringUtils;

public class MusicLibActivity extends SXBaseActivity{
	
	private MusicLibFragment contentFragment;
	private String topic;

	@Override
	protected void initTopNav() {
		setContentView(R.layout.t_menu_frame);
		// The fragment is created only when the field is null, then switched into menu_frame.
		if (contentFragment == null) {
			contentFragment = new MusicLibFragment();
		}
		switchFragment(contentFragment, R.id.menu_frame);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initListeners() {
		
		loadTopicFromIntent();
	}

	@Override
	protected void initData() {
		
	}
	
	/**
	 * The topic is passed on only when the extras hold a non-empty value and the fragment exists;
	 * without extras nothing changes.
	 */
	private void loadTopicFromIntent() {
        if (getIntent()!=null && getIntent().getExtras()!=null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("APP_AWAKE_RECORD_TOPIC")) {
                topic = bundle.getString("APP_AWAKE_RECORD_TOPIC");
            }
            
            if (CommonStringUtils.isNotEmpty(topic) && contentFragment != null) {
    			contentFragment.setFromSubPage(topic);
    		}
        }
    }
	
	@Override
	public void finish() {
		super.finish();
		// No enter animation, plus the bottom-out exit animation, applied right after finish.
		overridePendingTransition(0, R.anim.activity_bottom_out_login);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			// Only request code 2001 is sent on to the fragment; other codes stop at the base
			// class.
			case 2001:
				if(contentFragment != null){
					contentFragment.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
		
	}
	
	
}
