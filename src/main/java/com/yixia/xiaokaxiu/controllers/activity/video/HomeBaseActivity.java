/*
 * Switches fragments inside one container by hiding the visible one and adding or showing the
 * target, so each fragment is added once and keeps its views. currentFragment records which
 * fragment is showing, and subclasses compare against it. Removal is a separate transaction, and
 * the init and state save and restore hooks are empty.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.yixia.libs.android.controller.SXBaseActivity;

/**
* fragment管理
*/
public class HomeBaseActivity extends SXBaseActivity{
	
	protected Fragment currentFragment;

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
	protected void onRestoreState(Bundle savedState) {
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	
	/**
	 * 显示Fragment
	 */
	protected void showFragment(Fragment targetFragment, int containerId) {
		// Null or already-current targets are ignored, so repeated tab taps do nothing.
		if (targetFragment == null || currentFragment == targetFragment) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		if (!targetFragment.isAdded()) {
			// The fragment is tagged with its class simple name.
			transaction.add(containerId, targetFragment,
					targetFragment.getClass().getSimpleName());
		} else {
			transaction.show(targetFragment);
		}

		transaction.commitAllowingStateLoss();
		// Updated right after commit; removeFragment does not change it.
		currentFragment = targetFragment;
	}
	
	/**
	 * 移除Fragment
	 */
	protected void removeFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.remove(fragment);
		transaction.commitAllowingStateLoss();
	}
}
