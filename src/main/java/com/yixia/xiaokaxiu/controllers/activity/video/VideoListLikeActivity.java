/*
 * Hosts the liked-videos fragment with the launching intent's extras as its arguments. It records
 * an entry analytics event and forwards every activity result to the fragment.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.AnalyticsHelper;
import unnamed.PersonLikeFragment;

/**
 * 喜欢视频列表页Activity
 */
public class VideoListLikeActivity extends SXBaseActivity{
	
	private PersonLikeFragment likeFragment;

	@Override
	protected void initView() {
		setContentView(R.layout.t_menu_frame);
		if(likeFragment == null) {
			likeFragment = new PersonLikeFragment();
		}
		// Extras are passed unchanged, so callers set the fragment's inputs through the intent.
		likeFragment.setArguments(getIntent().getExtras());
		replaceFragment(likeFragment, R.id.menu_frame);
		// 进入喜欢视频页
		AnalyticsHelper.recordEvent(context, "UserHome_EnterLikePage", "UserHome_EnterLikePage");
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
	protected int getBackgroundColor() {
		// Same background color as the fans and following screens.
		return R.color.commen_1a1a21;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded regardless of request code; the fragment filters its own codes.
		if(likeFragment != null) {
			likeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
