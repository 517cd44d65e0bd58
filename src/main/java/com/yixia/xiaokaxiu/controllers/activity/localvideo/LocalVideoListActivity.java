/*
 * Lists the folders on external storage that hold usable mp4 videos or jpg/jpeg/png images, and
 * opens a folder for selection when the user taps it. `LoadFoldersTask` queries MediaStore in the
 * background, videos first and then images, and merges rows into one `MediaFolder` per parent
 * directory. Folders are keyed by the lower-cased directory path, and each counts its entries in
 * `flags`. Folders with a count of zero are dropped, and the rest are sorted by title and given to
 * the adapter on the main thread. A tap starts `LocalVideoSelectActivity` for a result with
 * request code 200 or 201, chosen by the "fromMulti" extra. `onActivityResult` then either passes
 * the result back to this page's caller or goes back. A "finish" EventBus string, or `onDestroy`,
 * cancels loading.
 */
package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.Logger;
import unnamed.StringConvertUtils;
import unnamed.PathUtil;
import unnamed.ApiLevelUtil;
import unnamed.FileDeleter;
import unnamed.BlankTextUtil;
import unnamed.ImageFolderAdapter;
import unnamed.MediaItem;
import unnamed.MediaFolder;

/**
 * 选择视频文件夹的页面.
 * 
 */
