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
import unnamed.LoadingDialog3;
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
	public Handler handler = new ActivityHandler();

	private LoadingDialog3 loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.context = this;

		loadingDialog = createLoadingDialog();

		initTopNav();
		initViews();
		initData();
		initListeners();

		removeActivity(this);

		UMGameAgent.init(this);

		initTopBar();
	}

	/**
	 * 设置顶部通知栏
	 */
	public void initTopBar()
	{
		StatusBarUtils.setStatusBarColor(this, R.color.transparent);
		StatusBarUtils.setTopBarColor(this, getTopBarView(), getTitleBarColor());
	}

	/**
	 * 获取顶部通知栏颜色
	 */
	public int getTitleBarColor()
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
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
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
	public void onPause()
	{
		super.onPause();
		UMGameAgent.onPause(this);
	}

	public void initTopNav()
	{
		leftImageButton = findViewById(R.id.ibt_top_nav_left) == null ? null : (ImageButton) findViewById(R.id.ibt_top_nav_left);
		leftButton = findViewById(R.id.bt_top_nav_left) == null ? null : (Button) findViewById(R.id.bt_top_nav_left);
		rightImageButton = findViewById(R.id.ibt_top_nav_right) == null ? null : (ImageButton) findViewById(R.id.ibt_top_nav_right);
		rightButton = findViewById(R.id.bt_top_nav_right) == null ? null : (Button) findViewById(R.id.bt_top_nav_right);
		titleView = findViewById(R.id.tv_top_nav_title) == null ? null : (TextView) findViewById(R.id.tv_top_nav_title);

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

	protected LoadingDialog3 createLoadingDialog()
	{
		return new LoadingDialog3(activity);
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

	public void dispatchMessage2(Message msg)
	{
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

	public abstract void initViews();

	public abstract void initListeners();

	public abstract void initData();

	/**
	 * 栈中有 Activity 时显示左侧返回按钮
	 */
	public void setupLeftButton()
	{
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
		if (!isFinishing())
		{
			handler.sendEmptyMessage(65537);
		}
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState requestState)
	{
		hideLoading();
	}

	protected void updateOnResume(boolean isResumed)
	{

	}

	public void showLoading(Context context)
	{
		if (!isFinishing())
		{
			if (!loadingDialog.isShowing())
				loadingDialog.show();
		}
	}

	public void hideLoading()
	{
		if (!isFinishing())
		{
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		addActivity(this);
		removeMessages2();
	}

	public void removeMessages2()
	{
		handler.removeCallbacksAndMessages(null);
	}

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
			dispatchMessage2(msg);
		}
	}
}
