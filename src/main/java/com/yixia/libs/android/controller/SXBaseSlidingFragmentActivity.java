/*
 * Base sliding-menu activity that pushes itself onto ActivityStack, runs four abstract init hooks,
 * and can offer an app update. showUpdateDialog builds an alert from a JSON object, using default
 * texts for absent or null keys. Confirming calls downloadUpdate, which shows a horizontal
 * progress dialog, fetches the APK from updateInfo's "url" on a new thread and starts the
 * installer. A failed download posts errorCode to handler, whose messages go to dispatchMessage.
 */
package com.yixia.libs.android.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;

import unnamed.ActivityStack;
import unnamed.ApkDownloader;
import unnamed.DataCache;

public abstract class SXBaseSlidingFragmentActivity extends SlidingFragmentActivity
{
	public Context context = this;
	public Handler handler = new SlidingActivityHandler();

	/**
	 * Set by showUpdateDialog and read by the download thread, so downloadUpdate relies on an
	 * earlier showUpdateDialog call with non-null info.
	 */
	private JsonObject updateInfo = null;
	public long updateCheckInterval = 0;

	private final int errorCode = 5000;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().pushActivity(this);
		this.context = this;
		// Here data setup runs before views and receives the saved state.
		initData(savedInstanceState);
		initViews();
		initNavigation();
		initListeners();
	}

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void initViews();

	protected abstract void initListeners();

	protected abstract void initNavigation();

	protected void dispatchMessage(Message msg)
	{

	}

	public void showUpdateDialog(JsonObject updateInfo)
	{
		this.updateInfo = updateInfo;
		if (this.updateInfo != null)
		{
			String title = updateInfo.get("title") == null || updateInfo.get("title").isJsonNull() ? "发现新版本" : updateInfo.get("title").getAsString();
			String message = updateInfo.get("message") == null || updateInfo.get("message").isJsonNull() ? "版本升级" : updateInfo.get("message").getAsString();
			String confirm = updateInfo.get("confirmtitle") == null || updateInfo.get("confirmtitle").isJsonNull() ? "立即升级" : updateInfo.get("confirmtitle").getAsString();
			String cancel = updateInfo.get("cancletitle") == null || updateInfo.get("cancletitle").isJsonNull() ? "下次再说" : updateInfo.get("cancletitle").getAsString();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			// force 1 makes the update mandatory: no negative button is added and the search key
			// is swallowed; any other value, including an absent key read as 0, gives a declinable
			// dialog.
			int force = updateInfo.get("force") == null || updateInfo.get("force").isJsonNull() ? 0 : updateInfo.get("force").getAsInt();
			// Copied into a final local so the anonymous listener can capture it.
			final int forceFlag = force;
			builder.setPositiveButton(confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					downloadUpdate(forceFlag);
				}
			});
			if (force != 1)
			{
				// Stores "0" under the key that SXBaseFragmentActivity compares against; now - 0
				// then exceeds any checkInterval, so the next check there is due at once.
				DataCache.getInstance().putString("SX_VERSION_LAST_CHECK_TIME", "0");
				builder.setNegativeButton(cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			}
			AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			// Neither an outside touch nor back closes the dialog, so a mandatory update can only
			// be confirmed.
			alertDialog.setCancelable(false);
			if (force == 1)
			{
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// Returning true consumes the search key so it cannot close the dialog;
						// other keys get default handling.
						if (keyCode == KeyEvent.KEYCODE_SEARCH)
							return true;
						return false;
					}
				});
			}
			alertDialog.show();
		}
	}

	protected void downloadUpdate(int forceUpdate)
	{
		final ProgressDialog dialog = new ProgressDialog(SXBaseSlidingFragmentActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载更新");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if (forceUpdate == 1)
		{
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_SEARCH)
						return true;
					return false;
				}
			});
		}
		dialog.show();

		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// A missing "url" or any download error goes to the catch, which dismisses the
					// dialog and posts errorCode; dispatchMessage is empty here, so a subclass
					// must override it to react.
					final File file = ApkDownloader.downloadApk(updateInfo.get("url").getAsString(), dialog);
					// Waits three seconds after the download before starting the installer.
					sleep(3000);
					installApk(file);
					dialog.dismiss();
				}
				catch (Exception e)
				{
					dialog.dismiss();
					handler.sendEmptyMessage(errorCode);
				}
			}
		}.start();
	}

	protected void installApk(File file)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Typing the file URI as an APK makes ACTION_VIEW open the package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	class SlidingActivityHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			SXBaseSlidingFragmentActivity.this.dispatchMessage(msg);
		}
	}

}
