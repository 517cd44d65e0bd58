/*
 * Hosts the recording fragment in a fullscreen page that keeps the screen on. initTopNav sets the
 * layout, attaches the fragment and calls handleIntent. initListeners reads an optional topic from
 * the intent extras. The page is registered with EventBus from onCreate until onDestroy, and a
 * posted "finish" string closes it with a slide-out animation. Back presses depend on the
 * fragment's recording flag.
 */
package com.yixia.xiaokaxiu.controllers.activity.original;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.OriginalRecorderFragment;
import org.greenrobot.eventbus.Subscribe;

public class OriginalRecorderActivity extends SXBaseActivity {

	private OriginalRecorderFragment menuFrameFragment;
	/**
	 * Set only when the launching intent's extras contain "APP_AWAKE_RECORD_TOPIC", and stays null
	 * otherwise. A later intent from onNewIntent does not update it, because only handleIntent
	 * runs there.
	 */
	public String awakeRecordTopic;//通过唤醒传入的录制话题

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the string subscriber below receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopNav() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.t_menu_frame);
		// Reuses the existing fragment if initTopNav runs again, so the recording flag read in
		// onKeyDown belongs to the fragment that is shown.
		if (menuFrameFragment == null) {
			menuFrameFragment = new OriginalRecorderFragment();
		}
		switchFragment(menuFrameFragment, R.id.menu_frame);
		handleIntent();
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {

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
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            if(bundle.containsKey("APP_AWAKE_RECORD_TOPIC")){
                awakeRecordTopic = bundle.getString("APP_AWAKE_RECORD_TOPIC");
            }
        }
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
        // Every String posted on the default bus arrives here on the main thread, and only
        // "finish" acts.
        if (event.equals("finish")) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Enter animation 0 means the page underneath appears without animation while this one
        // slides out.
        overridePendingTransition(0, R.anim.activity_bottom_out_login);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment is recording, back presses are consumed here and never
        // reach super, so the page stays open. Otherwise the fragment's cancelRecord runs first,
        // then default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && menuFrameFragment != null && menuFrameFragment.recording) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            menuFrameFragment.cancelRecord();
        }
        return super.onKeyDown(keyCode, event);
    }

}
