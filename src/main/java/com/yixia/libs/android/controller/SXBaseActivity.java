/*
 * Base activity that runs a fixed order of overridable init hooks in onCreate, wires the top
 * navigation buttons, and registers itself with ActivityStack. A loading dialog follows HTTP
 * callbacks: onRequestDone posts message 65537, whose handling shows the dialog, and
 * onRequestResult drops any queued 65537 and hides it. Umeng game analytics is started in onCreate
 * and told about each resume and pause. Helpers replace a container's fragment with state loss
 * allowed.
 */
package com.yixia.libs.android.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.game.UMGameAgent;
import com.yixia.libs.android.R;

import unnamed.ActivityStack;
import unnamed.ExitHelper;
import unnamed.HttpRequest;
import unnamed.LoadingDialog;
import unnamed.RequestState;
import unnamed.StatusBarUtils;

public abstract class SXBaseActivity extends AppCompatActivity implements View.OnClickListener, HttpRequest.ResponseListener
{

	public Context context = this;
	public Activity activity = this;
	public String title;
	public ImageButton leftImageButton;
	public ImageButton rightImageButton;
	public Button rightButton;
	protected Button leftButton;
	protected TextView titleView;
	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * creates the activity; onDestroy clears all its queued messages.
	 */
	public Handler handler = new ActivityHandler();

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.context = this;

		// Created before the hooks so any of them can show or hide loading; subclasses may supply
		// their own dialog via createLoadingDialog.
		loadingDialog = createLoadingDialog();

		initExtra();
		initParams();
		// findViewById here only finds the nav views if a layout was set before this point.
		initTopNav();
		initView();
		initViews();
		initViewState();
		// A non-zero value is used as a drawable resource id for the window background; 0 keeps
		// the theme's background.
		if (getBackgroundColor() != 0)
			getWindow().setBackgroundDrawableResource(getBackgroundColor());
		initData();
		loadData();
		initListener();
		initListeners();

		// Passes this activity to ActivityStack.pushActivity.
		removeActivity(this);

		UMGameAgent.init(this);

