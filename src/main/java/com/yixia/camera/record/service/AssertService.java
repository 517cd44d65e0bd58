/*
 * Copies bundled assets into a "Theme" cache directory on a background thread as soon as the
 * service is created. It logs how long the copy took and starts AutoTestService when ApiLevelUtil
 * reports hardware encoding support. It then stops itself. The static loading flag is true from
 * onCreate until the copy attempt ends, whether or not the copy succeeded.
 */
package com.yixia.camera.record.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import unnamed.AssetInstaller;
import unnamed.ApiLevelUtil;
import unnamed.SystemVersion;

public class AssertService extends Service implements Runnable{

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private static boolean loading = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		loading = true;
		// The service is its own Runnable, so the copy runs off the main thread and onCreate
		// returns at once.
		new Thread(this).start();
	}

	@Override
	public void run() {
		Long time = System.currentTimeMillis();
        try {
        	File outputDir = null;
    		// External cache is used only when media is mounted and isExternalStorageRemoved
    		// returns false; otherwise the internal cache holds the files.
    		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isExternalStorageRemoved()) {
    			outputDir = new File(getExternalCacheDir(),"Theme");
    		} else {
    			outputDir = new File(getCacheDir(),"Theme");
    		}
			AssetInstaller.install(getApplication(), outputDir);
		} catch (OutOfMemoryError e) {
			Log.e("xiaokaxiu", "asset install failed", e);
		} catch (Exception e) {
			Log.e("xiaokaxiu", "asset install failed", e);
		}
        loading = false;
        Log.e("xiaokaxiu", "asset time= " + (System.currentTimeMillis()-time));
        startAutoTestService();
        stopSelf();
	}
	
	public static boolean isExternalStorageRemoved(){
		// Where the version check passes, the result is Environment.isExternalStorageRemovable();
		// otherwise it is true only when the storage state equals MEDIA_REMOVED.
		if(SystemVersion.supportsRemovableStorageCheck()){
			return Environment.isExternalStorageRemovable();
		}else{
			return Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
		}
	}
	
	private void startAutoTestService() {
		if(ApiLevelUtil.supportsHardwareEncoding()){
			startService(new Intent(this, AutoTestService.class));
			Log.e("xiaokaxiu", "autoservicestart .....");
		}
	}
}
