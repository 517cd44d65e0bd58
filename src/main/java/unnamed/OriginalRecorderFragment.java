/*
 * Customizes the shared recording screen for original recording. It binds the title-bar views,
 * shows elapsed time as mm:ss, and shows a one-time guide overlay on resume, tracked by a cached
 * flag. It logs analytics at the recorder lifecycle hooks. When saving, it builds a
 * LocalVideoModel from the media object held by the base class. The superclass drives these hooks;
 * this class mostly reacts to them using the inherited rootView, recordBaseView, activity and
 * mediaObject.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.LocalVideoListActivity;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 原创录制首页
 * 
 */
public class OriginalRecorderFragment extends RecordFragment {

	private ImageView nextButton;
	private TextView durationText;

	/**
	 * Formats a millisecond count as minutes:seconds once onDurationChanged sets UTC; for example,
	 * 75000 becomes "01:15". The minute field wraps after 59.
	 */
	private SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");

	public ImageView localVideoNoticeIcon;
	public ImageView localVideoNotice;

	/**
	 * Cached guide state: an empty value means the guide was never shown, "0" means it was shown
	 * once, and "1" means it is finished.
	 */
	private String firstOpenValue = "";
	private RelativeLayout noticeLayout; // 引导布局

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.fragment_original_recorder, null);
		return fragmentView;
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		// These lookups must run before initData and onResume, because both use noticeLayout and
		// the notice images found here.
		nextButton = (ImageView) rootView.findViewById(R.id.title_next);
		durationText = (TextView) rootView.findViewById(R.id.record_duration);
		localVideoNoticeIcon = (ImageView) rootView
				.findViewById(R.id.upload_local_video_notice_imv);
		localVideoNotice = (ImageView) rootView
				.findViewById(R.id.upload_local_video_notice);
		noticeLayout = (RelativeLayout) rootView
				.findViewById(R.id.upload_local_video_notice_lay);

		recordBaseView.setUpUploadLocalVideoVisibility(View.VISIBLE);
	}

	@Override
	protected void setupChildFragments() {
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Writes a static field, so the value is shared by every reader of
		// LipSyncRecordFragment.videoDuration, not only this screen.
		LipSyncRecordFragment.videoDuration = 300000;
	}

	@Override
	protected void discardRecording(MediaObject mediaObj) {
		super.discardRecording(mediaObj);
		// Logs the give-up event only when something was actually recorded; a null or zero-length
		// media object logs nothing.
		if (mediaObj != null && mediaObj.getDuration() > 0) {
			AnalyticsHelper.recordEvent(this.getActivity(), "GiveUpVideo",
					"原创");
		}
	}

	@Override
	protected void onDurationChanged(int duration) {
		durationText.setVisibility(View.VISIBLE);
		// Uses UTC so the duration is formatted as elapsed time without a local time-zone offset
		// added.
		durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		durationText.setText(durationFormat.format(duration));
	}

	@Override
	protected void onRecordButtonVisibility(int visibility) {
		// Keeps the upload-local-video entry shown or hidden together with the record button.
		recordBaseView.setUpUploadLocalVideoVisibility(visibility);
	}

	@Override
	protected void onProgressVisibility(int visibility) {
		nextButton.setVisibility(visibility);
	}

	@Override
	protected void startRecorder() {
		super.startRecorder();
		AnalyticsHelper.recordEvent(activity.getApplicationContext(),
				"IndexStartRecord", "原创");
		
		AnalyticsHelper.recordEvent(activity.getApplicationContext(),
				"JD_StartCapture", "Original");
	}

	@Override
	protected boolean setupMediaCodec() {
		// Reports readiness only when both the media object and the recorder exist; no codec is
		// configured here.
		return mediaObject != null && mediaRecorder != null;
	}

	@Override
	protected void initRecorder() {
		
	}

	@Override
	protected void pauseRecorder() {
		AnalyticsHelper.recordEvent(activity.getApplicationContext(),
				"IndexStartRecord", "原创");
		
		AnalyticsHelper.recordEvent(activity.getApplicationContext(),
				"JD_StartCapture", "Original");
	}

	@Override
	protected void resumeRecorder() {
		super.resumeRecorder();
		// Logs the cancel event when there is no media object or its duration is below 300000.
		if (mediaObject == null || mediaObject.getDuration() < 300000) {
			AnalyticsHelper.recordEvent(activity.getApplicationContext(),
					"IndexCancelRecord", "原创");
		}
	}

	@Override
	protected void destroyRecorder() {
		super.destroyRecorder();

		// Resets the label, since onDurationChanged is the only other place that writes it.
		durationText.setText("00:00");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the cached flag advances one step each time the screen returns.
		hideSyncPrompt();
	}

	/**
	 * 根据是否第一次打开页面显示引导
	 */
	private void hideSyncPrompt() {
		// An empty flag writes "0" and shows the guide. A "0" flag hides it and promotes the flag
		// to "1". Any other value just hides it, so the guide appears on the first resume only.
		firstOpenValue = DataCache.getInstance().getString("first_open_original");
		if (CommonStringUtils.isEmpty(firstOpenValue)) {
			DataCache.getInstance().putString("first_open_original", "0");

			// 计算引导图标的位置
			int topHeight = DensityUtils.dip2px(activity, 90);
			int videoWidth = ScreenSizeUtil.getScreenWidth(activity);

			// Example at density 3 on a 1080x1920 screen: topHeight = 270, x = 540 + 228 = 768,
			// and y = 270 + 1080 + (1920 - 1080 - 270) / 2 = 1635.
			int x = ScreenSizeUtil.getScreenWidth(activity) / 2
					+ DensityUtils.dip2px(activity, 76);
			int y = topHeight
					+ (videoWidth + (ScreenSizeUtil.getScreenHeight(activity)
							- videoWidth - topHeight) / 2);

			localVideoNoticeIcon.setX(x);
			localVideoNoticeIcon.setY(y);

			// The text image sits 315dp above the icon; in the example above, 1635 - 945 = 690.
			y -= DensityUtils.dip2px(activity, 315);
			localVideoNotice.setY(y);

			noticeLayout.setVisibility(View.VISIBLE);
		} else {
			noticeLayout.setVisibility(View.GONE);
			if ("0".equals(firstOpenValue)) {
				DataCache.getInstance().putString("first_open_original", "1");
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		recordBaseView.nextButton.setOnClickListener(this);
		recordBaseView.uploadLocalVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dims the view on press and restores it on cancel or up. Returning true consumes
				// every event, so no separate click listener fires on this view.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1.0f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setAlpha(1.0f);

					// Assumes the host is OriginalRecorderActivity, because the cast supplies the
					// awake topic passed to the local video list.
					startActivity(new Intent(activity,
							LocalVideoListActivity.class).putExtra(
							"APP_AWAKE_RECORD_TOPIC",
							StringConvertUtils
									.valueOf(((OriginalRecorderActivity) getActivity())
											.awakeRecordTopic)));
					
					AnalyticsHelper.recordEvent(activity.getApplicationContext(),
							"JD_ClickUpload", "本地相册");
				}
				return true;
			}
		});

		noticeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event on the overlay, including the first down, marks the guide
				// finished and hides it.
				DataCache.getInstance().putString("first_open_original", "1");
				noticeLayout.setVisibility(View.GONE);
				return true;
			}
		});
	}

	@Override
	protected LocalVideoModel createLocalVideoModel() {
		LocalVideoModel localvideo = new LocalVideoModel();
		localvideo.localvideocover = mediaObject.getOutputVideoThumbPath();
		// Requires createTime to be a numeric string, or parseLong throws; mediaObject must also
		// be non-null here.
		localvideo.createtime = Long.parseLong(createTime);
		localvideo.filtertype = getSkinWhitenType();
		localvideo.filtername = getFilterName();
		localvideo.localvideoname = getString(R.string.original_video);
		localvideo.localvideopath = mediaObject.getOutputVideoPath();
		localvideo.videotime = mediaObject.getDuration();
		localvideo.voiceid = "";
		localvideo.videotype = 4;
		// The topic is set only when the host is a live OriginalRecorderActivity; otherwise the
		// model keeps its default.
		if (getActivity() != null && !getActivity().isFinishing()
				&& getActivity() instanceof OriginalRecorderActivity) {
			localvideo.topic = StringConvertUtils
					.valueOf(((OriginalRecorderActivity) getActivity()).awakeRecordTopic);
		}
		localvideo.setUsedFaceAnimation(mediaObject.getUsedFaceAnimationName());
		return localvideo;
	}

	@Override
	protected int getLocalVideoFrom() {
		return 3;
	}

}