public class LocalVideoListActivity extends SXBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 项目投影定义
	 */
	public static final String[] FOLDER_COLUMNS = {
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media._ID
	};
	/**
	 * Columns read by index in `queryFolders`; duration is used for the 3-second rule.
	 */
	private static final String[] VIDEO_PROJECTION = new String[] {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATE_MODIFIED,
			MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.DATA,
	};
	private static final String[] IMAGE_PROJECTION = new String[] {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATE_MODIFIED,
			MediaStore.Images.Media.DATA
	};
	/**
	 * UI
	 */
	protected TextView titleRightText;
	private ImageView backButton;
	private ListView folderList;
	private LinearLayout loadingLayout;
	/**
	 * 当前实例
	 */
	public static LocalVideoListActivity instance;
	/**
	 * Data
	 */
	private ArrayList<MediaFolder> folders;
	private ImageFolderAdapter folderAdapter;
	/**
	 * value
	 */
	private boolean fromMulti;
	private String topic;
	private Thread worker;
	protected TextView emptyView;
	/**
	 * 加载文件夹
	 */
	private LoadFoldersTask loadTask;
	/**
	 * Raw `AsyncTask`: `doInBackground` casts its params to `Void[]`, which matches the `new
	 * Void[0]` passed in `initData`.
	 */
	class LoadFoldersTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] objects) {
			Void[] voids = (Void[]) objects;
			Object result = queryFolders(voids);
			return result;
		}

		@Override
		protected void onPostExecute(Object o) {
			// Unchecked cast; `queryFolders` always returns an `ArrayList` of `MediaFolder`.
			List<MediaFolder> folders = (List<MediaFolder>) o;
			deliverFolders(folders);
		}

		protected List<MediaFolder> queryFolders(Void... params) {
			PathUtil.prepare();
			Cursor cursor;
			cursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					VIDEO_PROJECTION, null, null,
					MediaStore.Video.Media.DATE_MODIFIED + " DESC");
			// Keys are lower-cased parent paths, so directories whose paths differ only in case
			// share one entry.
			HashMap folderMap = new HashMap();
			if (cursor != null) {
				int colIdx_id = cursor.getColumnIndex(MediaStore.Video.Media._ID);
				int colIdx_dateModified = cursor
						.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
				int colIdx_duration = cursor
						.getColumnIndex(MediaStore.Video.Media.DURATION);
				int colIdx_data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				while (cursor.moveToNext()) {
					long _id = cursor.getLong(colIdx_id);
					long dateModified = cursor.getLong(colIdx_dateModified);
					int time = cursor.getInt(colIdx_duration);
					String filePath = cursor.getString(colIdx_data);
					if (BlankTextUtil.isNotBlank(filePath)) {
						// The suffix check is case-sensitive, so a path ending ".MP4" is skipped.
						if (!filePath.endsWith(".mp4")) {
							// 只统计 mp4 文件
						}else {
							File file = new File(filePath);
							if (file == null || !file.canRead()) {
								// 跳过不可读的文件
							}else {
								String parentFolder = file.getParent();
								String key = parentFolder.toLowerCase(Locale.CHINESE);
								Logger.debug("robin","folder>>>>>"+parentFolder+">>>>path>>>"+filePath);
								// 时长不少于 3 秒的视频才计入
								int isMp4=0;
								// Videos shorter than 3000 ms still create their folder but add no
								// count and no item. Example: a folder holding only a 2-second
								// clip ends with `flags` 0 and is removed later.
								if (time < 3000){
									isMp4=0;
								}else {
									isMp4=1;
								}
								MediaFolder folder;
								// Rows come newest first, so a new folder takes its id and cover
								// from the newest readable mp4 in it.
								if (!folderMap.containsKey(key)) {//如果MAP没有这个文件夹,新建一个
									folder = new MediaFolder();
									folder.id=_id;//视频的ID
									folder.key = parentFolder;
									folder.title = FileDeleter
											.getName(parentFolder);
									folder.coverPath = filePath;
									if (isMp4==1){
										folder.item= createVideoItem(_id, filePath, dateModified, time);
									}
									folderMap.put(key, folder);
								}else {
									folder = (MediaFolder) folderMap.get(key);
									// The item is filled by the first video of at least 3 s, which
									// is the newest such video in the folder.
									if (folder.item == null && isMp4==1) {
										folder.item = createVideoItem(
												_id, filePath, dateModified, time);
									}
								}
								// `flags` counts only videos of at least 3 s.
								if (folder != null && isMp4 == 1) {
									folder.flags++;
								}
							}
						}
					}
				}
				cursor.close();
				cursor = null;

				// The image query runs only inside the non-null video cursor branch.
				cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				if (cursor != null) {
					colIdx_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					colIdx_dateModified = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
					colIdx_data = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					while (cursor.moveToNext()) {
						long _id = cursor.getLong(colIdx_id);
						long dateModified = cursor.getLong(colIdx_dateModified);
						String filePath = cursor.getString(colIdx_data);
						if (BlankTextUtil.isNotBlank(filePath)) {
							// Only lower-case jpg, jpeg and png suffixes are counted.
							if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png")) {
								File file = new File(filePath);
								if (file == null || !file.canRead()) {
									// 跳过不可读的文件
								} else {
									String parentFolder = file.getParent();
									String key = parentFolder.toLowerCase(Locale.CHINESE);
									MediaFolder folder;
									if (!folderMap.containsKey(key)) {
										folder = new MediaFolder();
										folder.id = _id;
										folder.key = parentFolder;
										folder.title = FileDeleter.getName(parentFolder);
										folder.coverPath = filePath;
										// A folder first seen through an image starts with a count
										// of 1.
										folder.flags = 1;
										folderMap.put(key, folder);
									} else {
										// An existing folder has its id and cover overwritten on
										// every image, so after the loop they come from the last
										// image read in cursor order.
										folder = (MediaFolder) folderMap.get(key);
										folder.id = _id;
										folder.key = parentFolder;
										folder.title = FileDeleter.getName(parentFolder);
										folder.coverPath = filePath;
										folder.flags += 1;
									}
								}
							}
						}
					}
					cursor.close();
					cursor = null;
				}
			}
			// Copies the map values into a list that can be filtered and sorted.
			ArrayList sortedFolders = new ArrayList(
					new HashSet<MediaFolder>(folderMap.values()));
			// 遍历所有的文件夹，然后排除掉下面没有文件的文件夹
			Iterator<MediaFolder> iterator = sortedFolders.iterator();
			while (iterator.hasNext()) {
				MediaFolder theFolder = iterator.next();
				// Removes folders with no counted entries, such as ones holding only short videos.
				if (theFolder.flags == 0) {
					iterator.remove();
				}
			}
			// 对文件夹列表进行按照名称进行排序
			Collections
					.<MediaFolder>sort(
							sortedFolders,
							new Comparator<MediaFolder>() {
								@Override
								public int compare(MediaFolder folder1,
												   MediaFolder folder2) {
									return compareFolders(folder1, folder2);
								}

								public int compareFolders(MediaFolder folder1,
										MediaFolder folder2) {
									// Plain `String.compareTo`, so ordering is by character code
									// and is case-sensitive.
									return folder1.title
											.compareTo(folder2.title);
								}
							});
			return sortedFolders;
		}

		protected void deliverFolders(
				List<MediaFolder> folders) {
			// Runs on the main thread after `doInBackground`, so the adapter and views can be
			// updated here.
			super.onPostExecute(folders);
			showFolders(folders);
		}
	}

	/**
	 * 生成一个视频的item对象
	 */
	private MediaItem createVideoItem(long _id, String filePath,
			long dateModified, long time) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();

		// Rotation starts at 0; `durationUpdater` is the only shown code that sets it later.
		MediaItem item = new MediaItem(filePath, dateModified, time);
		item.id = _id;
		item.rotation = 0;
		return item;
	}

	/**
	 * 设置文件夹的集合数据并显示到列表中.
	 * 
	 * @param newFolders
	 */
	private void showFolders(List<MediaFolder> newFolders) {
		// The cast holds because `queryFolders` returns an `ArrayList`.
		this.folders = (ArrayList<MediaFolder>) newFolders;
		folderAdapter.setFolders(folders);
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Sets each folder item's rotation from the retriever metadata for the folder's `key` path.
	 * When reading fails, 0 is written, and folders without an item are skipped.
	 */
	Runnable durationUpdater = new Runnable() {
		@Override
		public void run() {
			if (folders != null && folders.size() != 0) {
				for (int i = 0; i < folders.size(); i++) {
					if (folders.get(i) != null) {
						String path = folders.get(i).key;
						if(BlankTextUtil.isBlank(path)){
							continue;
						}
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						int rotation = 0;
						if (ApiLevelUtil.hasRetrieverSupport()) {
							try {
								mmr.setDataSource(path);
								rotation = StringConvertUtils.parseInt(mmr
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
							} catch (Exception e) {
								Logger.debug(
										"path = " + path);
							}
						}
						if (folders.get(i).item == null) {
							continue;
						}
						folders.get(i).item.rotation = rotation;
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initTopNav() {
		// 去除状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置内容
		this.setContentView(R.layout.activity_video_import_image_folder);
		// 当前实例
		instance = this;

		// 返回按钮
		backButton = (ImageView) findViewById(R.id.back_imv);
		titleRightText = (TextView) findViewById(R.id.titleRightTextView);
		folderList = (ListView) findViewById(R.id.folder_list);
		loadingLayout = (LinearLayout) findViewById(R.id.localVideo_folder_loading_lay);
		emptyView = (TextView) findViewById(R.id.nodata);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {
		// `fromMulti` decides the request code used in `onItemClick` and so how `onActivityResult`
		// responds.
		fromMulti = getIntent().getBooleanExtra("fromMulti", false);
		topic = getIntent().getStringExtra("APP_AWAKE_RECORD_TOPIC");
		folderAdapter = new ImageFolderAdapter(this);
		folderList.setAdapter(folderAdapter);
		loadTask = new LoadFoldersTask();
		// Loading runs in the background; `showFolders` hides the loading layout when it finishes.
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		folderList.setOnItemClickListener(this);
	}

	@Override
	protected void initParams() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.back_imv:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		MediaFolder folder = folders.get(position);
		if (folder != null && BlankTextUtil.isNotBlank(folder.key)) {
			Intent intent = new Intent(LocalVideoListActivity.this,LocalVideoSelectActivity.class);
			// Reuses the incoming extras, so everything this page received is passed on with the
			// folder path, name and topic.
			Bundle bundle = getIntent().getExtras();
			if (null == bundle) {
				bundle = new Bundle();
			}
			bundle.putString("folder", folder.key);
			bundle.putString("foldername", folder.title);
			bundle.putString("APP_AWAKE_RECORD_TOPIC",StringConvertUtils.valueOf(topic));
			intent.putExtras(bundle);
			if (fromMulti) {
				startActivityForResult(intent, 200);
			}else {
				startActivityForResult(intent, 201);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 200 (multi mode): hands the child's data back to this page's caller and closes. 201:
			// goes back instead.
			if (requestCode == 200) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}else if (requestCode == 201) {
				onBackPressed();
			}
		}
	}

	/**
	 * Receive EventBus
	 *
	 * @param s
	 *            finish
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String s) {
		if (s.equals("finish")) {
			// Stops the background load before finishing so it does not deliver results to a
			// finished page.
			cancelTasks();
			Logger.debug("FINISH_EVENT", "LocalVideoListActivity");
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTasks();
		EventBus.getDefault().unregister(this);
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Can run twice, from the "finish" event and again from `onDestroy`; nulling `loadTask` makes
	 * the second call skip the cancel.
	 */
	private void cancelTasks() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (worker != null) {
			worker.interrupt();
		}
		folderAdapter.cancelLoads();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
