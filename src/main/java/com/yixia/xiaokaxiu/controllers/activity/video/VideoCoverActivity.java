/*
 * Lets the user pick a cover frame for a video. A background task builds frameCount 480x480
 * bitmaps from the screenshot path and lays them out as a row of thumbnails. A preview image then
 * follows the finger along that row. Touches on coverLayout go through a GestureDetector to
 * updateCoverPosition, which maps the x position to selectedIndex and refreshes the preview and
 * large images. Clicks are ignored until ready is set after layout. Confirming writes the selected
 * frame as PNG to the "capture" path and returns the preview's left margin as "position".
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.view.RoundNumberProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ScreenSizeUtil;
import unnamed.Logger;
import unnamed.CommonStringUtils;

/**
 * 选择视频封面
 */
public class VideoCoverActivity extends Activity implements View.OnClickListener{
	/**
	 * Pixel size of every frame bitmap; the shared int buffer in doInBackground holds BG_WIDTH *
	 * BG_HEIGHT ARGB pixels.
	 */
	private static final int BG_HEIGHT = 480;
	private static final int BG_WIDTH = 480 ;
	/**
	 * Thumbnail and padding sizes in dp, converted to pixels with the current density before use.
	 */
	private static final int CHANGE_VIDEO_COVER_IVHEIGHT_DP = 60;
	private static final int CHANGE_VIDEO_COVER_IVWIDTH_DP = 50;
	private static final int CHANGE_VIDEO_COVER_LAYOUT_PADDING_DP = 14;


	private ImageView leftButton;// 返回
	private TextView rightButton;// 确定
	private TextView titleLabel;
	private LinearLayout coverLayout;
	private ImageView previewImage;
	private ImageView largeImage;
	private RoundNumberProgressView progressView;
	private LinearLayout chooseLayout;
	private ImageView frameView;

	private String screenShotPath;// 截屏后的视频封面文件位置
	private String capturePath;

	/**
	 * Filled on the background thread and read on the UI thread only after onPostExecute; indexed
	 * by selectedIndex.
	 */
	private List<Bitmap> frameBitmaps = new ArrayList<Bitmap>();
	private GestureDetector gestureDetector;
	private RelativeLayout.LayoutParams coverParams;
	private int screenWidth;
	private int coverHeightPx;
	private Bitmap coverBitmap;
	/**
	 * Largest left margin the preview may take inside the padded thumbnail row; set in
	 * addCoverFrame.
	 */
	private int maxMargin;
	private int frameCount;
	/**
	 * Set at the end of onPostExecute; until then onClick does nothing and the back key is
	 * swallowed.
	 */
	private boolean ready;
	/**
	 * Starts as the caller's "position" extra, then holds the preview's left margin in pixels,
	 * which is returned on confirm.
	 */
	private int coverPosition;
	private int selectedIndex;
	private boolean loading;
	
