/*
 * Shows the detail page for one music track, with a header holding its cover, duration, counts and
 * either its actors or its lyrics, above a pull-to-refresh list of videos split into "hot" and
 * "new" tabs. The track model arrives in the intent and is shown at once, then replaced by the
 * VoiceDetailTask response, which also starts the share-info request. Each tab pages on its own
 * counters; onRequestResult feeds results to this page's adapters when refreshType is 0, or to the
 * shared VideoListManager plus an EventBus event when another screen asked for them through
 * onEventMainThread. Play and record taps go through handleMusicClick, which downloads missing
 * filter, audio or video files first; the download callbacks then re-click the same view so the
 * action continues. Playback progress callbacks drive the lyric highlight and the spinning cover,
 * and collection taps update the screen first and send the request after.
 */
package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.record.DouYinRecordActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.InitiateRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.VideoMVActivity;
import com.yixia.xiaokaxiu.model.Lyrics;
import com.yixia.xiaokaxiu.model.MusicLibActorModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.ViewEntity;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;
import com.yixia.xiaokaxiu.model.eventbus.VoiceModelEvent;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xiaokaxiu.view.menu.SwitchButton;
import com.yixia.xlibrary.util.ImageBlur;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsHelper;
import unnamed.AudioDownloadTask;
import unnamed.CollectRequest;
import unnamed.DeleteCollectRequest;
import unnamed.VideoAudioDownloadTask;
import org.greenrobot.eventbus.EventBus;
import unnamed.FilterDownloadTask;
import unnamed.HotMusicVideoTask;
import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.FadingLyricsAdapter;
import unnamed.LyricsExtractor;
import unnamed.MusicLibFragment;
import unnamed.MusicNewGridAdapter;
import unnamed.MusicShareInfoRequest;
import unnamed.NewMusicVideoTask;
import unnamed.PagedResponse;
import unnamed.RequestState;
import unnamed.ShareUrls;
import unnamed.SoundInkPlayer;
import unnamed.StatusBarUtils;
import unnamed.StorageUtil;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeStorage;
import unnamed.DarkToastUtil;
import unnamed.MusicHotVideoGridAdapter;
import unnamed.VideoListManager;
import unnamed.VoiceDetailTask;
import unnamed.VoiceFileUtil;
import unnamed.VoiceListFragment;
import unnamed.VoiceModelStore;
import unnamed.WaveformFragment;
import unnamed.ScreenUtil;

/**
 * 音乐详情页
 */
public class MusicContentActivity extends SXBaseActivity implements SoundInkPlayer.Callback, AudioDownloadTask.AudioDownloadListener, FilterDownloadTask.FilterDownloadListener, VideoAudioDownloadTask.VideoAudioDownloadListener{
	private ImageButton playButton;
	private ImageView collectionButton, shareButton;
	private TextView durationText, workNumText, collectionNumText, topNavTitleText, titleText;
	private LinearLayout actorLayout, actorSubLayout, recordLayout, fullScreenRecordLayout;
	private RelativeLayout topNavLayout, coverLayout, chooseRecordLayout;
	private VImageView coverImage;
	private ProgressBar progressBar;
	private ImageView coverBlurView;
	private ListView lyricsListView;
	private FadingLyricsAdapter lyricsAdapter;
	/**
	 * Current cover rotation in degrees; rotateCover keeps it in 0..359.
	 */
	private int rotationAngle;
	/**
	 * Runs only the cover rotation loop, so clearing all of its callbacks stops the spin without
	 * touching other handlers.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * One step of rotationStep degrees every refreshIntervalMs: at 1 degree per 35 ms a full turn
	 * takes 360 * 35 = 12600 ms, about 12.6 s.
	 */
	private static int refreshIntervalMs = 35;
	private static int rotationStep = 1;
	/**
	 * Checked by rotationRunnable on each tick; setting it false ends the loop at the next tick
	 * instead of at once.
	 */
	private boolean rotating;
	private ImageView[] tabLines;
	/**
	 * tabLines and tabButtons are parallel arrays where index 0 is hot and 1 is new, the same
	 * numbering tabMode and selectTab use.
	 */
	private Button[] tabButtons;
	private Button hotTabButton, newTabButton;
	/**
	 * True between onPause and onResume; the download callbacks read it so they do not auto-click
	 * (and start playback) on a screen in the background.
	 */
	private boolean paused;
	private Application app;
	/**
	 * Marker put on the ViewEntity of the full-screen record entry; handleMusicClick compares
	 * against it to choose the recorder activity.
	 */
	private static String fullScreenRecordType = "FullScreenRecord";
	private ImageView mvImage;
	/**
	 * Starts with no share address, so shareMusic refuses to share until loadMusicDetail replaces
	 * it with a response payload.
	 */
	private ShareModel shareModel = new ShareModel();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so onEventMainThread receives VideoListEvent posts; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initTopNav() {
		// The layout is set first so every findViewById in this method resolves against it.
		setContentView(R.layout.activity_music_content);
		super.initTopNav();
		finishActivityWith(MusicContentActivity.class, this);
		// init view
		videoListView = (PullAndLoadListView) findViewById(R.id.videolistview);
		// 头部歌曲信息
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
		// Inflated with the list as parent but not attached, so list layout params apply;
		// addHeaderView then makes it list position 0, which is why scroll positions below count
		// the header.
		View headView = getLayoutInflater().inflate(R.layout.activity_music_contenthead, videoListView, false);
		headView.setLayoutParams(lp);
		videoListView.addHeaderView(headView);

		leftImageButton.setImageResource(R.drawable.back_btn);
		leftImageButton.setVisibility(View.VISIBLE);
		rightButton.setText("使用音乐");
		rightButton.setVisibility(View.VISIBLE);

		workNumText = (TextView) findViewById(R.id.music_work_num);
        actorLayout = (LinearLayout) findViewById(R.id.music_actor_lay);
		actorSubLayout = (LinearLayout) findViewById(R.id.music_actor_sub_lay);
		collectionNumText = (TextView) findViewById(R.id.music_collection_num);
		durationText = (TextView) findViewById(R.id.music_duration_txt);
		collectionButton = (ImageView) findViewById(R.id.btn_music_collection);
		shareButton = (ImageView) findViewById(R.id.btn_music_share);
		playButton = (ImageButton) findViewById(R.id.btn_music_play);
		lyricsListView = (ListView) findViewById(R.id.list_lyrics);
		playButton.setTag(false);
		playButton.setOnClickListener(this);

		navRightButton = (Button) findViewById(R.id.bt_top_nav_right);
		navRightButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		coverBlurView = (ImageView) findViewById(R.id.music_cover);

		// Ordered hot then new to match tabButtons and tabMode.
		tabLines = new ImageView[] {
				(ImageView) findViewById(R.id.hot_line),
				(ImageView) findViewById(R.id.new_line),
		};

		hotTabButton = (Button) findViewById(R.id.title_hot_btn);
		newTabButton = (Button) findViewById(R.id.title_new_btn);
		tabButtons = new Button[] { hotTabButton, newTabButton };

		// One placeholder sits in the page layout and one inside the header; initTopBar sizes both
		// to the status bar height.
		contentStatusBarPlaceholder = findViewById(R.id.music_content_status_bar_placeholder);
		headerStatusBarPlaceholder = headView.findViewById(R.id.music_header_status_bar_placeholder);
		topNavLayout = (RelativeLayout) findViewById(R.id.top_nav);
		// The tag records whether the nav bar is in its opaque scrolled state; onScroll reads it
		// so the look changes only when the threshold is crossed.
		topNavLayout.setTag(false);
		titleText = (TextView) findViewById(R.id.music_title);
		topNavTitleText = (TextView) findViewById(R.id.tv_top_nav_title);
		coverLayout = (RelativeLayout) findViewById(R.id.music_cover_layout);
		coverImage = (VImageView) findViewById(R.id.music_cover_image);
		mvImage = (ImageView) findViewById(R.id.music_content_mv_img);

        chooseRecordLayout = (RelativeLayout) findViewById(R.id.choose_record_lay);
        recordLayout = (LinearLayout) findViewById(R.id.record_lay);
		fullScreenRecordLayout = (LinearLayout) findViewById(R.id.fullscreen_record_lay);
	}

