/*
 * Picks a codec mode string and broadcasts it, with a rate, to receivers in the app's own package.
 * onCreate makes the service the process-wide uncaught-exception handler, initialises FFmpeg
 * through UtilityAdapter, and opens a text file in the Theme cache directory that log() appends
 * to. onStartCommand arms a one-minute timeout, then takes the mode from a native config query or
 * from a device-model table, and calls sendResult. sendResult cancels the timeout and sets a
 * preference flag. An uncaught exception or onDestroy kills the whole process.
 */
package com.yixia.camera.record.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.CommonUtils;
import unnamed.PrefUtil;
import unnamed.DeviceBuildInfo;
import unnamed.SessionState;

public class AutoTestService extends Service implements Thread.UncaughtExceptionHandler {
	/**
	 * Set in onStartCommand; sendResult subtracts it from the current time to log the elapsed
	 * milliseconds.
	 */
	private long consumptionTime;
	/**
	 * Accumulates every line passed to log(), after its prefix is added.
	 */
	private String log = "";
	SessionState tester = new SessionState();
	private AsyncTask testTask;
	String[] sizes = { "480:480" };
	
	int width = 0;
	int height = 0;
	int index = 0;
	
	String report = null;
	String outputPath;
	
	FileOutputStream outputStream = null;
	File outputFile = null;
	
	int retryCount = 0;
	
	public class LocalBinder extends Binder {
	}
	
