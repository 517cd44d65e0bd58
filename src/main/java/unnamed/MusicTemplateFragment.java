/*
 * Keeps the horizontal list of music templates shown while recording, built from the voice chosen
 * in VoiceListFragment, and turns a tap into either a download or a selection. Selecting a cached
 * voice writes shared static state (selectedPosition, musicPath, lastPlayedPath and
 * LipSyncRecordFragment's music, topic and duration). It then posts start_record_valid on EventBus
 * and toggles preview playback through the host activity's video controller. Uncached audio goes
 * to AudioDownloadTask, whose callbacks drive the item's progress bar and then replay the
 * selection. The host fragment calls refreshTemplates, setListEnabled and setScrollEnabled, and
 * EventBus string events reset or move the highlight.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.InitiateRecorderActivity;
import com.yixia.xiaokaxiu.model.ResizeOptions;
import com.yixia.xiaokaxiu.model.ViewEntity;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 录制中存在的音乐模板列表
 */
public class MusicTemplateFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PlayerCallbacks.PlayerListener, SoundInkPlayer.Callback, AudioDownloadTask.AudioDownloadListener, FilterDownloadTask.FilterDownloadListener {
	/** 本地加载的歌曲列表 */
	public static List<VoiceModel> musicList = new ArrayList<VoiceModel>();
	/** 当前选中的音乐列表的位置 */
	public static int selectedPosition = -1;
	/** 音乐列表 */
	public HorizontalListView listView;
	/**
	 * Set on each cached selection; LipSyncRecordFragment.currentMusic receives the same model.
	 */
	public VoiceModel selectedVoice;

	private View rootView;
	/** 在音乐列表中没有音乐时候提示 */
	private RelativeLayout emptyLayout;
	private RelativeLayout horizontalListLayout;
	/**
	 * Set by an init event or by handling a voice with a musicid. Once set, later init events do
	 * nothing until onCreate resets it.
	 */
	private boolean initialized;
	private RelativeLayout voiceLibLayout;
	private VoiceTemplateAdapter templateAdapter;
	/**
	 * Static path of the last selected audio. playOrSelectVoice compares against it to decide
	 * whether the waveform and duration must be recomputed; onDestroyView clears it.
	 */
	public static String lastPlayedPath;
	private InitiateRecorderActivity recordActivity;
	/**
	 * Static voice that highlightCurrentVoice last put at the head of musicList. When it is set,
	 * the next insertion first drops the old head, so the list does not grow.
	 */
	public static VoiceModel currentVoice;

	public static boolean hasSelectedTemplate;
	public static String musicPath;
	/**
	 * Index of the selected voice in musicList; refreshTemplates clicks this position.
	 */
	public static int selectedIndex;

	/**
	 * Width from the previous size callback. It lets onVideoSizeChanged refresh the adapter only
	 * when the video goes from shown to hidden.
	 */
	private int lastVideoWidth;

