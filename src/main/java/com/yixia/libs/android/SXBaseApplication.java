/*
 * Base application that stores itself as a static instance, initialises CrashHandler and installs
 * a default uncaught-exception handler, then calls the onAppCreated hook. Messages sent to handler
 * are routed to dispatchMessage, which subclasses override.
 */
package com.yixia.libs.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDexApplication;

import unnamed.CrashHandler;

public class SXBaseApplication extends MultiDexApplication
{
	private static Application instance = null;

	protected Handler handler = new ApplicationHandler();

	public static Application getInstance()
	{
		return instance;
	}

	/**
	 * The switch has no cases, so messages are ignored unless a subclass overrides this.
	 */
	protected void dispatchMessage(Message msg)
	{
		switch (msg.what)
		{
		}
	}

	public void onAppCreated()
	{

	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		CrashHandler.getInstance().init(getBaseContext());
		instance = this;

		// The earlier default handler is captured after CrashHandler.init so it can be chained:
		// main-thread crashes are passed on to it, while crashes on other threads are only
		// printed.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable ex)
			{
				ex.printStackTrace();
				if (previousHandler != null && thread == Looper.getMainLooper().getThread())
				{
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});

		// Runs last, after instance and the exception handler are set.
		onAppCreated();

	}

	class ApplicationHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			SXBaseApplication.this.dispatchMessage(msg);
		}
	}

}
