/*
 * Hosts an EventMusicLibFragment under a fixed "更多音乐" title. It copies the launching intent's
 * "eventid" and "topicid" string extras into the fragment's arguments. The left nav button shows a
 * back icon and closes the screen when tapped.
 */
package com.yixia.xiaokaxiu.controllers.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.EventMusicLibFragment;

/**
 * 活动-更多音乐界面
 * 
 *
 */
public class EventMusicLibActivity extends SXBaseActivity{
	private EventMusicLibFragment musicLibFragment;
	private String eventId;
	private String topicId;
	
	@Override
	protected void initTopNav() {
		setContentView(R.layout.activity_event_music_lib);
		super.initTopNav();
		leftImageButton.setImageResource(R.drawable.back_btn);
		leftImageButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		setTitle("更多音乐");
		
		Intent intent = getIntent();
		// The intent must carry extras. A missing key gives null, which is passed unchanged into
		// the fragment's arguments.
		this.eventId = intent.getExtras().getString("eventid");
		this.topicId = intent.getExtras().getString("topicid");
		showMusicLibFragment();
	}

	@Override
	protected void initData() {
		leftImageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the left nav button is handled; other clicks are ignored.
		switch(v.getId()) {
		case R.id.ibt_top_nav_left:
			this.finish();
			break;
		}
	}
	
	/**
	 * Creates a new fragment with its arguments each time it is called and shows it in
	 * event_music_lib_frame.
	 */
	private void showMusicLibFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("eventid", this.eventId);
		bundle.putString("topicid", this.topicId);
		musicLibFragment = new EventMusicLibFragment();
		musicLibFragment.setArguments(bundle);
		switchFragment(musicLibFragment, R.id.event_music_lib_frame);
	}

}
