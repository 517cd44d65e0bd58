/*
 * Base fragment activity for tabbed screens: onCreate pushes it onto ActivityStack, runs the four
 * abstract init hooks, then decides whether a version check is due. The last check time lives in
 * DataCache under "SX_VERSION_LAST_CHECK_TIME". Handler messages go to dispatchMessage, where
 * 65537 shows the loading dialog and versionErrorCode shows a toast.
 */
package com.yixia.libs.android.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.yixia.libs.android.view.tabbar.SXBaseTabBarView;

import unnamed.ActivityStack;
import unnamed.DataCache;
import unnamed.HttpRequest;
import unnamed.LoadingDialog;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;

public abstract class SXBaseFragmentActivity extends FragmentActivity implements View.OnClickListener, SXBaseTabBarView.OnTabChangeListener, HttpRequest.ResponseListener
{
	protected Context context = this;
	protected FragmentManager fragmentManager;
	protected int currentTab;

	protected Handler handler = new FragmentActivityHandler();

	private JsonObject versionInfo = null;
	/**
	 * Milliseconds; 0 turns the check off, and a subclass must set a positive value before the
	 * comparison at the end of onCreate, for example in initData.
	 */
	public long checkInterval = 0;

	private final int versionErrorCode = 5000;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActivityStack.getInstance().pushActivity(this);

		this.context = this;

		loadingDialog = createLoadingDialog();

		fragmentManager = getSupportFragmentManager();
		currentTab = 0;

		initViews();
		initData();
		initTabs();
		initListeners();

		long now = System.currentTimeMillis();
		String lastTimeString = DataCache.getInstance().getString("SX_VERSION_LAST_CHECK_TIME");
		long lastTime = StringConvertUtils.parseLong(lastTimeString);
		// Example: with checkInterval 86400000 and a stored time 90000000 ms ago, 90000000 >
		// 86400000, so the current time is stored and onVersionCheckDue runs.
		if (checkInterval > 0 && now - lastTime > checkInterval)
		{
			// The time is saved before the hook runs, so a failed check waits a full interval
			// before it is due again.
			DataCache.getInstance().putString("SX_VERSION_LAST_CHECK_TIME", StringConvertUtils.valueOf(now));
			onVersionCheckDue();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateOnResume(false);
	}

	public void onVersionCheckDue()
	{

	}

	protected LoadingDialog createLoadingDialog()
	{
		return new LoadingDialog(context);
	}

	protected void dispatchMessage(Message msg)
	{
		switch (msg.what)
		{
		case 65537:
			showLoading(context);
			break;
		// A case label needs a constant, which this private final int with a literal initializer
		// is.
		case versionErrorCode:
			DarkToastUtil.showToast(context, "获取服务器更新信息失败");
			break;
		}

	}

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

	protected abstract void initTabs();

	protected void updateOnResume(boolean hasFlash)
	{

	}

	protected void showLoading(Context context)
	{
		// loadingDialog is created in onCreate, so this must not be called before then.
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	class FragmentActivityHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			SXBaseFragmentActivity.this.dispatchMessage(msg);
		}
	};

}
