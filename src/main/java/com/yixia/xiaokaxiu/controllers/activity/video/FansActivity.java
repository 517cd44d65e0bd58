/*
 * Hosts the fans list fragment in menu_frame and gives it the launching intent's extras as
 * arguments. It also records an entry analytics event each time the view is built.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.AnalyticsHelper;
import unnamed.FansListFragment;

/**
 * 粉丝列表Activity
 */
public class FansActivity extends SXBaseActivity{
	
	private FansListFragment fansFragment;

	@Override
	protected void initView() {
		setContentView(R.layout.t_menu_frame);
		if(fansFragment == null) {
			fansFragment = new FansListFragment();
		}
		// Extras are handed over unchanged, so callers set the fragment's inputs through the
		// intent.
		fansFragment.setArguments(getIntent().getExtras());
		replaceFragment(fansFragment, R.id.menu_frame);
		// 进入粉丝列表页
		AnalyticsHelper.recordEvent(context, "UserHome_EnterFollowerPage", "UserHome_EnterFollowerPage");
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
}
