/*
 * Lets the user pick a video cover frame by dragging across a strip of thumbnails sampled evenly
 * from the video, then overwrites the given cover image file with the chosen frame. onCreate reads
 * the cover path, video path, size and last position from the intent and leaves at once if any is
 * missing. A background task decodes the frames, and its completion lays out the strip and
 * restores the previous selection. Touches on the strip go through a gesture detector to
 * updateCoverPosition, which moves the small preview and sets the selected index that the confirm
 * button saves. The ready flag blocks clicks and back presses until loading has finished.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.view.RoundNumberProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ScreenSizeUtil;
import unnamed.Logger;
import unnamed.CommonStringUtils;

/**
 * 选择封面
 */
public class FullScreenShotVideoCoverActivity extends Activity implements
		OnClickListener {

	/**
	 * Width of one thumbnail slot in dp; it sets how many frames fit across the preview area.
	 */
	private static final int THMUNAIL_WIDTH = 50;

	private int horizontalPadding;
	/**
	 * Index into thumbnails of the frame currently shown and saved on confirm.
	 */
	private int selectedIndex;
	private int thumbnailCount;
	/**
	 * Largest left margin the preview can take while staying inside the preview area.
	 */
	private int maxLeftMargin;
	private int previewWidth;
	private int previewAreaWidth;
	private int previewHeight;

	/**
	 * Video height divided by width, used to size the preview box to the frame's aspect.
	 */
	private double imageRatio;

	private String coverPath;
	private String videoPath;

	private LinearLayout coverLayout;
	private LinearLayout chooseLayout;
	/** 顶部控制按钮 */
	private TextView titleLabel;
	private TextView rightButton;
	private ImageView leftButton;

	private GestureDetector gestureDetector;
	private Bitmap currentBitmap;

	/** 缩略图 */
	private List<Bitmap> thumbnails = new ArrayList<Bitmap>();
	private ImageView thumbnailView;

	private int screenWidth;
	private ImageView previewImage;
	private RoundNumberProgressView progressView;
	private RelativeLayout.LayoutParams previewLayoutParams;

	private ImageView largeImage;

	/**
	 * Left margin of the preview in pixels, read from and returned to the caller under the key
	 * "position".
	 */
	private int coverPosition;

	private YXVideoEditInterface videoEditInterface = YXVideoEditInterface.getInstance();

	/**
	 * Guards loadThumbnails against starting a second background task.
	 */
	private boolean thumbnailsLoading;
	/**
	 * Set only after thumbnails are laid out; clicks and back presses are ignored until then.
	 */
	private boolean ready;
	/**
	 * Set under the thumbnails lock in onDestroy so the background loop stops adding frames once
	 * the list has been recycled.
	 */
	private boolean destroyed;

	private int videoWidth;
	private int videoHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		screenWidth = ScreenSizeUtil.getScreenWidth(this);
		coverPath = getIntent().getStringExtra("capture");
		coverPosition = getIntent().getIntExtra("position", 0);
		videoPath = getIntent().getStringExtra("mVideoPath");
		videoWidth = getIntent().getIntExtra("width", 0);
		videoHeight = getIntent().getIntExtra("height", 0);

		// Without a cover path or a nonzero video size nothing can be sized or decoded, so the
		// screen closes.
		if (!CommonStringUtils.isEmpty(coverPath) && 0 != videoWidth
				&& 0 != videoHeight) {
			Logger.debug("xiaokaxiu","videocover init coverPosition="+coverPosition);
			Logger.debug("xiaokaxiu", "CoverPath=" + coverPath);
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
									| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setContentView(R.layout.activity_full_screen_shot_video_cover);
			coverLayout = (LinearLayout) findViewById(R.id.cover_layout);
			previewImage = (ImageView) findViewById(R.id.imageview_preview);
			largeImage = (ImageView) findViewById(R.id.imageview_large);
			progressView = (RoundNumberProgressView) findViewById(R.id.roundProgressBarView);
			// 选取封面布局
			chooseLayout = (LinearLayout) findViewById(R.id.video_cover_choose_lay);
			coverLayout.setOnTouchListener(touchListener);
			gestureDetector = new GestureDetector(this, new CoverGestureListener(this));
			// 顶部控制按钮
			leftButton = (ImageView) findViewById(R.id.btn_left);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(this);
			titleLabel = (TextView) findViewById(R.id.title_center_label);
			titleLabel.setText("封面");
			rightButton = (TextView) findViewById(R.id.btn_preview_right);
			rightButton.setText("确定");
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);

			/**
			 * 给封面中的大图设置高度
			 */
			((LinearLayout.LayoutParams) largeImage.getLayoutParams()).height = screenWidth;

			previewLayoutParams = (RelativeLayout.LayoutParams) previewImage
					.getLayoutParams();
			horizontalPadding = DensityUtils.dip2px(getApplicationContext(), 14);
			// Example: on a 1080 px wide screen at density 3 the padding is 42 px, so the area is
			// 1080 - 84 = 996 px.
			previewAreaWidth = screenWidth - horizontalPadding * 2;
			imageRatio = (double) videoHeight / videoWidth;
			checkCoverAndLoad();
		} else {
			finish();
		}

	}

	private void checkCoverAndLoad() {
		File file = new File(coverPath);
		// A missing cover file means there is nothing to overwrite, so the screen closes before
		// any decoding starts.
		if (!file.exists()) {
			finish();
			return;
		}

		progressView.setVisibility(View.GONE);
		chooseLayout.setVisibility(View.VISIBLE);
		loadThumbnails();
	}

	@Override
	public void onClick(View v) {
		// Touches before loading completes would index an empty thumbnail list.
		if (!ready) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.btn_preview_right:
			// The cover file is overwritten in place as a JPEG at quality 80. RESULT_OK is sent
			// only if the write succeeds.
			File file = new File(coverPath);
			if (file.exists()) {
				file.delete();
			}
			
			boolean saved = false;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				saved = thumbnails.get(selectedIndex).compress(CompressFormat.JPEG,80, fos);
				fos.flush();
			} catch (Exception e) {
				saved = false;
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						saved = false;
						e.printStackTrace();
					}
				}
			}
			
			Intent intent = new Intent();  

			intent.putExtra("position", coverPosition);
			
			if (saved) {
				setResult(Activity.RESULT_OK, intent); 
			}
			
			finish();
			Logger.debug("xiaokaxiu", "videocover activity result position="+ selectedIndex);
			break;

		default:
			break;
		}
	}

	private void loadThumbnails() {

		if (thumbnailsLoading) {
			return;
		}
		thumbnailsLoading = true;

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				int thmunailWidth = DensityUtils.dip2px(getApplicationContext(), THMUNAIL_WIDTH);
				// Example: 996 px area and 50 dp = 150 px slots give 996 / 150 = 6 slots.
				thumbnailCount = previewAreaWidth / thmunailWidth;

				// Four bytes per pixel matches the ARGB_8888 bitmap that bytesToBitmap fills from
				// this buffer.
				int byteArraySize = videoWidth * videoHeight * 4;
				
				byte[] buffer = new byte[byteArraySize];
			
				videoEditInterface.initThumbnailGetter(videoPath, videoWidth, videoHeight);
				long videoTime = videoEditInterface.getThumbnailVideoDuration();
				// i runs from 0 to thumbnailCount inclusive, so up to thumbnailCount + 1 frames
				// are requested. Example: duration 10000 and 6 slots give times 0, 1666, 3332 and
				// so on up to 9996.
				for (int i = 0; i <= thumbnailCount; i++) {
					try {
						long thumbnailTime = (videoTime / thumbnailCount) * i;
						// 取帧时间不超过视频时长
						thumbnailTime = thumbnailTime >= videoTime ? videoTime : thumbnailTime;
						videoEditInterface.getThumbnail(buffer, thumbnailTime);
						currentBitmap =  bytesToBitmap(buffer);
						// Holding the same lock as onDestroy means each frame is either added
						// before the list is recycled or recycled here when the screen is already
						// gone.
						synchronized (thumbnails) {
							if (destroyed) {
								currentBitmap.recycle();
								break;
							}
							thumbnails.add(currentBitmap);
						}
					} catch (OutOfMemoryError e) {
						videoEditInterface.releaseThumbnailGetter();
						break;
					} catch (Exception e) {
						videoEditInterface.releaseThumbnailGetter();
						break;
					}
				}
				videoEditInterface.releaseThumbnailGetter();
				return false;

			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Example: 996 / 6 = 166 px wide; with a 720x1280 video the ratio is about 1.78,
				// giving a height of 295 px and a maxLeftMargin of 830.
				previewWidth = previewAreaWidth / thumbnailCount;
				previewHeight = (int) (previewWidth * imageRatio);

				RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) previewImage
						.getLayoutParams();
				previewLayoutParams.width = previewWidth;
				previewLayoutParams.height = previewHeight;
				previewImage.setLayoutParams(previewLayoutParams);

				maxLeftMargin = previewAreaWidth - previewWidth;
				thumbnailsLoading = false;
				Logger.debug("xiaokaxiu", "init mCoverPostion="+coverPosition);
				for (Bitmap bitmap : thumbnails) {
					addThumbnailView(bitmap);
				}

				// coverPosition holds a left margin, so half the preview width is added to turn it
				// back into the centre x that updateCoverPosition expects.
				updateCoverPosition(coverPosition + previewWidth / 2);

				ready = true;
			};
		}.execute();
	}

	/**
	 * 通过字节转换成bitmap
	 */
	private Bitmap bytesToBitmap(byte[] buf) {
		// Each call allocates a new bitmap of the full video size; the shared buffer is copied in,
		// so reusing it for the next frame does not change this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight,
				Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buf));
		return bitmap;
	}

	/**
	 * 添加一个缩略图视图
	 * 
	 * @param bitmap
	 */
	private void addThumbnailView(Bitmap bitmap) {
		thumbnailView = new ImageView(this);
		thumbnailView.setImageBitmap(bitmap);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				previewWidth, previewHeight);
		// Thumbnails are appended in frame order, so a view's index in coverLayout matches its
		// index in thumbnails.
		coverLayout.addView(thumbnailView, layoutParams);
	}

	/**
	 * @Title: updateCoverPosition
	 * @Description: 更新封面预览和缩略图位置
	 * @param newx
	 *            x坐标
	 */
	private void updateCoverPosition(float newx) {

		float display_left = 0;

		Logger.debug("xiaokaxiu", "mNewx="+newx);
		
		// Centres the preview under the finger, then clamps it to the range 0 to maxLeftMargin.
		float newDisplayLeft = newx - previewImage.getWidth() / 2;

		if (newDisplayLeft < 0) {
			newDisplayLeft = 0;
		} else if (newDisplayLeft > maxLeftMargin) {
			newDisplayLeft = maxLeftMargin;
		}

		display_left = newDisplayLeft;

		// Slot i covers x from i * thumbWidth up to but not including (i + 1) * thumbWidth.
		// Example: with thumbWidth 166, x = 400 is below the third boundary 498, so index 2 is
		// chosen. An x past the last boundary leaves selectedIndex unchanged.
		int thumbWidth = (screenWidth - horizontalPadding * 2) / thumbnailCount;
		int[] thumbnailPosition = new int[thumbnailCount];
		for (int i = 0; i < thumbnailCount; i++) {
			if (i > 0) {
				thumbnailPosition[i] = thumbnailPosition[i - 1] + thumbWidth;
			} else {
				thumbnailPosition[i] = thumbWidth;
			}

			if (newx < thumbnailPosition[i]) {
				selectedIndex = i;
				break;
			}
		}

		if (previewLayoutParams != null) {
			previewLayoutParams.leftMargin = (int) display_left;
			Logger.debug("xiaokaxiu", "leftmagin="+ previewLayoutParams.leftMargin);
			previewImage.setLayoutParams(previewLayoutParams);
			// The bounds check keeps the previous image when fewer frames were decoded than there
			// are slots.
			if (thumbnails.size() > 0 && selectedIndex < thumbnails.size()) {
				// The stored position is the preview's left margin, not the touch x. It is
				// returned to the caller and later passed back in, then turned into an x coordinate.
				coverPosition = previewLayoutParams.leftMargin;
				previewImage.setImageBitmap(thumbnails.get(selectedIndex));
			}
		}

		if (thumbnails.size() > 0 && selectedIndex < thumbnails.size()) {
			largeImage.setImageBitmap(thumbnails.get(selectedIndex));
		}
	}

	@Override
	protected void onDestroy() {
		// Taking the lock lets the flag and the recycling happen as one step relative to the
		// background loop.
		synchronized (thumbnails) {
			destroyed = true;
			recycleThumbnails();
		}
		super.onDestroy();
	}

	/**
	 * @Title: recycleThumbnails
	 * @Description: 回收缩略图
	 */
	private void recycleThumbnails() {
		for (Bitmap bitmap : thumbnails) {
			// Skips null entries and bitmaps already recycled, since recycling the same bitmap
			// twice is not needed.
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default close animation with a slide-out, with no enter animation for the
		// screen behind.
		overridePendingTransition(0, R.anim.activity_bottom_out_login);
	}

	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Before the detector is created, touches fall through to the normal view handling.
			if (gestureDetector == null) {
				return false;
			}
			
			return gestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * @Description: 封面手势
	 */
	static class CoverGestureListener extends SimpleOnGestureListener {
		
		/**
		 * A weak reference lets the detector outlive the activity without keeping it from being
		 * collected.
		 */
		private final WeakReference<FullScreenShotVideoCoverActivity> mActivity;
		
		public CoverGestureListener(FullScreenShotVideoCoverActivity activity) {
			mActivity = new WeakReference<FullScreenShotVideoCoverActivity>(activity);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// e2 is the latest move event, so the selection follows the finger's current x.
			float newx = e2.getX();
			FullScreenShotVideoCoverActivity activity = mActivity.get();
			
			if (activity != null) {
				activity.updateCoverPosition(newx);
			}
			
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			FullScreenShotVideoCoverActivity activity = mActivity.get();
			
			if (activity != null) {
				activity.updateCoverPosition(e.getX());
			}
			// Returning true on the down event is needed for the detector to receive the later
			// scroll events of the same gesture.
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onDown;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onDown = event.getAction() == KeyEvent.ACTION_DOWN;

			// Swallows the back press while thumbnails are still loading, so the screen cannot be
			// closed mid-decode.
			if (onDown & !ready) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
