/*
 * Runs video uploads in the background and records each one as a content-provider row matched by
 * its video path. startUpload reuses or inserts that row under the service lock, then submitUpload
 * builds an UploadRequest with progress and error listeners and queues an UploadTask on the
 * single-thread TaskRegistry. The listeners write status, percent and rate back to the row and
 * broadcast each change. Connectivity broadcasts post one delayed message, and UploadHandler then
 * moves status-2 rows to status 3 and starts at most one UploaderServiceScan thread. stopUploads
 * drops the registry and rewrites rows in status 1, 4 or 2, and onCreate and onDestroy both call
 * it.
 */
package com.yixia.upload.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.yixia.upload.provider.UploaderProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.Logger;
import unnamed.IpProvider;
import unnamed.LogUploader;
import unnamed.OsUtils;
import unnamed.UploadTask;
import unnamed.UploadRequest;
import unnamed.BlankTextUtil;

/**
 * 此服务维护视频上传的过程。
 */
public class UploaderService extends Service {
	/**
	 * Returned by onBind, so bound clients reach this instance through LocalBinder.getService.
	 */
	private final IBinder binder = new LocalBinder();
	private LogUploader uploadLog;
    ContentResolver resolver;
	/**
	 * Created lazily by submitUpload and set to null by stopUploads after shutdown, so the next
	 * submission gets a fresh executor.
	 */
	private TaskRegistry taskRegistry;
	/**
	 * Holds the connectivity result of the latest broadcast and is read again when the delayed
	 * message arrives, so a disconnect within the delay skips the scan.
	 */
	private volatile boolean scanRequested;
	/**
	 * True while a SCAN_DELAY_MESSAGE is pending, so a burst of broadcasts posts only one message.
	 */
	private volatile boolean scanDelayed;
	private UploadHandler handler;