	/**
	 * @retval output dir
	 */
	private String getOutputDir() {
		File outputDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !AssertService.isExternalStorageRemoved()) {
			outputDir = new File(getExternalCacheDir(),"Theme");
		} else {
			outputDir = new File(getCacheDir(),"Theme");
		}
		return outputDir.getAbsolutePath();
	}
	
	/**
	 * With time true, the message gets a bracketed date-time stamp in front; otherwise it gets a
	 * tab. Each line then goes to the output file, to logcat under "autorun" and to the in-memory
	 * log.
	 */
	private void log(boolean time, String msg) {
		if (time) {
			String str = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.S]", Locale.getDefault()).format(new Date());
			msg = str + " " + msg;
		} else {
			msg = "\t" + msg;
		}
		writeOutput(msg + "\n");
		Log.e("autorun", msg);
		log += msg + "\n";
		
	}
	
	public void writeOutput(String msg) {
		try {
			// getBytes uses the platform default charset; any exception from the write is printed
			// and ignored, so logging never throws.
			byte[] bytes = msg.getBytes();
			outputStream.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A result of type "0" with rate 0 is broadcast first, so receivers still get an answer
		// when the test crashes.
		sendResult("0", 0);
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		String errorMsg = writer.toString();
		Log.e("yixia", "service uncaughtException errorReport=" + errorMsg);
		report = (report == null ? "" : report) + width + "x" + height + ": AutoTest crash!!!" + "\n\t";
		report = "\n\n" + report + "\nMediacodec AutoTest end!";
		log(false, report);
		
		try {
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("xiaokaxiu", "crash" + " errormsg=" + errorMsg);
		// Killing the process here ends the run without handing the exception on to any other
		// handler.
		Process.killProcess(Process.myPid());
	}
	
	Handler timeoutHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 1001 is the message posted in onStartCommand; sendResult removes it, so it fires
				// only if no result was sent within the minute.
				case 1001:
					// the test ran too long
					if (testTask != null) {
						testTask.cancel(true);
					}
					stopSelf();
					break;
			}
		};
	};
	
	@Override
	public void onCreate() {
		Log.e("yixia", "service onCreate() executed");
		super.onCreate();
		// This is process-wide: an uncaught exception on any thread reaches this service.
		Thread.setDefaultUncaughtExceptionHandler(this);
		UtilityAdapter.FFmpegInit(this, "");
		outputPath = getOutputDir() + "/OutAutoTestInfo.txt";
		outputFile = new File(outputPath);
		// Deleting an old report gives each run a fresh file; the FileOutputStream below creates
		// it again at the same path.
		if (outputFile.exists()) {
			outputFile.delete();
			outputFile = null;
		}
		try {
			outputStream = new FileOutputStream(outputPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.e("yixia", "service onStartCommand() executed");
		consumptionTime = System.currentTimeMillis();
		
		// 1000 * 60 = 60,000 ms, one minute.
		timeoutHandler.sendEmptyMessageDelayed(1001, 1000 * 60);
		String mc = "0";
		if (CommonUtils.isNetworkConnected(this)) {
			// When online, the mode comes from the native config query; a "0" from it, or being
			// offline, falls through to the model table below.
			String ret = UtilityAdapter.FilterParserStringInfo("getconfig mc");
			mc = ret;
		}
		if ("0".equals(mc)) {
			mc = getDeviceCodecMode();
		}
		Log.e("getconfigmc", "mc=" + mc);
		
		// "4" is reported with rate 0; "5" and any other value are reported with rate 100.
		if ("4".equals(mc)) {
			sendResult("4", 0.00f);
		} else if ("5".equals(mc)) {
			sendResult("5", 100f);
		} else {
			sendResult(mc, 100f);
		}
		
		// START_NOT_STICKY tells the system not to restart the service after it is killed.
		return START_NOT_STICKY;
	}
	
	/**
	 * @param type
	 *            编码方式
	 * @param rate
	 *            成功率0~100
	 */
	private void sendResult(String type, float rate) {
		// Elapsed milliseconds since the start timestamp from onStartCommand.
		long elapsed = System.currentTimeMillis() - consumptionTime;
		
		Intent intent = new Intent("com.yixia.xiaokaxiu.receiver.action.mediacodecnotification.huangka");
		intent.setPackage(getPackageName());
		intent.putExtra("mc_type", type);
		intent.putExtra("mc_rate", rate);
		sendBroadcast(intent);
		Log.e("xiaokaxiu", "mc_type=" + type);
		Log.e("xiaokaxiu", "mc_rate=" + rate);
		Log.e("xiaokaxiu", "mAutotestConsumptionTime=" + elapsed);
		
		// Passing null removes every pending message, including the 1001 timeout.
		timeoutHandler.removeCallbacksAndMessages(null);
		PrefUtil.putBoolean(this, "KEY_RECORDER_AUTO_MEDIC_CODEC_FREQUENCY", true);
	}
	
	@Override
	public void onDestroy() {
		Log.i("yixia", "service onDestroy() executed");
		super.onDestroy();
		Process.killProcess(Process.myPid());
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("yixia", "service onBind() executed");
		LocalBinder binder = new LocalBinder();
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("yixia", "service onUnbind() executed");
		super.onUnbind(intent);
		// Returning false means onRebind is not called for later binds.
		return false;
	}
	
	/**
	 * Returns "4" when the model equals one exact string or contains any of ten fixed substrings,
	 * matched case-sensitively. Otherwise, including when the model is null, it returns "0". The
	 * "2014" and "2013" checks match any model name containing those digits.
	 */
	public static String getDeviceCodecMode() {
		String model = DeviceBuildInfo.getModel();
		if (model != null) {
			// 酷派
			if (model.compareTo("Coolpad 8720L") == 0)
				return "4";
			if (model.contains("GT-I9158V")) {
				return "4";
			}
			if (model.contains("HTC D826w")) {
				return "4";
			}
			if (model.contains("y923")) {
				return "4";
			}
			if (model.contains("R7007")) {
				return "4";
			}
			if (model.contains("P6-C00")) {
				return "4";
			}
			if (model.contains("F240L")) {
				return "4";
			}
			if (model.contains("A7600")) {
				return "4";
			}
			if (model.contains("2014")) {
				return "4";
			}
			if (model.contains("2013")) {
				return "4";
			}
			if (model.contains("HONOR_H30")) {
				return "4";
			}
		}
		
		return "0";
	}
}
