/*
 * Abstract base for plain activities that fixes the creation order, colours the status bar,
 * subscribes to EventBus and reports screen time through MobclickAgent. onCreate inflates the
 * subclass layout and titles an optional header view. It then calls initViews, initData and
 * initListeners in that order before registering for events. A static field shared by all
 * instances tracks the last resumed one. When an invitation event reaches every registered
 * activity, only that instance decides whether to open the invitation dialog.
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

public abstract class BaseActivity extends Activity {
	public Activity activity;
	public HeaderView headerView;
	// The most recently resumed instance; only it opens the invitation dialog.
	private static BaseActivity sInviteHandler;

	protected abstract int getLayoutId();

	protected abstract String getHeaderTitle();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

	public abstract void onClick(View v);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The layout is set before any lookup, so the header search and the subclass initViews
		// both see the inflated views.
		super.setContentView(getLayoutId());
		final int version = Build.VERSION.SDK_INT;
		// Status bar colouring needs API 21, so older devices skip this whole block.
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
		headerView = (HeaderView) findViewById(R.id.header_view);
		// Layouts without a header_view are allowed, and the title is then not shown.
		if (headerView != null) {
			headerView.setTitle(getHeaderTitle());
		}
		initViews();
		initData();
		initListeners();
		// Registration comes after the init hooks, so events are delivered only once the subclass
		// setup has run.
		EventBus.getDefault().register(this);
		initUmengActivity();
	}

	public void onBreakClick(View v) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusBean event) {
		// Both ids close the activity, and any other id is ignored.
		if (event.getId() == 4003) {
			finish();
		} else if (event.getId() == 512) {
			finish();
		}
	}

	/**
	 * 打开邀请窗口
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DirectBean bean) {
		// Every registered activity receives this event, so this check lets only the last resumed
		// instance act and one dialog opens instead of one per activity.
		if (sInviteHandler != this) {
			return;
		}
		SharedPreferences sp = getSharedPreferences("directSP", Context.MODE_PRIVATE);
		// Invitations are shown unless the preference has been stored as false.
		boolean isAcceptInvite = sp.getBoolean("isAcceptInvite", true);
		if(isAcceptInvite){
			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
			// Only the top of the first running task is inspected, and the dialog is suppressed
			// while recording, playback or the dialog itself is on top.
			ComponentName topactivity = mActivityManager.getRunningTasks(1).get(0).topActivity;
			if(topactivity.getClassName().equals("tv.garvoza.publish.activity.RecordActivity") || topactivity.getClassName().equals("tv.garvoza.play.activity.VideoPlayActivity")
					|| topactivity.getClassName().equals("com.yixia.live.view.profession.DirectActivityDialog")){
				return;
			}
			Intent intent = new Intent();
			intent.setClassName(this, "com.yixia.live.view.profession.DirectActivityDialog");
			intent.putExtra("directBean", bean);
			// isCenter is the inverse of the stored isDirectRecord flag, which defaults to false,
			// so it is true when unset.
			intent.putExtra("isCenter", !sp.getBoolean("isDirectRecord", false));
			// Unlike BaseFragmentActivity, this start adds NEW_TASK, and the following call turns
			// off the transition animation.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}

	/** Activity 统计时长 */
	@Override
	public void onResume() {
		super.onResume();
		// The instance keeps this role until another one resumes or it is destroyed, because
		// pausing does not clear it.
		sInviteHandler = this;
		MobclickAgent.onResume(this);
	}

	/** Activity 统计时长 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 * 反注册EventBus
	 */
	@Override
	protected void onDestroy() {
		// Unregistering first stops event delivery to an activity being torn down, and the field
		// is cleared only if it still points here, so a newer resumed instance keeps its role.
		EventBus.getDefault().unregister(this);
		if (sInviteHandler == this) {
			sInviteHandler = null;
		}
		super.onDestroy();
	}
	
	//Umeng 框架初始化
	private void initUmengActivity(){
		try {
			// The helper is looked up by name, and any exception from lookup or invocation is
			// ignored so creation still completes.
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