	private static final int SCAN_DELAY_MESSAGE = 1;
	/** 当前服务的生命周期 创建时true, onDestory时false*/
    volatile boolean running;
    /**
     * Set by the handler thread before a scan thread starts and cleared in that scan's finally
     * block, so a second scan is not started while one is running.
     */
    volatile boolean scanRunning;
	/** 网络恢复时请求扫描，SCAN_DELAY_MESSAGE 到达后由 handler 执行 */
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			scanRequested = isNetworkConnected(context);
			if (scanRequested && !scanDelayed) {
				scanDelayed = true;
				// Posts the scan message 3000 ms later, and the handler clears scanDelayed when
				// the message arrives.
				handler.sendEmptyMessageDelayed(SCAN_DELAY_MESSAGE, 3000);
			}
		}
	};
	@Override
	public void onCreate() {
		super.onCreate();
		resolver = getContentResolver();
        uploadLog = new LogUploader("log_upload.log");
		// Listens to both Wi-Fi state and general connectivity changes, so either one can trigger
		// a scan.
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        running = true;
		// Must be created before registerReceiver, because onReceive dereferences handler.
		handler = new UploadHandler(this);
		registerReceiver(networkReceiver, filter);
		// Rows left in status 1, 4 or 2 are moved to status 3 on creation. taskRegistry is still
		// null here, so only the database changes.
		stopUploads(true);
	}

    @Override
    public void onDestroy() {
        running = false;
        unregisterReceiver(networkReceiver);
        // Shuts down the executor, which interrupts a running task, and moves in-progress rows to
        // status 3.
        stopUploads(true);
        super.onDestroy();
    }

    /**
	 * Begins an upload. Returns true if key, videoPath and coverPath are not empty, and false otherwise.
	 * @param videoPath video path
	 * @param coverPath cover path
	 * @param targetStatus if the status is 3 then upload now else upload draft
	 * @param location location info
	 * @param locationText location text
	 * @param themeInfo theme info
	 * @param extra extra params
	 * @return whether the upload was accepted
	 */
	public boolean startUpload(String key, String videoPath, String coverPath, int duration, String suid, int targetStatus,
                               String location, String locationText, String themeInfo, String extra) {
        boolean isOK = false;
        // Opens the log file on every call, before the blank check, so it is opened even when the
        // call returns false.
        uploadLog.open();
        Logger.debug("UploaderService", "key="+key + "-videoPath=" + videoPath + "-coverPath=" + coverPath +"-duration=" + duration+"-suid=" + suid + "-targetStatus=" + targetStatus + "-location=" + location +"-locationText=" + locationText + "-themeInfo=" + themeInfo);
		// If key, videoPath or coverPath is blank, the method returns false without touching the
		// database.
		if(!BlankTextUtil.isBlank(key) && !BlankTextUtil.isBlank(videoPath) && !BlankTextUtil.isBlank(coverPath)) {
			uploadLog.logMessage("start");
			Logger.debug("UploaderService", "start");
			// Uses the same lock as stopUploads, so looking up or inserting a row and submitting
			// its task cannot interleave with shutting down the registry.
			synchronized (this) {//注销的时候，可能会与之冲突
				// The lookup is by video path. Later reads use fixed indexes 1, 2, 3, 6, 7 and 8,
				// so they depend on this projection order.
				Cursor cursor = resolver.query(UploaderProvider.CONTENT_URI,
						new String[] { "key", "_data", "upload_id", "thumb", "duration", "created_time", "upload_scid",
								"upload_number", "_id", "col_upload_target_status", "col_upload_status", "status",
								"upload_really", "col_upload_suid", "upload_part_size", "upload_base_storage",
								"video_upload_status", "image_upload_status", "upload_send_weibo_content" },
						"_data=?", new String[] { videoPath }, null);
				if(cursor.moveToFirst()) {//当前在数据库中存在对应的记录，则检查相关状态而定
					String path = cursor.getString(1); // path
					String upload_id = cursor.getString(2); // upload_id
					String cover = cursor.getString(3); // thumb
					// The restart time replaces created_time. It is written to the row below when
					// the row is updated, and it is passed to submitUpload either way.
					long createTime = System.currentTimeMillis();
					String scid = cursor.getString(6); // upload_scid
					int uploadNumber = cursor.getInt(7); // upload_number
					long id = cursor.getLong(8); // _id
					int uploadTargetStatus = cursor.getInt(cursor.getColumnIndex("col_upload_target_status"));
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					int uploadStatus = cursor.getInt(cursor.getColumnIndex("col_upload_status"));
					int realleyUpload= cursor.getInt(cursor.getColumnIndex("upload_really"));
					int partSize = cursor.getInt(cursor.getColumnIndex("upload_part_size"));
					int videoUploadStatus = cursor.getInt(cursor.getColumnIndex("video_upload_status"));
					int imageUploadStatus = cursor.getInt(cursor.getColumnIndex("image_upload_status"));
					String storedSuid = cursor.getString(cursor.getColumnIndex("col_upload_suid"));
					String uploadBase = cursor.getString(cursor.getColumnIndex("upload_base_storage"));

					cursor.close();

					ContentValues cv=new ContentValues();
					cv.put("created_time", createTime);
					cv.put("col_upload_suid", suid);
					cv.put("col_upload_status", 0);
					cv.put("upload_faild_show_dialog", 0);
					if(BlankTextUtil.isNotBlank(themeInfo)){
						cv.put("upload_theme", themeInfo);
					}
					if(videoUploadStatus == 200){
						cv.put("video_upload_status", 200);
					}
					if(imageUploadStatus == 200){
						cv.put("image_upload_status", 200);
					}
                    // A row in status 3 or 2 is rewritten to status 4 before it is resubmitted.
                    if(status==3||status==2){
						cv.put("status", 4);
					}
					// A row already in status 0 is left unchanged, and below it is resubmitted
					// only when its target status is 3.
					if (status != 0){
						resolver.update(
								ContentUris.withAppendedId(UploaderProvider.CONTENT_URI, id),
								cv, null, null);
						Logger.debug("UploaderService", "start..."+"status:"+status+" uploadStatus:"+uploadStatus
								+" uploadTargetStatus:"+uploadTargetStatus+" realleyUpload:"+realleyUpload+" suid:"+storedSuid
								+" suid1:"+suid);
					}

					// The local status still holds the value read before the update. For example,
					// a stored 3 with target 3 was just written as 4 but still takes this branch
					// with upload=true. A stored 4 goes to the else branch with upload=false.
					if(uploadTargetStatus == 3 && status !=4) {//上传到服务器
						submitUpload(key, path, cover, upload_id, duration, createTime, scid, uploadNumber, true, partSize, uploadBase, uploadTargetStatus, extra); // 提交上传任务
					} else {
						if(status != 0) {
							submitUpload(key, path, cover, upload_id, duration, createTime, scid, uploadNumber, partSize, uploadBase, uploadTargetStatus, extra); // 提交上传任务
						}
					}
					// Returns true for a found row even when neither branch submitted a task.
					isOK = true;
				} else {//数据库中不存在的话，则添加一条数据，开始进行上传
					// The cursor from the failed moveToFirst is closed here, because the found-row
					// branch closes its own.
					if (cursor != null && !cursor.isClosed())
						cursor.close();
					ContentValues values = new ContentValues();
					values.put("key", key);
					values.put("duration", duration);
					values.put("_data", videoPath);
					values.put("upload_location", location != null ? location : "");
                    values.put("upload_location_text", locationText != null ? locationText : "");
					values.put("thumb", coverPath);
					values.put("col_upload_suid", suid);
					values.put("access_token", IpProvider.getAccessToken());
					values.put("upload_number", 0);
					values.put("col_upload_status", 0);
					values.put("upload_complate_show_dialog", 0);
					values.put("upload_faild_show_dialog", 0);
					values.put("col_upload_target_status", targetStatus);
					values.put("upload_really", 0);
					// A blank theme is still stored here, unlike the found-row path, which writes
					// it only when it is not blank.
					values.put("upload_theme", themeInfo);
					values.put("upload_first", 0);
					values.put("image_upload_status", 0);

					try {
						resolver.insert(UploaderProvider.CONTENT_URI, values);
					} catch (Exception e) {
					}

					// With no connected network, the new row is stored but no task is queued.
					if(isNetworkConnected(getApplicationContext())) {
						uploadLog.logMessage("start.uploadS3=");
						//上传S3
						submitUpload(key, videoPath, coverPath, null, duration, System.currentTimeMillis(), null, 0, 0, "", targetStatus, extra);
					}
					isOK = true;
				}
			}
		}

		return isOK;
	}

	/**
	 * 关闭上传队列，并把状态为 1、4、2 的记录改为 3（finish 为 true）或 2
	 */
	public boolean stopUploads(boolean finish) {
		// Returns true only when the update changed at least one row.
		boolean ret = false;
		synchronized (this) {
			if(taskRegistry != null){
				// shutdownNow interrupts a running task and drops queued ones. The registry is
				// then discarded, because TaskRegistry cannot be restarted.
				taskRegistry.shutdown();
			}
			taskRegistry = null;
			ContentValues values = new ContentValues();
			// finish=true moves rows to status 3, and false moves them to status 2.
			if(finish)
				values.put("status", 3);
			else
				values.put("status", 2);
			try {
				// resolver is null only before onCreate has run, and then the method returns
				// false.
				if(resolver != null)
				if(resolver.update(UploaderProvider.CONTENT_URI, values, "status in (1,4,2)", null) > 0)
					ret = true;
			} catch(Exception e) {
			}
		}
		return ret;
	}

	/**
	 * 把当前账号下状态为 2 且已真正上传过的记录改为状态 3，并通知界面
	 */
	public void resumePendingUploads() {
		if(resolver != null) {
			// Selects rows for the current account that are in status 2 with upload_really set to
			// 1.
			Cursor cursor = resolver.query(UploaderProvider.CONTENT_URI,
					new String[]{"_data", "_id"},
					"col_upload_suid = ? AND status = 2 AND upload_really =1 ",
					new String[] {IpProvider.getSuid()}, null);
			if(cursor != null) {
				// Maps path to row id, so rows sharing a path collapse to the last id read.
				HashMap<String, Long> itemPaths = new HashMap<String, Long>();
				while(cursor.moveToNext()) {
					itemPaths.put(cursor.getString(0), cursor.getLong(1));
				}
				// The cursor is closed before the updates, so none of the writes below happens
				// while it is open.
				cursor.close();
				Iterator<String> iterator = itemPaths.keySet().iterator();
				String path;
				Intent i;
				while(iterator.hasNext()) {
					path = iterator.next();
					ContentValues values = new ContentValues();
					values.put("status", 3);
					if(resolver != null)
						resolver.update(
						ContentUris.withAppendedId(UploaderProvider.CONTENT_URI, itemPaths.get(path)),
						values, null, null);
					// 向界面发送状态更新
					i = new Intent("com.yixia.vcamera.upload.broadcast");
					i.putExtra("ext", 0);
					i.putExtra("type", -201);
					i.putExtra("path", path);
					i.putExtra("status", 3);
					sendBroadcast(i);
				}
			}
		}
	}
    public class LocalBinder extends Binder {
        public UploaderService getService() {
            return UploaderService.this;
        }
    }
	private void submitUpload(final String key,
							  final String videoPath,
							  final String coverPath,
							  String uplaodId,
							  int duration,
							  final long createdTime,
							  final String uploadScid,
							  final int uploadNumber,
							  int uploadPartSize,
							  String uploadBase,
							  int uploadTargetStatus,
							  String extra) {
		// Delegates with upload=false. The full overload passes that flag to UploadTask.
		submitUpload(key, videoPath, coverPath, uplaodId, duration, createdTime, uploadScid, uploadNumber, false, uploadPartSize, uploadBase, uploadTargetStatus, extra);
	}

	private void submitUpload(final String key,
							   final String videoPath,
							   final String coverPath,
							   String uplaodId,
							   int duration,
							   final long createdTime,
							   final String uploadScid,
							   final int uploadNumber,
							   boolean upload,
							   int uploadPartSize,
							   String uploadBase,
							   int uploadTargetStatus,
							   String extra) {
		// With no Wi-Fi and a mobile-upload setting other than 1, nothing is queued and the row
		// keeps the status startUpload gave it.
		if(!isWifiConnected() && (IpProvider.getMobileUploadSetting() != 1)){
			return;
		}
		// Used as the selection argument in both listeners, so their updates hit every row with
		// this path.
		final String[] paths = {videoPath};
		if(taskRegistry == null){
			taskRegistry = new TaskRegistry();
		}
		UploadRequest uploader = new UploadRequest( key, videoPath, createdTime, uploadTargetStatus);
		uploader.setDuration(duration);
		uploader.setCoverPath(coverPath);
		uploader.setUploadNumber(uploadNumber);
		uploader.setPartSize(uploadPartSize);
		uploader.setUploadBase(uploadBase);
		uploader.setExtra(extra);
		// A null upload id or a blank scid is left unset on the request.
		if(uplaodId != null){
			uploader.setUploadId(uplaodId);
		}
		if(uploadScid != null && !uploadScid.equals("")){
			uploader.setScid(uploadScid);
		}
		// Register listeners that will be notified on progress and errors
		// 注册将被告知当进展和误差的听众
 		 OsUtils.ProgressListener listener = new OsUtils.ProgressListener() {
			@Override
			public boolean onProgress(int type, long count, Object data) {

				ContentValues values = new ContentValues();

				Intent i = new Intent("com.yixia.vcamera.upload.broadcast");
				i.putExtra("type", type);
				i.putExtra("path", videoPath);
				i.putExtra("ext", count);
				// Read once into a local, because stopUploads can null the field from another
				// thread between the check and the size call.
				TaskRegistry registry = taskRegistry;
				i.putExtra("size", registry != null ? registry.futures.size() : 0);
				switch(type){
					case 100:
						i.putExtra("status", 1);

						break;
					case 101:// 上传视频的广播Intent
						values.put("status", 1);
						values.put("percent", (int) count);

						i.putExtra("status", 1);
						break;
					case 102:// 传输速度的广播Intent
						values.put("status", 1);
						values.put("upload_rate", (int) count);
						i.putExtra("upload_rate", (int) count);
						i.putExtra("status", 1);
						break;
					case 103:// 完成上传的广播Intent
						// Completion first re-enters with type 101 and count 100, which writes
						// percent 100 and broadcasts status 1. It then writes status 0.
						onProgress(101, 100L, null);
						values.put("status", 0);
						i.putExtra("status", 0);
						if(data != null)
							i.putExtra("upload_thumb", data.toString());
						// Drops the finished task's future, so the size sent with later broadcasts
						// goes down.
						if(taskRegistry != null)
							taskRegistry.removeTask(videoPath);
						break;
					case 104:
						i.putExtra("status", 1);
						break;
					case 107:
						i.putExtra("upload_number", 0);
						break;

				}
				// Type 104 updates nothing on screen. The other types, including unknown ones, are
				// broadcast.
				if( type != 104 ) {
					sendBroadcast(i);
				}
				if(resolver != null)
					resolver.update(UploaderProvider.CONTENT_URI, values, "_data=?", paths);

				return true;
			}
		};
		OsUtils.ErrorListener errorListener = new OsUtils.ErrorListener() {
			@Override
			public boolean onError(int code, long result) {
				Logger.debug("UploaderService", "Uploader onError: " + code + ", " + result + ", " + videoPath);
				ContentValues values = new ContentValues();
				Intent i = new Intent("com.yixia.vcamera.upload.broadcast");
				i.putExtra("ext", result);
				i.putExtra("type", code);
				i.putExtra("path", videoPath);
				// Code -203 moves the row to status 2, and every other code moves it to status 3.
				switch(code) {
					case -203:
						values.put("status", 2);
						i.putExtra("status", 2);
						break;
					default:
						values.put("status", 3);
						i.putExtra("status", 3);
						break;
				}
				values.put("upload_faild_show_dialog", 0);
				if(resolver != null)
					resolver.update(UploaderProvider.CONTENT_URI, values, "_data=?", paths);
				sendBroadcast(i);
				// Cancels with interruption and forgets the future. This does nothing if the path
				// was already removed.
				if(taskRegistry != null)
					taskRegistry.cancelTask(videoPath);
				return true;
			}
		};
		uploader.setErrorListener(errorListener);
		uploader.setProgressListener(listener);

		Logger.debug("[UploaderService]", "uploadS3...submit.... ,startTime = "+ createdTime );
		Logger.debug("Thread", "S3.Thread.id=" + Thread.currentThread().getId());
		// The path is the registry key. Resubmitting the same path replaces the stored future, but
		// the earlier task stays queued.
		taskRegistry.submit(new UploadTask(uploader , getApplicationContext(), resolver, videoPath, upload), videoPath);
	}

	/**
	 * 在单个线程中执行上传任务，并按视频路径记录对应的 Future
	 */
	static class TaskRegistry {
		/**
		 * Makes shutdown run only once.
		 */
		private boolean terminated = false;
		/**
		 * Maps video path to the Future of its queued or running task.
		 */
		private HashMap<String, Future<Runnable>> futures = new HashMap<String, Future<Runnable>>(6);
		/**
		 * One thread, so tasks run one at a time in submission order.
		 */
		private ExecutorService executor = Executors.newSingleThreadExecutor();
		public TaskRegistry(){
		}
		public void submit(Runnable task, String key) {
			synchronized(this) {
				// submit(task, task) makes the Future's result the task itself.
				futures.put(key, executor.submit(task, task));
			}
		}
		/**
		 * Removes the path if present, then logs every key still tracked.
		 */
		public synchronized void removeTask(String key){
			Logger.debug("MM", "complete-----.url="+key);
			if(futures.containsKey(key)){
				Logger.debug("MM", "containsKey=");
				futures.remove(key);
			}
			Set<Map.Entry<String,Future<Runnable>>> s=futures.entrySet();
			for (Iterator it = futures.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				Logger.debug("MM", "key="+entry.getKey());
			}
		}
		/**
		 * Returns false when the path is not tracked, for example after completion or shutdown.
		 */
		public synchronized boolean cancelTask(String key){
			boolean ret = false;
			if(futures.containsKey(key)){
				futures.get(key).cancel(true);
				futures.remove(key);
				ret = true;
			}
			return ret;
		}

		/**
		 * Clears the map before shutdownNow, so later removeTask or cancelTask calls find nothing.
		 */
		public void shutdown() {
			synchronized(this) {
				if(!terminated) {
					futures.clear();
					executor.shutdownNow();
					terminated = true;
				}
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Checks only the Wi-Fi network.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(wifiInfo.isConnected())	return true;
		return false;
	}
	/**
	 * Returns true if any network reports connected. It returns false for a missing manager, a
	 * null array or an exception.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            try {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info == null) {
                    return false;
                }
                for (int i = 0; i < info.length; i++) {
                    if (info[i].isConnected()) {
                        return true;
                    }
                }
            } catch (Exception e) {
            	return false;
            }
            return false;
        }
	}

	/**
	 * Holds the service weakly, so a pending delayed message does not keep it reachable. Messages
	 * that arrive after it is collected are ignored.
	 */
	static class UploadHandler extends Handler {
        private WeakReference<UploaderService> serviceRef;

		private UploadHandler(UploaderService service) {
			serviceRef = new WeakReference<UploaderService>(service);
		}

		@Override
        public void handleMessage(Message message) {
			UploaderService object = serviceRef.get();
			if (object != null) {
				if(message.what == SCAN_DELAY_MESSAGE) {
					// Cleared first, so a broadcast arriving after this point can post a new
					// message.
					object.scanDelayed = false;
					if(object.scanRequested) {
						// Runs on the handler's thread before the scan thread is started.
						object.resumePendingUploads();
						// The status-3 scan runs on its own thread, one at a time.
						if(!object.scanRunning) {
							object.scanRunning = true;
							UploaderServiceScan scan = new UploaderServiceScan();
							scan.service = object;
							new Thread(scan).start();
						}
					}
				}
				super.handleMessage(message);
			}
		}
	}
}
