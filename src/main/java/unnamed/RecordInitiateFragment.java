/*
 * Adapts the shared recording screen for starting a together video. It sizes two side panels,
 * embeds a MusicTemplateFragment for choosing the track, and switches that list's clicks and
 * scrolling as recording is prepared, started, reset or torn down. Several hooks only record
 * analytics events. The chosen track lives in LipSyncRecordFragment's static fields, which the
 * template fragment sets. The record button is grey while no track is set, and
 * createLocalVideoModel copies those fields into the saved video model.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.huangka.R;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import org.greenrobot.eventbus.EventBus;

public class RecordInitiateFragment extends RecordFragment {
	/**
	 * Created once in setupChildFragments and placed in recommend_list_fragment. It is null until
	 * initTopBar has run, so callers check it.
	 */
	public MusicTemplateFragment recommendFragment;
	private ImageView leftBackground;
	private ImageView rightBackground;
	private RelativeLayout alphaLayout;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_initiate_recorder, null);
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		alphaLayout = (RelativeLayout) rootView.findViewById(R.id.initiate_record_alpha_lay);
		alphaLayout.setVisibility(View.VISIBLE);
		leftBackground = (ImageView) rootView.findViewById(R.id.initiate_left_one_by_four_black_bg);
		rightBackground = (ImageView) rootView.findViewById(R.id.initiate_right_one_by_four_black_bg);
		hideSyncPrompt();

		// Called here so the template fragment is attached once rootView exists. The null check in
		// setupChildFragments keeps repeated calls to one instance.
		setupChildFragments();
	}

	@Override
	protected void setupChildFragments() {
		super.setupChildFragments();

		if (recommendFragment == null) {
			recommendFragment = new MusicTemplateFragment();
			recordBaseView.setupFragment(getActivity(), recommendFragment, R.id.recommend_list_fragment);
		}
	}

	private void hideSyncPrompt() {
		// Each side panel spans the full screen height and is a quarter of it wide; a 1920 px
		// screen gives panels 480 px wide.
		int deviceHeight = DeviceInfo.getScreenHeight();
		leftBackground.getLayoutParams().height = deviceHeight;
		leftBackground.getLayoutParams().width = deviceHeight / 4;
		rightBackground.getLayoutParams().height = deviceHeight;
		rightBackground.getLayoutParams().width = deviceHeight / 4;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected void onRecordReset() {
		super.onRecordReset();

		// The button image follows whether a track is selected: the active start image with one,
		// the grey image without.
		if (LipSyncRecordFragment.currentMusic != null) {
			recordBaseView.recordControllerView.setImageResource(R.drawable.record_start_img_btn);
		} else {
			recordBaseView.recordControllerView.setImageResource(R.drawable.start_recorder_grey_img);
		}

		// setListEnabled(false) restores the template list's clicks, so after a reset another
		// track can be picked.
		if (recommendFragment != null && recommendFragment.listView != null) {
			recommendFragment.setListEnabled(false);
		}
	}

	@Override
	protected void initRecorder() {
		super.initRecorder();

		// setListEnabled(true) removes the item listener, so the track cannot change once the
		// recorder is set up.
		if (recommendFragment != null && recommendFragment.listView != null) {
			recommendFragment.setListEnabled(true);
		}
	}

	@Override
	protected void pauseRecorder() {
		// LipSyncRecordFragment.currentMusic must be set, or getShortTitle throws
		// NullPointerException. This hook only records analytics events.
		final String title = LipSyncRecordFragment.currentMusic.getShortTitle();
		AnalyticsHelper.recordEvent(activity.getApplicationContext(), "UsedMusic", title);
		AnalyticsHelper.recordEvent(activity.getApplicationContext(), "IndexStartRecord", "发起合演");
		AnalyticsHelper.recordEvent(activity.getApplicationContext(), "JD_StartCapture", "SplitScreen");
	}

	@Override
	protected void discardRecording(MediaObject mediaObject) {
		super.discardRecording(mediaObject);
		// The give-up event is logged only when the media object exists and has a positive
		// duration.
		if (mediaObject != null && mediaObject.getDuration() > 0) {
			AnalyticsHelper.recordEvent(getActivity(), "GiveUpVideo", "发起合演");
		}
	}

	@Override
	protected void updateMvSwitcherVisibility(int visibility) {
		// disable it
	}

	@Override
	public void resumeRecorder() {
		super.resumeRecorder();

		// With no media object, or a duration under 300000, lyrics are reloaded through an
		// EventBus event and the template list accepts clicks again.
		if (mediaObject == null || mediaObject.getDuration() < 300000) {
			EventBus.getDefault().post("init_load_lyrics");

			if (recommendFragment != null && recommendFragment.listView != null) {
				recommendFragment.setListEnabled(false);
			}

			AnalyticsHelper.recordEvent(activity.getApplicationContext(), "IndexCancelRecord", "发起合演");
		}
	}

	@Override
	public void startRecorder() {
		super.startRecorder();
		// Scrolling of the template list stays locked while recording; destroyRecorder unlocks it.
		if (recommendFragment != null) {
			recommendFragment.setScrollEnabled(false);
		}
	}

	@Override
	public void reinitRecord() {
		super.reinitRecord();
		lyricsFragment.setLyrics(LipSyncRecordFragment.lyricsList);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 当没有弹出进度框的时候
		boolean showingProgress = progressDialog != null && progressDialog.isShowing();
		if (!showingProgress) {
			// Exceptions from the refresh are printed and dropped, so resuming continues either
			// way.
			try {
				if (LipSyncRecordFragment.currentMusic == null) {
					recordBaseView.recordControllerView.setImageResource(R.drawable.start_recorder_grey_img);
				}

				// 刷新歌曲列表
				if (recommendFragment != null) {
					// Re-selects the current template through refreshTemplates, which does nothing
					// when VoiceListFragment has no selection.
					recommendFragment.refreshTemplates();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void prepareRecordView() {
		super.prepareRecordView();
		// The override above does nothing, so this call leaves the screen unchanged.
		updateMvSwitcherVisibility(View.INVISIBLE);

		if (recommendFragment != null) {
			recommendFragment.setScrollEnabled(false);
		}

		if (recommendFragment != null && recommendFragment.listView != null) {
			recommendFragment.setListEnabled(true);
		}
	}

	@Override
	public void destroyRecorder() {
		super.destroyRecorder();

		updateMvSwitcherVisibility(View.VISIBLE);

		if (recommendFragment != null) {
			recommendFragment.setScrollEnabled(true);
		}

		if (recommendFragment != null && recommendFragment.listView != null) {
			recommendFragment.setListEnabled(false);
		}
	}

	@Override
	protected void onRecordCompleted() {
		// Like pauseRecorder, this reads the short title and needs currentMusic to be set.
		AnalyticsHelper.recordEvent(activity.getApplicationContext(), "MusicUsedSuccess", LipSyncRecordFragment.currentMusic.getShortTitle());
	}

	@Override
	protected LocalVideoModel createLocalVideoModel() {
		LocalVideoModel videoModel = buildVideoModel();
		// createTime must be a decimal number string, or parseLong throws NumberFormatException.
		videoModel.createtime = Long.parseLong(createTime);
		videoModel.fontpath = FontUtils.fontPath;
		videoModel.localvideoname = LipSyncRecordFragment.currentMusic.getTitle();
		videoModel.localvideopath = mediaObject.getOutputVideoPath();
		// musicpath and videotime hold the values playOrSelectVoice stored when the cached track
		// was selected.
		videoModel.musicpath = LipSyncRecordFragment.currentTopic;
		videoModel.localvideocover = mediaObject.getOutputVideoThumbPath();
		videoModel.musiclinkurl = LipSyncRecordFragment.currentMusic.getAudio();
		videoModel.videotime = LipSyncRecordFragment.videoDuration;
		videoModel.voiceid = LipSyncRecordFragment.currentMusic.getMusicid();
		videoModel.videotype = 1;
		videoModel.setUsedFaceAnimation(mediaObject.getUsedFaceAnimationName());
		return videoModel;
	}

	@Override
	protected int getLocalVideoFrom() {
		return 3;
	}
}
