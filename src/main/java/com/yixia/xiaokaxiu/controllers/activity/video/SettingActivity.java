/*
 * Hosts the settings fragment in menu_frame and forwards every activity result to it, leaving the
 * fragment to check request codes.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.SettingFragment;

/**
 * 设置页Activity
 */
public class SettingActivity extends SXBaseActivity{
	
	private SettingFragment settingFragment;

	@Override
	protected void initView() {
		setContentView(R.layout.t_menu_frame);
		// Reused if initView runs again on the same instance.
		if(settingFragment == null) {
			settingFragment = new SettingFragment();
		}
		replaceFragment(settingFragment, R.id.menu_frame);
	}

	@Override
	protected void initParams() {
		
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void initListeners() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(settingFragment != null) {
			// Forwarded after the base class has seen the result.
			settingFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
