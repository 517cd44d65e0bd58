/*
 * Shows a RockEventMusicListFragment set up from the "eventid", "topicid" and "topic_name" intent
 * extras. While the screen is open, the static MusicLibFragment.fromPage holds a fixed marker, and
 * onDestroy resets it to the empty string. A non-empty topic name becomes both the title and the
 * static ShakeMusicLibFragment.sourceTag. The fragment is switched in first, and its event and
 * topic ids are set only when they are non-empty.
 */
package com.yixia.xiaokaxiu.controllers.activity.event;

import android.content.Intent;
import android.view.View;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.RockEventMusicListFragment;
import unnamed.MusicLibFragment;
import unnamed.ShakeMusicLibFragment;
import unnamed.CommonStringUtils;

/**
 * 活动-音乐界面
 * 
 *
 */
public class RockEventMusicListActivity extends SXBaseActivity {
	private RockEventMusicListFragment musicListFragment;
	private String eventId;
	private String topicId;
	private String topicName;
	
	@Override
	protected void initTopNav() {
		setContentView(R.layout.activity_event_music_lib);
		super.initTopNav();
		leftImageButton.setImageResource(R.drawable.back_btn);
		leftImageButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initViews() {}

	@Override
	protected void initListeners() {
		Intent intent = getIntent();
		// A null intent closes the screen at once. A non-null intent must carry extras, since
		// getExtras is used without a check.
		if (intent == null) {
		    finish();
		} else {
		    this.eventId = intent.getExtras().getString("eventid");
            this.topicId = intent.getExtras().getString("topicid");
            
            this.topicName = intent.getExtras().getString("topic_name");
            
            // A static field shared with other screens. It is set before the fragment is created
            // and cleared in onDestroy.
            MusicLibFragment.fromPage = "from_douyin_record_activity";
            
            musicListFragment = new RockEventMusicListFragment();
            switchFragment(musicListFragment, R.id.event_music_lib_frame);
    		
            if (CommonStringUtils.isNotEmpty(topicName)) {
                ShakeMusicLibFragment.sourceTag = topicName;
                setTitle(topicName);
            }
            
            // These setters run after switchFragment, and only non-empty ids are passed. An empty
            // id leaves the fragment's own value unchanged.
            if (CommonStringUtils.isNotEmpty(eventId)) {
                musicListFragment.setEventId(eventId);
            }
            
            if (CommonStringUtils.isNotEmpty(topicId)) {
                musicListFragment.setTopicId(topicId);
            }
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ibt_top_nav_left:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    // Resetting after super.onDestroy keeps the marker from outliving this screen.
	    MusicLibFragment.fromPage = "";
	}
}
