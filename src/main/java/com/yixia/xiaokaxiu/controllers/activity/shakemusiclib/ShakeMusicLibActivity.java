/*
 * Hosts ShakeMusicLibFragment in the menu frame and passes the APP_AWAKE_RECORD_TOPIC extra, if
 * one is present, to it as a source tag. Closing the page plays a bottom-out exit animation.
 */
package com.yixia.xiaokaxiu.controllers.activity.shakemusiclib;

import android.os.Bundle;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.ShakeMusicLibFragment;
import unnamed.CommonStringUtils;

public class ShakeMusicLibActivity extends SXBaseActivity {

	private ShakeMusicLibFragment menuFragment;
	private String recordTopic;

	@Override
	protected void initTopNav() {
		setContentView(R.layout.t_menu_frame);
		if (menuFragment == null) {
			menuFragment = new ShakeMusicLibFragment();
		}
		switchFragment(menuFragment, R.id.menu_frame);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		readTopicFromIntent();
	}

	/**
	 * The tag is set only when the extra is non-empty and menuFragment already exists; otherwise
	 * the fragment gets no tag.
	 */
	private void readTopicFromIntent() {
		if (getIntent() == null) {
			return;
		}
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("APP_AWAKE_RECORD_TOPIC")) {
				recordTopic = b.getString("APP_AWAKE_RECORD_TOPIC");
			}
			if (CommonStringUtils.isNotEmpty(recordTopic)) {
				if (menuFragment != null) {
					menuFragment.setSourceTag(recordTopic);
				}
			}
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.activity_bottom_out_login);
	}
}
