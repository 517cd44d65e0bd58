/*
 * Shows the .mp4 videos and .jpg, .jpeg or .png photos that sit directly inside one folder, named
 * by the "folder" intent extra, as a list whose rows each hold up to three items. initTopNav finds
 * the views and computes the cell size, and initListeners then reads the intent extras, builds the
 * adapter with that size and starts a LoadMediaTask. The task queries MediaStore off the main
 * thread, and its onPostExecute passes the rows to setFolders, which fills the adapter and hides
 * the loading layout. A "finish" string posted on EventBus, or destruction of the activity,
 * cancels the task, and the static instance is cleared only while it still points at this
 * activity.
 */
package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DensityUtils;
import unnamed.ScreenSizeUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileDeleter;
import unnamed.ImportVideoAdapter;
import unnamed.MediaItem;
import unnamed.Logger;
import unnamed.RecordList;
import unnamed.MediaFolder;
import org.greenrobot.eventbus.Subscribe;
import unnamed.BlankTextUtil;

public class LocalVideoSelectActivity extends SXBaseActivity implements View.OnClickListener {
	private TextView titleLeftView;
	private TextView titleView;
	private TextView rightView;
	protected TextView noDataView;
	private LinearLayout loadingLayout;
	private ArrayList<RecordList> folders;

	private ListView folderList;
	private ImportVideoAdapter adapter;

	private LoadMediaTask loadTask;
	/**
	 * -1 means no lower bound yet; loadFolders lowers it to the oldest DATE_MODIFIED among
	 * accepted videos, and while it is above -1 the video query only returns rows older than it.
	 */
	private long lastModified = -1;
	private String folder;
	private String folderName;

	public static LocalVideoSelectActivity instance;

	private String topic;