	/**
	 * Does nothing while the list view has not been created yet.
	 */
	public void setScrollEnabled(boolean enabled) {
		if (listView != null) {
			listView.setmIsScroll(enabled);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be an InitiateRecorderActivity; any other host throws ClassCastException
		// here.
		recordActivity = (InitiateRecorderActivity) getActivity();
		// The static selection is shared by every instance, so each new fragment starts with
		// nothing selected.
		selectedPosition = -1;

		// Paired with EventBus.getDefault().unregister(this) in onDestroyView.
		EventBus.getDefault().register(this);

		initialized = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives view destruction. Inflation, listener wiring and the first
		// loadTemplates therefore run once per fragment instance, and later calls return the same
		// view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_template, null);

			horizontalListLayout = (RelativeLayout) rootView.findViewById(R.id.horizontal_list_lay);
			listView = (HorizontalListView) rootView.findViewById(R.id.list_template);

			voiceLibLayout = (RelativeLayout) rootView.findViewById(R.id.voice_lib_lay);
			voiceLibLayout.setOnClickListener(this);
			voiceLibLayout.setVisibility(View.GONE);

			listView.setOnItemClickListener(this);
			emptyLayout = (RelativeLayout) rootView.findViewById(R.id.recommend_list_pd_lay);

			loadTemplates();
		}

		// onDestroyView unregisters, so a recreated view registers again here. The check avoids a
		// second registration right after onCreate.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// 获取view的父控件，先从父控件中移除view
		final ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent. Returning the cached view while it is still attached
		// would make the new container's addView throw.
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/** 加载默认音乐列表 */
	private void loadTemplates() {
		// 模板列表
		if (musicList == null) {
			musicList = new ArrayList<VoiceModel>();
		}

		// The shared list is rebuilt from scratch and holds at most
		// VoiceListFragment.selectedVoice. With nothing selected, the empty prompt shows and the
		// adapter is left as it was.
		musicList.clear();

		if (VoiceListFragment.selectedVoice != null) {
			musicList.add(VoiceListFragment.selectedVoice);
		}

		if (musicList == null || musicList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);

			// Runs before the adapter is built, so selectedIndex and item 0's playing flag are
			// settled first.
			highlightCurrentVoice();

			// 音乐列表内容
			templateAdapter = new VoiceTemplateAdapter(getActivity(), musicList, false, selectedPosition);
			listView.setAdapter(templateAdapter);

			// A lone template is set as VoiceListFragment's selection, and the horizontal strip is
			// hidden.
			if (musicList.size() == 1) {
				VoiceListFragment.selectedVoice = musicList.get(0);
				horizontalListLayout.setVisibility(View.GONE);
			}
		}
	}

	/** 当前选中的音乐 */
	private void highlightCurrentVoice() {
		if (VoiceListFragment.selectedVoice != null) {
			// A voice already in the list only has its index recorded. Otherwise it becomes item
			// 0, replacing the previous head when currentVoice marks one.
			if (musicList.contains(VoiceListFragment.selectedVoice)) {
				selectedIndex = musicList.indexOf(VoiceListFragment.selectedVoice);
			} else {
				// 当前音乐不在列表中
				if (currentVoice != null) {
					musicList.remove(0);
				}

				musicList.add(0, VoiceListFragment.selectedVoice);
				currentVoice = VoiceListFragment.selectedVoice;
				selectedIndex = 0;
			}

			// Releases any SoundInkPlayer playback and marks item 0 as not playing. The first tap
			// then starts playback instead of stopping it.
			SoundInkPlayer.getInstance().release();

			musicList.get(0).setPlaying(false);
			hasSelectedTemplate = true;
		}
	}