		// Bar colors are applied after the content hooks so getTopBarView can return a view built
		// in initView.
		initTopBar();
		initComplete();
		afterInit();
	}

	/**
	 * 子类按需覆写的初始化钩子，依次在 onCreate 中调用
	 */
	protected void initExtra() {}

	protected void initParams() {}

	protected void initView() {}

	protected void initViewState() {}

	protected void loadData() {}

	protected void initListener() {}

	protected void initComplete() {}

	protected void afterInit() {}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		onRestoreState(savedInstanceState);
	}

	protected void onRestoreState(Bundle savedState) {}

	/**
	 * 窗口背景色，默认为 0 不改动主题背景
	 */
	protected int getBackgroundColor()
	{
		return 0;
	}

	/**
	 * 设置顶部通知栏
	 */
	protected void initTopBar()
	{
		initStatusBar();
		StatusBarUtils.setTopBarColor(this, getTopBarView(), getTitleBarColor());
	}

	/**
	 * 设置状态栏颜色
	 */
	protected void initStatusBar()
	{
		StatusBarUtils.setStatusBarColor(this, getStatusBarColorRes());
	}

	/**
	 * 状态栏颜色，默认透明
	 */
	protected int getStatusBarColorRes()
	{
		return R.color.transparent;
	}

	/**
	 * 获取顶部通知栏颜色
	 */
	protected int getTitleBarColor()
	{
		return R.color.title_bg_img_color;
	}

	/**
	 * 顶部栏视图，默认为空
	 */
	public View getTopBarView()
	{
		return null;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		UMGameAgent.onResume(this);
		updateOnResume(false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		UMGameAgent.onPause(this);
	}

	protected void initTopNav()
	{
		// A layout without any of these ids leaves that field null, and every later use checks for
		// null.
		leftImageButton = findViewById(R.id.ibt_top_nav_left) == null ? null : (ImageButton) findViewById(R.id.ibt_top_nav_left);
		leftButton = findViewById(R.id.bt_top_nav_left) == null ? null : (Button) findViewById(R.id.bt_top_nav_left);
		rightImageButton = findViewById(R.id.ibt_top_nav_right) == null ? null : (ImageButton) findViewById(R.id.ibt_top_nav_right);
		rightButton = findViewById(R.id.bt_top_nav_right) == null ? null : (Button) findViewById(R.id.bt_top_nav_right);
		titleView = findViewById(R.id.tv_top_nav_title) == null ? null : (TextView) findViewById(R.id.tv_top_nav_title);

		// leftImageButton is not wired here; setupLeftButton gives it a listener that calls
		// onBackClick, while these three go to onClick.
		if (leftButton != null)
		{
			leftButton.setOnClickListener(this);
		}

		if (rightImageButton != null)
		{
			rightImageButton.setOnClickListener(this);
		}
		if (rightButton != null)
		{
			rightButton.setOnClickListener(this);
		}

		setupLeftButton();

	}

	protected LoadingDialog createLoadingDialog()
	{
		return new LoadingDialog(activity);
	}

	public void setTitle(String title)
	{
		this.title = title;
		if (titleView != null)
		{
			titleView.setText(this.title);
		}
	}

	@Override
	public void onClick(View v)
	{

	}

	protected void onHandlerMessage(Message msg)
	{
		// Message 65537 shows the loading dialog unless the activity is finishing, so a late
		// message cannot open a dialog on a closing window.
		if (this != null && !isFinishing())
		{
			switch (msg.what)
			{
			case 65537:
				if (!isFinishing())
				{
					showLoading(context);
				}
				break;
			}
		}
	}

	protected void initViews() {}

	protected void initListeners() {}

	protected void initData() {}

	/**
	 * 栈中有 Activity 时显示左侧返回按钮
	 */
	protected void setupLeftButton()
	{
		// This runs inside initTopNav, before onCreate pushes this activity, so size() counts only
		// earlier entries; when the stack is empty the button keeps the visibility set by the
		// layout.
		if (leftImageButton != null && ActivityStack.getInstance().size() > 0)
		{
			leftImageButton.setVisibility(View.VISIBLE);
			leftImageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackClick(v);
				}
			});
		}
	}

	/**
	 * 默认执行退出处理并结束当前页面
	 */
	protected void onBackClick(View view)
	{
		// ExitHelper.exit runs first, then addActivity passes this activity to
		// ActivityStack.finishActivity.
		ExitHelper.getInstance().exit(this);
		addActivity(this);
	}

	public void removeActivity(Activity a)
	{
		ActivityStack.getInstance().pushActivity(a);
	}

	public void addActivity(Activity a)
	{
		ActivityStack.getInstance().finishActivity(a);
	}

	public void finishActivity(Class caller)
	{
		// A null caller falls back to this activity's own class.
		if (caller == null)
			caller = getClass();

		ActivityStack.getInstance().popUntil(caller);
	}

	public void finishActivityWith(Class caller, Activity ac)
	{
		if (caller == null)
			caller = getClass();

		ActivityStack.getInstance().finishOthers(caller, ac);
	}

	public void finishAllActivities()
	{
		ActivityStack.getInstance().finishAll();
	}

	@Override
	public void onRequestDone(HttpRequest request)
	{
		// Posting defers the show to the handler's thread; if onRequestResult arrives before the
		// message is handled, the message is removed and no dialog appears.
		if (!isFinishing())
		{
			handler.sendEmptyMessage(65537);
		}
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState requestState)
	{
		// Removing first stops a still-queued 65537 from showing the dialog after it has been
		// hidden.
		handler.removeMessages(65537);
		hideLoading();
	}

	protected void updateOnResume(boolean isResumed)
	{

	}

	protected void showLoading(Context context)
	{
		// The isShowing checks make repeated show or hide calls harmless; both are skipped once
		// finishing, which is why onDestroy dismisses directly.
		if (!isFinishing())
		{
			if (!loadingDialog.isShowing())
				loadingDialog.show();
		}
	}

	protected void hideLoading()
	{
		if (!isFinishing())
		{
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is dismissed before super.onDestroy; afterwards the activity goes to
		// ActivityStack.finishActivity and all queued handler messages are dropped.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
		super.onDestroy();
		addActivity(this);
		removeHandlerMessages();
	}

	protected void removeHandlerMessages()
	{
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Returns true only when replaceFragment committed and executePendingTransactions, which
	 * applies the commit at once, did not throw.
	 */
	public boolean switchFragment(Fragment fragment, int noteViewId)
	{
		boolean flag = false;

		try
		{
			if (replaceFragment(fragment, noteViewId))
			{
				getSupportFragmentManager().executePendingTransactions();
				flag = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return flag;
	}

	public boolean replaceFragment(Fragment fragment, int noteViewId)
	{
		boolean flag = true;

		try
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(noteViewId, fragment);
			// Allowing state loss lets the replace commit even after onSaveInstanceState, but the
			// change may then be missing after a restore.
			transaction.commitAllowingStateLoss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}

	class ActivityHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			onHandlerMessage(msg);
		}
	}
}
