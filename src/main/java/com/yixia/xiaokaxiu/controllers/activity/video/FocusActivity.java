/*
 * Hosts the following-list fragment in menu_frame, with the launching intent's extras as its
 * arguments. It records an entry analytics event and passes every activity result on to the
 * fragment.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.AnalyticsHelper;
import unnamed.FocusListFragment;

/**
 * 关注列表Activity
 */
public class FocusActivity extends SXBaseActivity {

	private FocusListFragment focusFragment;
	
	@Override
	protected void initView() {
		setContentView(R.layout.t_menu_frame);
		if(focusFragment == null) {
			focusFragment = new FocusListFragment();
		}
		// Arguments are set before replaceFragment adds the fragment.
		focusFragment.setArguments(getIntent().getExtras());
		replaceFragment(focusFragment, R.id.menu_frame);
		// 进入关注列表页
		AnalyticsHelper.recordEvent(context, "UserHome_EnterFollowingPage", "UserHome_EnterFollowingPage");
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
		return R.color.commen_1a1a21;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded without checking the request code, so the fragment has to filter
		// its own codes.
		if(focusFragment != null) {
			focusFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