	/**
	 * Checked means hot (tabMode 0, message 1), unchecked means new (tabMode 1, message 2);
	 * tabMode changes at once, while the adapter swap waits 500 ms in tabSwitchHandler.
	 */
	public SwitchButton.OnSwitchListener switchListener = new SwitchButton.OnSwitchListener() {
		@Override
		public void onSwitch(boolean checked) {
			if (checked) {
				tabMode = 0;
				tabSwitchHandler.sendEmptyMessageDelayed(1, 500);
			} else {
				tabMode = 1;
				tabSwitchHandler.sendEmptyMessageDelayed(2, 500);
			}
		}
	};

	/**
	 * Message 1 puts the hot adapter on the list and message 2 the new one; if that tab has no
	 * videos yet, it starts a list refresh so the first page loads. The handler also brings the
	 * blurred cover bitmap back to the thread that created the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler tabSwitchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message code leaves this false, so nothing refreshes.
			Boolean noResults = false;
			switch (msg.what) {
				case 1: {
					videoListView.setAdapter(hotAdapter);
					noResults = hotVideos.size() <= 0;
				}
					break;
				case 2: {
					videoListView.setAdapter(newAdapter);
					noResults = newVideos.size() <= 0;
				}
					break;
				default:
					break;
			}

			// onRefresh fires the list's refresh listener, which calls refreshList; this works
			// because the caller set tabMode before the message was sent.
			if (noResults) {
				videoListView.prepareForRefresh();
                videoListView.onRefresh();
			}
		}
	};

	/**
	 * PageCount is the total page count from the last response, and PageNum is the next page to
	 * request, advanced after each result. The saved copies are a snapshot taken in onStop and
	 * restored in onResume.
	 */
	protected int newPageCount = 1;
	protected int hotPageCount = 1;
	protected int newPageNum = 1;
	protected int hotPageNum = 1;
	protected int savedNewPageNum = 1;
	protected int savedHotPageNum = 1;
	private PullAndLoadListView videoListView;
	private ArrayList<VideoModel> newVideos;
	private ArrayList<VideoModel> hotVideos;
	private MusicNewGridAdapter newAdapter;
	private MusicHotVideoGridAdapter hotAdapter;
	private HotMusicVideoTask hotLoadTask;
	private NewMusicVideoTask newLoadTask;
	/**
	 * Shared video list singleton, written only when refreshType is not 0, that is when another
	 * screen asked for more videos.
	 */
	private VideoListManager videoListCache;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initTopBar() {
		// On KitKat and newer the status bar is made transparent, so content draws under it; the
		// placeholders are given its height to push content down, but start invisible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtils.setStatusBarColor(this, R.color.transparent);
			int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
			contentStatusBarPlaceholder.getLayoutParams().height = statusBarHeight;
			headerStatusBarPlaceholder.getLayoutParams().height = statusBarHeight;

			contentStatusBarPlaceholder.setVisibility(View.INVISIBLE); // 默认不显示状态栏
			headerStatusBarPlaceholder.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initListeners() {
		app = (Application) Application.getInstance();
		setTitle("");

		// 取得数据
		voice = (VoiceModel) getIntent().getExtras().getSerializable("music_model");
		voiceId = getIntent().getStringExtra("voiceid");

		// Does nothing on an empty id; the result comes back in the VoiceDetailTask branch of
		// onRequestResult.
		fetchVoiceDetail(voiceId);

		// 视频数据列表
		newVideos = new ArrayList<VideoModel>();
		hotVideos = new ArrayList<VideoModel>();
		newAdapter = new MusicNewGridAdapter(this, newVideos);
		hotAdapter = new MusicHotVideoGridAdapter(this, hotVideos);
		// Hot is the default tab, matching tabMode = 0 below.
		videoListView.setAdapter(hotAdapter);

		// Posted so the first load runs after this setup returns; prepareForRefresh shows the
		// refresh header while page 1 of hot loads.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				videoListView.prepareForRefresh();
                hotPageNum = 1;
				loadHotVideos();
			}
		});

		tabMode = 0;
		refreshMusicInfo();
        // Lets loadLocalLyrics read the file's lyrics again the next time playback starts.
        lyricsLoaded = false;
	}

	@Override
	protected void initData() {
		leftImageButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		hotTabButton.setOnClickListener(this);
		newTabButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
        mvImage.setOnClickListener(this);

		chooseRecordLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		fullScreenRecordLayout.setOnClickListener(this);

		// A pull retries the detail fetch until one has succeeded (voiceLoaded), then reloads page
		// 1 of the current tab.
		videoListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!voiceLoaded) {
					fetchVoiceDetail(voiceId);
				}
				
				refreshList();
			}
		});

		videoListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreList();
			}
		});

		videoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header, so with a threshold of 6 the bar turns opaque once the
                // last visible row is at position 6 or beyond.
                int lastVisiblePosition = videoListView.getLastVisiblePosition();

                // Both conditions mean the bar already matches the scroll position, so nothing
                // changes; only a crossing in either direction falls into the branches below.
                if ((lastVisiblePosition >= lyricsScrollThreshold && (Boolean)topNavLayout.getTag())
                        || (lastVisiblePosition < lyricsScrollThreshold && ! (Boolean)topNavLayout.getTag())) {
                    // do nothing.

                } else if (lastVisiblePosition >= lyricsScrollThreshold) {
                    if (! (Boolean)topNavLayout.getTag()) {
						// Without a model the bar still turns opaque but shows no title and keeps
						// the status bar hidden.
						if (voice == null) {
							topNavTitleText.setText("");
							setStatusBarVisibility(View.INVISIBLE);
						} else {
							topNavTitleText.setText(voice.getTitle());
							setStatusBarVisibility(View.VISIBLE);
						}

                        topNavLayout.setBackgroundResource(R.drawable.head_bg);
                        topNavLayout.setTag(true);
                    }

                } else if (lastVisiblePosition < lyricsScrollThreshold) {
                    if ((Boolean)topNavLayout.getTag()) {
                        topNavTitleText.setText("");
						topNavLayout.setBackgroundResource(R.drawable.transparent);
						setStatusBarVisibility(View.INVISIBLE);

                        topNavLayout.setTag(false);
                    }
				}
			}
		});
	}

	private View contentStatusBarPlaceholder, headerStatusBarPlaceholder;

	/**
	 * Only the content placeholder is toggled; the header one stays invisible. Below KitKat this
	 * does nothing, because the placeholders were never sized.
	 */
	private void setStatusBarVisibility(int visibility) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			contentStatusBarPlaceholder.setVisibility(visibility);
		}
	}

	/**
	 * Sets tabMode to 1 so later responses and events are matched to the new tab. The voiceid
	 * comes from the intent extras, the same key as voiceId. The task is kept so onDestroy can
	 * cancel it.
	 */
	protected void loadNewVideos() {
		tabMode = 1;

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", StringConvertUtils.valueOf(newPageNum));
		params.put("voiceid", getIntent().getExtras().getString("voiceid"));
		newLoadTask = new NewMusicVideoTask();
		newLoadTask.send(this, params).execute();
	}

	/**
	 * Hot counterpart of loadNewVideos: sets tabMode 0 and requests page hotPageNum; the task is
	 * kept for cancelling in onDestroy.
	 */
	protected void loadHotVideos() {
		tabMode = 0;
		String voiceid = getIntent().getExtras().getString("voiceid");
		String lastid = StringConvertUtils.valueOf(hotPageNum);

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", StringConvertUtils.valueOf(hotPageNum));
		params.put("voiceid", getIntent().getExtras().getString("voiceid"));
		hotLoadTask = new HotMusicVideoTask();
		hotLoadTask.send(this, params).execute();
	}

	/**
	 * Every tab is set to the inactive look first, then tab i is highlighted; i must be 0 or 1.
	 */
	private void selectTab(int i) {
		for (int j = 0; j < tabLines.length; ++j) {
			tabLines[j].setVisibility(View.INVISIBLE);
			tabButtons[j].setTextColor(context.getResources().getColor(R.color.comment_text));
		}

		tabLines[i].setVisibility(View.VISIBLE);
		tabButtons[i].setTextColor(context.getResources().getColor(R.color.together_text));
	}

	@Override
	protected void setupLeftButton() {
	}

    /**
     * The lines shown and matched against playback time; they come from the model, or from the
     * local audio file when that can be read.
     */
    private List<Lyrics> lyrics = new ArrayList<Lyrics>();
    private Button navRightButton;
    /**
     * List position where the nav bar switches between transparent and opaque.
     */
    private int lyricsScrollThreshold = 6;
	private VoiceModel voice;
	private String voiceId;
	/**
	 * Becomes true only after a detail response passes the isStorageMode check; until then each
	 * pull-to-refresh retries the fetch.
	 */
	private boolean voiceLoaded = false;

	/**
	 * Each case returns; ids not listed are ignored.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ibt_top_nav_left: {
				finish();
			} return;

			// Shows the record chooser overlay; tapping the overlay itself hides it again.
			case R.id.bt_top_nav_right: {
                chooseRecordLayout.setVisibility(View.VISIBLE);
			} return;

			case R.id.choose_record_lay: {
				chooseRecordLayout.setVisibility(View.GONE);
			} return;

            // realClick true means that once the files are ready the recorder opens. If they are
            // not, a download starts and onComplete re-clicks recordLayout, which lands here
            // again.
            case R.id.record_lay: {
                chooseRecordLayout.setVisibility(View.GONE);
                ViewEntity ve = new ViewEntity();
                ve.setView(recordLayout);
				ve.setRealClick(true);
                handleMusicClick(ve);
            } return;

			// Same as the plain record entry, but the record type marker sends handleMusicClick to
			// the second recorder branch.
			case R.id.fullscreen_record_lay: {
				chooseRecordLayout.setVisibility(View.GONE);
				ViewEntity ve = new ViewEntity();
				ve.setView(fullScreenRecordLayout);
				ve.setRealClick(true);
				ve.setRecordType(fullScreenRecordType);
				handleMusicClick(ve);
				AnalyticsHelper.recordEvent(context, "HuangKaEntryTimes", "musicContent");
			} return;

            // Opens the MV page only when the model has a video link; otherwise shows a failure
            // toast.
            case R.id.music_content_mv_img: { // 点击mv
                if (voice != null && !StringUtils.isEmpty(voice.getVideolinkurl())) {
                    Intent intent = new Intent(MusicContentActivity.this, VideoMVActivity.class);
                    intent.putExtra(ShareUrls.voiceLinkedVideoUrlKey, voice.getVideolinkurl());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                } else {
                    DarkToastUtil.showToast(context, "获取MV地址失败");
                }
            } return;

			// realClick false makes handleMusicClick toggle playback (after a download if needed);
			// the lyrics take the place of the actor block.
			case R.id.btn_music_play: {
				ViewEntity ve = new ViewEntity();
				ve.setView(playButton);
				ve.setRealClick(false);
				handleMusicClick(ve);
                lyricsListView.setVisibility(View.VISIBLE);
                actorLayout.setVisibility(View.GONE);
			} return;

			// Needs a model and a login. checkLogin is passed code 4098, and onActivityResult
			// re-clicks this button after a successful login.
			case R.id.btn_music_collection: {
				if (voice != null && app.checkLogin(context, 4098)) {
					// Collected (1) means this tap uncollects. The count drops by one but not
					// below zero: dig 5 becomes 4, dig 0 stays 0. The screen updates before the
					// request is sent.
					if (voice.iscollect == 1) {
						collectionButton.setImageResource(R.drawable.btn_music_collection_p);
						voice.iscollect = 0;
						DarkToastUtil.showToast(context, "已取消收藏");
						int dig = (voice.dig - 1) >= 0 ? voice.dig - 1 : 0;
						voice.setDig(dig);
						collectionNumText.setText("" + 	Application.formatCount(dig));
						uncollectMusic(voice);
					} else {
						voice.iscollect = 1;
						collectionButton.setImageResource(R.drawable.btn_music_collection_n);
						DarkToastUtil.showToast(context, "已收藏");
						collectMusic(voice);
						// Text and stored count both become dig + 1, because the text is computed
						// from the old value before setDig.
						collectionNumText.setText("" + Application.formatCount(voice.getDig() + 1));
						voice.setDig(voice.getDig() + 1);
						AnalyticsHelper.recordEvent(context,"DoAudioCollect", voice.shortTitle);
					}

					// Keeps the stored recent entry in step with the new collect flag and count.
					VoiceModelStore.updateRecentVoice(voice);
				}
			} return;

			case R.id.btn_music_share: { // 点击分享按钮
					shareMusic();
			} return;

			// tabMode and the tab highlight change at once; the adapter is swapped 500 ms later by
			// tabSwitchHandler.
			case R.id.title_hot_btn: {
				tabMode = 0;
				tabSwitchHandler.sendEmptyMessageDelayed(1,500);
				selectTab(0);
			} return;

			case R.id.title_new_btn: {
				tabMode = 1;
				tabSwitchHandler.sendEmptyMessageDelayed(2,500);
				selectTab(1);
			} return;
		}
	}

	/**
	 * Needs the model plus a share address from loadMusicDetail. It copies id, cover, title, the
	 * audio URL and the actor names into shareModel with fixed type codes, then opens the share
	 * popup with it.
	 */
	public void shareMusic(){
		AnalyticsHelper.recordEvent(context, "MusicShareBtn", "MusicShareBtn");

		if (null != voice) {
			if (null == shareModel || StringUtils.isEmpty(shareModel.getShare_address())) {
				DarkToastUtil.showToast(context, "分享失败");
			} else {
				shareModel.setId(StringConvertUtils.valueOf(voice.getMusicid()));
				shareModel.setType(2);
				if (voice.getActor_list() != null && voice.getActor_list().size() > 0) {
					shareModel.setMusicActors(buildActorNames());
				}
				shareModel.setCover(voice.cover);
				shareModel.setTitle(voice.title);
				shareModel.setShare_h5_url(shareModel.getShare_address());
				shareModel.setShare_music_url(voice.getAudio());
				shareModel.setShare_type(5);
				
				// 分享弹出
				Intent it = new Intent(MusicContentActivity.this, SharePopActivity.class);
				it.putExtra("share_model", shareModel);
				startActivity(it);
			}
		}
	}

	/**
	 * Joins the non-empty actor names, each followed by a space, and puts the label in front only
	 * if any name was added. For example actors "A", "" and "B" give the label plus "A B " with a
	 * trailing space; no names give an empty string.
	 */
	private String buildActorNames() {
		String str = "";
		for (int i=0; i<voice.getActor_list().size(); i++) {
			MusicLibActorModel actorItem = (MusicLibActorModel) voice.getActor_list().get(i);
			if (actorItem != null) {
				if (!StringUtils.isEmpty(actorItem.getName())) {
					str += actorItem.getName() + " ";
				}
			}
		}
		if (StringUtils.isNotEmpty(str)) {
			str = "演员：" + str;
		}
		return str;
	}
	/**
	 * Restores the page numbers saved in onStop. Setting refreshType back to 0 sends later
	 * responses to this page's adapters rather than the shared cache.
	 */
	@Override
	public void onResume() {
		super.onResume();
		newPageNum = savedNewPageNum;
		hotPageNum = savedHotPageNum;
		refreshType = 0;
		paused = false;
	}

	/**
	 * Saves the page numbers so onResume can restore them.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		savedNewPageNum = newPageNum;
		savedHotPageNum = hotPageNum;
	}

	/**
	 * Cancels the pending share-info and page requests, drops the actor rows, stops receiving
	 * events and stops the player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (detailTask != null) {
			detailTask.cancelRequest();
		}
		// 取消后台任务
		if (hotLoadTask != null) {
			hotLoadTask.cancelRequest();
		}
		if (newLoadTask != null) {
			newLoadTask.cancelRequest();
		}
		if (actorSubLayout != null) {
			actorSubLayout.removeAllViews();
		}

        EventBus.getDefault().unregister(this);

        SoundInkPlayer.getInstance().stop();
	}

	/**
	 * Routes by request type. Any response whose isStorageMode() is false only ends the refresh
	 * spinner and posts player-list event 4, plus opens a location when storageMode is non-zero.
	 */
	@Override
	public void onRequestResult(HttpRequest request, RequestState response) {
		super.onRequestResult(request, response);

		if (!response.isStorageMode()) {
			if (response.storageMode != 0) {
				response.openLocation(context);
			}

			postPlayerListEvent(4);

            videoListView.onRefreshComplete();

		} else if (request instanceof VoiceDetailTask) {
            if (response.isStorageMode()) {
                // fill actor layout and lyrics
                voice = (VoiceModel) response.payload;
                refreshMusicInfo();
                // Starts the share-info request for the new track; its payload becomes shareModel.
                loadMusicDetail(voice.musicid);	// load share info
                voiceLoaded = true;
            }

        } else if (request instanceof HotMusicVideoTask) {
			List<VideoModel> models = (List<VideoModel>) response.payload;
			PagedResponse pagedResponse = (PagedResponse) response.pageInfo;

			// Page count is the ceiling of total / limit: total 45 with limit 20 gives 2.25, so 3
			// pages.
			hotPageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0) / pagedResponse.getLimit() * 1.0);

			// A local refresh clears the list only when page 1 comes back. When refreshType is not
			// 0, page 1 is inserted at the front of the shared cache and later pages are appended,
			// then the hot event tells the listener.
			if (request.isFirstPage() && (refreshType == 0)) {
				// clear the existing list first
				hotVideos.clear();
			}

			if (refreshType == 0) {
				hotVideos.addAll(models);
				hotAdapter.notifyDataSetChanged();
			} else {
				videoListCache = VideoListManager.getInstance();

				if (request.isFirstPage()) {
					videoListCache.addVideosAt(models, 0);
				} else {
					videoListCache.appendVideos(models);
				}

				postHotEvent();
			}

			// Advanced after every result in both modes, so the next load-more asks for the
			// following page.
			hotPageNum++;
			videoListView.onRefreshComplete();

		} else if (request instanceof NewMusicVideoTask) {
			List<VideoModel> models = (List<VideoModel>) response.payload;
			PagedResponse pagedResponse = (PagedResponse) response.pageInfo;

			// Same ceiling rule as the hot tab, and results are routed the same way.
			newPageCount = (int) Math.ceil((pagedResponse.getTotal() * 1.0) / pagedResponse.getLimit() * 1.0);

			if (request.isFirstPage() && (refreshType == 0)) {
				newVideos.clear();
			}

			if (refreshType == 0) {
				newVideos.addAll(models);
				newAdapter.notifyDataSetChanged();
			} else {
				videoListCache = VideoListManager.getInstance();

				if (request.isFirstPage()) {
					videoListCache.addVideosAt(models, 0);
				} else {
					videoListCache.appendVideos(models);
				}

				postNewEvent();
			}

			newPageNum++;
			videoListView.onRefreshComplete();
		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {
	}

	/**
	 * Does nothing without a model or once finishing. It can run twice, once with the intent model
	 * and once with the detail response, so the actor views it builds are reused rather than added
	 * again.
	 */
	private void refreshMusicInfo() {
		if (voice != null && ! isFinishing()) {
			if (!TextUtils.isEmpty(voice.getVideolinkurl())) {
				mvImage.setVisibility(View.VISIBLE);
			}

			// When the track has actors the actor block replaces the lyrics until play is tapped.
			if (voice.getActor_list() != null && voice.getActor_list().size() > 0) {
                lyricsListView.setVisibility(View.GONE);
                actorLayout.setVisibility(View.VISIBLE);
                bindActors();
            } else {
                lyricsListView.setVisibility(View.VISIBLE);
                actorLayout.setVisibility(View.GONE);
            }

			durationText.setText("时长： " + formatDuration(voice.getDuration()));
			titleText.setText(voice.getTitle());
			showCover(voice.getCover());
			workNumText.setText(Application.formatCount(voice.getOpusnum()));
			collectionNumText.setText(Application.formatCount(voice.getDig()));

			if (voice.iscollect == 1) {
				collectionButton.setImageResource(R.drawable.btn_music_collection_n);
			} else {
				collectionButton.setImageResource(R.drawable.btn_music_collection_p);
			}

			collectionButton.setVisibility(View.VISIBLE);

			// Model lyrics are used only while no lyrics from the local file have been loaded, so
			// a later detail response does not overwrite them.
			if (!lyricsLoaded) {
				lyrics = voice.getLyrics();
			}

			// 判断本地是否存在音乐文件，如果存在则读取歌词
			StorageUtil storageUtil = new StorageUtil();
			// Same path handleMusicClick plays from: the storage base dir, the app's subfolder,
			// then the track's voice file name.
			String voiceFileName = storageUtil.getBaseDir() + "xiaokaxiu/"
					+ voice.getVoiceFileName();
			File file = new File(voiceFileName);
			if (file.exists()) {
				voiceFilePath = new StorageUtil().getBaseDir() + "xiaokaxiu/" + voice.getVoiceFileName();
				loadLocalLyrics();
			}

			showLyrics(lyrics);
		}
	}

    /**
     * Reuses the child at index i when there is one, else inflates and appends a row. Blank names
     * are skipped without a row, so for actors "A", "" and "B", A uses child 0 and B (i = 2, no
     * child there) is appended as child 1.
     */
    private void bindActors() {
        int actorCount = voice.getActor_list().size();

        for (int i=0; i<actorCount;i++) {
            final MusicLibActorModel actor = (MusicLibActorModel) voice.getActor_list().get(i);

            if (actor != null) {
                if (StringUtils.isEmpty(actor.getName())) {
                    continue;
                }

                View actorWrapperView;

                if (actorSubLayout.getChildAt(i) != null) {
                    actorWrapperView = actorSubLayout.getChildAt(i);

                } else {
                    actorWrapperView = LayoutInflater.from(context).inflate(R.layout.item_music_actor, null);
                    actorSubLayout.addView(actorWrapperView);
                }

                TextView actor_name = (TextView) actorWrapperView.findViewById(R.id.actor_name_txt);
                actor_name.setText(actor.getName());

                actorWrapperView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the album content page for the actor's class id.
                        Intent intent = new Intent(context, MusicLibCategoryAlbumContentActivity.class);
                        intent.putExtra("XIAOKAXIU_PUSH_ALBUM_ID", actor.getClassid());
                        context.startActivity(intent);
                    }
                });

            }
        }
    }

	/**
	 * The share-info request; onDestroy cancels it.
	 */
	private MusicShareInfoRequest detailTask;
	private void loadMusicDetail(String id) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("musicid",StringConvertUtils.valueOf(id));

		detailTask = new MusicShareInfoRequest();
		// Only a response passing the isStorageMode check replaces shareModel; otherwise the
		// earlier one stays and sharing may keep failing.
		detailTask.send(new HttpRequest.ResponseListener() {
			@Override
			public void onRequestResult(HttpRequest request, RequestState response) {
				if (response.isStorageMode()) {
					shareModel = (ShareModel) response.payload;
				}
			}

			@Override
			public void onRequestDone(HttpRequest request) {

			}
		}, params).execute();
	}

	/**
	 * Turns milliseconds into MM:SS, padding one-digit parts with a zero; minutes are never split
	 * into hours. For example 185000 gives 185 s, "03:05", and 3725000 gives "62:05".
	 */
	private String formatDuration(long mills) {
		String result = "";
		int tmp = (int) (mills / 1000);
		int second = tmp % 60;
		int min = tmp / 60;

		String hour = String.valueOf(min);
		if (hour.length() == 1) {
			hour = "0" + hour;
		}

		String sec = String.valueOf(second);
		if (sec.length() == 1) {
			sec = "0" + sec;
		}

		result = hour + ":" + sec;

		return result;
	}

	/**
	 * This activity is the listener, so the response comes to onRequestResult.
	 */
	private void fetchVoiceDetail(String musicid) {
		if (!TextUtils.isEmpty(musicid)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("musicid", musicid);
			new VoiceDetailTask().send(this, params).execute();
		}
	}

	/**
	 * A null list keeps the previous adapter. Each call builds a new adapter, with highlightIndex
	 * starting at -2, below any line index.
	 */
	public void showLyrics(final List<Lyrics> list) {
		if (list != null) {
			lyricsAdapter = new FadingLyricsAdapter(
					MusicContentActivity.this,
					list,
					getResources().getDimensionPixelSize(R.dimen.font_size_13));
			lyricsAdapter.highlightIndex = -2;
			lyricsListView.setAdapter(lyricsAdapter);
		}
	}

	/**
	 * Highlights line index but selects one row above it, so the previous line stays in view: 0
	 * and 1 both select 0, 5 selects 4, and negatives become 0.
	 */
	public void scrollLyricsTo(int index) {
		lyricsAdapter.highlightIndex = index;
		lyricsAdapter.notifyDataSetChanged();

		index = (index <= 0) ? 0 : index;
		index = (index >= 1) ? index - 1 : index;
		lyricsListView.setSelection(index);
	}

	/**
	 * End of playback: resets the play flag and icon, stops the spin and straightens the cover,
	 * and shows the full length again. The handler is cleared so no queued tick turns the cover
	 * again.
	 */
	@Override
	public void onCompleted(int duration, int fromId) {
        voice.setPlaying(false);
        playButton.setImageResource(R.drawable.btn_music_play);
        rotating = false;
        coverImage.setRotation(0);
        durationText.setText("时长： " + formatDuration(voice.getDuration()));
		uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The argument is the current position in ms; the line near it is highlighted and the text
	 * shows position/total, such as "01:10/03:05".
	 */
	@Override
    public void onProgress(int duration) {
    	highlightLyricLine(duration);
    	durationText.setText("时长： " + formatDuration(duration) + "/" + formatDuration(voice.getDuration()));
	}

	private String voiceFilePath ;

	/**
	 * Any needed filter download starts first, on its own. If the voice files are not ready, one
	 * download starts unless playState is already 1, so repeated taps do not start a second
	 * download. Otherwise a real click opens a recorder and a play click toggles playback.
	 */
	private void handleMusicClick(ViewEntity entity) {
		if (voice != null) {
			if (voice.getFilters() != null && !"".equals(voice.getFilters())) {
				// should download filter here.
				if (!ThemeStorage.themeExists("Downloads", voice.getFiltername(), this)) {
					new FilterDownloadTask(this, voice.getFilters(), voice.getFiltername(), this, entity).execute();
				}
			}

			// confirm it's downloaded
			if (!VoiceFileUtil.isVoiceFilesReady(voice)) {
				if (voice.getPlayState() != 1) {
					voice.setPlayState(1);

					// When the track has video, audio and video are fetched together; otherwise
					// only the audio is.
					if (VoiceFileUtil.hasVideoContent(voice)) {
						VideoAndAudioModel model = new VideoAndAudioModel();
						model.linkurl = voice.videolinkurl;
						model.musiclinkurl = voice.audio;
						model.voiceFileName = voice.voiceFileName;
						model.mediaFileName = voice.videoFileName;

						new VideoAudioDownloadTask(this, model, entity, this).execute();
					} else {
						new AudioDownloadTask(this, voice.getAudio(), voice.getVoiceFileName(), this, entity).execute();
					}
				}
			} else if (entity.isRealClick()) {
	            // The chosen track is stored where the recorder screens can read it before they
	            // open.
	            VoiceListFragment.selectedVoice = voice;

				if (MusicLibFragment.isFromInitiateRecord()) {
					Intent intent = new Intent(this, InitiateRecorderActivity.class);
					startActivity(intent);
				}
				else if (MusicLibFragment.isFromDouyinRecord() || (StringUtils.isNotEmpty(entity.getRecordType()) && entity.getRecordType().equals(fullScreenRecordType))) {
					Intent intent = new Intent(this, DouYinRecordActivity.class);
					startActivity(intent);
					AnalyticsHelper.recordEvent(context.getApplicationContext(),"JD_StartCapture","Shake");
				}
				else {
					Intent intent = new Intent(this, MediaRecorderActivity.class);
					startActivity(intent);
				}

	            overridePendingTransition(R.anim.activity_bottom_in_login, 0);

				VoiceModelStore.addRecentVoice(voice);

	        } else {
				// Toggle: pausing keeps the player position, while starting builds the same local
				// path as refreshMusicInfo, tries the embedded lyrics once and starts the spin.
				if (voice.isPlaying()) {
	                SoundInkPlayer.getInstance().pause();
					voice.setPlaying(false);
					playButton.setImageResource(R.drawable.btn_music_play);
	                rotating = false;

				} else {
					playButton.setImageResource(R.drawable.btn_music_pause);
					voice.setPlaying(true);
					voiceFilePath = new StorageUtil().getBaseDir() + "xiaokaxiu/" + voice.getVoiceFileName();
					SoundInkPlayer.getInstance().play(voiceFilePath, false, true, this, this, 0, 0);
					loadLocalLyrics();
	                startRotation();

					VoiceModelStore.addRecentVoice(voice);
				}
			}
		}
	}

	/**
	 * Clears any queued tick before posting, so repeated starts never run two loops (which would
	 * spin the cover twice as fast).
	 */
	public void startRotation() {
		rotating = true;

		uiHandler.removeCallbacksAndMessages(null);
		uiHandler.postDelayed(rotationRunnable, refreshIntervalMs);
	}

	/**
	 * Reposts itself every refreshIntervalMs while rotating is true; once the flag is false it
	 * stops.
	 */
	private final Runnable rotationRunnable = new Runnable() {
		@Override
		public void run() {
			if (rotating) {
				rotateCover();
				uiHandler.postDelayed(rotationRunnable, refreshIntervalMs);
			}
		}
	};

	/**
	 * The modulo wraps the angle: 359 + 1 gives 0.
	 */
	private void rotateCover() {
		rotationAngle += rotationStep;
        rotationAngle %= 360;
		coverImage.setRotation(rotationAngle);
	}

	/**
	 * Releasing the player here means leaving by back, swipe or nav button frees it before
	 * onDestroy's stop.
	 */
	@Override
	public void finish() {
		super.finish();
		SoundInkPlayer.getInstance().release();

		overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
	}

    /**
     * Picks the first line whose time is within 100 ms of the position: a line at 12000 ms matches
     * progress 12050 (difference 50). Progress between lines changes nothing, so the last
     * highlight stays.
     */
    public void highlightLyricLine(final int currentPosInMilliSeconds) {
        if (lyrics == null || lyrics.size() == 0) {
            return;
        }

        for (int n=0; n<lyrics.size(); n++) {
            Lyrics item = lyrics.get(n);
            if (Math.abs(item.getItemLineRelaTime() - currentPosInMilliSeconds) < 100) {
                scrollLyricsTo(n);
                break;
            }
        }
    }

    private boolean lyricsLoaded;

    /**
     * Runs at most once per successful load (lyricsLoaded) and only when the audio file exists.
     * Text shorter than 10 characters is ignored, and an empty parse keeps the lyrics already
     * shown.
     */
    public void loadLocalLyrics() {
		if (voiceFilePath != null && new File(voiceFilePath).exists() && !lyricsLoaded) {
			String lyricsInfo = LyricsExtractor.readLyrics(voiceFilePath, true, this);
			if (lyricsInfo != null && lyricsInfo.length() >= 10) {
				// length check: this is a kind of magic number.
				lyrics = WaveformFragment.parseLyrics(lyricsInfo);

				if (lyrics != null && lyrics.size() != 0) {
					showLyrics(lyrics);
					lyricsLoaded = true;
				}
			}
		}
    }

    /**
     * If audio is playing, a simulated play click goes through handleMusicClick's pause branch,
     * since the files are ready and the click is not a real one.
     */
    @Override
    protected void onPause() {
        super.onPause();
		paused = true;

		if (voice != null && voice.isPlaying()) {
			// pause currently plaing audio.
			playButton.performClick();
		}
    }

	/**
	 * Touch tracking for the swipe-back gesture: signed horizontal sum, absolute vertical sum, and
	 * the last point seen.
	 */
	private float horizontalMoveSum;
	private float verticalMoveSum;
	private float lastTouchX;
	private float lastTouchY;

	/**
	 * 滑动的返回
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		// get you current x,y for the first event
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				verticalMoveSum = 0;
				horizontalMoveSum = 0;
				lastTouchX = ev.getX();
				lastTouchY = ev.getY();
			} break;
			case MotionEvent.ACTION_MOVE: {
				float currentX = ev.getX();
				float currentY = ev.getY();
				// get the difference between x and currentX y and currentY
				float diffX = currentX - lastTouchX;
				float diffY = Math.abs(currentY - lastTouchY);
				horizontalMoveSum += diffX;
				verticalMoveSum += diffY;
				// determines a right swipe
				if (currentX > lastTouchX && horizontalMoveSum > verticalMoveSum && horizontalMoveSum > 300) {
					// Swipe-back is turned off for tracks with actors; the event is not passed on
					// and false is returned.
					if (null != voice && voice.getActor_list() != null && voice.getActor_list().size() > 0) {
						return result;
					}
					finish();
					return result;
				}
				lastTouchX = currentX;
				lastTouchY = currentY;
			} break;
		}

		// Normal dispatch: the window's views get the event first, then the activity's
		// onTouchEvent if none used it.
		result = getWindow().superDispatchTouchEvent(ev);
		if (!result) {
			result = onTouchEvent(ev);
		}
		return result;
	}

	public void onPlayIdle(ViewEntity entity) {
	}

	@Override
	public void onDownloadCancelled(ViewEntity entity) {
	}

	@Override
	public void onDownloadPaused(ViewEntity entity) {
	}

	@Override
	public void onDownloadResumed(ViewEntity entity) {
	}

	@Override
	public void onComplete(String progress, ViewEntity entity) {
	}

	/**
	 * Download progress only shows the spinner.
	 */
	@Override
	public void onProgress(ViewEntity entity) {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * playState back to 0 lets the next tap try the download again.
	 */
	public void onPlayError(ViewEntity entity) {
		progressBar.setVisibility(View.INVISIBLE);
		voice.setPlayState(0);
		DarkToastUtil.showToast(this, "请检查网络并重试");
	}

	/**
	 * Resets playState so handleMusicClick no longer blocks, then re-clicks the view that started
	 * the download so play or record goes on, unless the page is paused.
	 */
	@Override
	public void onComplete(Object data, ViewEntity entity) {
		progressBar.setVisibility(View.INVISIBLE);
		voice.setPlayState(0);

		if (!paused) {
			// autoplay after it's downloaded.
			entity.getView().performClick();
		}
	}

	@Override
	public void onStart(ViewEntity entity) {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Same reset as onPlayError: the spinner hides and playState 0 allows another try.
	 */
	@Override
	public void onError(ViewEntity entity) {
		progressBar.setVisibility(View.INVISIBLE);
		voice.setPlayState(0);
		DarkToastUtil.showToast(this, "请检查网络并重试");
	}

	public void onPlayPaused(ViewEntity entity) {
	}

	/**
	 * playState is reset to 0 here as well, so the guard in handleMusicClick lets the re-click
	 * through.
	 */
	@Override
	public void onAudioDownloaded(String path, ViewEntity entity) {
		progressBar.setVisibility(View.INVISIBLE);
		voice.setPlayState(0);
		VoiceModelStore.addRecentVoice(voice);

		// Same as onComplete(Object): the recent list is updated, then the originating view is re-clicked
		// unless the activity is paused.
		if (!paused) {
			// autoplay after it's downloaded.
			entity.getView().performClick();
		}
	}

	/**
	 * Acts only on events whose mRefresh flag is clear and that target the tab in use. Type 1
	 * reloads page 1 and type 2 loads the next page; the saved refreshType sends the coming
	 * results to the shared cache.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(VideoListEvent res) {
		if (res != null) {
			if (!res.mRefresh) {
				if (("VIDEO_LIST_MUSIC_HOT".equals(res.getEventbusEvent()) && tabMode == 0) || ("VIDEO_LIST_MUSIC_NEW".equals(res.getEventbusEvent()) && tabMode == 1)) {
					refreshType = res.mRefreshType;
					if (refreshType == 1) {
						refreshList();
					} else if (refreshType == 2) {
						loadMoreList();
					}
				}
			}
		}
	}

	/**
	 * Starts the current tab over from page 1.
	 */
	private void refreshList() {
		if (tabMode == 1) { // 最新
			newPageNum = 1;
			loadNewVideos();
		} else {
			hotPageNum = 1;
			loadHotVideos();
		}
	}

	/**
	 * Loads only while the next page is within the count: with hotPageCount 3 the request after
	 * page 3 has hotPageNum 4, so no request is sent. Instead the spinner is closed after 500 ms
	 * and player-list event 5 is posted.
	 */
	private void loadMoreList() {
		// 加载更多
		if (tabMode == 1) { // 最新
			if (newPageCount >= newPageNum) {
				loadNewVideos();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						videoListView.onRefreshComplete();
					}
				}, 500);
				postPlayerListEvent(5);
			}
		} else {
			if (hotPageCount >= hotPageNum) {
				loadHotVideos();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						videoListView.onRefreshComplete();
					}
				}, 500);
				postPlayerListEvent(5);
			}
		}
	}

	/**
	 * Carries the current refreshType so the listener knows whether this was a refresh or a
	 * load-more.
	 */
	private void postHotEvent() {
		VideoListEvent event = new VideoListEvent("VIDEO_LIST_MUSIC_HOT", refreshType, true);
		EventBus.getDefault().post(event);
	}

	private void postNewEvent() {
		VideoListEvent event = new VideoListEvent("VIDEO_LIST_MUSIC_NEW", refreshType, true);
		EventBus.getDefault().post(event);
	}

	protected void postPlayerListEvent(int requestType) {
		VideoListEvent event = new VideoListEvent("PLAYER_LIST_FRAGMENT", requestType, true);
		EventBus.getDefault().post(event);
	}

	/**
	 * refreshType 0 fills this page's lists; 1 and 2 come from events and send results to the
	 * shared cache. tabMode 0 is hot and 1 is new.
	 */
	private int refreshType = 0;
	private int tabMode = 0;

	/**
	 * Sends the collect request with the track id and type 1, then sets the flag and posts the
	 * whole model to other listeners.
	 */
	private void collectMusic(VoiceModel newVoice) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("did", StringConvertUtils.valueOf(newVoice.musicid));
		params.put("type", StringConvertUtils.valueOf(1));

		new CollectRequest().send(this, params).execute();

		newVoice.setIsCollect(1);
		EventBus.getDefault().post(new VoiceModelEvent("music_collection", newVoice));
	}

	/**
	 * The uncollect event carries a model with only the track id, and is posted only when that id
	 * is not empty.
	 */
	private void uncollectMusic(VoiceModel newVoice) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("did", StringConvertUtils.valueOf(newVoice.musicid));
		params.put("type", StringConvertUtils.valueOf(1));

		new DeleteCollectRequest().send(this, params).execute();

		newVoice.setIsCollect(0);

		if (StringUtils.isNotEmpty(newVoice.musicid)) {
			VoiceModel musicModel = new VoiceModel();
			musicModel.setMusicid(newVoice.musicid);
			EventBus.getDefault().post(new VoiceModelEvent("music_collection", musicModel));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		switch (requestCode) {
			// 4098 is the code collection passes to checkLogin; once logged in the button is
			// clicked again to finish the collect.
			case 4098: {
				if (Application.isLoggedIn()) {
					collectionButton.performClick();// 执行收藏事件
				}
			} break;
		}
	}

	/**
	 * A null bitmap leaves the current blurred cover in place.
	 */
	private void setBlurredCover(Bitmap bmp) {
		if (null != bmp)
			coverBlurView.setImageBitmap(bmp);
	}

	/**
	 * An empty URL leaves both the cover and the blurred background unchanged.
	 */
	private void showCover(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			coverImage.getSimpleDraweeView().setImageURI(uri);
			loadBlurCover(url);
		}
	}

	/**
	 * The downloaded bitmap is blurred in the callback, then posted to tabSwitchHandler so the
	 * view is set on that handler's thread.
	 */
	private void loadBlurCover(String url) {
		FrescoImageHelper.loadImageIntoView(MusicContentActivity.this, url, coverBlurView, new FrescoImageHelper.ImageLoadCallback() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				if (bitmap != null) {
					final Bitmap blurredBitmap = ImageBlur.blur(bitmap);
					tabSwitchHandler.post(new Runnable() {
						@Override
						public void run() {
							setBlurredCover(blurredBitmap);
						}
					});
				}
			}
			@Override
			public void onFailure() {
			}
		});
	}
}
