/*
 * Full-screen host, with the screen kept on, for CooperateRecorderFragment. It reads a
 * VideoAndAudioModel from the VIDEO_AND_AUDIO_MODEL extra at setup and again on every new intent.
 * It listens on the default EventBus and closes when the string "finish" is posted. Back is
 * swallowed while the fragment is recording; otherwise the recording is cancelled before the key
 * gets default handling.
 */
package com.yixia.xiaokaxiu.controllers.activity.together;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CooperateRecorderFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CooperateRecorderActivity extends SXBaseActivity {

	private CooperateRecorderFragment recorderFragment;
	public VideoAndAudioModel videoAndAudioModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the subscription lasts for the life of
		// the activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initTopNav() {
		// Window flags are added before the content view is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.t_menu_frame);
		if (recorderFragment == null) {
			recorderFragment = new CooperateRecorderFragment();
		}
		switchFragment(recorderFragment, R.id.menu_frame);
		readModelFromIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the re-read below see this intent instead of the one that first started
		// the activity.
		setIntent(intent);
		readModelFromIntent();
	}

	@Override
	protected void initTopBar() {

	}

	private void readModelFromIntent() {
		// Expects the intent to carry extras; a missing VIDEO_AND_AUDIO_MODEL key leaves the field
		// null.
		videoAndAudioModel = (VideoAndAudioModel) getIntent().getExtras().get("VIDEO_AND_AUDIO_MODEL");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String event) {
		// Any other posted string is ignored.
		if (event.equals("finish")) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The sync prompt is hidden after super.finish, and only if the fragment was created.
		if(recorderFragment != null){
			recorderFragment.hideSyncPrompt();
		}
		overridePendingTransition(0, R.anim.activity_bottom_out_login);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Returning true consumes the back key, so nothing else reacts while recording.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN && recorderFragment!=null && recorderFragment.recording) {
        	// 处于工作状态时，禁止点击返回按钮
        	return true;
        }
        
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// When not recording, the recording is cancelled first and the key then gets the
        	// default handling.
        	recorderFragment.cancelRecord();
        }
        return super.onKeyDown(keyCode, event);  
    } 
}
