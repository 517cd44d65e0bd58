/*
 * Loads a native library when the class is loaded, then onCreate initialises app info, subclass
 * extras, a preference helper and third-party SDKs, in that order.
 */
package com.yixia.xlibrary.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import unnamed.AppInitializer;
import unnamed.SdkInitializer;
import unnamed.PreferenceHelper;

public class BaseApplication extends MultiDexApplication {
	static {
		System.loadLibrary("garvoza");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		initAppInfo();
        initExtras();
    	PreferenceHelper.init(getApplicationContext());
		initThirdPartySdks(getApplicationContext());
	}

	/** 初始化应用数据 */
	protected void initAppInfo() {
		AppInitializer.init(this);
		// The server address is read from the appInfo preferences after AppInitializer.init has
		// run, with a fixed default used when no value is stored.
		AppInitializer.serverAddress = getSharedPreferences("appInfo", Context.MODE_PRIVATE).getString("server_address", "https://");
	}

	protected void initThirdPartySdks(Context context){
		SdkInitializer sdkInitializer = new SdkInitializer();
		sdkInitializer.init(context);
	}

	/** 供子类扩展的初始化，默认为空 */
	protected void initExtras() {
	}
}