	private int itemSize;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initTopNav() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video_import_video_selection);

		instance = this;

		// Three cells share the screen width minus four 5dp gaps; for example, a 1080px screen
		// where 5dp is 15px gives (1080 - 60) / 3 = 340px per cell.
		itemSize = (ScreenSizeUtil.getScreenWidth(context) - DensityUtils.dip2px(context, 5.0F) * 4) / 3;

		noDataView = (TextView) findViewById(R.id.nodata);
		titleLeftView = (TextView) findViewById(R.id.titleLeft);
		titleView = (TextView) findViewById(R.id.titleText);
		rightView = (TextView) findViewById(R.id.titleRightTextView);

		titleLeftView.setOnClickListener(this);

		rightView.setVisibility(View.VISIBLE);

		loadingLayout = (LinearLayout) findViewById(R.id.localVideo_loading_lay);
		folderList = (ListView) findViewById(R.id.folder_list);

		titleView.setText("选择视频/照片");
	}

	@Override
	protected void initListeners() {
		// The folder must be set for loading, because loadFolders compares each file's parent
		// directory with it.
		this.folder = getIntent().getStringExtra("folder");
		this.folderName = getIntent().getStringExtra("foldername");
		this.topic = getIntent().getStringExtra("APP_AWAKE_RECORD_TOPIC");

		adapter = new ImportVideoAdapter(this, itemSize, topic);
		folderList.setAdapter(adapter);

		loadTask = new LoadMediaTask();
		loadTask.execute();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleLeft:
				onBackPressed();
				break;
			default:
				break;
		}

	}

	private void setFolders(List<RecordList> folders) {
		this.folders = (ArrayList<RecordList>) folders;

		adapter.setItems(this.folders);

		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Only the exact string "finish" is handled; it cancels a running load before finishing, so
	 * that no result reaches the views of a finished activity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String str) {
		if (str.equals("finish")) {
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}
			Logger.debug("FINISH_EVENT", "LocalVideoSelectActivity");
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		EventBus.getDefault().unregister(this);
		// The check keeps a newer instance that has already replaced this one from being cleared.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initTopBar() {
	}

	private static final String[] videoProjection = new String[] {
			BaseColumns._ID, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.DATA
	};

	/**
	 * The image projection uses the DATA column name from the video class; both tables share this
	 * MediaColumns name.
	 */
	private static final String[] imageProjection = new String[] {
			BaseColumns._ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Video.Media.DATA
	};

	class LoadMediaTask extends AsyncTask<Void, Object, Object> {

		private LoadMediaTask() {
		}

		@Override
		protected Object doInBackground(Void... params) {
			return loadFolders(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			publishResult((List<RecordList>) result);
		}

		/**
		 * Builds the video selection from the lastModified bound and a LIKE prefix on the folder,
		 * filters and sorts the videos, then does the same for photos and appends them after the
		 * videos.
		 */
		protected List<RecordList> loadFolders(Void... params) {
			String sqlString = "";
			String[] selectionArgs = null;
			if (lastModified > -1) {
				sqlString = MediaStore.Video.Media.DATE_MODIFIED + " < " + lastModified;
			}
			if (BlankTextUtil.isNotBlank(folder)) {
				if (BlankTextUtil.isNotBlank(sqlString))
					sqlString += " AND ";
				// With folder "/sdcard/DCIM" the argument becomes "/sdcard/DCIM%", which also
				// matches files in subfolders, so the parent comparison inside the loop narrows
				// the result to direct children.
				sqlString += MediaStore.Video.Media.DATA + " like ?";
				selectionArgs = new String[] { folder + "%" };
			}
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, sqlString,
					selectionArgs,
					MediaStore.Video.Media.DATE_MODIFIED + " DESC");

			ArrayList<MediaFolder> records = new ArrayList<MediaFolder>();

			if (cursor != null) {
				int idColumn = cursor.getColumnIndex(BaseColumns._ID);
				int modifyColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
				int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
				int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataColumn);
					// The suffix test is case-sensitive, so a path ending in ".MP4" is skipped.
					if (!BlankTextUtil.isNotBlank(path) || !path.endsWith(".mp4"))
						continue;

					File dir = new File(path);
					if (dir == null || !dir.canRead())
						continue;
					String parent = dir.getParent();
					// The comparison ignores case, so "/sdcard/dcim/a.mp4" is kept when folder is
					// "/sdcard/DCIM".
					if(parent.toLowerCase(Locale.CHINESE).equals(folder.toLowerCase(Locale.CHINESE))) {
						long id = cursor.getLong(idColumn);
						long modify = cursor.getLong(modifyColumn);
						long duration = cursor.getLong(durationColumn);

						if (!path.contains("xiaokaxiu/theme") && FileDeleter.isValidFile(path)) {
							// The bound moves for every accepted video, including those dropped
							// below for being too short.
							if (lastModified == -1 || modify < lastModified)
								lastModified = modify;
							// MediaStore gives DURATION in milliseconds, so videos shorter than 3
							// seconds are left out.
							if (duration >= 3000) {
								MediaFolder item = new MediaFolder();
								item.key = path;
								item.item = new MediaItem(path, modify, duration);
								item.item.id = id;
								item.item.kind = 0;
								records.add(item);
							}
						}
					}
				}
				cursor.close();
			}

			// Sorting by path replaces the newest-first order that the query returned.
			Collections.sort(records, new Comparator<MediaFolder>() {
				@Override
				public int compare(MediaFolder a, MediaFolder b) {
					return compareByPath(a, b);
				}

				public int compareByPath(MediaFolder lhs, MediaFolder rhs) {
					return lhs.key.compareTo(rhs.key);
				}
			});

			// The photo query has no date bound, so every run scans all photos under the folder
			// prefix.
			String photoSqlString = "";
			String[] photoSelectionArgs = null;

			if(BlankTextUtil.isNotBlank(folder)) {
				photoSqlString += MediaStore.Images.Media.DATA + " like ?";
				photoSelectionArgs = new String[] { folder + "%" };
			}

			ArrayList<MediaFolder> photoRecords = new ArrayList<MediaFolder>();
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, photoSqlString,
					photoSelectionArgs,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");

			if (cursor != null) {
				int idColumn = cursor.getColumnIndex(BaseColumns._ID);
				int modifyColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
				int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

				while (cursor.moveToNext()) {

					String path = cursor.getString(dataColumn);

					if (!BlankTextUtil.isNotBlank(path) || (
							!path.endsWith(".jpg") &&
									!path.endsWith(".jpeg") &&
							!path.endsWith(".png")))
						continue;

					File dir = new File(path);
					if (dir == null || !dir.canRead())
						continue;

					String parent = dir.getParent();
					if(parent.toLowerCase(Locale.CHINESE).equals(folder.toLowerCase(Locale.CHINESE))) {
						long id = cursor.getLong(idColumn);
						long modify = cursor.getLong(modifyColumn);

						if (FileDeleter.isValidFile(path)) {
								MediaFolder item = new MediaFolder();
								item.key = path;
								// Photos get no MediaItem, only the path and the parent folder in
								// content.
								item.content = parent;
								photoRecords.add(item);
						}
					}
				}
				cursor.close();
			}

			Collections.sort(photoRecords, new Comparator<MediaFolder>() {
				@Override
				public int compare(MediaFolder a, MediaFolder b) {
					return compareByPath(a, b);
				}

				public int compareByPath(MediaFolder lhs, MediaFolder rhs) {
					return lhs.key.compareTo(rhs.key);
				}
			});


			// Videos always come before photos, and each group keeps its own path order.
			records.addAll(photoRecords);

			List<RecordList> tmp = new ArrayList<RecordList>();

			// group the items into rows of three for the grid list
			RecordList record = null;
			for (int i = 0; i < records.size(); ++i) {
				// A new row starts at every index divisible by three; for example, 7 items give
				// rows of 3, 3 and 1, and an empty result gives no rows.
				if (i % 3 == 0) {
					record = new RecordList();
					record.records = new ArrayList<MediaFolder>();
					tmp.add(record);
				}

				if (record != null && record.records != null)
					((List<MediaFolder>) record.records).add(records.get(i));
			}

			return tmp;
		}

		/**
		 * Runs on the main thread through onPostExecute, so setFolders can touch the adapter and
		 * the loading layout.
		 */
		protected void publishResult(List<RecordList> folders) {
			super.onPostExecute(folders);
			setFolders(folders);
		}
	}
}
