/*
 * Shows the recommendation fragment in menu_frame; it takes no intent extras and registers no
 * listeners.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.RecommendMasterFragment;

/**
 * 引导关注页面Activity
 */
public class GuideAttentionActivity extends SXBaseActivity {
	
	private RecommendMasterFragment guideFragment;

	@Override
	protected void initView() {
		setContentView(R.layout.t_menu_frame);
		// Created once per activity instance and reused if initView runs again.
		if(guideFragment == null) {
			guideFragment = new RecommendMasterFragment();
		}
		replaceFragment(guideFragment, R.id.menu_frame);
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
}
