/*
 * AppCompat variant of the activity base with the same creation order, status bar styling,
 * EventBus wiring and MobclickAgent reporting. It also hides the support action bar and discards
 * saved fragment state. Its own static field, separate from the one in BaseActivity, marks the
 * last resumed instance, and only that instance handles invitation events. Unlike the plain base,
 * a video-play preference also blocks the dialog. When the dialog is already on top, an
 * EventBusBean with id 1024 is posted and a fresh dialog is still started.
 */
package com.yixia.xlibrary.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.yixia.xlibrary.R;
import com.yixia.xlibrary.view.HeaderView;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.event.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragmentActivity extends AppCompatActivity {
	public Activity activity;
	protected abstract int getLayoutId();
	protected abstract String getHeaderTitle();
	protected abstract void initViews();
	protected abstract void initData();
	protected abstract void initListeners();
	public abstract void onClick(View v);
	protected HeaderView headerView;
	// The most recently resumed instance; only it opens the invitation dialog.
	private static BaseFragmentActivity sInviteHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(getLayoutId());
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			/**
			 * 添加一句清除FLAG_TRANSLUCENT_STATUS标志
			 */
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#121314"));

		}
		// The title is shown by header_view, and any action bar supplied by the theme is hidden.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null){
			actionBar.hide();
		}
		// Assigned before the init hooks and initUmengActivity, which passes this field to the
		// reflected call.
		activity = this;
		headerView = (HeaderView) findViewById(R.id.header_view);
		if(headerView != null){
			headerView.setTitle(getHeaderTitle());
		}
		initViews();
		initData();
		initListeners();
		// Registration follows the init hooks, so handlers run only after subclass setup.
		EventBus.getDefault().register(this);
		initUmengActivity();
	}

	public void onBreakClick(View v){
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Not cleared in onPause, so only a newer resume or onDestroy replaces it.
		sInviteHandler = this;
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 反注册EventBus
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Cleared only when it still refers to this instance, so a newer resumed activity keeps
		// the role.
		if (sInviteHandler == this) {
			sInviteHandler = null;
		}
		super.onDestroy();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusBean event){
		// Ids 4003 and 512 finish the activity, and any other id is ignored.
		if(event.getId() == 4003){
			finish();
		}
		else if(event.getId() == 512){
			finish();
		}
	}
	
	// 清掉保存的 Fragment 状态，避免重建时恢复 Fragment
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    if (outState != null) {
	        // This runs after super, so the fragment state just saved is overwritten with null and
	        // a recreated activity has none to restore.
	        outState.putParcelable("android:support:fragments", null);
	    }
	}
	
	/** 打开邀请窗口 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DirectBean bean) {
		// Every registered instance receives the event, and only the last resumed one continues
		// past this check.
		if (sInviteHandler != this) {
			return;
		}
		SharedPreferences sp = getSharedPreferences("directSP", Context.MODE_PRIVATE);
		boolean isAcceptInvite = sp.getBoolean("isAcceptInvite", true);// 是否接受邀请Dialog弹出
		boolean isVideoPlay = sp.getBoolean("isVideoPlay", false);
		// The defaults are false for isVideoPlay and true for isAcceptInvite, so with nothing
		// stored the dialog may open.
		if (isVideoPlay || !isAcceptInvite) {
			return;
		}
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top of the first running task is inspected, and the recording and playback
		// screens suppress the dialog.
		ComponentName topactivity = mActivityManager.getRunningTasks(1).get(0).topActivity;
		if (topactivity.getClassName().equals("tv.garvoza.publish.activity.RecordActivity") || topactivity.getClassName().equals("tv.garvoza.play.activity.VideoPlayActivity")) {
			return;
		}
		// When the dialog is already on top, id 1024 is broadcast first and execution still
		// continues to start another dialog.
		if (topactivity.getClassName().equals("com.yixia.live.view.profession.DirectActivityDialog")) {
			EventBus.getDefault().post(new EventBusBean(1024, ""));
		}
		boolean isDirectRecord = sp.getBoolean("isDirectRecord", false);
		Intent intent = new Intent();
		intent.setClassName(this, "com.yixia.live.view.profession.DirectActivityDialog");
		intent.putExtra("directBean", bean);
		// isCenter is true unless isDirectRecord was stored as true.
		intent.putExtra("isCenter", !isDirectRecord);
		// Started from this activity without NEW_TASK, and the following call turns off the
		// transition animation.
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	//Umeng 框架初始化
	private void initUmengActivity(){
		try {
			// The helper is found by reflection, and any failure in lookup or invocation is
			// swallowed so onCreate completes.
			Class<?> cls = Class.forName("com.yixia.live.utils.third.UmengUtil");
			if(cls != null){
				Method notFoundMth = cls.getMethod("onActivityCreate",Context.class);
				if(notFoundMth != null){
		        	notFoundMth.invoke(null, new Object[]{activity});
				}
			}
		} catch (Exception e) {
		}
	}


	
}