	String videoPath="";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		screenWidth = ScreenSizeUtil.getScreenWidth(this);
		capturePath = getIntent().getStringExtra("capture");
		coverHeightPx = DensityUtils.dip2px(getApplicationContext(), CHANGE_VIDEO_COVER_IVHEIGHT_DP);
		coverPosition = getIntent().getIntExtra("position", 0);
		screenShotPath = getIntent().getStringExtra("screenshot");
		// A missing screenshot path ends the activity before any layout is inflated.
		if (CommonStringUtils.isEmpty(screenShotPath)) {
			finish();
			return;
		}
		Logger.debug("xiaokaxiu",("videocover init coverPosition=" + coverPosition));
		Logger.debug("xiaokaxiu","mScreenShotPath=" + screenShotPath);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_video_cover);
		coverLayout            = (LinearLayout) findViewById(R.id.cover_layout);
		previewImage           = (ImageView) findViewById(R.id.imageview_preview);
		largeImage             = (ImageView) findViewById(R.id.imageview_large);
		progressView           = (RoundNumberProgressView) findViewById(R.id.roundProgressBarView);
		chooseLayout           = (LinearLayout) findViewById(R.id.video_cover_choose_lay);

		coverLayout.setOnTouchListener(touchListener);
		gestureDetector = new GestureDetector(this, new CoverGestureListener(this));

		leftButton = (ImageView) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		titleLabel = (TextView) findViewById(R.id.title_center_label);
		titleLabel.setText("封面");
		
		rightButton = (TextView) findViewById(R.id.btn_preview_right);
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)largeImage.getLayoutParams();
         // Makes the large preview square, as tall as the screen is wide.
         lParams.height =screenWidth;
		
		coverParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
		int coverWidthPx = DensityUtils.dip2px(getApplicationContext(), CHANGE_VIDEO_COVER_IVWIDTH_DP);
		
		int paddingPx = DensityUtils.dip2px(getApplicationContext(), CHANGE_VIDEO_COVER_LAYOUT_PADDING_DP);

		// Integer division keeps only whole thumbnails: at density 3 on a 1080px screen, padding
		// is 42px and thumbnail width 150px, so (1080 - 84) / 150 = 6 frames.
		frameCount = (screenWidth - 2 * paddingPx) / coverWidthPx;
		verifyScreenshot();
	}



	/**
	 * 查看截图是否存在
	 */
	private void verifyScreenshot(){
		// A missing screenshot file finishes the activity before any frames are generated.
		File f = new File(screenShotPath);
		if(!f.exists()){
			videoPath = this.getIntent().getExtras().getString("mVideoPath");
			this.finish();
			return;
		}
		progressView.setVisibility(View.GONE);
		chooseLayout.setVisibility(View.VISIBLE);
		generateCoverFrames();
	}

	@Override
	public void onClick(View v) {
		if(!ready){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_left:// 返回
			this.finish();
			break;
		case R.id.btn_preview_right:
			// An existing file is deleted, then the selected frame is written as PNG. For PNG the
			// quality value 100 has no effect. A write failure is printed, and RESULT_CANCELED is
			// returned instead.
			File file = new File(capturePath);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				frameBitmaps.get(selectedIndex).compress(Bitmap.CompressFormat.PNG ,100,fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ignored) {
					}
				}
			}

			Intent intent = new Intent();
			intent.putExtra("position", coverPosition);
			setResult(Activity.RESULT_OK, intent);
			finish();
			Logger.debug("xiaokaxiu","videocover activity result position="+selectedIndex);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Forwards every touch on the thumbnail row to the gesture detector. Because onDown returns
	 * true, the row keeps receiving the later move events that drive onScroll.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (gestureDetector != null) {
				return gestureDetector.onTouchEvent(event);
			}

			return false;
		}
	};

	/**
	 * The loading flag stops a second task from starting while one is running.
	 */
	private void generateCoverFrames() {
		if (loading) {
			return;
		}
		loading = true;
		new AsyncTask<Void, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// One buffer is reused for every frame; createBitmap copies its pixels, so later
				// GetData calls do not change earlier bitmaps.
				int[] imgBuff = new int[BG_WIDTH * BG_HEIGHT];
				Logger.debug("xiaokaxiu","count="+frameCount);
				// Runs frameCount times. Each pass calls GetData on the same screenshot path
				// and builds a new 480x480 ARGB bitmap from the shared buffer. An OutOfMemoryError
				// or other exception stops the loop and keeps the frames built so far.
				for (int i = 0; i < frameCount; i++) {
					UtilityAdapter.GetData(screenShotPath, imgBuff);
					try {
						coverBitmap = Bitmap.createBitmap(imgBuff, BG_WIDTH, BG_HEIGHT,
								Bitmap.Config.ARGB_8888);
						Logger.debug("xiaokaxiu","bitmap="+coverBitmap+":bitmap.size="+coverBitmap.getByteCount());
						frameBitmaps.add(coverBitmap);
					} catch (OutOfMemoryError e) {
						break;
					} catch (Exception e){
						break;
					}
				}
				UtilityAdapter.GetData("", imgBuff);
				// The result is always false and onPostExecute does not read it.
				return Boolean.valueOf(false);

			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				loading = false;
				Logger.debug("xiaokaxiu","init mCoverPostion=" + coverPosition);
				// Runs on the UI thread, so the thumbnails are added to coverLayout here rather
				// than in doInBackground.
				for (Bitmap bitmpa : frameBitmaps) {
					addCoverFrame(bitmpa);
				}
				// coverPosition is a left margin, while updateCoverPosition expects a center x and
				// subtracts half the preview width. With margin 0 and a 100px preview, 50 is
				// passed and the margin comes back to 0.
				updateCoverPosition(coverPosition + previewImage.getWidth() / 2);
				ready = true;
			}
		}.execute();
	}

	/**
	 * Each thumbnail is a square whose side is the padded row width divided by frameCount (996 / 6
	 * = 166px in the example above). maxMargin is recomputed on each call with the same result.
	 */
	private void addCoverFrame(Bitmap bitmap) {
		int paddingPx = DensityUtils.dip2px(getApplicationContext(), CHANGE_VIDEO_COVER_LAYOUT_PADDING_DP);

		int frameAreaWidth = screenWidth - 2* paddingPx;
		
		int width = frameAreaWidth / frameCount;

		maxMargin = frameAreaWidth - previewImage.getWidth();

		frameView = new ImageView(this);
		frameView.setImageBitmap(bitmap);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width,width);
		coverLayout.addView(frameView, lParams);
	}

	/**
	 * newx is the touch x within coverLayout. The preview margin is clamped to [0, maxMargin].
	 * selectedIndex becomes the first j whose end, (j + 1) * i, is greater than newx; with i = 166
	 * and newx = 400 the ends are 166, 332 and 498, so j = 2. A newx past the last end leaves
	 * selectedIndex unchanged.
	 */
	private void updateCoverPosition(float newx) {
		Logger.debug("xiaokaxiu","mNewx="+newx);
		float mNewx = newx - previewImage.getWidth() / 2;
		if (mNewx < 0) {
			mNewx = 0;
		} else if (mNewx > maxMargin) {
			mNewx = maxMargin;
		}

		int paddingPx = DensityUtils.dip2px(getApplicationContext(), CHANGE_VIDEO_COVER_LAYOUT_PADDING_DP);
		int i = (screenWidth - 2* paddingPx) / frameCount;
		int frameEnds[] = new int[frameCount];
FOR:		for (int j = 0; j < frameCount; j++) {
			if (j > 0) {
				frameEnds[j] = frameEnds[j - 1] + i;
			} else {
				frameEnds[j] = i;
			}
			if (newx <frameEnds[j]) {
				selectedIndex = j;
				break FOR;
			}
		}
		
		if(coverParams != null){
			coverParams.leftMargin = (int)mNewx;
			Logger.debug("xiaokaxiu","leftmagin="+coverParams.leftMargin);
			previewImage.setLayoutParams(coverParams);
			// The preview bitmap and coverPosition change only when the index points at an
			// existing frame.
			if (frameBitmaps.size() > 0 && selectedIndex < frameBitmaps.size()) {
				coverPosition = coverParams.leftMargin;
				previewImage.setImageBitmap(frameBitmaps.get(selectedIndex));
			}
		}
		// While frames are still loading, the large image is left as it is.
		if (!loading && selectedIndex < frameBitmaps.size()) {
			largeImage.setImageBitmap(frameBitmaps.get(selectedIndex));
		}
	}

	/**
	 * Holds the activity through a WeakReference, so the detector does not keep it alive.
	 */
	static class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {
		private final WeakReference<VideoCoverActivity> activityRef;

		public CoverGestureListener(VideoCoverActivity activity) {
			activityRef = new WeakReference<VideoCoverActivity>(activity);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Only the current pointer's x matters; the start event and scroll distances are
			// ignored.
			float mNewx = e2.getX();

			VideoCoverActivity editActivity = activityRef.get();
			if (editActivity != null) {
				editActivity.updateCoverPosition(mNewx);
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			VideoCoverActivity editActivity = activityRef.get();
			if (editActivity != null) {
				editActivity.updateCoverPosition(e.getX());
			}

			return true;
		}
	}

	@Override
	protected void onDestroy() {
		recycleBitmaps();
		super.onDestroy();
	}

	private void recycleBitmaps() {
		// Already-recycled or null entries are skipped, so calling this more than once does no
		// harm.
		for (Bitmap bitmap : frameBitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every finish, including cancel and confirm, plays the bottom-out exit animation.
		overridePendingTransition(0, R.anim.activity_bottom_out_login);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 封面未加载完成时拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && !ready & event.getAction() == KeyEvent.ACTION_DOWN) {
			result = true;
			return result;
		} else {
			result = super.onKeyDown(keyCode, event);
			return result;
		}
	}
}