	public void refreshTemplates() {
		// The click goes through the list at selectedIndex, so onItemClick runs the normal
		// selection. The list view itself is passed as the clicked view, and the id comes from
		// position 0.
		if (VoiceListFragment.selectedVoice != null) {
			loadTemplates();

			// 歌曲列表刷新后，默认要选中最新的那首
			listView.performItemClick(listView, selectedIndex, listView.getItemIdAtPosition(0));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
		playOrSelectVoice(true, v, position, id);
	}

	/**
	 * @param realClick
	 *            是否为用户点击事件，如果是点击事件，而当前又是暂停状态，而当前的选择的位置跟已经选择过的位置是相同的，所以要播放
	 */
	private void playOrSelectVoice(boolean realClick, View v, int position, long id) {
		// Items without a musicid are ignored entirely: no download, selection or playback.
		if (musicList.get(position).musicid != null) {
			initialized = true;

			// A state of 0 is handled as audio that is not cached locally; any other value is
			// treated as ready to use.
			int state = VoiceFileUtil.checkVoiceFile(recordActivity, musicList.get(position));

			// The filter download here runs for cached audio; uncached audio starts it with the audio download.
			if (state != 0 && musicList.get(position).getFilters() != null && !"".equals(musicList.get(position).getFilters())) {
				// Themes are looked up under Downloads by filter name. The tag carries view,
				// position, id and realClick to the filter callbacks, whose completion handler is
				// empty here.
				if (!ThemeStorage.themeExists("Downloads", musicList.get(position).getFiltername(), recordActivity)) {
					ViewEntity tag = new ViewEntity();
					tag.setView(v);
					tag.setPosition(position);
					tag.setId(id);
					tag.setRealClick(realClick);
					FilterDownloadTask downloadTask = new FilterDownloadTask(recordActivity, musicList.get(position).getFilters(), musicList.get(position).getFiltername(), this, tag);
					downloadTask.execute();
				}
			}

			if (state == 0) {
				// 没有缓存，下载
				if (musicList.get(position).getPlayState() != 1) {
					// onAudioDownloaded and onError set the lock back to 0, so another tap can
					// retry after a failure.
					musicList.get(position).setPlayState(1); // 锁定，防止多次点击时重复下载
					// 下载合成
					ViewEntity tag = new ViewEntity();
					tag.setView(v);
					tag.setPosition(position);
					tag.setId(id);
					tag.setRealClick(realClick);
					String filePath = musicList.get(position).getAudio();
					String fileName = musicList.get(position).getVoiceFileName();
					// The tag lets onAudioDownloaded replay this same selection once the file
					// exists. realClick decides whether the replay goes through a real item click.
					AudioDownloadTask downloadTask = new AudioDownloadTask(recordActivity, filePath, fileName, this, tag);
					downloadTask.execute();

					// 滤镜下载
					if (musicList.get(position).getFilters() != null && !"".equals(musicList.get(position).getFilters())) {
						if (!ThemeStorage.themeExists("Downloads", musicList.get(position).getFiltername(), recordActivity)) {
							FilterDownloadTask filterDownloadTask = new FilterDownloadTask(recordActivity, musicList.get(position).getFilters(), musicList.get(position).getFiltername(), this, tag);
							filterDownloadTask.execute();
						}
					}
				}
			} else {
				// 缓存到本地，直接使用
				if (position != MusicTemplateFragment.selectedPosition) {
					// The adapter highlight moves only when a different item is picked.
					templateAdapter.selectedIndex = position;
					listView.setSelection(position);
					templateAdapter.notifyDataSetChanged();
				}

				selectedVoice = musicList.get(position);
				LipSyncRecordFragment.currentMusic = selectedVoice;
				// This string event tells EventBus subscribers that a usable track is now
				// selected.
				EventBus.getDefault().post("start_record_valid");

				new StorageUtil();
				// Example: for a file named a.mp3, the path is getBaseDir() followed by
				// xiaokaxiu/a.mp3. The same string becomes LipSyncRecordFragment.currentTopic.
				musicPath = StorageUtil.getBaseDir() + "xiaokaxiu/" + musicList.get(position).getVoiceFileName();
				LipSyncRecordFragment.currentTopic = musicPath;

				if (realClick) { // 只有在点击的时候才播放
					// A tap toggles the preview. A playing item is stopped; otherwise playback
					// starts from musicPath through the host's video controller, with this
					// fragment as its listener.
					if (musicList.get(position).isPlaying()) {
						musicList.get(position).setPlaying(false);

						// 只有在创建之后才能调用这里的方法
						if (recordActivity.initiateFragment != null && recordActivity.initiateFragment.resizeListener.videoController != null) {
							recordActivity.initiateFragment.resizeListener.videoController.stop();
						}
					} else {
						musicList.get(position).setPlaying(true);

						// 只有在创建之后才能调用这里的方法
						if (recordActivity.initiateFragment != null && recordActivity.initiateFragment.resizeListener.videoController != null) {
							recordActivity.initiateFragment.resizeListener.videoController.playFrom(musicPath, this, -1, true);
						}

						AnalyticsHelper.recordEvent(getActivity(), "IndexPlayMusic", musicList.get(position).shortTitle);
					}
				}

				// Example: tapping the already selected item with an unchanged path skips this
				// block, so the waveform and duration are not recomputed. A new position, or a
				// changed or first path, refreshes them.
				boolean isNewAudioPath = position != selectedPosition || lastPlayedPath == null || !lastPlayedPath.equals(musicPath);
				if (isNewAudioPath) {
					lastPlayedPath = musicPath;
					// Called before selectedPosition changes, so it clears the playing flag of the
					// previously selected item.
					stopCurrentPlaying();
					selectedPosition = position;

					VoiceFileUtil.saveWaveForm(recordActivity, LipSyncRecordFragment.currentTopic);
					LipSyncRecordFragment.videoDuration = VoiceFileUtil.getMediaDuration(recordActivity, LipSyncRecordFragment.currentTopic);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// With the shared selection cleared, a later refreshTemplates does nothing until
		// VoiceListFragment picks a voice again.
		VoiceListFragment.selectedVoice = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		currentVoice = null;
		VoiceListFragment.selectedVoice = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		VoiceListFragment.selectedVoice = null;
		lastPlayedPath = null;
		// These statics outlive the view, so they are reset and a new view starts with no
		// selection.
		selectedPosition = -1;
		EventBus.getDefault().unregister(this);
	}

	public void setListEnabled(boolean isgo) {
		// true blocks input: no item click listener and an unclickable library entry. false
		// restores both.
		if (isgo) {
			listView.setOnItemClickListener(null);
			voiceLibLayout.setClickable(false);
		} else {
			listView.setOnItemClickListener(this);
			voiceLibLayout.setClickable(true);
		}
	}

	@Override
	public void onError(ViewEntity tag) {
		// Hides the item's progress bar and releases the playState lock taken before the download,
		// so a retry can start.
		ProgressBar pb = (ProgressBar) tag.getView().findViewById(tv.garvoza.play.R.id.progressBar);
		pb.setVisibility(View.INVISIBLE);
		musicList.get(tag.getPosition()).setPlayState(0);

		DarkToastUtil.showToast(recordActivity, "请检查网络并重试");
	}

	@Override
	public void onProgress(final ViewEntity tag) {
		// Posted to the UI thread so it can be called from a download thread, unlike onStart.
		recordActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressBar pb = (ProgressBar) tag.getView().findViewById(tv.garvoza.play.R.id.progressBar);
				pb.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onAudioDownloaded(String localPath, ViewEntity tag) {
		ProgressBar pb = (ProgressBar) tag.getView().findViewById(tv.garvoza.play.R.id.progressBar);
		pb.setVisibility(View.INVISIBLE);

		if (tag.isRealClick()) {
			// A real tap is replayed through the list, so onItemClick runs with realClick true and
			// the preview can start. Otherwise the selection is applied without touching playback.
			listView.performItemClick(tag.getView(), tag.getPosition(), tag.getId());
		} else {
			playOrSelectVoice(false, tag.getView(), tag.getPosition(), tag.getId());
		}

		// The lock is released only after the replay. The replay takes the cached-file path, which
		// does not read playState.
		musicList.get(tag.getPosition()).setPlayState(0);
	}

	@Override
	public void onStart(ViewEntity tag) {
		ProgressBar pb = (ProgressBar) tag.getView().findViewById(tv.garvoza.play.R.id.progressBar);
		pb.setVisibility(View.VISIBLE);
	}

	/**
	 * The second argument is used as the list index of the voice that finished playing.
	 */
	@Override
	public void onCompleted(int modelId, int msg) {
		// 播放完毕
		musicList.get(msg).setPlaying(false);
	}

	public void stopCurrentPlaying() {
		// Does nothing while no item is selected (selectedPosition is -1).
		if (musicList != null && selectedPosition != -1) {
			musicList.get(selectedPosition).setPlaying(false);
		}
	}

	@Override
	public void onProgress(int progress) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String event) {
		// init loads the list at most once per fragment instance. initialized also blocks it after
		// any voice with a musicid has been handled.
		if (event.equals("init")) {
			if (initialized) {
				return;
			}
			initialized = true;
			loadTemplates();
		}

		// more_check moves the highlight to item 0 without running a selection.
		if (event.equals("more_check") && templateAdapter != null) {
			templateAdapter.selectedIndex = 0;
			listView.setSelection(0);
			templateAdapter.notifyDataSetChanged();
		}

		// clear_check also resets selectedPosition, so the next tap on any item counts as a new
		// audio path.
		if (event.equals("clear_check")) {
			if (templateAdapter != null) {
				templateAdapter.selectedIndex = -1;
				templateAdapter.notifyDataSetChanged();
			}
			selectedPosition = -1;
		}

		if (event.equals("slide_music_click")) {
			// performItemClick needs a view, so a fresh item view for position 0 is built from the
			// adapter.
			listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, listView.getItemIdAtPosition(0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice_lib_lay:
			// 跳转到我的歌曲列表
			MusicLibFragment.fromPage = "left_menu_click_from_main_fragment";

			// Stores the entry point in MusicLibFragment's static fromPage before the library
			// activity starts and slides in.
			Intent intentVoiceList = new Intent(getActivity(), MusicLibActivity.class);
			getActivity().startActivity(intentVoiceList);
			getActivity().overridePendingTransition(R.anim.activity_bottom_in_login, 0);

			AnalyticsHelper.recordEvent(getActivity(), "IndexLibClick", "IndexLibClick");

			break;

		default:
			break;
		}
	}

	@Override
	public void onDownloadPaused(ViewEntity tag) {
	}

	@Override
	public void onDownloadResumed(ViewEntity tag) {
	}

	@Override
	public void onDownloadCancelled(ViewEntity tag) {
	}

	@Override
	public void onComplete(String filterDir, ViewEntity tag) {

	}

	public void onFilterProgress(int progress) {

	}

	@Override
	public void onVideoSizeChanged(int videoWidth, int videoHeight) {
		// Nothing changes unless the activity is alive and the initiate fragment's video view
		// exists.
		if (recordActivity != null && !recordActivity.isFinishing() && recordActivity.initiateFragment != null && recordActivity.initiateFragment.resizeListener != null && recordActivity.initiateFragment.resizeListener.videoView != null) {
			ResizeOptions options = ResizeOptions.resetVideoWidthAndHeight(videoWidth, videoHeight);
			int resizeWidth = options.width;
			int resizeHeight = options.height;
			if (resizeWidth > 0 && resizeHeight > 0) {
				float screenRate = CommonUtils.getDensity(recordActivity);
				// Example: density 3 gives scale 1, so a 360×640 size is used as is with margins
				// of 30. Density 2 gives about 0.667, a height of 426 and margins of 20.
				float scale = screenRate / 3;

				recordActivity.initiateFragment.resizeListener.videoView.getLayoutParams().height = (int) (resizeHeight * scale);
				// The margins place the video bottom-left. The top margin is screen height minus
				// the scaled height minus a scaled 30, and the left margin is a scaled 30.
				recordActivity.initiateFragment.resizeListener.videoView.getLayoutParams().width = (int) (resizeWidth * scale);
				// 控制视频的位置
				((RelativeLayout.LayoutParams) recordActivity.initiateFragment.resizeListener.videoView.getLayoutParams()).topMargin = DeviceInfo.getScreenHeight() - (int) (resizeHeight * scale) - (int) (30 * scale);
				((RelativeLayout.LayoutParams) recordActivity.initiateFragment.resizeListener.videoView.getLayoutParams()).leftMargin = (int) (30 * scale);
				recordActivity.initiateFragment.resizeListener.videoView.setAlpha(1f);

				if (templateAdapter != null) {
					templateAdapter.notifyDataSetChanged();
				}

				lastVideoWidth = resizeWidth;
			} else {
				// A non-positive size hides the video. The adapter is refreshed only if
				// lastVideoWidth shows it was visible before.
				recordActivity.initiateFragment.resizeListener.videoView.setAlpha(0f);
				if (lastVideoWidth > 0) {
					if (templateAdapter != null) {
						templateAdapter.notifyDataSetChanged();
					}
				}

				lastVideoWidth = resizeWidth;
			}
		}
	}
}
