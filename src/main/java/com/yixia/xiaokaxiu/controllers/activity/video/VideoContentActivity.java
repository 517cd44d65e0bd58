/*
 * Shows one video post, or a type 8 item that has no playback, above a pull-to-refresh comment
 * list, with a danmaku overlay, follow, praise, gift, share and owner-menu controls. The
 * VideoModel from the intent is bound and played at once if its signed link has not expired, and a
 * VideoDetailRequest then replaces it with server data. Every HTTP response that sends this
 * activity as listener comes back through onRequestResult, which branches on the request's class.
 * Playback takes URLs from a signed link list, moves to the next link on error, and can play a
 * downloaded ad after the main video. playHandler runs a 500 ms progress tick that also starts the
 * danmaku view and schedules danmu page fetches. Shared flags such as playOnResume,
 * smallVideoShowing, danmuInitialized and playCompleted decide what the listeners and lifecycle
 * callbacks may do.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.gson.JsonElement;
import com.jit.video.CustomTextureVideoView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicContentActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.ChoicenessEventBusModle;
import com.yixia.xiaokaxiu.model.CommentModel;
import com.yixia.xiaokaxiu.model.DanmuModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.ReportTypeModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.VideoLinkModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.VideoPlayQualityModel;
import com.yixia.xiaokaxiu.model.download.DownloadModel;
import com.yixia.xiaokaxiu.videocontroller.VideoPlayerBaseController;
import com.yixia.xiaokaxiu.videocontroller.VideoPlayerController;
import com.yixia.xiaokaxiu.view.GestureDetectorView;
import com.yixia.xiaokaxiu.view.MultiRowGridView;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xiaokaxiu.view.VideoContentGiftsView;
import com.yixia.xiaokaxiu.view.flowTopic.FlowTopicLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.bean.GiftBean;

import unnamed.BlackMembersRequest;
import unnamed.CancelBlackRequest;
import unnamed.GetAdvRequest;
import unnamed.ReportTypeRequest;
import unnamed.AttentionRequest;
import unnamed.CommentPostTask;
import unnamed.FeedbackTask;
import unnamed.PraiseVideoTask;
import unnamed.CommentListTask;
import unnamed.FansResultParser;
import unnamed.CommentDeleteTask;
import unnamed.DeleteVideoTask;
import unnamed.CancelPraiseTask;
import unnamed.ShareInfoTask;
import unnamed.SignedVideoLinkTask;
import unnamed.PraiseCommentRequest;
import unnamed.VideoDetailRequest;
import unnamed.BarrageCommentsRequest;
import unnamed.VideoPlayRequest;
import unnamed.DelHideVideoRequest;
import unnamed.DelVideoTopRequest;
import unnamed.AddVideoTopRequest;
import unnamed.CommonStringUtils;
import unnamed.ExpiryChecker;
import unnamed.FrescoImageHelper;
import unnamed.EncodeProgressDialog;
import unnamed.ReportPopup;
import unnamed.TipDialog;
import unnamed.EmojiItem;
import unnamed.EmojiFragment;
import unnamed.EmojiRenderer;
import unnamed.OnTopicTagClickListener;
import unnamed.SpanBuilder;
import unnamed.MentionLinkFactory;
import unnamed.SdkAuthRequest;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.JsonDanmakuParser;
import org.greenrobot.eventbus.EventBus;
import unnamed.DownloadCallback;
import unnamed.DownloadTask;
import unnamed.DataCache;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.PagedResponse;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.DarkToastUtil;
import unnamed.StringConvertUtils;
import unnamed.DeviceInfo;
import unnamed.StatusBarUtils;
import unnamed.IconToastUtil;
import unnamed.AnalyticsHelper;
import unnamed.PathUtil;
import unnamed.ShareUrls;
import unnamed.TopicNameAdapter;
import unnamed.VideoContentCommentAdapter;
import unnamed.SameMusicUserAdapter;

/**
 * Acts as the emoji panel's listener through onEmojiSelected and onBackspace, and as the player
 * controller's listener through onHide. initTopNav looks up every view that the other init hooks
 * and listeners use, so it must run before them.
 */
public class VideoContentActivity extends SXBaseActivity implements EmojiFragment.EmojiListener,
        VideoPlayerBaseController.VideoControllerListener {

	/**
	 * Keys for getAnim. Each one selects an Animation that is loaded on first use and then cached
	 * in its own field.
	 */
	private static final int ANIM_SMALL_VIDEO_SCREEN = 0;
	private static final int ANIM_BIG_VIDEO_SCREEN = 1;
	private static final int ANIM_SEND_GIFT = 3;

	private DanmakuContext danmakuContext;
	private MemberModel loginMember; // 当前登录用户
	private ImageButton attentionButton;
	private ImageView pauseImage;
	private ImageView playPauseImage;
	private SimpleDraweeView coverImage;
	private VImageView avatarView;
	private Button praiseButton;
	private Button shareButton;
	private Button giftListButton;
	private Button moreButton;
	private TextView nicknameText;
	private TextView createTimeText;
	private Button musicButton;
	private RelativeLayout commentLayout;
	private RelativeLayout playFailedLayout;
	private RelativeLayout videoPortLayout;
	private CustomTextureVideoView videoView;
	private boolean videoPrepared = false;
	private VideoModel videoModel;
	private VideoModel initialVideoModel;
	private List<MemberModel> memberList;
	private ProgressBar seekBar;
	private CommentModel selectedComment;
	private VideoContentCommentAdapter.CommentViewHolder selectedCommentHolder;
	private IDanmakuView danmakuView;
	private BaseDanmakuParser danmakuParser;
	/**
	 * Set once the current danmulist has been pushed into the danmaku view. requestDanmu clears it
	 * so the next page is added.
	 */
	private boolean danmuAdded;
	private ProgressBar cacheProgress;
	/**
	 * Named codes for playHandler's literal cases: 2 shows danmu, 3 hides them, 5 fetches the next
	 * danmu page and 6 sets the danmu switch's visibility. Code 1, the progress tick, has no named
	 * field.
	 */
	private final int msgShowDanmu = 2;
	private final int msgHideDanmu = 3;
	/**
	 * "1" means danmu are on and "0" means off. The value is persisted under KEY_DANMU_ISOPEN, and
	 * type 8 forces it to "0" in bindVideoInfo.
	 */
	private String danmuOpenFlag = "0";
	private final int msgIdle = 4;
	private final int msgRequestDanmu = 5;
	private final int msgCheckDanmuSwitch = 6;
	/**
	 * Delay in ms before the next danmu page is fetched. It can be overridden from the cache in
	 * initTopNav.
	 */
	private int danmuInterval = 5000;
	private int loadMode = 0; // 0：刷新 1：加载更多
	private List<DanmuModel> danmulist = new ArrayList<DanmuModel>();
	/**
	 * Sent as the limit of each danmu request. A response with at least this many items is taken
	 * to mean more pages may follow, so another fetch is scheduled.
	 */
	private int danmuPageSize = 20;
	private MultiRowGridView sameUserGrid;
	private List<MemberModel> sameUserList;
	private SameMusicUserAdapter sameUserAdapter;
	private TextView sameUserNumText;
	private TextView commentNumText;
	/**
	 * Number of the next comment page to request. Each loaded page increments it, and a refresh,
	 * delete or post resets it to 1.
	 */
	private int commentPage = 1;
	/**
	 * Worked out as ceil(total / limit) on each comment response. For example, 45 comments at 20
	 * per page give 3.
	 */
	private int commentTotalPages = 1;
	private PullAndLoadListView commentList;
	private Button sendCommentButton;
	private ImageView giftImage;
	private ImageView atButton;
	private EditText commentInput;
	private List<CommentModel> comments;
	private VideoContentCommentAdapter commentAdapter;
	/**
	 * True while the comment input has focus. onPrepared skips auto-play while it is set, so the
	 * video does not start under the keyboard.
	 */
	private Boolean keyboardFlag = false;
	private Boolean resumeFlag = true;
	private Boolean unusedFlag = false;
	/**
	 * Whether playback should continue once it is possible again. pauseVideo and onPause clear it,
	 * while resumePlayback, startPlayback and onResume set it.
	 */
	private Boolean playOnResume = true;
	private boolean clearCommentOnFocus = true;
	private View moreMenuView;
	private PopupWindow moreMenuPopup;
	private LinearLayout reportVideoLayout;
	private LinearLayout saveVideoLayout;
	private LinearLayout deleteVideoLayout;
	private LinearLayout deleteCommentMenuLayout;
	private LinearLayout replayMenuLayout;
	private LinearLayout closeMenuLayout;
	private LinearLayout editSummaryLayout;
	private LinearLayout setVideoTopLayout;
	private LinearLayout setVideoPublicLayout;
	private LinearLayout addBlacklistLayout;
	private LinearLayout gotoPersonalLayout;
	private TextView editSummaryText;
	private TextView setVideoTopText;
	private TextView deleteVideoText;
	private RelativeLayout videoBottomLayout;
	private RelativeLayout userInfoLayout;
	private LinearLayout joinLayout;
	private LinearLayout publishLayout;
	private LinearLayout joinButtonLayout;
	private ImageButton publishAttentionButton;
	private ImageButton participantAttentionButton;
	private LinearLayout descLayout;
	private TextView descText;
	private ImageView publishTipsArrow;
	private ImageView participantTipsArrow;
	private TextView publishTipsText;
	private LinearLayout publishDescLayout;
	private ImageView joinWorkImage;
	private ImageView plusImage;
	private VImageView publishAvatar;
	private VImageView participantAvatar;
	private TextView publishDateText;
	private TextView publishNameText;
	private TextView participantNameText;
	private int videoType;
	private View headerView;
	private Boolean pendingFlag = false;
	private String videoId;
	private String pendingAtName;
	private int loginRequestCode = 3001;
	private int layoutMode = 8;
	private BroadcastReceiver attentionReceiver;
	private ShareModel shareModel = new ShareModel();
	/**
	 * Running totals for the swipe-right-to-close gesture in dispatchTouchEvent. Each ACTION_DOWN
	 * resets them.
	 */
	private float totalDeltaX;
	private float totalDeltaY;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Adapter position of the comment whose popup was opened last. Reply, copy, delete, report,
	 * blacklist and the reply commentid in sendComment all read it, so it must still point at the
	 * same row when their results arrive.
	 */
	private int selectedPosition = 0;
	private int pendingPosition = 0;
	private List<Integer> pendingIds = new ArrayList<Integer>();
	private boolean hasPending = false;
	private ImageView danmuCheckBox;
	public VideoPlayQualityModel playQuality = new VideoPlayQualityModel();
	/**
	 * Signed playback links, filled by onLinksLoaded. linkIndex is the one in use, and
	 * nextLinkIndex wraps it back to 0.
	 */
	private List<VideoLinkModel> linkList = new ArrayList<VideoLinkModel>();
	private int linkIndex = 0;
	/**
	 * currentUrl is the main video's URL. adUrl is set only once an ad item with a link is loaded.
	 * playUrl is whichever of the two is playing now, and an empty playUrl makes playVideo request
	 * links first.
	 */
	private String currentUrl = "";
	private String adUrl = "";
	private String playUrl = "";
	/**
	 * Guards loadComments so only one comment request is outstanding. It is cleared on success, on
	 * failure and in onResume.
	 */
	private Boolean requesting = false;
	private CommentListTask commentsRequest;
	private FrameLayout emojiFrame;
	private EmojiFragment emojiFragment;
	private ImageView emojiButton;
	private LinearLayout emojiLayout;
	/**
	 * Height in px of the emoji panel, learned from the soft keyboard's height and persisted. 0
	 * means it is not known yet, and then the panel is shown instead of the keyboard rather than
	 * under it.
	 */
	private int emojiHeight = 0;
	private Long targetMemberId;
	private TipDialog messageDialog;
	private LinearLayout disableCommentLayout;
	/**
	 * playTime is the last playback position in ms that the tick saw. duration is the video length
	 * from onPrepared, and 0 stops the tick from doing anything.
	 */
	private int playTime;
	private int duration;
	/**
	 * Set by updateDanmu on the first tick after the danmaku view is prepared. Until then, danmu
	 * responses are only buffered into danmulist.
	 */
	private boolean danmuInitialized;
	/**
	 * Set when a video reaches its end. resumePlayback and the danmu fetch condition check it so a
	 * finished clip is not restarted or refetched.
	 */
	private boolean playCompleted;
	private BarrageCommentsRequest danmuRequest;
	private GetAdvRequest adRequest;
	private AdvItemModel adItem;
	private FrameLayout smallPlayerParent;
	/**
	 * True while the video frame is reparented into the floating small player, or paused instead
	 * of that on old platforms.
	 */
	private boolean smallVideoShowing;
	private LinearLayout videoHeadLayout;
	private int screenWidth;
	/**
	 * Screen Y of the video header at its first layout. While it is 0, the scroll listener does
	 * nothing.
	 */
	private int originVideoY;
	private LinearLayout videoPortParent;
	private VideoDetailRequest videoDetailRequest;
	private AddVideoTopRequest setTopRequest;
	private DelVideoTopRequest cancelTopRequest;
	private DelHideVideoRequest setPublicRequest;
	private ShareInfoTask shareInfoRequest;
	private SignedVideoLinkTask linkRequest;
	private ReportPopup reportPopup;
	private ReportTypeRequest reportTypeRequest;
	private List<ReportTypeModel> reportTypes = new ArrayList<ReportTypeModel>();
	private PopupWindow commentPopup;
	private View commentPopupView;
	private LinearLayout commentPopLayout;
	private LinearLayout replyLayout;
	private LinearLayout copyLayout;
	private LinearLayout deleteCommentLayout;
	private LinearLayout reportLayout;
	private LinearLayout blacklistLayout;
	private ImageView topArrow;
	private ImageView bottomArrow;
	private TextView blacklistText;
	private BlackMembersRequest addBlacklistRequest;
	private CancelBlackRequest removeBlacklistRequest;
	private EncodeProgressDialog saveProgressDialog;
	private Animation smallScreenAnim;
	private Animation bigScreenAnim;
	private Animation giftAnim;
	private ArrayList<TopicModel> topicList = new ArrayList<TopicModel>();
	private FlowTopicLayout topicLayout;
	private FlowTopicLayout publicTopicLayout;
	private TopicNameAdapter<TopicModel> topicAdapter;
	private VideoPlayerController playerController;
	private GestureDetectorView gestureView;
	private SimpleDraweeView praiseAnimImage;
	private LinearLayout giftAnimLayout;
	private SimpleDraweeView giftAnimImage;
	private TextView giftAnimText;
	private int completedCount;
	private Application app;
	private FrameLayout giftContainer;
	private VideoContentGiftsView giftsView;
	/**
	 * Local gift count. It starts from the model and is incremented for each gift sent here,
	 * without a server refresh.
	 */
	private int giftCount;
	private SpringConfig springConfig;
	private SpringSystem springSystem;
	private Spring giftSpring;
	/**
	 * Makes the "keyboard" intent extra apply only on the first playVideo call.
	 */
	private boolean firstLoad = true;
	private DownloadTask videoDownloader;
	private DownloadTask urlDownloader;
	/**
	 * File path from the ad download. playVideo uses it only when the file exists and adUrl is the
	 * URL being played.
	 */
	private String localVideoPath;
	/**
	 * Set by isLinkExpired when the signature has expired, and cleared by playVideo. While set, a
	 * detail response calls playVideo even if the intent carried a model.
	 */
	private boolean linkExpired;

	/**
	 * Records the header's Y once and then removes itself. Later layouts during scrolling would
	 * otherwise overwrite the baseline the scroll listener compares against.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			int[] array = new int[2];
			videoHeadLayout.getLocationOnScreen(array);
			originVideoY = array[1];
			removeLayoutListener();
			Logger.debug("xiaokaxiu2", "init array[1]=" + originVideoY);
		}

	};

	/**
	 * This is a field initializer, so the handler binds to the thread that builds the activity,
	 * normally the main thread. Its messages, and the runnables resolveCdnIp posts to it, run
	 * there and may touch views.
	 */
	Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The tick reschedules itself before doing anything else. So it keeps running even
			// when a check below bails out, and it stops only through removeMessages(1) or
			// onDestroy.
			case 1: {
				// 每500ms刷新一次进度
				playHandler.sendEmptyMessageDelayed(1, 500L);
				if (videoView != null && duration != 0 && videoView.getCurrentPosition() != 0) {
					int cCurrentPlayTime = videoView.getCurrentPosition();
					// If the position has not moved forward (paused, stalled, or looped back to
					// the start), playTime is reset to 0 and the tick skips its work. For example,
					// with 3000 seen twice, this tick resets playTime, and the next one sees 3000
					// - 0 > 0 and goes on.
					if ((cCurrentPlayTime - playTime) <= 0) {
						playTime = 0;
						break;
					}
					if (!playCompleted) {
						coverImage.setVisibility(View.INVISIBLE);
					}
					cacheProgress.setVisibility(View.INVISIBLE);
					playTime = cCurrentPlayTime;
					// Fallback for the case where onPrepared gave a negative duration: the view is
					// asked again.
					if (duration < 0) {
						duration = videoView.getDuration();
					}
					int videoDuration = duration;
					Logger.debug("xiaokaxiu", "mCurrentPlayTime=" + playTime);
					if (videoDuration > 0) {
						// Maps the position onto the bar's range. For example, 15000 ms into a
						// 60000 ms video with max 1000 gives progress 250.
						int cCurrentProgress = cCurrentPlayTime * seekBar.getMax() / videoDuration;
						seekBar.setProgress(cCurrentProgress);
					}
					updateDanmu();
				}
				break;
			}
			case 2:
				showDanmu();
				break;
			case 3:
				hideDanmu();
				AnalyticsHelper.recordEvent(context.getApplicationContext(), "Barrage_Close", "Barrage_Close");
				break;
			case 5:
				requestDanmu();
				break;
			case 6:
				// Type 8 never shows the danmu switch. This message is sent from the danmaku
				// view's onPrepared.
				if (videoType == 8) {
					danmuCheckBox.setVisibility(View.GONE);
					break;
				}
				danmuCheckBox.setVisibility(View.VISIBLE);
				break;
			case 100:
				coverImage.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only danmaku whose text is already Spanned are re-rendered. The emoji rendering runs on a
	 * new thread, and the item is handed back to the danmaku view with the same field values
	 * addDanmu sets, except isLive is forced false.
	 */
	private BaseCacheStuffer.Proxy cacheStufferProxy = new BaseCacheStuffer.Proxy() {
		@Override
		public void onDanmakuShown(final BaseDanmaku danmaku, boolean fromWorkerThread) {
			if (danmaku.text instanceof Spanned) {
				new Thread() {
					@Override
					public void run() {
						CharSequence text = EmojiRenderer.render(danmaku.text, context);
						danmaku.text = text;
						danmaku.padding = 5;
						danmaku.textSize = 20.0F * (danmakuParser.getDisplayer().getDensity() - 0.6F);
						danmaku.priority = 1;
						danmaku.isLive = false;
						if (danmakuView != null) {
							danmakuView.invalidateDanmaku(danmaku, false);
						}
					}
				}.start();
			}
		}

		@Override
		public void onDanmakuHidden(BaseDanmaku danmaku) {
		}
	};

	@Override
	protected void initTopNav() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_content);
		super.initTopNav();
		finishActivityWith(VideoContentActivity.class, this);
		loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class); // 从缓存中获取当前用户信息
		videoModel = (VideoModel) getIntent().getSerializableExtra("videomode");
		// Remembers whether the intent carried a model. When it did not, the detail response is
		// what starts playback.
		initialVideoModel = videoModel;
		commentList = (PullAndLoadListView) findViewById(R.id.commentlistview);
		AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
		        AbsListView.LayoutParams.WRAP_CONTENT);
		// The header is inflated against the list but added as a list header, so video info,
		// description and topics scroll together with the comments.
		headerView = getLayoutInflater().inflate(R.layout.activity_video_contenthead, commentList, false);
		videoBottomLayout = (RelativeLayout) headerView.findViewById(R.id.video_bot_layout);
		joinLayout = (LinearLayout) headerView.findViewById(R.id.video_join_layout);
		userInfoLayout = (RelativeLayout) headerView.findViewById(R.id.user_info_layout);
		descLayout = (LinearLayout) headerView.findViewById(R.id.video_desc_layout);
		descText = (TextView) headerView.findViewById(R.id.video_desc);
		topicLayout = (FlowTopicLayout) headerView.findViewById(R.id.topic_layout_common);
		publicTopicLayout = (FlowTopicLayout) headerView.findViewById(R.id.topic_layout_public);
		publishTipsArrow = (ImageView) headerView.findViewById(R.id.publish_tips_arrow);
		participantTipsArrow = (ImageView) headerView.findViewById(R.id.participant_tips_arrow);
		publishTipsText = (TextView) headerView.findViewById(R.id.publish_tips_text);
		publishDescLayout = (LinearLayout) headerView.findViewById(R.id.publish_desc_text_layout);
		publishAttentionButton = (ImageButton) headerView.findViewById(R.id.publish_btn_attention);
		participantAttentionButton = (ImageButton) headerView.findViewById(R.id.participant_btn_attention);
		headerView.setLayoutParams(mParams);
		danmuCheckBox = (ImageView) findViewById(R.id.danma_check_box);
		commentList.addHeaderView(headerView);

		leftImageButton.setImageResource(R.drawable.back_btn);
		leftImageButton.setVisibility(View.VISIBLE);
		attentionButton = (ImageButton) findViewById(R.id.btn_attention);
		avatarView = (VImageView) findViewById(R.id.avatar);
		nicknameText = (TextView) findViewById(R.id.nickname);
		createTimeText = (TextView) findViewById(R.id.createtime);
		musicButton = (Button) findViewById(R.id.music);
		gestureView = (GestureDetectorView) findViewById(R.id.gesture_detector_view);
		gestureView.setActivity(this);
		videoHeadLayout = (LinearLayout) findViewById(R.id.video_content_head_lay);
		smallPlayerParent = (FrameLayout) findViewById(R.id.small_player_parent_lay);
		playFailedLayout = (RelativeLayout) findViewById(R.id.play_failed_lay);
		coverImage = (SimpleDraweeView) findViewById(R.id.video_cover_img);
		videoPortLayout = (RelativeLayout) findViewById(R.id.video_lay_port);
		videoPortParent = (LinearLayout) findViewById(R.id.video_lay_port_parent_parent);
		// Both the video area and its parent are sized from the screen width, which makes the
		// video square. The small-window threshold in onScroll uses the same width.
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) videoPortParent.getLayoutParams();
		parentParams.height = screenWidth;
		parentParams.width = screenWidth;
		videoPortParent.setLayoutParams(parentParams);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoPortLayout.getLayoutParams();
		layoutParams.height = screenWidth;
		videoPortLayout.setLayoutParams(layoutParams);
		videoView = (CustomTextureVideoView) findViewById(R.id.videoview);
		pauseImage = (ImageView) findViewById(R.id.video_pause_img);
		praiseAnimImage = (SimpleDraweeView) findViewById(R.id.add_praise_anim_img);
		giftAnimLayout = (LinearLayout) findViewById(R.id.send_gift_anim_lay);
		giftAnimImage = (SimpleDraweeView) findViewById(R.id.send_gift_anim_img);
		giftAnimText = (TextView) findViewById(R.id.send_gift_anim_text);
		cacheProgress = (ProgressBar) findViewById(R.id.video_cache_progress);
		seekBar = (ProgressBar) findViewById(R.id.port_seekbar);
		playerController = (VideoPlayerController) findViewById(R.id.video_controller);
		playerController.setMediaPlayer(videoView);
		playerController.setVideoPlayerControllerStateListener(this);
		videoView.setMediaController(playerController);

		attentionButton = (ImageButton) findViewById(R.id.btn_attention);
		praiseButton = (Button) findViewById(R.id.btn_praise);
		shareButton = (Button) findViewById(R.id.btn_share);
		giftListButton = (Button) findViewById(R.id.btn_gift_list);
		moreButton = (Button) findViewById(R.id.btn_more);
		// Defaults to "1", so danmu are on until the user turns them off.
		danmuOpenFlag = DataCache.getInstance().getStringOrDefault("KEY_DANMU_ISOPEN", "1");
		if (danmuOpenFlag.equals("0")) {
			danmuCheckBox.setBackgroundResource(R.drawable.danma_closed);
		} else {
			danmuCheckBox.setBackgroundResource(R.drawable.danma_opened);
		}
		if (DataCache.getInstance().contains("KEY_DANMU_INTERVAL")) {
			danmuInterval = StringConvertUtils.parseInt(DataCache.getInstance().getString("KEY_DANMU_INTERVAL"));
		}

		commentLayout = (RelativeLayout) findViewById(R.id.comment_lay);
		danmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		sameUserGrid = (MultiRowGridView) findViewById(R.id.same_user_list);
		sameUserNumText = (TextView) findViewById(R.id.same_user_num);
		commentNumText = (TextView) findViewById(R.id.comment_num);
		commentInput = (EditText) findViewById(R.id.comment_add_con);
		sendCommentButton = (Button) findViewById(R.id.act_comment);
		atButton = (ImageView) findViewById(R.id.comment_at);
		emojiButton = (ImageView) findViewById(R.id.comment_emoji);
		emojiLayout = (LinearLayout) findViewById(R.id.comment_emoji_layout);
		// The emoji button's tag holds the panel state: 0 means closed or keyboard mode, and 1
		// means the emoji panel is open. Many handlers read and reset it, so it must always hold
		// an Integer.
		emojiButton.setTag(0);
		disableCommentLayout = (LinearLayout) findViewById(R.id.disable_comment);
		// Giving the overlay a click listener, even a null one, makes it clickable, so it swallows
		// taps meant for the comment controls beneath it.
		disableCommentLayout.setOnClickListener(null);
		giftImage = (ImageView) findViewById(R.id.bottom_gift_imv);
		giftContainer = (FrameLayout) findViewById(R.id.bottom_gift_lay);
		emojiFrame = (FrameLayout) findViewById(R.id.emoji_content_frame);
		// The keyboard height learned earlier. A missing or unparsable value falls back to 0,
		// meaning unknown.
		try {
			emojiHeight = Integer.parseInt(DataCache.getInstance().getStringOrDefault("EMOJI_LAYOUT_HIGHT", "0"));
		} catch (Exception e) {
			emojiHeight = 0;
		}
		if (emojiHeight > 0) {
			emojiFrame.getLayoutParams().height = emojiHeight;
		}
		emojiFragment = EmojiFragment.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.emoji_content_frame, emojiFragment).commit();
		// Keeps the follow buttons in step with NOTIFICATION_ATTENTION broadcasts, including the
		// ones setFocusState sends. Type 1 updates the publisher button, types 2 and 6 check both
		// the cmember and the member, and every other type updates the top attention button.
		attentionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle attBundle = intent.getExtras();
				int attentionState = attBundle.getInt("attentionstate");
				long memberId = attBundle.getLong("memberid");
				if (null != videoModel) {
					if (videoType == 1) {
						if (memberId == videoModel.memberid) {
							updateFollowState(attentionState, -1);
						}
					} else if (videoType != 2 && videoType != 6) {
						if (memberId == videoModel.memberid) {
							updateAttentionButton(attentionState);
						}
					} else {
						if (memberId == videoModel.cmemberid) {
							updateFollowState(attentionState, -1);
						}
						if (memberId == videoModel.memberid) {
							updateFollowState(-1, attentionState);
						}
					}
				}
			}
		};
		initMoreMenu();
		initCommentPopup();
		// Removed again by the listener itself after its first callback.
		videoHeadLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Builds the comment action popup, with reply, copy, delete, report and blacklist rows and
	 * arrows above and below. The view is measured with UNSPECIFIED specs so that showCommentPopup
	 * can centre and offset the popup from its measured size before it has ever been shown.
	 */
	private void initCommentPopup() {
		commentPopupView = LayoutInflater.from(context).inflate(R.layout.pop_video_comment_view, null);
		commentPopupView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
		        FrameLayout.LayoutParams.WRAP_CONTENT));
		try {
			if (null != commentPopupView) {
				commentPopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		commentPopup = new PopupWindow(commentPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow的背景
		commentPopup.setBackgroundDrawable(new BitmapDrawable());
		commentPopLayout = (LinearLayout) commentPopupView.findViewById(R.id.comment_pop_lay);
		replyLayout = (LinearLayout) commentPopupView.findViewById(R.id.comment_replay_lay);
		copyLayout = (LinearLayout) commentPopupView.findViewById(R.id.comment_copy_lay);
		deleteCommentLayout = (LinearLayout) commentPopupView.findViewById(R.id.comment_delete_lay);
		reportLayout = (LinearLayout) commentPopupView.findViewById(R.id.comment_report_lay);
		blacklistLayout = (LinearLayout) commentPopupView.findViewById(R.id.comment_add_black_list_lay);
		blacklistText = (TextView) commentPopupView.findViewById(R.id.black_list_txt);
		topArrow = (ImageView) commentPopupView.findViewById(R.id.comment_pop_top_arrow);
		bottomArrow = (ImageView) commentPopupView.findViewById(R.id.comment_pop_bottom_arrow);
		replyLayout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);
		deleteCommentLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		blacklistLayout.setOnClickListener(this);

	}

	/**
	 * Copies the current video's type, nickname and member into the share model. When topics
	 * exist, the last one in topicList supplies the share topic and its icon flag; for example,
	 * with topics [A, B], B is used.
	 */
	private void updateShareModel() {
		if (null == shareModel) {
			shareModel = new ShareModel();
		}
		if (null != videoModel) {
			shareModel.setVideoType(videoModel.videoType);
			shareModel.setNickName(videoModel.nickname);
			shareModel.setMemberid(videoModel.memberid);
			if (null != topicList && topicList.size() > 0) {
				TopicModel topic = topicList.get(topicList.size() - 1);
				shareModel.setTopic(topic.getName());
				shareModel.setIsico(topic.getIsico());
			}
		}
	}

	@Override
	protected void initTopBar() {
		StatusBarUtils.setTranslucent(this);
		StatusBarUtils.setTopBarColor(this, getTopBarView(), getTitleBarColor());
	}

	/**
	 * The failure overlay stays visible until initListeners hides it after starting the load. The
	 * follow button is hidden when the logged-in member owns the video.
	 */
	@Override
	protected void initViews() {
		playFailedLayout.setVisibility(View.VISIBLE);
		initDanmaku();
		if (videoModel != null && loginMember != null && loginMember.memberid == videoModel.memberid) {
			attentionButton.setVisibility(View.GONE);
		}
		commentList.smoothScrollToPosition(0, 0);
	}

	@Override
	protected void initListeners() {
		setTitle("视频详情");
		if (!isFinishing()) {
			app = (Application) Application.getInstance();
			initTopicLayouts();
			bindVideoInfo();
			playIfLinkValid();
			loadReportTypes();
			playFailedLayout.setVisibility(View.INVISIBLE);
			videoId = getIntent().getExtras().getString("videoid");
			pendingAtName = getIntent().getExtras().getString("commentname");
			loadVideoDetail();
			loadShareInfo(videoId);
			if (null != sameUserGrid) {
				sameUserList = new ArrayList<MemberModel>();
				sameUserAdapter = new SameMusicUserAdapter(context, sameUserList);
				sameUserGrid.setAdapter(sameUserAdapter);
			}
			comments = new ArrayList<CommentModel>();
			commentAdapter = new VideoContentCommentAdapter(context, comments, this);
			commentList.setAdapter(commentAdapter);
			// The first ad item that has a link is downloaded ahead of time in onAdsLoaded, so it
			// can play from disk after the main video.
			requestAds(12, StringConvertUtils.valueOf(videoId));
		}
	}

	/**
	 * When the link has expired, nothing plays here. isLinkExpired has then set linkExpired, so
	 * the detail response that follows calls playVideo with fresh data.
	 */
	private void playIfLinkValid() {
		if (!isLinkExpired()) {
			playVideo();
		}
	}

	/**
	 * Uses its own listener rather than this activity. An empty or missing payload keeps the
	 * previous list, and report popups only open while the list is non-empty.
	 */
	private void loadReportTypes() {
		reportTypeRequest = new ReportTypeRequest();
		reportTypeRequest.send(new HttpRequest.ResponseListener() {
			@Override
			public void onRequestDone(HttpRequest request) {
			}

			@Override
			public void onRequestResult(HttpRequest request, RequestState response) {
				if (request.hasPayload()) {
					List<ReportTypeModel> types = (List<ReportTypeModel>) response.payload;
					if (types != null && types.size() > 0) {
						reportTypes.clear();
						reportTypes.addAll(types);
					}
				}
			}

		}).execute();
	}

	// 获取视频详情
	private void loadVideoDetail() {
		if (videoId == null || "".equals(videoId)) {
			finish();
		}
		// The result comes back in onRequestResult's VideoDetailRequest branch, which replaces
		// videoModel and rebinds everything. onResume and the player's error listener also call
		// this to refresh an expired signature.
		videoDetailRequest = new VideoDetailRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("videoid", videoId);
		videoDetailRequest.send(this, params).execute();

		AnalyticsHelper
		        .recordEvent(context.getApplicationContext(), "LoadVideoDetailPage", "LoadVideoDetailPage");
	}

	@Override
	protected void initData() {
		leftImageButton.setOnClickListener(this);
		nicknameText.setOnClickListener(this);// 点击跳转个人主页
		createTimeText.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		danmuCheckBox.setOnClickListener(this);
		sendCommentButton.setOnClickListener(this);
		playFailedLayout.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		giftListButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		publishAttentionButton.setOnClickListener(this);
		participantAttentionButton.setOnClickListener(this);
		giftImage.setOnClickListener(this);
		((View) danmakuView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cacheProgress.getVisibility() != View.VISIBLE) {
					if (videoView != null && videoView.isPlaying()) {
						if (playerController != null && !playerController.isShowing() && !smallVideoShowing) {
							playerController.show();
							seekBar.setVisibility(View.GONE);
						} else {
							pauseVideo();
						}
					} else {
						startPlayback();
					}
				}
			}
		});
		// Toggles the player directly, without touching playOnResume or the pause overlay, unlike
		// pauseVideo and startPlayback.
		videoPortLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					if (playPauseImage != null) {
						playPauseImage.setImageResource(R.drawable.video_btn_down);
					}
					danmakuView.pause(); // 暂停Danmuku
				} else {
					videoView.start();
					if (playPauseImage != null) {
						playPauseImage.setImageResource(R.drawable.video_btn_on);
					}
					danmakuView.resume(); // 恢复Danmuku
				}
			}
		});
		// Pull-to-refresh restarts from page 1. Mode 0 goes to CommentListTask, and the response
		// clears the list when it is the first page.
		commentList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				commentPage = 1;
				loadComments(0);
			}
		});
		commentList.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// commentPage already points at the next page here. For example, with 3 pages,
				// loading more after pages 1 and 2 asks for page 3; once page 3 is loaded
				// commentPage is 4, which is above 3, so the toast shows.
				if (commentTotalPages >= commentPage) {
					if (commentAdapter.getCount() != 0) {
						loadComments(1);
					} else {
						commentList.onRefreshComplete();
					}
				} else {
					DarkToastUtil.showToast(context.getApplicationContext(), "已无更多评论");
					commentList.onRefreshComplete();
				}
			}
		});
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissCommentPopup();
			}
		});

		// Moves the video into a small floating window once the header has scrolled up by a full
		// video height (screenWidth), and puts it back when the header scrolls into view again.
		// For example, with an original Y of 200 and a width of 1080, the switch happens once the
		// parent's Y reaches -880 or less.
		commentList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (originVideoY > 0) {
					dismissCommentPopup();
					int[] array = new int[2];
					videoPortParent.getLocationOnScreen(array);
					Logger.info("xiaokaxiu2", "array1==" + array[1]);
					if (videoType != 8 && originVideoY - array[1] >= screenWidth && !smallVideoShowing) {
						// 视频滑出屏幕，切换为小窗播放
						Logger.info("xiaokaxiu2", "mOriginVideoY - array[1] > width && (!isSmallVideoVisible)");
						// On platforms below API 16, or release 4.2.2, the frame is not
						// reparented; playback pauses, and playOnResume is cleared so it stays
						// paused.
						if (!Build.VERSION.RELEASE.equals("4.2.2") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							if (danmuOpenFlag.equals("1") && danmakuView.isShown()) {
								danmakuView.hide();
							}
							videoPortLayout.clearAnimation();
							((ViewGroup) (videoPortLayout.getParent())).removeView(videoPortLayout);
							// The small window is 2/5 of the screen width on each side, for
							// example 432 px on a 1080 px screen. refreshSurface follows the
							// reparenting so the texture view keeps drawing.
							smallPlayerParent.addView(videoPortLayout, screenWidth * 2 / 5, screenWidth * 2 / 5);
							smallPlayerParent.getLayoutParams().width = screenWidth * 2 / 5;
							smallPlayerParent.getLayoutParams().height = screenWidth * 2 / 5;
							videoView.refreshSurface();
							videoPortLayout.startAnimation(getAnim(ANIM_SMALL_VIDEO_SCREEN));
						} else {
							playOnResume = false;
							pauseVideo();
						}
						if (playerController != null && playerController.isShowing()) {
							playerController.hide();
							seekBar.setVisibility(View.VISIBLE);
						}
						smallVideoShowing = true;
					} else if (videoType != 8 && originVideoY - array[1] < screenWidth && smallVideoShowing) {
						// A Y of exactly 0 is not treated as a return to the original place, so
						// the video stays in the small window on that scroll event.
						if (array[1] != 0) {
							// 视频回到原位置，恢复正常播放
							Logger.info("xiaokaxiu2", "mOriginVideoY - array[1] < width && (isSmallVideoVisible)");
							if (!Build.VERSION.RELEASE.equals("4.2.2") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								if (danmuOpenFlag.equals("1") && !danmakuView.isShown()) {
									danmakuView.show();
								}
								videoPortLayout.clearAnimation();
								((ViewGroup) (videoPortLayout.getParent())).removeView(videoPortLayout);
								videoPortLayout.getLayoutParams().width = screenWidth;
								videoPortLayout.getLayoutParams().height = screenWidth;
								videoPortParent.addView(videoPortLayout, videoPortLayout.getLayoutParams());
								videoView.refreshSurface();
								videoPortLayout.startAnimation(getAnim(ANIM_BIG_VIDEO_SCREEN));
							} else {
								playOnResume = true;
								startPlayback();
							}
							smallVideoShowing = false;
						}
					} else {
						// Reinstalled on ordinary scrolls. It records the holder and comment whose
						// like was tapped, so onActivityResult can finish the like with code 1011
						// after a login.
						commentAdapter.setOnLikeClickListener(new VideoContentCommentAdapter.OnLikeClickListener() {
							@Override
							public void onClick(VideoContentCommentAdapter.CommentViewHolder holder, CommentModel comment) {
								selectedCommentHolder = holder;
								selectedComment = comment;
							}
						});
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Skipped when the input was prefilled (reply, @name, emoji or friend pick),
					// so that text survives the focus change.
					if (clearCommentOnFocus) {
						commentInput.setText("");
					}
					// Focusing the input always pauses playback, keeping playOnResume set if it was
					// playing. The comment result resumes it only while playOnResume is still set.
					boolean wasPlaying = videoView != null && videoView.isPlaying();
					pauseVideo();
					if (wasPlaying) {
						playOnResume = true;
					}
					keyboardFlag = true;
					giftImage.setVisibility(View.GONE);
					sendCommentButton.setVisibility(View.VISIBLE);
					Logger.warn("top1", "键盘显示,礼物隐藏");
				} else {
					hideKeyboard(context, commentList);
					keyboardFlag = false;
				}
			}
		});

		commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes every editor action, including ones that do not send.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					sendComment();
				}
				return true;
			}
		});

		// Focus is requested on every touch. Only ACTION_UP from a logged-in member switches
		// between the emoji panel and the keyboard, and returning false lets the EditText still
		// handle the touch itself.
		commentInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				if (event.getAction() == MotionEvent.ACTION_UP
				        && ((Application) Application.getInstance()).checkLogin(context, 1001)) {
					if (emojiFrame.getVisibility() == View.VISIBLE) {
						if (emojiHeight > 0) {
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						}
						((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						        .showSoftInput(v, InputMethodManager.SHOW_FORCED);
						// When the panel was open but the keyboard height is not known, the panel
						// is closed, because it cannot sit under the keyboard with ADJUST_NOTHING.
						if ((Integer) emojiButton.getTag() == 1 && emojiHeight <= 0) {
							setEmojiVisible(false);
						}
						emojiButton.setTag(0);
						emojiButton.setImageResource(R.drawable.comment_emoji);
					} else {
						setEmojiVisible(false);
						emojiButton.setTag(0);
						toggleKeyboard(context, true);
					}
				}
				return false;
			}
		});
		emojiLayout.setOnClickListener(this);

		// The bottom bar moves when the resized window makes room for the keyboard. A top that
		// moves down means the keyboard closed, so the gift icon returns; a top that moves up
		// means it opened, so Send shows. An open emoji panel (tag 1) always keeps Send visible.
		commentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			        int oldRight, int oldBottom) {
				Logger.warn("onLayoutChange", " top1 = " + top + " oldTop1 = " + oldTop + " bottom = " + bottom
				        + " oldBottom = " + oldBottom);
				if (giftImage != null && sendCommentButton != null && emojiButton != null) {
					int tag = (Integer) emojiButton.getTag();
					if (top > oldTop) {
						giftImage.setVisibility(View.VISIBLE);
						sendCommentButton.setVisibility(View.GONE);
						Logger.warn("top1", "键盘隐藏,礼物显示");
					} else if (top < oldTop) {
						giftImage.setVisibility(View.GONE);
						sendCommentButton.setVisibility(View.VISIBLE);
					}
					if (tag == 1) {
						giftImage.setVisibility(View.GONE);
						sendCommentButton.setVisibility(View.VISIBLE);
						Logger.warn("top1", "tag==1");
					}
				}
				// 记录软键盘高度，作为表情面板高度
				if (oldBottom != 0 && bottom != oldBottom) {
					// The change in the bar's bottom becomes the panel height and is persisted.
					// For example, a bottom that moves from 1920 to 1100 gives 820 px.
					emojiHeight = Math.abs(bottom - oldBottom);
					emojiFrame.getLayoutParams().height = emojiHeight;
					DataCache.getInstance().putString("EMOJI_LAYOUT_HIGHT", "" + emojiHeight);
					Logger.warn("onLayoutChange", " top = " + top + " oldTop = " + oldTop + " bottom = " + bottom
					        + " oldBottom = " + oldBottom + " height = " + emojiHeight);
				}
			}
		});
	}

	/*
	 * 点击评论
	 */
	public void onCommentClick(int position, View v) {
		if (!isFinishing() && ((Application) Application.getInstance()).checkLogin(context, 1001)
		        && position < commentAdapter.getCount()) {
			CommentModel comment = commentAdapter.getComment(position);
			if (emojiFrame.getVisibility() == View.VISIBLE) {
				setEmojiVisible(false);
				emojiButton.setTag(0);
			}
			if (loginMember != null && comment.getMemberid() == loginMember.memberid) {
				showOwnCommentMenu(position, v);
			} else if (loginMember != null && videoModel != null && loginMember.memberid == videoModel.getMemberid()) {
				showAdminCommentMenu(position, v);
			} else {
				showOtherCommentMenu(position, v);
			}
		}
	}

	/*
	 * 他人评论菜单
	 */
	protected void showOtherCommentMenu(int position, View v) {
		reportLayout.setVisibility(View.VISIBLE);
		blacklistLayout.setVisibility(View.GONE);
		deleteCommentLayout.setVisibility(View.GONE);
		showCommentPopup(position, v);
	}

	/*
	 * 自己评论菜单
	 */
	protected void showOwnCommentMenu(int position, View v) {
		reportLayout.setVisibility(View.GONE);
		blacklistLayout.setVisibility(View.GONE);
		deleteCommentLayout.setVisibility(View.VISIBLE);
		showCommentPopup(position, v);
	}

	/*
	 * 作者查看他人评论菜单（含拉黑）
	 */
	protected void showAdminCommentMenu(int position, View v) {
		// Only isblack values 0 and 1 change the label. Any other value leaves the text from the
		// last popup.
		if (commentAdapter != null && commentAdapter.getCount() > position) {
			CommentModel comment = commentAdapter.getComment(position);
			// 0表示未拉黑，1表示已拉黑
			if (comment.getIsblack() == 0) {
				blacklistText.setText("拉黑");
			} else if (comment.getIsblack() == 1) {
				blacklistText.setText("已拉黑");
			}
			reportLayout.setVisibility(View.VISIBLE);
			blacklistLayout.setVisibility(View.VISIBLE);
			deleteCommentLayout.setVisibility(View.VISIBLE);
			showCommentPopup(position, v);
		}
	}

	/**
	 * Tapping while the popup is open only closes it. Otherwise the popup opens above the row with
	 * the bottom arrow, at y -(row height + popup height + 26), for example -(150 + 120 + 26) =
	 * -296. When the row is before firstVisible - 1, when only one row shows, or when that first
	 * row is covered by the small player or is a type 8 post, it drops below the row with the top
	 * arrow at y -88.
	 */
	private void showCommentPopup(int position, View v) {
		if (!dismissCommentPopup()) {
			Logger.warn(
			        "showCommentPop",
			        "firstVisiblePosition: " + commentList.getFirstVisiblePosition() + " lastVisiblePosition "
			                + commentList.getLastVisiblePosition() + " position: " + position);
			if (commentList.getFirstVisiblePosition() - 1 <= position
			        && commentList.getFirstVisiblePosition() != commentList.getLastVisiblePosition()
			        && (commentList.getFirstVisiblePosition() - 1 != position || !smallVideoShowing)
			        && (commentList.getFirstVisiblePosition() - 1 != position || videoType != 8)) {
				topArrow.setVisibility(View.INVISIBLE);
				bottomArrow.setVisibility(View.VISIBLE);
				commentPopup.showAsDropDown(v,
				        DeviceInfo.getScreenWidth() / 2 - commentPopLayout.getMeasuredWidth() / 2,
				        -(v.getHeight() + commentPopLayout.getMeasuredHeight() + 26));

			} else {
				topArrow.setVisibility(View.VISIBLE);
				bottomArrow.setVisibility(View.GONE);
				commentPopup.showAsDropDown(v, DeviceInfo.getScreenWidth() / 2 - commentPopLayout.getMeasuredWidth()
				        / 2, -88);
			}
			selectedPosition = position;
		}
	}

	/**
	 * Returns true when the popup was showing and has now been dismissed, and also when no popup
	 * exists, since the flag starts as true. In both cases showCommentPopup opens nothing.
	 */
	private boolean dismissCommentPopup() {
		boolean ishow = true;
		if (null != commentPopup) {
			if (commentPopup.isShowing()) {
				commentPopup.dismiss();
			} else {
				ishow = false;
			}
		}
		return ishow;
	}

	@Override
	protected void setupLeftButton() {
	}

	/**
	 * Runs on each progress tick but does its work only once, on the first tick after the danmaku
	 * view is prepared. It starts the danmaku clock, pushes any buffered danmu when danmu are on,
	 * and schedules the next page if the buffer reached a full page.
	 */
	private void updateDanmu() {
		if (danmakuView != null && danmakuView.isPrepared() && !danmuInitialized) {
			danmakuView.start(); // 开始播放
			if (danmuOpenFlag.equals("1")) {
				Logger.debug("danmu", "danmulist.size=" + danmulist.size());
				Logger.debug("danmu", "danmu isAdded=" + danmuAdded);
				if (!danmuAdded && !danmulist.isEmpty()) {
					Logger.debug("danmu", "initAdd danmulist");
					addDanmuList(danmulist);
					danmuAdded = true;
					if (danmulist != null && danmulist.size() >= danmuPageSize) {
						playHandler.sendEmptyMessageDelayed(5, danmuInterval);
					}
				}
			}
			danmuInitialized = true;
		}
	}

	@Override
	public void onClick(View v) {
		commentInput.clearFocus();
		switch (v.getId()) {
		case R.id.ibt_top_nav_left:
			hideKeyboard(context, commentList);
			finish();
			break;
		case R.id.btn_share:
			shareVideo();
			break;
		case R.id.btn_more:
			showMoreMenu();
			break;
		case R.id.avatar:
			openVideoMemberPage();
			break;
		case R.id.nickname:
			openVideoMemberPage();
			break;
		case R.id.btn_attention:
			followAuthor();
			break;
		case R.id.createtime:
			openVideoMemberPage();
			break;
		// The retry tap moves to the next link, wrapping to the first, and clears old danmu before
		// playing again.
		case R.id.play_failed_lay:
			danmakuView.removeAllDanmakus(true);
			coverImage.setVisibility(View.VISIBLE);
			nextLinkIndex();
			currentUrl = getLinkUrl(linkIndex);
			playUrl = currentUrl;
			playVideo();
			break;
		case R.id.video_bot_layout:
			if (videoModel != null && videoModel.getVoiceid() > 0L) {
				Intent intent = new Intent(context, MusicContentActivity.class);
				intent.putExtra("voiceid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVoiceid())));
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter,
				        android.R.anim.fade_out);
				AnalyticsHelper.recordEvent(context.getApplicationContext(), "OpenAudioDetailPage",
				        "from_video_detail");
			}
			break;
		case R.id.music:
			if (videoModel != null && videoModel.getVoiceid() > 0L) {
				showMusicContent();
			}
			break;
		case R.id.publish_layout:
			openPublisherPage();
			break;
		case R.id.publish_btn_attention:
			followMember(1006);
			break;
		case R.id.join_layout:
			openVideoMemberPage();
			break;
		case R.id.participant_btn_attention:
			followMember(1007);
			break;
		case R.id.join_work:
			// Passes the post's title, cmember cover, link, topic and event type and its voice and
			// video IDs to VideoAndAudioModel.joinInCooperateRecord.
			VideoAndAudioModel.joinInCooperateRecord(context, videoModel.title, videoModel.cmember_cover,
			        videoModel.musiclinkurl, videoModel.cmember_linkurl,
			        StringConvertUtils.valueOf(Long.valueOf(videoModel.voiceid)),
			        StringConvertUtils.valueOf(Long.valueOf(videoModel.videoid)),
			        videoModel.cmember_topic, videoModel.cmember_eventtype);
			break;
		case R.id.btn_praise:
			praiseVideo(0);
			break;
		case R.id.btn_gift_list:
			openGiftList();
			break;
		// Switches the input between keyboard and emoji panel. With tag 0, the keyboard hides and
		// the panel opens. With tag 1 and a known panel height, the panel stays under the
		// keyboard, which opens with ADJUST_NOTHING; with an unknown height, the panel closes
		// first.
		case R.id.comment_emoji_layout:
			if (app.checkLogin(context, 1004)) {
				clearCommentOnFocus = false;
				int emojiTag = (Integer) emojiButton.getTag();
				if (emojiTag == 0) {
					hideKeyboard(context, commentInput);
					emojiFragment.refresh();
					setEmojiVisible(true);
					emojiButton.setTag(1);
					break;
				}
				if (emojiTag == 1) {
					if (emojiHeight > 0) {
						emojiButton.setImageResource(R.drawable.comment_emoji);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
					} else {
						setEmojiVisible(false);
					}
					emojiButton.setTag(0);
					commentInput.requestFocus();
					toggleKeyboard(context, false);
				}
			}
			break;
		case R.id.comment_at:
			if (((Application) Application.getInstance()).checkLogin(context, 1004)) {
				openFriendSelect();
			}
			break;
		case R.id.bt_report_video:
			moreMenuPopup.dismiss();
			if (videoModel.getVideoid() > 0L && videoModel.getMemberid() > 0L
			        && ((Application) Application.getInstance()).checkLogin(context, 0)) {
				moreMenuPopup.dismiss();
				showReportDialog("2", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())),
				        StringConvertUtils.valueOf(Long.valueOf(videoModel.getMemberid())));
			}
			break;
		case R.id.bt_bot_menuclose:
			moreMenuPopup.dismiss();
			break;
		// Turning danmu off hides the view, broadcasts the change and persists "0". Turning them
		// on does the reverse.
		case R.id.danma_check_box:
			if (danmuOpenFlag.equals("1")) {
				if (danmakuView != null) {
					danmakuView.hide();
				}
				danmuCheckBox.setBackgroundResource(R.drawable.danma_closed);
				sendBroadcast(new Intent("MSG_WHAT_DANMU_CLOSE"));
				DataCache.getInstance().putString("KEY_DANMU_ISOPEN", "0");
				danmuOpenFlag = "0";
				AnalyticsHelper.recordEvent(context, "Barrage_Close", "Barrage_Close");
				break;
			}
			danmuCheckBox.setBackgroundResource(R.drawable.danma_opened);
			sendBroadcast(new Intent("MSG_WHAT_DANMU_OPEN"));
			DataCache.getInstance().putString("KEY_DANMU_ISOPEN", "1");
			danmuOpenFlag = "1";
			// Turning danmu back on fetches from the current position, but only when
			// danmakuView.isPrepared() is true; otherwise the first progress tick starts danmu.
			if (danmakuView.isPrepared()) {
				if (!smallVideoShowing && null != danmakuView) {
					danmakuView.show();
				}
				requestDanmu();
			}
			break;
		case R.id.comment_replay_lay:
			commentPopup.dismiss();
			replyComment();
			break;
		case R.id.comment_copy_lay:
			commentPopup.dismiss();
			copyComment();
			break;
		case R.id.comment_delete_lay:
			commentPopup.dismiss();
			deleteComment();
			break;
		case R.id.comment_report_lay:
			commentPopup.dismiss();
			reportComment();
			break;
		case R.id.comment_add_black_list_lay:
			commentPopup.dismiss();
			toggleBlacklist();
			break;
		// ADJUST_RESIZE is restored after sending, so the bottom bar's layout listener sees the
		// keyboard close again.
		case R.id.act_comment:
			sendComment();
			setEmojiVisible(false);
			emojiButton.setTag(0);
			AnalyticsHelper.recordEvent(context.getApplicationContext(), "DetailCommentVideo", "DetailCommentVideo");
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			break;
		// A gift needs two logins: the app login, with code 1012, and then the MemberBean session.
		// Without the second, loginThenGift gets it first.
		case R.id.bottom_gift_imv:
			if (app.checkLogin(context, 1012)) {
				if (MemberBean.isLogin()) {
					showGiftView();
					break;
				}
				loginThenGift();
			}
			break;
		case R.id.bt_edit_video_summary:
			editSummary();
			break;
		case R.id.bt_set_video_top:
			toggleVideoTop();
			moreMenuPopup.dismiss();
			break;
		case R.id.bt_set_video_public:
			setVideoPublic();
			moreMenuPopup.dismiss();
			break;
		case R.id.bt_delete_video:
			showDeleteDialog();
			break;
		case R.id.goto_personal:
			openPersonalPage();
			break;
		// Type 8 saves the cover_original URL. Every other type saves the video link. An empty
		// value saves nothing.
		case R.id.bt_save_others_video:
			if (null != videoModel) {
				String savePath;
				if (videoType == 8) {
					savePath = videoModel.getCover_original();
				} else {
					savePath = videoModel.getLinkurl();
				}
				if (!TextUtils.isEmpty(savePath)) {
					saveVideo(savePath);
				}
			}
			moreMenuPopup.dismiss();
			break;
		default:
			break;
		}
	}

	/*
	 * 复制评论
	 */
	private void copyComment() {
		if (commentAdapter != null && commentAdapter.getCount() > selectedPosition) {
			CommentModel comment = commentAdapter.getComment(selectedPosition);
			if (comment != null && !StringUtils.isEmpty(comment.getContent())) {
				// 得到剪贴板管理器
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText(null, comment.getContent()));
				if (cmb.hasPrimaryClip()) {
					cmb.getPrimaryClip().getItemAt(0).getText();
					IconToastUtil.showToast(context, "已复制到剪贴板", R.drawable.report_success_img);
				}
			}
		}
	}

	/*
	 * 举报评论
	 */
	private void reportComment() {
		// The popup needs loaded report types. The comment is reported with type string "3" and
		// its id and author; video reports use "2".
		if (commentAdapter != null && commentAdapter.getCount() > selectedPosition && reportTypes.size() != 0) {
			CommentModel comment = commentAdapter.getComment(selectedPosition);
			if (comment != null) {
				reportPopup = new ReportPopup(context, reportTypes, "3", StringConvertUtils.valueOf(Long.valueOf(comment
				        .getId())), StringConvertUtils.valueOf(Long.valueOf(comment.getMemberid())));
				reportPopup.showAtLocation(commentList, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/*
	 * 私密作品设为公开
	 */
	private void setVideoPublic() {
		if (videoModel != null && videoModel.isIf_hide()) {
			setPublicRequest = new DelHideVideoRequest();
			Map<String, String> params = new HashMap<String, String>();
			params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())));
			setPublicRequest.send(this, params).execute();
		}
	}

	/**
	 * 先登录一直播账号然后显示礼物界面
	 */
	private void loginThenGift() {
		// Exchanges the current member's id and access token, together with the device id, for a
		// MemberBean session, and opens the gift panel on success. The returned bean is passed to
		// MemberBean.login before hasLogin is checked.
		long memberId = app.currentMember.memberid;
		String accesstoken = ((Application) Application.getInstance()).currentMember.accesstoken;
		String deviceId = DeviceInfo.getDeviceId();
		new SdkAuthRequest() {
			@Override
			public void onResult(boolean hasLogin, String errMsg, MemberBean memberBean) {
				MemberBean.login(memberBean);
				if (!hasLogin) {
					DarkToastUtil.showToast(context, "一直播登录失败");
				} else {
					showGiftView();
				}
			}
		}.requestSdkAuth(StringConvertUtils.valueOf(Long.valueOf(memberId)), accesstoken, deviceId, SdkAuthRequest.FLAG_OFF);
	}

	/**
	 * An existing panel with gifts is reused and only gets a fresh wallet balance. Otherwise any
	 * old panel is removed and a new one is built for this video and given the send listener.
	 */
	private void showGiftView() {
		if (giftsView != null && giftsView.hasGifts()) {
			giftsView.setGoldCoin(WalletBean.localWallet);
			giftsView.setVisibility(View.VISIBLE);
		} else {
			if (giftsView != null) {
				giftContainer.removeView(giftsView);
			}
			giftsView = new VideoContentGiftsView(context, videoModel);
			bindGiftListener();
			giftContainer.addView(giftsView);
		}
	}

	/**
	 * Each gift sent plays the banner animation, marks the gift icon as sent and increments the
	 * local counter shown on the gift list button.
	 */
	private void bindGiftListener() {
		giftsView.setOnSendGiftListener(new VideoContentGiftsView.OnSendGiftListener() {
			@Override
			public void onGiftSent(int count, GiftBean gift) {
				giftAnimImage.setImageURI(Uri.parse(gift.getCover()));
				giftAnimLayout.setVisibility(View.VISIBLE);
				playGiftAnimation();
				giftAnimText.setText("你送出了一个" + gift.getName());
				updateGiftIcon(1);
				giftListButton.setText(CommonStringUtils.formatCount(++giftCount));
			}
		});
	}

	private void playGiftAnimation() {
		Logger.warn("giftAnim", "礼物弹簧");
		// The spring is reused between gifts and reset to 0, then driven to 1. The previous gift's
		// listener is removed before this call's one is added.
		if (giftSpring == null) {
			giftSpring = springSystem.createSpring();
		} else {
			giftSpring.removeAllListeners();
			giftSpring.setCurrentValue(0);
		}
		giftSpring.setEndValue(1);
		giftSpring.setSpringConfig(springConfig);
		giftSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				// Scale runs from 1.5 at value 0 down to 1.0 at value 1, for example 1.25 at 0.5.
				// Each update restarts the gift animation, and that animation's end destroys the
				// spring and sets giftSpring to null.
				float scale = 1.5f - (float) spring.getCurrentValue() * 0.5f;
				giftAnimLayout.setScaleX(scale);
				giftAnimLayout.setScaleY(scale);
				giftAnimLayout.startAnimation(getAnim(ANIM_SEND_GIFT));
			}
		});
	}

	/*
	 * 视频置顶和解除置顶
	 */
	private void toggleVideoTop() {
		if (videoModel != null) {
			if (null != moreMenuPopup) {
				moreMenuPopup.dismiss();
			}

			if (videoModel.getIs_top() == 0) {
				setTopRequest = new AddVideoTopRequest();
				Map<String, String> params = new HashMap<String, String>();
				params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())));
				setTopRequest.send(this, params).execute();
			} else if (videoModel.getIs_top() == 1) {
				cancelTopRequest = new DelVideoTopRequest();
				Map<String, String> params = new HashMap<String, String>();
				params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())));
				cancelTopRequest.send(this, params).execute();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
		sendPlayStats();
		if (null != videoDownloader) {
			videoDownloader.cancel();
		}
		dismissLoading();
	}

	@Override
	protected void onPause() {
		if (danmakuView != null && danmakuView.isPrepared()) {
			danmakuView.pause();
		}
		pauseVideo();
		playOnResume = false;
		hideKeyboard(context, commentInput);
		setEmojiVisible(false);
		if (null != praiseAnimImage) {
			praiseAnimImage.setVisibility(View.GONE);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Hidden here and shown again in onResume for every type except 8.
		videoView.setVisibility(View.INVISIBLE);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoType != 8) {
			videoView.setVisibility(View.VISIBLE);
			// False only when the small player is in use on a platform below API 16 or release
			// 4.2.2, where the video was paused instead of reparented.
			if (canShowSmallVideo()) {
				playOnResume = true;
			}
			if (videoView != null && videoView.isInPlaybackState() && !videoView.isPlaying()) {
				if (canShowSmallVideo()) {
					videoView.refreshSurface();
					if (null != saveProgressDialog && saveProgressDialog.isShowing()) {
						return;
					}
					if (isLinkExpired()) {
						loadVideoDetail();
					} else {
						resumePlayback();
					}
				}
			} else {
				cacheProgress.setVisibility(View.VISIBLE);
			}
			requesting = false;
		}
		registerReceiver(attentionReceiver, new IntentFilter("NOTIFICATION_ATTENTION"));
	}

	/**
	 * Uses the removal method that matches the API level. The JELLY_BEAN name does not exist on
	 * older releases.
	 */
	private void removeLayoutListener() {
		if (videoHeadLayout != null && null != videoHeadLayout.getViewTreeObserver() && layoutListener != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				videoHeadLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			} else {
				videoHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeLayoutListener();
		playHandler.removeCallbacksAndMessages(null);
		if (danmakuView != null) {
			danmakuView.release();
			danmakuView = null;
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}
		unregisterReceiver(attentionReceiver);
		if (null != videoDetailRequest) {
			videoDetailRequest.cancel(true);
			videoDetailRequest = null;
		}
		if (null != commentsRequest) {
			commentsRequest.cancel(true);
			commentsRequest = null;
		}
		if (null != shareInfoRequest) {
			shareInfoRequest.cancel(true);
			shareInfoRequest = null;
		}
		if (null != danmuRequest) {
			danmuRequest.cancel(true);
			danmuRequest = null;
		}
		if (null != adRequest) {
			adRequest.cancel(true);
			adRequest = null;
		}
		if (null != cancelTopRequest) {
			cancelTopRequest.cancel(true);
			cancelTopRequest = null;
		}
		if (null != setPublicRequest) {
			setPublicRequest.cancel(true);
			setPublicRequest = null;
		}
		if (null != setTopRequest) {
			setTopRequest.cancel(true);
			setTopRequest = null;
		}
		if (null != linkRequest) {
			linkRequest.cancel(true);
			linkRequest = null;
		}
		if (null != reportTypeRequest) {
			reportTypeRequest.cancelRequest();
		}
		if (null != addBlacklistRequest) {
			addBlacklistRequest.cancelRequest();
			addBlacklistRequest = null;
		}
		if (null != removeBlacklistRequest) {
			removeBlacklistRequest.cancelRequest();
			removeBlacklistRequest = null;
		}
		giftsView = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && emojiFrame != null
		        && emojiFrame.getVisibility() == View.VISIBLE) {
			setEmojiVisible(false);
			emojiButton.setTag(0);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDeltaY = 0;
			totalDeltaX = 0;
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float touchX = ev.getX();
			final float touchY = ev.getY();
			// Horizontal steps are summed with their sign, so back-and-forth movement cancels
			// out; vertical steps add their absolute sizes. Example: 320 px right with 40 px
			// vertical passes the 300 px test and closes the page.
			totalDeltaX += touchX - lastTouchX;
			totalDeltaY += Math.abs(touchY - lastTouchY);
			// 向右滑动关闭页面
			if (touchX > lastTouchX && totalDeltaX > totalDeltaY && totalDeltaX > 300
			        && emojiFrame.getVisibility() != View.VISIBLE && playerController != null
			        && !playerController.isShowing() && !isFinishing()) {
				if (giftsView != null && giftsView.getVisibility() == View.VISIBLE) {
					return false;
				}
				finish();
				return false;
			}
			lastTouchX = touchX;
			lastTouchY = touchY;
			break;
		default:
			break;
		}
		// An ACTION_DOWN outside the focused comment input closes the emoji panel and the keyboard
		// and consumes the tap.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isOutsideInput(v, ev)) {
				setEmojiVisible(false);
				emojiButton.setTag(0);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				v.clearFocus();
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (clearCommentOnFocus) {
					}
					return true;
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Non-down events go through the window, and then onTouchEvent when no view took them.
		return (getWindow().superDispatchTouchEvent(ev)) ? true : onTouchEvent(ev);
	}

	/**
	 * Counts a touch as outside only when it is at or above the top of the focused EditText, in
	 * window coordinates. For example, with the input top at 1800, a touch at Y 1500 is outside,
	 * while one at 1900 is not, even beside the field.
	 */
	public boolean isOutsideInput(View v, MotionEvent event) {
		boolean outside = false;
		if (v != null && v instanceof EditText && commentInput != null) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + commentInput.getHeight();// 编辑框所在的高度
			int right = left + commentInput.getWidth();
			if (!(event.getY() > top)) {
				outside = true;
			}
		}
		return outside;
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState response) {
		super.onRequestResult(request, response);
		applyPendingAtName();
		if (!response.isStorageMode()) {
			if (request instanceof BarrageCommentsRequest) {
				Logger.debug("danmu", "danmurequest finish");
			}
			if (response.storageMode != 0) {
			}
			commentList.onRefreshComplete();
			if (request instanceof VideoDetailRequest) {
				response.openLocation(context.getApplicationContext());
			} else if (request instanceof CommentListTask) {
				requesting = false;
			} else if (request instanceof CommentPostTask || request instanceof AttentionRequest) {
				// Code 4007 from a comment post or follow shows the forbid-comment dialog from
				// initMoreMenu. Any other failure goes to response.openLocation.
				if (response.storageMode == 4007) {
					messageDialog.setTitle(R.string.video_comment_dialog_forbid);
					messageDialog.setIcon(R.drawable.dialog_tips_img);
					messageDialog.show(this);
				} else {
					response.openLocation(context.getApplicationContext());
				}
			}
		} else {
			// Replaces videoModel with the server copy and starts playback only when the intent
			// had no model or the link had expired. It swaps in the topic list, shared by both
			// topic layouts through one adapter, and binds the same-user grid unless voiceid is
			// 999, before bindVideo rebinds the whole screen.
			if (request instanceof VideoDetailRequest) {
				Map payload = (HashMap) response.payload;
				Logger.warn("VideoContentRequest ");
				videoModel = (VideoModel) payload.get("video");
				if (videoModel == null) {
					return;
				}
				if (null == initialVideoModel || linkExpired) {
					playVideo();
				}
				if (topicList != null && topicList.size() > 0) {
					topicList.clear();
				}
				topicList = (ArrayList<TopicModel>) payload.get("topic_list");
				if (null != topicAdapter) {
					topicAdapter.replaceAll(topicList);
				}
				memberList = (List<MemberModel>) payload.get("memberList");
				if ((videoModel.getVideoType() == 0 || videoModel.getVideoType() == 3)
				        && TextUtils.isEmpty(videoModel.musictitle)) {
					videoBottomLayout.setVisibility(View.GONE);
				}
				if (videoModel.getVoiceid() != 999L) {
					bindSameUsers(memberList);
					layoutMode = 5;
				}
				bindVideo(videoModel);
			} else if (request instanceof CommentListTask) {
				List<CommentModel> comment = (List<CommentModel>) response.payload;
				PagedResponse pageInfo = (PagedResponse) response.pageInfo;
				// For example, total 41 with limit 20 gives ceil(2.05) = 3 pages.
				commentTotalPages = (int) Math.ceil(pageInfo.getTotal() * 1.0 / pageInfo.getLimit() * 1.0);
				if (request.isFirstPage()) {
					comments.clear();
				}
				commentAdapter.addComments(comment);
				commentList.onRefreshComplete();
				commentNumText.setText(Application.formatCount(pageInfo.getTotal()));
				commentPage++;
				requesting = false;
			} else if (request instanceof CommentDeleteTask) {
				int result = response.storageMode;
				if (result != 1) {
					DarkToastUtil.showToast(context.getApplicationContext(), "删除评论失败:" + result);
				} else {
					try {
						if (comments == null || selectedPosition >= comments.size()) {
							return;
						}
						CommentModel toDelete = comments.get(selectedPosition);
						comments.remove(toDelete);
						if (toDelete.getLineType() == 1 || toDelete.getLineType() == 2) {
							commentPage = 1;
							loadComments(0);
						}
						commentAdapter.notifyDataSetChanged();
						commentNumText.setText(Application.formatCount(comments.size()));
					} catch (Exception e) {
						DarkToastUtil.showToast(context.getApplicationContext(), "删除评论失败:" + result);
					}
				}
			} else if (request instanceof BarrageCommentsRequest) {
				List<DanmuModel> list = (List<DanmuModel>) response.payload;
				// 弹幕未开始播放时先缓存数据
				if (!danmuInitialized) {
					if (!list.isEmpty()) {
						danmulist.addAll(list);
					}
					Logger.debug("danmu", "danmu start before listsize=" + list.size());
					return;
				}
				danmulist = list;
				Logger.debug("danmu", "danmulist.size=" + danmulist.size());
				if (!danmuAdded && danmakuView != null && !danmulist.isEmpty() && danmakuView.isPrepared()) {
					addDanmuList(danmulist);
					danmuAdded = true;
				}
				if (danmulist != null && danmulist.size() >= danmuPageSize) {
					playHandler.sendEmptyMessageDelayed(5, danmuInterval);
				}
			} else if (request instanceof CommentPostTask) {
				commentPage = 1;
				loadComments(0);
				if (resumeFlag && playOnResume) {
					resumePlayback();
				}
			} else if (request instanceof AttentionRequest) {
				if (videoModel == null) {
					return;
				}
				JsonElement data = (JsonElement) response.payload;
				if (videoType != 2 && videoType != 6) {
					Long memberId = videoModel.getMemberid();
					if (memberId != null) {
						int state = AttentionRequest.getFollowState(data, memberId.longValue());
						if (videoType == 1) {
							updateFollowState(state, -1);
						} else {
							setFocusState(state);
						}
					}
				} else if (videoType == 2 || videoType == 6) {
					Long requestMemberId = (Long) ((HashMap) request.target).get("memberid");
					if (requestMemberId != null) {
						Long cmemberId = videoModel.getCmemberid();
						Long memberId = videoModel.getMemberid();
						if (requestMemberId.equals(cmemberId)) {
							updateFollowState(AttentionRequest.getFollowState(data, cmemberId.longValue()), -1);
						}
						if (requestMemberId.equals(memberId)) {
							updateFollowState(-1, AttentionRequest.getFollowState(data, memberId.longValue()));
						}
					}
				}
				ChoicenessEventBusModle eventModel = new ChoicenessEventBusModle();
				eventModel.setMemberid(videoModel.getMemberid());
				eventModel.setIsfocus(videoModel.getIsfocus());
				EventBus.getDefault().post(eventModel);
			} else if (request instanceof FansResultParser) {
				JsonElement data = (JsonElement) response.payload;
				if (videoType != 2 && videoType != 6) {
					int state = FansResultParser.handleAdvStat(data);
					if (videoType == 1) {
						updateFollowState(state, -1);
					} else {
						setFocusState(state);
					}
				} else if (videoType == 2 || videoType == 6) {
					Long requestMemberId = (Long) ((HashMap) request.target).get("memberid");
					if (requestMemberId != null) {
						Long cmemberId = videoModel.getCmemberid();
						Long memberId = videoModel.getMemberid();
						if (requestMemberId.equals(cmemberId)) {
							updateFollowState(FansResultParser.handleAdvStat(data), -1);
						}
						if (requestMemberId.equals(memberId)) {
							updateFollowState(-1, FansResultParser.handleAdvStat(data));
						}
					}
				}
				ChoicenessEventBusModle eventModel = new ChoicenessEventBusModle();
				eventModel.setMemberid(videoModel.getMemberid());
				eventModel.setIsfocus(videoModel.getIsfocus());
				EventBus.getDefault().post(eventModel);
			} else if (!(request instanceof PraiseVideoTask) && !(request instanceof CancelPraiseTask)) {
				if (request instanceof FeedbackTask) {
					messageDialog.setTitle(R.string.video_report_success);
					messageDialog.setIcon(R.drawable.dialog_success_img);
					messageDialog.show(this);
				} else if (!(request instanceof DeleteVideoTask)) {
					// The response is a JSON object keyed by the member id as a string. 1 means
					// blacklisted and 0 means it failed; both are passed on to
					// updateBlacklistState.
					if (request instanceof BlackMembersRequest) {
						JsonElement data = (JsonElement) response.payload;
						commentPopup.dismiss();
						if (targetMemberId > 0L) {
							int isblack = data.getAsJsonObject().get(StringConvertUtils.valueOf(targetMemberId)).getAsInt();
							if (isblack == 1) {
								IconToastUtil.showToast(context, "已拉黑", R.drawable.report_success_img);
							} else if (isblack == 0) {
								DarkToastUtil.showToast(context, "拉黑失败");
							}
							updateBlacklistState(targetMemberId, 1020, isblack);
						}
					} else if (request instanceof CancelBlackRequest) {
						if (response.isStorageMode()) {
							IconToastUtil.showToast(context, "已取消拉黑", R.drawable.report_success_img);
							// Passing isblack 1 with code 1021 makes updateBlacklistState set
							// every comment by that member back to "0".
							updateBlacklistState(targetMemberId, 1021, 1);
						} else {
							response.openLocation(context);
						}
					} else if (request instanceof AddVideoTopRequest) {
						// Set-top and cancel-top succeed on statusCode 1, while make-public uses
						// storageMode 1. All three show the text in response.filePath when there
						// is any, and post a string event for other screens.
						if (response.statusCode == 1) {
							videoModel.setIs_top(1);
							EventBus.getDefault().post("video_top_cancel");
							if (StringUtils.isNotEmpty(response.filePath)) {
								DarkToastUtil.showToast(context, response.filePath);
							}
							AnalyticsHelper.recordEvent(context, "VideoRecommendation", "VideoRecommendation");
						}
					} else if (request instanceof DelVideoTopRequest) {
						if (response.statusCode == 1) {
							videoModel.setIs_top(0);
							EventBus.getDefault().post("video_top_cancel");
							if (StringUtils.isNotEmpty(response.filePath)) {
								DarkToastUtil.showToast(context, response.filePath);
							}
						}
					} else if (request instanceof DelHideVideoRequest) {
						if (response.storageMode == 1) {
							videoModel.setIf_hide(false);
							EventBus.getDefault().post("video_set_public");
							if (StringUtils.isNotEmpty(response.filePath)) {
								DarkToastUtil.showToast(context, response.filePath);
							}
						} else {
							DarkToastUtil.showToast(context, response.filePath);
						}
					}
				}
			} else {
				// Praise and cancel-praise: the UI already changed through setPraise when the
				// request was sent, so this branch only posts the model's current praise state and
				// count on the EventBus.
				if (response.statusCode == 1) {
				}
				ChoicenessEventBusModle eventModel = new ChoicenessEventBusModle();
				eventModel.setVideoid(videoModel.getVideoid());
				eventModel.setIspraise(videoModel.getIspraise());
				eventModel.setPraisecount(videoModel.getPraisecount());
				EventBus.getDefault().post(eventModel);
			}
			// Checked after the chain above, so share info, ads and links are handled whichever
			// branch ran first.
			if (request instanceof ShareInfoTask) {
				if (!response.isStorageMode()) {
					return;
				}
				shareModel = (ShareModel) response.payload;
				updateShareModel();
			}
			if (request instanceof GetAdvRequest) {
				onAdsLoaded((List<AdvModel>) response.payload);
			}
			// Storage mode 1 brings the signed link list. Any other value is recorded as the play
			// status and playback falls back to the URL built from videoModel's own signature.
			if (request instanceof SignedVideoLinkTask) {
				if (response.storageMode == 1) {
					onLinksLoaded((List<VideoLinkModel>) response.payload);
				} else {
					onLinkError(response.storageMode);
				}
			}
		}
	}

	/**
	 * 更新拉黑状态
	 */
	private void updateBlacklistState(Long targetMemberId, int pos, int isblack) {
		if (null != comments && comments.size() != 0 && commentAdapter != null) {
			for (int i = 0; i < comments.size(); i++) {
				if (comments.get(i).getMemberid() == targetMemberId.longValue() && isblack == 1) {
					if (pos == 1020) {
						comments.get(i).setIsblack("1");
					} else if (pos == 1021) {
						comments.get(i).setIsblack("0");
					}
				}
			}
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {
		if (request instanceof BarrageCommentsRequest || request instanceof PraiseVideoTask
		        || !(request instanceof CancelPraiseTask)) {
		}
	}

	// 视频音乐跳转
	public void showMusicContent() {
		Intent intent = new Intent(context, MusicContentActivity.class);
		intent.putExtra("voiceid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVoiceid())));
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
		AnalyticsHelper.recordEvent(context.getApplicationContext(), "DetailPageMusicSelect2", "DetailPageMusicSelect2");
	}

	/**
	 * Builds the bottom "more" popup with all its rows, and creates messageDialog. Failure and
	 * report-success responses in onRequestResult show that dialog, so this must run before any
	 * request completes.
	 */
	private void initMoreMenu() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		moreMenuView = mInflater.inflate(R.layout.videocontent_botmenu_frame, null);

		moreMenuPopup = new PopupWindow(moreMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT, true);

		moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());
		moreMenuPopup.setAnimationStyle(R.style.popupAnimation);

		reportVideoLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_report_video);
		reportVideoLayout.setOnClickListener(this);
		saveVideoLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_save_others_video);
		saveVideoLayout.setOnClickListener(this);
		editSummaryLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_edit_video_summary);
		editSummaryText = (TextView) moreMenuView.findViewById(R.id.edit_video_summary);
		editSummaryLayout.setOnClickListener(this);
		setVideoTopLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_set_video_top);
		setVideoPublicLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_set_video_public);
		setVideoTopText = (TextView) moreMenuView.findViewById(R.id.set_video_top);
		setVideoTopLayout.setOnClickListener(this);
		setVideoPublicLayout.setOnClickListener(this);
		deleteVideoLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_delete_video);
		deleteVideoText = (TextView) moreMenuView.findViewById(R.id.delete_video_txt);
		deleteVideoLayout.setOnClickListener(this);
		deleteCommentMenuLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_delete_comment);
		deleteCommentMenuLayout.setOnClickListener(this);
		replayMenuLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_replay_comment);
		replayMenuLayout.setOnClickListener(this);
		gotoPersonalLayout = (LinearLayout) moreMenuView.findViewById(R.id.goto_personal);
		gotoPersonalLayout.setOnClickListener(this);
		addBlacklistLayout = (LinearLayout) moreMenuView.findViewById(R.id.add_heimingdan);
		addBlacklistLayout.setOnClickListener(this);
		closeMenuLayout = (LinearLayout) moreMenuView.findViewById(R.id.bt_bot_menuclose);
		closeMenuLayout.setOnClickListener(this);
		messageDialog = new TipDialog(context);
	}

	/**
	 * Both flow layouts share one adapter, so topicAdapter.replaceAll in the detail response
	 * updates whichever layout is showing. A tagged topic opens the push page with its t and d
	 * values.
	 */
	private void initTopicLayouts() {
		topicAdapter = new TopicNameAdapter<TopicModel>(this, 0);
		topicLayout.setAdapter(topicAdapter);
		topicLayout.setOnTagClickListener(new OnTopicTagClickListener() {
			@Override
			public void onTagClick(FlowTopicLayout parent, View view, int position) {
				TopicModel topic = (TopicModel) parent.getAdapter().getItem(position);
				if (topic != null) {
					openPushPage(topic.t, topic.d);
				}
			}
		});
		publicTopicLayout.setAdapter(topicAdapter);
		publicTopicLayout.setOnTagClickListener(new OnTopicTagClickListener() {
			@Override
			public void onTagClick(FlowTopicLayout parent, View view, int position) {
				TopicModel topic = (TopicModel) parent.getAdapter().getItem(position);
				if (topic != null) {
					openPushPage(topic.t, topic.d);
				}
			}
		});
	}

	private void openPushPage(String t, String d) {
		Intent intent = new Intent(context, AppPushActivity.class);
		intent.putExtra("t", t);
		intent.putExtra("d", d);
		intent.setAction("xiaokaxiu_push_action");
		startActivity(intent);
	}

	// 绑定数据
	private void bindVideoInfo() {
		if (videoModel != null) {
			updateShareModel();
			if (videoModel != null && videoModel.getVoiceid() == 999L) {
				videoBottomLayout.setVisibility(View.GONE);
			}
			videoType = videoModel.getVideoType();
			if (videoType != 2 && videoType != 1 && videoType != 6) {
				if (memberList != null && memberList.size() != 0) {
					joinLayout.setVisibility(View.GONE);
					if (videoBottomLayout != null) {
						videoBottomLayout.setOnClickListener(this);
					}
					avatarView.setVtype(videoModel.getMtype(), 0);
					avatarView.setHeadCover(videoModel.getIntegral());
					if (TextUtils.isEmpty(videoModel.avatar)) {
						Uri uri = Uri.parse("res://com.yixia.xiaokaxiu/2130838089");
						avatarView.getSimpleDraweeView().setImageURI(uri);
					} else {
						Uri uri = Uri.parse(videoModel.avatar);
						avatarView.getSimpleDraweeView().setImageURI(uri);
					}
					nicknameText.setText(videoModel.nickname);
					createTimeText.setText(DateUtil.formatTime(videoModel.createtime * 1000L));
					if (null != musicButton) {
						musicButton.setText(StringConvertUtils.ellipsize(videoModel.title, 30));
					}
				} else {
					videoBottomLayout.setVisibility(View.GONE);
					joinLayout.setVisibility(View.GONE);
					avatarView.setVtype(videoModel.getMtype(), 0);
					avatarView.setHeadCover(videoModel.getIntegral());
					if (TextUtils.isEmpty(videoModel.avatar)) {
						Uri uri = Uri.parse("res://com.yixia.xiaokaxiu/2130838089");
						avatarView.getSimpleDraweeView().setImageURI(uri);
					} else {
						Uri uri = Uri.parse(videoModel.avatar);
						avatarView.getSimpleDraweeView().setImageURI(uri);
					}
					nicknameText.setText(videoModel.nickname);
					createTimeText.setText(DateUtil.formatTime(videoModel.createtime * 1000L));
				}
			} else {
				joinLayout.setVisibility(View.VISIBLE);
				userInfoLayout.setVisibility(View.GONE);
				videoBottomLayout.setVisibility(View.GONE);
				publishLayout = (LinearLayout) headerView.findViewById(R.id.publish_layout);
				plusImage = (ImageView) headerView.findViewById(R.id.plus);
				joinButtonLayout = (LinearLayout) headerView.findViewById(R.id.join_layout);
				publishAvatar = (VImageView) headerView.findViewById(R.id.publish_avatar);
				publishNameText = (TextView) headerView.findViewById(R.id.publish_name);
				participantAvatar = (VImageView) headerView.findViewById(R.id.participant_avatar);
				participantNameText = (TextView) headerView.findViewById(R.id.participant_name);
				joinWorkImage = (ImageView) headerView.findViewById(R.id.join_work);
				publishDateText = (TextView) headerView.findViewById(R.id.publish_date);

				if (publishLayout != null) {
					publishLayout.setOnClickListener(this);
				}
				if (joinButtonLayout != null) {
					joinButtonLayout.setOnClickListener(this);
				}
				if (joinWorkImage != null) {
					joinWorkImage.setOnClickListener(this);
				}
				// Type 1 has a single publisher, the video's own member, so the plus image and the
				// participant button are hidden. Types 2 and 6 show the cmember as publisher and
				// the video's member as participant, each with its own follow state.
				if (videoType == 1) {
					updateFollowState(videoModel.getIsfocus(), -1);
					plusImage.setVisibility(View.INVISIBLE);
					joinButtonLayout.setVisibility(View.GONE);
					publishAvatar.setVtype(videoModel.getMtype(), 1);
					publishAvatar.setHeadCover(videoModel.getIntegral());
					if (TextUtils.isEmpty(videoModel.avatar)) {
						Uri uri = Uri.parse("res://com.yixia.xiaokaxiu/2130838089");
						publishAvatar.getSimpleDraweeView().setImageURI(uri);
					} else {
						Uri uri = Uri.parse(videoModel.avatar);
						publishAvatar.getSimpleDraweeView().setImageURI(uri);
					}
					if (null != publishNameText) {
						publishNameText.setText(videoModel.nickname);
					}
					if (null != publishDateText) {
						publishDateText.setText(DateUtil.formatTime(videoModel.createtime * 1000L));
					}
				} else {
					updateFollowState(videoModel.cmember_isfocus, videoModel.getIsfocus());
					publishAvatar.setVtype(videoModel.getCmember_mtype(), 1);
					publishAvatar.setHeadCover(videoModel.getCmember_integral());
					participantAvatar.setVtype(videoModel.getMtype(), 1);
					participantAvatar.setHeadCover(videoModel.getIntegral());
					if (TextUtils.isEmpty(videoModel.cmember_avatar)) {
						Uri uri = Uri.parse("res://com.yixia.xiaokaxiu/2130838089");
						publishAvatar.getSimpleDraweeView().setImageURI(uri);
					} else {
						Uri uri = Uri.parse(videoModel.cmember_avatar);
						publishAvatar.getSimpleDraweeView().setImageURI(uri);
					}

					if (null != publishNameText) {
						publishNameText.setText(videoModel.cmember_nickname);
					}
					if (null != participantAvatar) {
						if (TextUtils.isEmpty(videoModel.avatar)) {
							Uri uri = Uri.parse("res://com.yixia.xiaokaxiu/2130838089");
							participantAvatar.getSimpleDraweeView().setImageURI(uri);
						} else {
							Uri uri = Uri.parse(videoModel.avatar);
							participantAvatar.getSimpleDraweeView().setImageURI(uri);
						}
					}
					if (null != participantNameText) {
						participantNameText.setText(videoModel.nickname);
					}
					if (null != publishDateText) {
						publishDateText.setText(DateUtil.formatTime(videoModel.createtime * 1000L));
					}
				}
			}

			// Type 8 gets the other title and delete label, no spinner, and no danmu switch, and
			// danmu are forced off. Its cover uses the 640 image.
			if (videoType == 8) {
				setTitle("照片详情");
				cacheProgress.setVisibility(View.INVISIBLE);
				deleteVideoText.setText(getResources().getString(R.string.image_delete));
				danmuCheckBox.setVisibility(View.GONE);
				danmuOpenFlag = "0";
			}

			if (!isFinishing()) {
				if (videoType == 8) {
					FrescoImageHelper.setUrl(coverImage, videoModel.getCover_big_640());
				} else {
					FrescoImageHelper.setUrl(coverImage, videoModel.getCover());
				}
			}
		}
	}

	/**
	 * Rebinds the screen from a detail response: header, follow, praise and gift state,
	 * description, gift count and the comment gate, then fetches the first danmu and comment
	 * pages. Comment config 0 allows comments, 1 allows them only when isfocus is not 0 or 1, and
	 * 2 blocks them, while the owner is always allowed; other config values leave the overlay as
	 * it was.
	 */
	private void bindVideo(VideoModel model) {
		videoModel = model;
		bindVideoInfo();
		setFocusState(model.getIsfocus());
		updatePraiseButton(model.getIspraise());
		updateGiftIcon(model.getIsgift());
		bindDesc(model.getDesc());
		giftCount = model.getGift_count();
		giftListButton.setText(CommonStringUtils.formatCount(giftCount));

		// 禁止评论
		if (loginMember != null && model.getMemberid() == loginMember.memberid) {
			disableCommentLayout.setVisibility(View.GONE);
		} else if (model.getComment_config() == 0) {
			disableCommentLayout.setVisibility(View.GONE);
		} else if (model.getComment_config() == 1) {
			if (model.getIsfocus() != 0 && model.getIsfocus() != 1) {
				disableCommentLayout.setVisibility(View.GONE);
			} else {
				disableCommentLayout.setVisibility(View.VISIBLE);
			}
		} else if (model.getComment_config() == 2) {
			disableCommentLayout.setVisibility(View.VISIBLE);
		}
		if (model.getVoiceid() != 999L) {
			if (sameUserNumText != null) {
				sameUserNumText.setText(Application.formatCount(model.getMusicopusnum()));
			}
			if (musicButton != null) {
				musicButton.setText(StringConvertUtils.ellipsize(model.musictitle, 30));
			}
			if (!TextUtils.isEmpty(model.musictitle) && videoType != 2 && videoType != 1 && videoType != 6) {
				videoBottomLayout.setVisibility(View.VISIBLE);
			}
		} else {
			videoBottomLayout.setVisibility(View.GONE);
		}

		requestDanmu(); // 弹幕
		loadComments(0);
	}

	/**
	 * isgift 1 shows the sent icon. Every other value shows the default icon. Nothing changes
	 * before a videoModel exists.
	 */
	private void updateGiftIcon(int isgift) {
		if (videoModel != null) {
			Drawable drawable;
			switch (isgift) {
			case 1:// 已送
				drawable = getResources().getDrawable(R.drawable.video_gift_sended);
				break;
			default:
				drawable = getResources().getDrawable(R.drawable.video_gift);
				break;
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			giftListButton.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Types 1, 2 and 6 keep the description in the publisher tips text. Every other type keeps it
	 * in the header description.
	 */
	private String getDescText() {
		int videoTypeValue = videoModel.getVideoType();
		return videoTypeValue != 1 && videoTypeValue != 2 && videoTypeValue != 6 ? descText.getText().toString()
		        : publishTipsText.getText().toString();
	}

	private void bindDesc(String desc) {
		if (TextUtils.isEmpty(desc) && (topicList == null || topicList.size() == 0)) {
			publishTipsArrow.setVisibility(View.GONE);
			publishDescLayout.setVisibility(View.GONE);
			participantTipsArrow.setVisibility(View.GONE);
			descLayout.setVisibility(View.GONE);
			descText.setText("");
			publishTipsText.setText("");
		} else {
			switch (videoModel.getVideoType()) {
			case 1:
				descLayout.setVisibility(View.GONE);
				if (TextUtils.isEmpty(desc)) {
					publishTipsArrow.setVisibility(View.GONE);
				} else {
					publishTipsArrow.setVisibility(View.VISIBLE);
				}
				participantTipsArrow.setVisibility(View.GONE);
				descText.setText("");
				bindTopicRow(publishDescLayout, publishTipsText, desc, publicTopicLayout, topicList);
				break;
			case 2:
			case 6:
				if (TextUtils.isEmpty(desc)) {
					participantTipsArrow.setVisibility(View.GONE);
				} else {
					participantTipsArrow.setVisibility(View.VISIBLE);
				}
				descLayout.setVisibility(View.GONE);
				publishTipsArrow.setVisibility(View.INVISIBLE);
				descText.setText("");
				bindTopicRow(publishDescLayout, publishTipsText, desc, publicTopicLayout, topicList);
				break;
			default:
				publishTipsText.setText("");
				publishTipsArrow.setVisibility(View.GONE);
				publishDescLayout.setVisibility(View.GONE);
				participantTipsArrow.setVisibility(View.GONE);
				bindTopicRow(descLayout, descText, desc, topicLayout, topicList);
				break;
			}
			SpanBuilder.from(descText).withSpecs(MentionLinkFactory.createMentionLinks(context)).build();
			SpanBuilder.from(publishTipsText).withSpecs(MentionLinkFactory.createMentionLinks(context)).build();
		}
	}

	/**
	 * The parent row becomes visible if either the description or the topic list has content. It
	 * is never hidden here, because bindDesc handles the case where both are empty. The
	 * description gets a trailing space before the topics.
	 */
	private void bindTopicRow(LinearLayout parentLayout, TextView descTextView, String desc,
	        FlowTopicLayout topicFlowLayout, ArrayList<TopicModel> topics) {
		if (TextUtils.isEmpty(desc)) {
			descTextView.setVisibility(View.GONE);
			descTextView.setText("");
		} else {
			parentLayout.setVisibility(View.VISIBLE);
			descTextView.setVisibility(View.VISIBLE);
			descTextView.setText(desc + " ");
		}
		if (topics != null && topics.size() != 0) {
			parentLayout.setVisibility(View.VISIBLE);
			topicFlowLayout.setVisibility(View.VISIBLE);
		} else {
			topicFlowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Lays all users in one row. The grid width is users × 45 dp, made of 30 dp columns and 15 dp
	 * spacing. For example, 4 users at density 3 give a 540 px wide grid.
	 */
	private void bindSameUsers(List<MemberModel> list) {
		if (null != sameUserGrid) {
			int userCount = list.size();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int) (userCount * 45 * density),
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			sameUserGrid.setLayoutParams(mParams);
			sameUserGrid.setColumnWidth((int) (30 * density));
			sameUserGrid.setHorizontalSpacing((int) (density * 15.0F));
			sameUserGrid.setStretchMode(MultiRowGridView.NO_STRETCH);
			sameUserGrid.setNumColumns(userCount);
			sameUserList.clear();
			sameUserList.addAll(list);
			sameUserAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Configures the danmaku context, with at most 5 lines of scrolling danmu and overlap
	 * prevention for scroll and top-fixed types. It prepares the view with a parser built from the
	 * comment.json asset. When danmu are off, onPrepared still starts the view hidden so its clock
	 * runs.
	 */
	private void initDanmaku() {
		// 设置最大显示行数
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(1, 5); // 滚动弹幕最大显示5行
		// 设置是否禁止重叠
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(1, true);
		overlappingEnablePair.put(5, true);
		danmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		danmakuContext = DanmakuContext.create();
		danmakuContext.setScrollSpeed(2, new float[] { 3.0F }).setDuplicateMergingEnabled(false).setScaleTextSize(0.8F).setTransparency(1.0F).setCacheStuffer(new SpannedCacheStuffer(), cacheStufferProxy)
		        .setMaximumLines(maxLinesPair).setPreventOverlapping(overlappingEnablePair);
		if (danmakuView != null) {
			try {
				danmakuParser = parseComment(getResources().getAssets().open("comment.json"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			danmakuView.setCallback(new DrawHandler.Callback() {

				@Override
				public void onDanmakuTimerUpdate(DanmakuTimer info) {
				}

				@Override
				public void onDanmakuClear() {
				}

				@Override
				public void onDanmakuRemoved(BaseDanmaku danmaku) {
				}

				@Override
				public void onPrepared() {
					playHandler.sendEmptyMessage(6);
					if (!danmuOpenFlag.equals("1")) {
						danmakuView.hide();
						danmakuView.start();
					}
				}
			});
			danmakuView.prepare(danmakuParser, danmakuContext);
			danmakuView.showFPS(false);
			danmakuView.enableDanmakuDrawingCache(true);
		}
	}

	/**
	 * Does nothing for type 8, while finishing, or without a model link. With an empty playUrl it
	 * only requests signed links, and onLinksLoaded or onLinkError call back here with a URL.
	 * Otherwise it loads playUrl, or the downloaded ad file, and installs prepare, completion and
	 * error listeners that record play-quality stats.
	 */
	private void playVideo() {
		if (videoType != 8 && !isFinishing() && null != videoModel && null != videoModel.linkurl) {
			playTime = 0;
			linkExpired = false;
			if (firstLoad) {
				if (getIntent().getExtras().getBoolean("keyboard", false)) {
					commentInput.requestFocus();
					toggleKeyboard(this, true);
				}
				firstLoad = false;
			}
			coverImage.setVisibility(View.VISIBLE);
			playFailedLayout.setVisibility(View.INVISIBLE);
			cacheProgress.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(playUrl)) {
				requestVideoLink();
			} else {
				if (null != videoView) {
					videoView.stopPlayback();
				}
				// Used in onPrepared to measure the time to first frame, stored as ff_time.
				final long startTime = System.currentTimeMillis();

				// 广告视频已下载到本地时播放本地文件
				if (!StringUtils.isEmpty(adUrl) && playUrl.equals(StringConvertUtils.valueOf(adUrl))
				        && FileUtils.isPathExists(localVideoPath)) {
					videoView.setVideoPath(localVideoPath);
				} else {
					videoView.setVideoPath(playUrl);
				}

				playQuality.scid = videoModel.scid;
				playQuality.cdn = getLinkModel(linkIndex).name;
				resolveCdnIp(getLinkModel(linkIndex).host);
				playQuality.token = StringConvertUtils.valueOf(Long.valueOf(ShareUrls.getCurrentMemberId()));
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						duration = mp.getDuration();
						playQuality.setTotal_time(duration);
						playFailedLayout.setVisibility(View.INVISIBLE);
						seekBar.setVisibility(View.VISIBLE);
						videoPrepared = true;

						// Continues from the last known position when it is above 0. The tick then
						// starts driving the seek bar and danmu.
						if (playTime > 0) {
							videoView.seekTo(playTime);
						}
						playHandler.sendEmptyMessageDelayed(1, 500L);
						// Auto-play happens only when the keyboard is not up and playOnResume is
						// still set; otherwise the prepared video is paused. Success stats and the
						// buffering listener are set up only on the auto-play path.
						if (!keyboardFlag && playOnResume) {
							((View) danmakuView).setVisibility(View.VISIBLE);
							if (!playCompleted) {
								resumePlayback();
							}
							playQuality.setFf_time(System.currentTimeMillis() - startTime);
							playQuality.setStatus_code(200);
							Logger.debug("xiaokaxiu", "ff_time interval ==" + playQuality.getFf_time());
							if (videoModel != null && videoModel.videoType == 4) {
								AnalyticsHelper.recordEvent(context.getApplicationContext(), "Player_Play_Success",
								        "原创");
							} else {
								AnalyticsHelper.recordEvent(context.getApplicationContext(), "Player_Play_Success",
								        "Player_Play_Success");
							}
							mp.setOnInfoListener(new MediaPlayer.OnInfoListener() { // 缓冲
								@Override
								public boolean onInfo(MediaPlayer mp, int what, int extra) {
									switch (what) {
									case MediaPlayer.MEDIA_INFO_BUFFERING_START:
										cacheProgress.setVisibility(View.VISIBLE);
										playHandler.removeMessages(1);
										break;
									case MediaPlayer.MEDIA_INFO_BUFFERING_END:
										playHandler.sendEmptyMessageDelayed(1, 500L);
										cacheProgress.setVisibility(View.INVISIBLE);
										break;
									// Code 703 is treated like buffering start and recorded as
									// status 1703.
									case 703:
										cacheProgress.setVisibility(View.VISIBLE);
										playHandler.removeMessages(1);
										playQuality.status_code = 1703;
										break;
									default:
										break;
									}
									return true;
								}
							});

						} else {
							pauseVideo();
						}
					}
				});
				// With no ad, the video loops from 0 with danmu reset. When the main video ends
				// while an ad is loaded, the ad plays next and the ad stats are recorded. When the
				// ad ends, the main video plays again and adUrl is cleared, so later completions
				// just loop.
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playCompleted = true;
						if (StringUtils.isEmpty(adUrl)) {
							if (danmakuView != null) {
								danmakuView.seekTo(Long.valueOf(0L));
							}
							playHandler.removeMessages(5);
							seekBar.setProgress(0);
							videoView.seekTo(0);
							playTime = 0;
							videoView.start();
							playCompleted = false;
						} else if (StringConvertUtils.valueOf(currentUrl).equals(StringConvertUtils.valueOf(playUrl))) {
							// 正片播放完后播放广告
							videoView.stopPlayback();
							playHandler.removeMessages(5);
							playUrl = adUrl;
							playTime = 0;
							playVideo();
							AdvItemModel.setAdStatistics(adItem, 0);
						} else {
							videoView.stopPlayback();
							if (danmakuView != null) {
								danmakuView.seekTo(Long.valueOf(0L));
							}
							seekBar.setProgress(0);
							playTime = 0;
							playUrl = currentUrl;
							videoView.setVideoPath(playUrl);
							playVideo();
							adUrl = "";
						}
						completedCount++;
					}
				});
				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Logger.debug("xiaokaxiu", "play error code ==" + what);
						// Status is 1000 plus the error's absolute value, for example 1001 for
						// what 1. An expired link reloads the detail, a link that is not the last
						// moves to the next one, and the last link shows the failure overlay.
						playQuality.status_code = Math.abs(what) + 1000;
						if (isLinkExpired()) {
							loadVideoDetail();
						} else if (!isLastLink()) {
							nextLinkIndex();
							currentUrl = getLinkUrl(linkIndex);
							playUrl = currentUrl;
							playVideo();
						} else {
							playFailedLayout.setVisibility(View.VISIBLE);
							cacheProgress.setVisibility(View.INVISIBLE);
							pauseImage.setVisibility(View.INVISIBLE);
							DarkToastUtil.showToast(context.getApplicationContext(),
							        context.getResources().getString(R.string.video_load_failed_toast));
							if (videoModel != null && videoModel.videoType == 4) {
								AnalyticsHelper.recordEvent(context.getApplicationContext(), "Player_Play_Failed",
								        "原创");
							} else {
								AnalyticsHelper.recordEvent(context.getApplicationContext(), "Player_Play_Failed",
								        "Player_Play_Failed");
							}
						}
						return true;
					}
				});
				playCompleted = false;
			}
		}
	}

	/**
	 * Unlike startPlayback, does nothing after completion, starts the player only when it is
	 * visible, and holds back while a save dialog shows.
	 */
	private void resumePlayback() {
		if (videoType != 8 && !playCompleted) {
			if (null != videoView && videoView.getVisibility() == View.VISIBLE) {
				if (null == saveProgressDialog || !saveProgressDialog.isShowing()) {
					videoView.start();
				}
				playOnResume = true;
			}
			playFailedLayout.setVisibility(View.INVISIBLE);
			pauseImage.setVisibility(View.INVISIBLE);
			if (null != danmakuView && danmakuView.isPaused()) {
				danmakuView.resume();
			}
			playCompleted = false;
		}
	}

	/**
	 * Clears playOnResume only when the video was actually playing. The pause image is shown even
	 * if it was already paused.
	 */
	private void pauseVideo() {
		if (videoType != 8 && videoView != null && videoView.isInPlaybackState()) {
			if (pauseImage.getVisibility() == View.INVISIBLE) {
				pauseImage.setVisibility(View.VISIBLE);
			}
			cacheProgress.setVisibility(View.INVISIBLE);
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
				if (danmakuView != null) {
					danmakuView.pause(); // 暂停Danmuku
				}
				playOnResume = false;
			}
		}
	}

	/**
	 * Starts unconditionally apart from type 8. Used for explicit user taps and the return from
	 * the small window on old platforms.
	 */
	private void startPlayback() {
		if (videoType != 8) {
			if (null != videoView) {
				videoView.start();
				playOnResume = true;
			}
			playFailedLayout.setVisibility(View.INVISIBLE);
			pauseImage.setVisibility(View.INVISIBLE);
			if (null != danmakuView && danmakuView.isPaused()) {
				danmakuView.resume();
			}
			playCompleted = false;
		}
	}

	// 弹幕
	private void addDanmu(boolean islive, boolean isfull, DanmuModel danmu) {
		if (danmakuView != null && danmu != null && danmu.getContent() != null) {
			BaseDanmaku danmaku = danmakuContext.danmakuFactory.createDanmaku(1);
			if (danmaku != null && danmakuView != null) {
				boolean isself = loginMember != null && danmu.getMermberid() == loginMember.memberid ? true : isfull;
				danmaku.text = EmojiRenderer.render(danmu.getContent(), context);
				danmaku.padding = 5;
				danmaku.visible = true;
				// Size follows display density, for example 20 × (3.0 − 0.6) = 48 at density 3.
				danmaku.textSize = 20.0F * (danmakuParser.getDisplayer().getDensity() - 0.6F);
				danmaku.priority = 1;
				danmaku.isLive = islive;
				if (isself) {
					danmaku.time = danmakuView.getCurrentTime();
					danmaku.textColor = Color.RED;
				} else {
					danmaku.time = danmu.getTs();
					danmaku.textColor = Color.WHITE;
				}
				// -1 is the int value of opaque white.
				danmaku.textShadowColor = -1;
				danmakuView.addDanmaku(danmaku);
			}
		}
	}

	private void addDanmuList(List<DanmuModel> danmus) {
		for (int i = 0; i < danmus.size(); i++) {
			String content = danmus.get(i).getContent();
			if (content != null) {
				content = content.replaceAll("(回复){0,1}@[a-zA-Z0-9_\u4e00-\u9fa5\\-]+:{0,1}", "");
			}
			danmus.get(i).setContent(content);
			DanmuModel cdanmu = danmus.get(i);
			if (i + 1 <= danmus.size() - 1) {
				DanmuModel ndanmu = danmus.get(i + 1);
				if (ndanmu.getTs() - cdanmu.getTs() <= 10) {
					ndanmu.setTs(ndanmu.getTs() + 10);
				}
			}
			cdanmu.setColor(Color.WHITE);
		}
		for (int i = 0; i < danmus.size(); i++) {
			addDanmu(false, false, danmus.get(i));
		}
		// Visibility follows the switch and the small player, and the view is shown only once it
		// is prepared.
		if (!danmuOpenFlag.equals("0") && !smallVideoShowing) {
			if (danmakuView.isPrepared()) {
				danmakuView.show();
			}
		} else {
			danmakuView.hide();
		}
	}

	/**
	 * A null stream gives a parser that returns no danmaku. Otherwise the JSON loader reads the
	 * stream, a load failure is only logged, and the parser takes whatever data source the loader
	 * holds.
	 */
	private BaseDanmakuParser parseComment(InputStream stream) {
		BaseDanmakuParser parser;
		if (stream == null) {
			parser = new BaseDanmakuParser() {
				@Override
				protected IDanmakus parse() {
					return createEmptyDanmakus();
				}

				protected Danmakus createEmptyDanmakus() {
					return new Danmakus();
				}
			};
		} else {
			ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_JSON);
			try {
				loader.load(stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			parser = new JsonDanmakuParser();
			parser.load(loader.getDataSource());
		}
		return parser;
	}

	private void hideDanmu() {
		if (danmakuView.isShown()) {
			danmakuView.hide();
			danmuCheckBox.setBackgroundResource(R.drawable.danma_closed);
		}
	}

	private void showDanmu() {
		if (danmakuView.isPrepared()) {
			danmakuView.show();
		} else {
			danmakuView.prepare(danmakuParser, danmakuContext);
		}
		danmuCheckBox.setBackgroundResource(R.drawable.danma_opened);
	}

	/**
	 * Fetches the next page only when danmu are on, the list is empty or the last page was full,
	 * playback has not completed with danmu already loaded, and no request is running. It starts
	 * from the later of the last loaded timestamp and the current position; for example, last
	 * 12000 and position 8000 requests from 12000.
	 */
	private void requestDanmu() {
		if (videoModel != null && videoModel.voiceid >= 0L) {
			if (danmakuView != null && !"0".equals(danmuOpenFlag)
			        && (danmulist == null || danmulist.size() == 0 || danmulist.size() >= danmuPageSize)
			        && (danmulist == null || danmulist.size() == 0 || !playCompleted)
			        && (danmuRequest == null || !danmuRequest.running)) {
				danmuAdded = false;
				long ts = getLastDanmuTime();
				if (ts <= videoView.getCurrentPosition()) {
					ts = videoView.getCurrentPosition();
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.videoid)));
				params.put("ts", StringConvertUtils.valueOf(Long.valueOf(ts)));
				params.put("limit", StringConvertUtils.valueOf(Integer.valueOf(danmuPageSize)));
				danmuRequest = new BarrageCommentsRequest();
				danmuRequest.send(this, params).execute();
				Logger.debug("danmu", "request danmu:" + ts);
			}
		} else {
			DarkToastUtil.showToast(context, "视频加载中，请稍等");
		}
	}

	/**
	 * Returns 0 for an empty list or a null last item.
	 */
	private long getLastDanmuTime() {
		long ts;
		if (danmulist != null && danmulist.size() != 0) {
			DanmuModel last = danmulist.get(danmulist.size() - 1);
			ts = last == null ? 0L : last.getTs();
		} else {
			ts = 0L;
		}
		return ts;
	}

	// 请求评论
	private void loadComments(int mode) {
		loadMode = mode;
		if (videoModel != null && videoModel.videoid >= 0L) {
			if (!requesting) {
				requesting = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("page", StringConvertUtils.valueOf(Integer.valueOf(commentPage)));
				params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.videoid)));
				if (null != commentsRequest) {
					commentsRequest.cancel(true);
				}
				commentsRequest = new CommentListTask(mode);
				commentsRequest.send(this, params).execute();
			}
		} else {
			DarkToastUtil.showToast(context, "视频加载中，请稍等");
		}
	}

	// 发表评论
	public void sendComment() {
		if (Application.isMemberLoggedIn()) {
			commentInput.clearFocus();
			String comment = commentInput.getText().toString();
			if (comment.isEmpty()) {
				DarkToastUtil.showToast(context, "评论内容不能为空");
			} else if (videoModel != null && videoModel.videoid >= 0L) {
				Map<String, String> params = new HashMap<String, String>();
				if (comment != null && comment.startsWith("回复 @")) {
					params.put("commentid",
					        StringConvertUtils.valueOf(Long.valueOf(commentAdapter.getComment(selectedPosition).getId())));
				}
				params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.videoid)));
				params.put("content", StringConvertUtils.valueOf(comment));
				params.put("ts", StringConvertUtils.valueOf(Integer.valueOf(videoView.getCurrentPosition())));
				new CommentPostTask().send(this, params).execute();
				hideKeyboard(context, commentInput);
				commentInput.setText("");
				commentInput.clearFocus();
				DanmuModel danmu = new DanmuModel();
				danmu.setContent(comment);
				if (!isFinishing()) {
					if (loginMember != null) {
						danmu.setMermberid(loginMember.memberid);
					} else {
						danmu.setMermberid(1L);
					}
					if (videoView != null) {
						danmu.setTs(videoView.getCurrentPosition());
					}
					addDanmu(false, true, danmu);
				}
			} else {
				DarkToastUtil.showToast(context, "视频加载中，请稍等");
			}
		}
	}

	/**
	 * isfocus 0 or 3 sends a follow request with friendids. Any other value sends the request with
	 * friendid. A visitor who is not logged in gets the video paused while the login check runs
	 * with code 1002.
	 */
	public void followAuthor() {
		if (videoModel != null && videoModel.videoid >= 0L) {
			if (((Application) Application.getInstance()).checkLogin(context, 1002)) {
				Map<String, String> params = new HashMap<String, String>();
				switch (videoModel.isfocus) {
				case 0:
				case 3:
					params.put("friendids", StringConvertUtils.valueOf(Long.valueOf(videoModel.memberid)));
					new AttentionRequest().send(this, params).execute();
					AnalyticsHelper.recordEvent(context, "DoFollowFriend", videoModel.nickname);
					break;
				default:
					params.put("friendid", StringConvertUtils.valueOf(Long.valueOf(videoModel.memberid)));
					new FansResultParser().send(this, params).execute();
					break;
				}
			} else {
				pauseVideo();
			}
		}
	}

	/**
	 * Sends the comment-praise request. Zero ids, or no loaded video, send nothing.
	 */
	public void sendCommentRequest(long commentid, long videoid) {
		if (videoModel != null && videoModel.videoid >= 0L && commentid != 0L && videoid != 0L) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("commentid", StringConvertUtils.valueOf(Long.valueOf(commentid)));
			params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoid)));
			new PraiseCommentRequest().send(this, params).execute();
		}
	}

	/**
	 * code picks the button: 1006 is the publisher (cmember for types 2 and 6) and 1007 the
	 * participant. For types 2 and 6 the chosen member id also goes into a target map, which
	 * onRequestResult reads to update the right button. Types other than 1, 2 and 6 send nothing.
	 */
	public void followMember(int code) {
		if (videoModel != null && videoModel.videoid >= 0L) {
			if (((Application) Application.getInstance()).checkLogin(context, code)) {
				Map<String, String> params = new HashMap<String, String>();
				if (videoType == 1) {
					switch (videoModel.isfocus) {
					case 0:
					case 3:
						params.put("friendids", StringConvertUtils.valueOf(Long.valueOf(videoModel.memberid)));
						new AttentionRequest().send(this, params).execute();
						AnalyticsHelper.recordEvent(context, "DoFollowFriend", videoModel.nickname);
						break;
					default:
						params.put("friendid", StringConvertUtils.valueOf(Long.valueOf(videoModel.memberid)));
						new FansResultParser().send(this, params).execute();
						break;
					}
				} else if (videoType == 2 || videoType == 6) {
					Map<String, Long> params2 = new HashMap<String, Long>();
					switch (code == 1006 ? videoModel.cmember_isfocus : videoModel.isfocus) {
					case 0:
					case 3:
						if (code == 1006) {
							params.put("friendids", StringConvertUtils.valueOf(Long.valueOf(videoModel.cmemberid)));
							params2.put("memberid", videoModel.cmemberid);
						} else {
							params.put("friendids", StringConvertUtils.valueOf(Long.valueOf(videoModel.memberid)));
							params2.put("memberid", videoModel.memberid);
						}
						new AttentionRequest().send(this, params2, params).execute();
						AnalyticsHelper.recordEvent(context, "DoFollowFriend", videoModel.nickname);
						break;
					default:
						if (code == 1006) {
							params.put("friendid", StringConvertUtils.valueOf(Long.valueOf(videoModel.cmemberid)));
							params2.put("memberid", videoModel.cmemberid);
						} else {
							params.put("friendid", StringConvertUtils.valueOf(Long.valueOf(videoModel.memberid)));
							params2.put("memberid", videoModel.memberid);
						}
						new FansResultParser().send(this, params2, params).execute();
						break;
					}
				}
			} else {
				pauseVideo();
			}
		}
	}

	/**
	 * Updates the publisher (cstate) and participant (mstate) buttons; -1 leaves that side alone.
	 * When both sides are followed (1 or 2), both buttons hide. Otherwise both hide only when both
	 * tags read "1". Finally, buttons for the viewer's own member are hidden or made invisible.
	 * For type 1, a followed publisher just hides its button without updating the model.
	 */
	private void updateFollowState(int cstate, int mstate) {
		if (videoType == 1 && (cstate == 1 || cstate == 2)) {
			publishAttentionButton.setVisibility(View.GONE);
		} else {
			if (cstate != 1 && cstate != 2 || mstate != 1 && mstate != 2) {
				if (cstate != -1) {
					if (videoType == 1) {
						videoModel.isfocus = cstate;
					} else {
						videoModel.cmember_isfocus = cstate;
					}
					setFollowButton(publishAttentionButton, cstate);
				}
				if (mstate != -1) {
					videoModel.isfocus = mstate;
					setFollowButton(participantAttentionButton, mstate);
				}
				if ("1".equals(publishAttentionButton.getTag()) && "1".equals(participantAttentionButton.getTag())) {
					publishAttentionButton.setVisibility(View.GONE);
					participantAttentionButton.setVisibility(View.GONE);
				} else {
					publishAttentionButton.setVisibility(View.VISIBLE);
					participantAttentionButton.setVisibility(View.VISIBLE);
				}
			} else {
				setFollowButton(publishAttentionButton, cstate);
				setFollowButton(participantAttentionButton, mstate);
				publishAttentionButton.setVisibility(View.GONE);
				participantAttentionButton.setVisibility(View.GONE);
			}
			if (videoModel != null && loginMember != null) { // 如果当前用户是作者,隐藏关注按钮
				if (videoType == 1) {
					if (loginMember.memberid == videoModel.memberid) {
						publishAttentionButton.setVisibility(View.GONE);
					}
				} else if (videoType == 2 || videoType == 6) {
					if (loginMember.memberid == videoModel.cmemberid && loginMember.memberid == videoModel.memberid) {
						publishAttentionButton.setVisibility(View.GONE);
						participantAttentionButton.setVisibility(View.GONE);
					} else if (loginMember.memberid == videoModel.cmemberid
					        && loginMember.memberid != videoModel.memberid) {
						if ("1".equals(participantAttentionButton.getTag())) {
							publishAttentionButton.setVisibility(View.GONE);
							participantAttentionButton.setVisibility(View.GONE);
						} else {
							publishAttentionButton.setVisibility(View.INVISIBLE);
						}
					} else if (loginMember.memberid != videoModel.cmemberid
					        && loginMember.memberid == videoModel.memberid) {
						if ("1".equals(publishAttentionButton.getTag())) {
							publishAttentionButton.setVisibility(View.GONE);
							participantAttentionButton.setVisibility(View.GONE);
						} else {
							participantAttentionButton.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * States 0, 3 and unknown values show the add icon, tag "0" and a visible button. States 1 and
	 * 2 set the followed or mutual icon with tag "1" but leave the button invisible.
	 * updateFollowState reads the tags to decide what to hide.
	 */
	private void setFollowButton(ImageButton btn, int isfocus) {
		btn.setVisibility(View.INVISIBLE);
		switch (isfocus) {
		case 0:
		case 3:
			btn.setImageResource(R.drawable.btn_attention_add);
			btn.setTag("0");
			btn.setVisibility(View.VISIBLE);
			break;
		case 1:
			btn.setImageResource(R.drawable.btn_attention_ok);
			btn.setTag("1");
			break;
		case 2:
			btn.setImageResource(R.drawable.btn_attention_each);
			btn.setTag("1");
			break;
		default:
			btn.setImageResource(R.drawable.btn_attention_add);
			btn.setTag("0");
			btn.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Updates the model and top button, then broadcasts the new state so other screens, and this
	 * one's receiver, stay in step. Nothing changes on your own video.
	 */
	public void setFocusState(int isfocus) {
		if (videoModel != null) {
			videoModel.isfocus = isfocus;
			if (loginMember == null || loginMember.memberid != videoModel.memberid) {
				updateAttentionButton(isfocus);
				Intent intent = new Intent("NOTIFICATION_ATTENTION");
				intent.putExtra("attentionstate", isfocus);
				intent.putExtra("memberid", videoModel.memberid);
				sendBroadcast(intent);
			}
		}
	}

	public void updateAttentionButton(int isfocus) {
		if (videoModel != null) {
			videoModel.isfocus = isfocus;
			setFollowButton(attentionButton, isfocus);
		}
	}

	/**
	 * -1 flips the current state. Liking adds 1 to the count; any other value subtracts 1 and,
	 * unless the video is your own, broadcasts the cancel.
	 */
	public void setPraise(int ispraise) {
		if (videoModel != null) {
			if (ispraise == -1) {
				ispraise = (videoModel.getIspraise() == 1) ? 0 : 1;
			}
			videoModel.setIspraise(ispraise);
			switch (ispraise) {
			case 1:
				videoModel.setPraisecount(videoModel.getPraisecount() + 1);
				break;
			default:
				videoModel.setPraisecount(videoModel.getPraisecount() - 1);
				if (loginMember != null && loginMember.getMemberid() == videoModel.getMemberid()) {
					break;
				}
				Intent likeIntent = new Intent("NOTIFICATION_CANCEL_LIKE");
				likeIntent.putExtra("cancelpraise", "cancelpraise");
				context.sendBroadcast(likeIntent);
				break;
			}
			updatePraiseButton(ispraise);
		}
	}

	public void updatePraiseButton(int ispraise) {
		if (videoModel != null) {
			Drawable drawable;
			switch (ispraise) {
			case 1:
				drawable = getResources().getDrawable(R.drawable.btn_praise_ok);
				break;
			default:
				drawable = getResources().getDrawable(R.drawable.btn_praise);
				break;
			}
			int count = videoModel.getPraisecount();
			praiseButton.setText(Application.formatCount(count));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			praiseButton.setCompoundDrawables(drawable, null, null, null);
			praiseButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * anim 0, the praise button, animates only when liking and otherwise toggles. anim 1 always
	 * animates and never removes a like. The count and icon change at once through setPraise,
	 * before the server answers.
	 */
	public void praiseVideo(int anim) {
		if (videoModel != null && videoModel.videoid >= 0L) {
			if (((Application) Application.getInstance()).checkLogin(context, 1003)) {
				switch (anim) {
				case 0:
					if (videoModel.getIspraise() == 0) {
						showPraiseAnim();
					}
					break;
				case 1:
					showPraiseAnim();
					if (videoModel.getIspraise() == 1) {
						return;
					}
					break;
				default:
					break;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.videoid)));
				params.put("type", "0");
				switch (videoModel.getIspraise()) {
				case 0:
					new PraiseVideoTask().send(this, params).execute();
					AnalyticsHelper.recordEvent(context, "DetailLikeVideo", videoModel.nickname);
					setPraise(1);
					break;
				default:
					new CancelPraiseTask().send(this, params).execute();
					setPraise(0);
					break;
				}
			} else {
				pauseVideo();
			}
		}
	}

	/**
	 * Prefers a copy already downloaded as <scid>.mp4 for the large WeChat video, and falls back
	 * to the remote link. Type 8 shares with type 7 and the 640 cover.
	 */
	public void shareVideo() {
		if (videoModel != null) {
			shareModel.setId(StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())));
			shareModel.setType(0);
			if (videoType == 8) {
				shareModel.setShare_type(7);
				shareModel.setCover(videoModel.getCover_big_640());
			} else {
				shareModel.setShare_type(0);
				shareModel.setCover(videoModel.getCover());
			}
			shareModel.setScid(videoModel.getScid());
			if (loginMember != null && loginMember.memberid == videoModel.memberid) {
				shareModel.setOwn(true);
			} else {
				shareModel.setOwn(false);
			}
			String weChatVideoUrl = PathUtil.getDownloadDir() + "/" + videoModel.scid + ".mp4";
			if (FileUtils.fileExists(weChatVideoUrl)) {
				shareModel.setWeChatBigVideoUrl(weChatVideoUrl);
			} else {
				shareModel.setWeChatBigVideoUrl(videoModel.getLinkurl());
			}
			shareModel.setIsDownLoad(StringConvertUtils.valueOf(Integer.valueOf(videoModel.getIs_download())));
			Intent intent = new Intent(this, SharePopActivity.class);
			intent.putExtra("share_model", shareModel);
			intent.putExtra("ShowWxhb", true);
			startActivity(intent);
		}
	}

	/**
	 * Returns with code 1013, where onActivityResult updates the gift count label and may open the
	 * gift panel.
	 */
	private void openGiftList() {
		if (null != videoModel) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("videoModel", videoModel);
			if (null != loginMember && loginMember.memberid == videoModel.memberid) {
				intent.putExtra("isOneSelf", true);
			} else {
				intent.putExtra("isOneSelf", false);
			}
			intent.putExtras(bundle);
			intent.setClass(this, VideoReceivedGiftActivity.class);
			startActivityForResult(intent, 1013);
		}
	}

	/**
	 * The owner gets the owner rows (delete, edit summary, set top or make public, save). Everyone
	 * else gets report and, unless is_download is 1, save.
	 */
	public void showMoreMenu() {
		if (videoModel != null && !moreMenuView.isActivated()) {
			if (loginMember != null && loginMember.memberid == videoModel.memberid) {
				showMenuItems(R.id.bt_delete_video);
			} else {
				showMenuItems(R.id.bt_report_video);
			}
			moreMenuPopup.showAtLocation(commentList, Gravity.BOTTOM, 0, 0);
		}
	}

	private void showReportDialog(String type, String videoid, String memberid) {
		if (reportTypes.size() != 0) {
			reportPopup = new ReportPopup(context, reportTypes, type, videoid, memberid);
			reportPopup.showAtLocation(commentList, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Only the positive button calls deleteVideo. The menu is closed before the dialog opens.
	 */
	private void showDeleteDialog() {
		moreMenuPopup.dismiss();
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(10, 42, 10, 10);
		textView.setTextSize(17);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		if (videoType == 8) {
			textView.setText(getResources().getString(R.string.image_delete_tips));
		} else {
			textView.setText(getResources().getString(R.string.video_delete_tips));
		}

		new AlertDialog.Builder(this, R.style.dialog).setView(textView)
		        .setNegativeButton(R.string.record_camera_cancel_dialog_no, null)
		        .setPositiveButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
				        deleteVideo();
			        }
		        }).setCancelable(true).show();
	}

	/**
	 * Sends the delete, sets a "del" result and closes the page without waiting for the response;
	 * the toast shows straight away.
	 */
	private void deleteVideo() {
		if (videoModel != null && videoModel.getVideoid() > 0L) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())));
			new DeleteVideoTask().send(this, params).execute();
			Intent intent = new Intent();
			intent.putExtra("del", "1");
			setResult(Activity.RESULT_OK, intent);
			finish();
			DarkToastUtil.showToast(context, "删除成功");
		}
	}

	/**
	 * Stores targetMemberId for the response branches. isblack 0 adds the author to the blacklist
	 * and 1 removes them; a non-positive member id sends nothing.
	 */
	private void toggleBlacklist() {
		CommentModel comment = commentAdapter.getComment(selectedPosition);
		if (null != comment) {
			targetMemberId = comment.getMemberid();
			// 0表示未拉黑，1表示已拉黑
			if (comment.getIsblack() == 0) {
				if (targetMemberId > 0L) {
					addBlacklistRequest = new BlackMembersRequest();
					Map<String, String> params = new HashMap<String, String>();
					params.put("memberids", StringConvertUtils.valueOf(targetMemberId));
					addBlacklistRequest.send(this, params).execute();
				}
				AnalyticsHelper.recordEvent(this, "LaHei", "LaHei");
			} else if (comment.getIsblack() == 1 && targetMemberId > 0L) {
				removeBlacklistRequest = new CancelBlackRequest();
				Map<String, String> params = new HashMap<String, String>();
				params.put("blackid", StringConvertUtils.valueOf(targetMemberId));
				removeBlacklistRequest.send(this, params).execute();
			}
		}
	}

	private void openPersonalPage() {
		CommentModel comment = commentAdapter.getComment(selectedPosition);
		if (comment != null && comment.getMemberid() > 0L) {
			Intent intent = new Intent(context, PersonalHomepageActivity.class);
			intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(comment.getMemberid())));
			intent.putExtra("memberavatar", StringConvertUtils.valueOf(comment.getAvatar()));
			intent.putExtra("membernickname", StringConvertUtils.valueOf(comment.getNickname()));
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
		}
		moreMenuPopup.dismiss();
	}

	/**
	 * The response branch removes the comment at selectedPosition, so the same position has to
	 * stay selected until the response arrives.
	 */
	private void deleteComment() {
		if (commentAdapter != null && commentAdapter.getCount() > selectedPosition) {
			CommentModel comment = commentAdapter.getComment(selectedPosition);
			Map<String, String> params = new HashMap<String, String>();
			params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())));
			params.put("commentid", StringConvertUtils.valueOf(Long.valueOf(comment.getId())));
			new CommentDeleteTask().send(this, params).execute();
			moreMenuPopup.dismiss();
		}
	}

	/* 回复评论 */
	private void replyComment() {
		if (commentAdapter != null && commentAdapter.getCount() > selectedPosition) {
			CommentModel comment = commentAdapter.getComment(selectedPosition);
			Application application = (Application) Application.getInstance();
			commentInput.requestFocus();
			commentInput.setText("回复 @" + comment.getNickname() + " :");
			Editable etext = commentInput.getText();
			Selection.setSelection((Spannable) etext, etext.length());
			if (null != moreMenuPopup) {
				moreMenuPopup.dismiss();
			}
			toggleKeyboard(context, true);
		}
	}

	/**
	 * toggleSoftInput flips the keyboard rather than always showing it. With a known panel height,
	 * true resizes the window for the keyboard and false keeps the layout still so the emoji panel
	 * sits under it. With an unknown height, the window always resizes.
	 */
	private void toggleKeyboard(Context context, boolean ismiss) {
		if (emojiHeight > 0) {
			if (ismiss) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			} else {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			}
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		InputMethodManager inputMethodManager = (InputMethodManager) context
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideKeyboard(Context context, View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class); // 从缓存中获取当前用户信息
		Boolean isloggedin = false;
		if (loginMember != null && loginMember.memberid > 0L) {
			isloggedin = true;
		}
		switch (requestCode) {
		case 1001:
			if (isloggedin) {
				if (keyboardFlag) {
					hideKeyboard(context, commentInput);
					keyboardFlag = false;
				}
			} else {
				if (playOnResume) {
					resumePlayback();
				}
				keyboardFlag = false;
			}
			commentInput.clearFocus();
			break;
		case 1002:
			if (isloggedin) {
				loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
				followAuthor();
			}
			resumePlayback();
			break;
		case 1003:
			if (isloggedin) {
				loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
				praiseVideo(0);
			}
			resumePlayback();
			break;
		case 1004:
			if (isloggedin) {
				loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
			}
			break;
		case 1005:
			if (resultCode == Activity.RESULT_OK) {
				bindDesc(data.getStringExtra("summary"));
			}
			break;
		case 1006:
			if (isloggedin) {
				loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
				followMember(1006);
			}
			resumePlayback();
			break;
		case 1007:
			if (isloggedin) {
				loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
				followMember(1007);
			}
			resumePlayback();
			break;
		case 1010:
			clearCommentOnFocus = false;
			pauseVideo();
			if (resultCode == Activity.RESULT_OK) {
				commentInput.requestFocus();
				ArrayList<String> chooseList = data.getStringArrayListExtra("ChoosedList");
				if (chooseList != null) {
					String text = commentInput.getText().toString();
					StringBuffer buffer = new StringBuffer();
					int nickSize = chooseList.size();
					// An empty pick appends a bare "@". Otherwise each name gets "@name " and a
					// final ":" is added; for example, [a, b] appends "@a @b :".
					if (nickSize == 0) {
						commentInput.setText(text + "@");
					} else if (nickSize > 0) {
						for (int i = 0; i < nickSize; i++) {
							buffer.append("@" + chooseList.get(i) + " ");
						}
						buffer.append(":");
						buffer.toString();
						commentInput.setText(text + buffer);
					}
				}
				Editable etext = commentInput.getText();
				Selection.setSelection((Spannable) etext, etext.length());
				toggleKeyboard(context, true);
				break;
			}
			commentInput.clearFocus();
			break;
		case 1011:
			if (isloggedin) {
				commentAdapter.likeComment(selectedCommentHolder, selectedComment);
			}
			break;
		case 1012:
			if (isloggedin && !MemberBean.isLogin()) {
				loginThenGift();
			}
			break;
		case 1013:
			if (data != null && data.getExtras().get("gift_list_size") != null) {
				String giftSize = (String) data.getExtras().get("gift_list_size");
				giftListButton.setText(giftSize);
				Logger.warn("giftSize", giftSize);
			}
			if (resultCode == Activity.RESULT_OK) {
				if (isloggedin) {
					if (MemberBean.isLogin()) {
						showGiftView();
						break;
					}
					loginThenGift();
					break;
				}
				startActivityForResult(new Intent(this, LoginActivity.class), 1014);
			}
			break;
		case 1014:
			if (isloggedin) {
				if (MemberBean.isLogin()) {
					showGiftView();
					break;
				}
				loginThenGift();
			}
			break;
		default:
			break;
		}
	}

	private void openVideoMemberPage() {
		if (videoModel != null && videoModel.getMemberid() > 0L) {
			Intent intent = new Intent(context, PersonalHomepageActivity.class);
			intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getMemberid())));
			intent.putExtra("memberavatar", StringConvertUtils.valueOf(videoModel.getAvatar()));
			intent.putExtra("membernickname", StringConvertUtils.valueOf(videoModel.getNickname()));
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
		}
	}

	/**
	 * Types 2 and 6 with a cmember open that cmember's page. Type 1 opens the video member's page.
	 * Other cases do nothing.
	 */
	private void openPublisherPage() {
		if (videoModel != null) {
			if (videoType != 2 && videoType != 6 || videoModel.getCmemberid() <= 0L) {
				if (videoType == 1) {
					openVideoMemberPage();
				}
			} else {
				Intent intent = new Intent(context, PersonalHomepageActivity.class);
				intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getCmemberid())));
				intent.putExtra("memberavatar", StringConvertUtils.valueOf(videoModel.getCmember_avatar()));
				intent.putExtra("membernickname", StringConvertUtils.valueOf(videoModel.getCmember_nickname()));
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter,
				        android.R.anim.fade_out);
			}
		}
	}

	/**
	 * Sends the current description, video id and topics to the editor. The result, code 1005,
	 * rebinds the description.
	 */
	private void editSummary() {
		if (null != moreMenuPopup) {
			moreMenuPopup.dismiss();
		}
		Intent intent = new Intent(context, EditVideoSummaryActivity.class);
		intent.putExtra("summary", getDescText());
		intent.putExtra("videoId", videoModel.getVideoid());
		intent.putParcelableArrayListExtra("topicList", topicList);
		((Activity) context).startActivityForResult(intent, 1005);
		((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
	}

	private void openFriendSelect() {
		Intent intent = new Intent(context, FriendsSortListActivity.class);
		((Activity) context).startActivityForResult(intent, 1010);
		((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
	}

	private void loadShareInfo(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("videoid", StringConvertUtils.valueOf(id));
		shareInfoRequest = new ShareInfoTask();
		shareInfoRequest.send(this, params).execute();
	}

	/**
	 * Each row is shown or hidden by comparing it with the one requested id. A hidden video offers
	 * "make public" instead of the set-top toggle, and the top label follows is_top.
	 */
	private void showMenuItems(int id) {
		if (id == R.id.bt_report_video) {
			reportVideoLayout.setVisibility(View.VISIBLE);
		} else {
			reportVideoLayout.setVisibility(View.GONE);
		}
		if (id == R.id.bt_delete_video) {
			deleteVideoLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(getDescText())) {
				editSummaryText.setText(context.getResources().getString(R.string.edit_video_summary));
			} else {
				editSummaryText.setText(context.getResources().getString(R.string.add_video_summary));
			}
			if (videoModel != null && videoModel.isIf_hide()) {
				setVideoPublicLayout.setVisibility(View.VISIBLE);
			} else {
				if (videoModel != null && videoModel.getIs_top() == 1) {
					Logger.warn("is_top", "is_top=" + videoModel.getIs_top());
					setVideoTopText.setText(context.getResources().getString(R.string.set_video_top_cancel));
				} else {
					Logger.warn("is_top", "is_top=" + videoModel.getIs_top());
					setVideoTopText.setText(context.getResources().getString(R.string.set_video_top));
				}
				setVideoTopLayout.setVisibility(View.VISIBLE);
				setVideoPublicLayout.setVisibility(View.GONE);
			}
			saveVideoLayout.setVisibility(View.VISIBLE);
			editSummaryLayout.setVisibility(View.VISIBLE);
		} else {
			deleteVideoLayout.setVisibility(View.GONE);
			editSummaryLayout.setVisibility(View.GONE);
			setVideoTopLayout.setVisibility(View.GONE);
			setVideoPublicLayout.setVisibility(View.GONE);
			if (videoModel.getIs_download() == 1) {
				saveVideoLayout.setVisibility(View.GONE);
			} else {
				saveVideoLayout.setVisibility(View.VISIBLE);
			}
		}
		if (id == R.id.bt_delete_comment) {
			deleteCommentMenuLayout.setVisibility(View.VISIBLE);
		} else {
			deleteCommentMenuLayout.setVisibility(View.GONE);
		}
		if (id == R.id.bt_replay_comment) {
			replayMenuLayout.setVisibility(View.VISIBLE);
		} else {
			replayMenuLayout.setVisibility(View.GONE);
		}
		if (id == R.id.goto_personal) {
			gotoPersonalLayout.setVisibility(View.VISIBLE);
		} else {
			gotoPersonalLayout.setVisibility(View.GONE);
		}
		if (id == R.id.add_heimingdan) {
			addBlacklistLayout.setVisibility(View.VISIBLE);
		} else {
			addBlacklistLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the collected play-quality stats. The uuid combines a fixed prefix with the current
	 * member id.
	 */
	private void sendPlayStats() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("total_time", StringConvertUtils.valueOf(Long.valueOf(playQuality.total_time)));
		params.put("ff_time", StringConvertUtils.valueOf(Long.valueOf(playQuality.ff_time)));
		params.put("status_code", StringConvertUtils.valueOf(Integer.valueOf(playQuality.status_code)));
		params.put("scid", StringConvertUtils.valueOf(playQuality.scid));
		params.put("cdn", StringConvertUtils.valueOf(playQuality.cdn));
		params.put("cdnip", StringConvertUtils.valueOf(playQuality.cdnip));
		params.put("uuid", "xiaokaxiu_" + ShareUrls.getCurrentMemberId());
		params.put("os", "android");
		new VideoPlayRequest().send(this, params).execute();
	}

	/**
	 * Resolves the CDN host on a background thread and posts the result back through playHandler.
	 * The IP is kept only if the link in use still has that host, since an error may have moved to
	 * another link meanwhile.
	 */
	public void resolveCdnIp(final String host) {
		if (!StringUtils.isEmpty(host)) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						InetAddress inetAddress = InetAddress.getByName(host);
						final String ip = inetAddress.getHostAddress();
						playHandler.post(new Runnable() {
							@Override
							public void run() {
								if (host.equals(getLinkModel(linkIndex).host)) {
									playQuality.cdnip = ip;
								}
							}
						});
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(runnable).start();
		}
	}

	/**
	 * Appends the model's own link as the final fallback entry and plays entry 0.
	 */
	private void onLinksLoaded(List<VideoLinkModel> links) {
		if (!isFinishing()) {
			linkList = links;
			if (null == linkList) {
				linkList = new ArrayList<VideoLinkModel>();
			}
			if (videoModel != null && !StringUtils.isEmpty(videoModel.linkurl)) {
				VideoLinkModel link = new VideoLinkModel();
				link.linkurl = videoModel.linkurl;
				linkList.add(link);
			}
			currentUrl = getLinkUrl(0);
			Logger.debug("videoContentLinkUrl = " + currentUrl);
			playUrl = currentUrl;
			playVideo();
		}
	}

	/**
	 * Records the error code and plays entry 0 of the current list, or the signed fallback URL
	 * when that entry is missing or empty.
	 */
	private void onLinkError(int resultCode) {
		if (!isFinishing()) {
			currentUrl = getLinkUrl(0);
			playQuality.status_code = resultCode;
			playUrl = currentUrl;
			Logger.debug("errorCode = " + resultCode);
			playVideo();
		}
	}

	/**
	 * Returns the link at position, or the signed fallback when the position is out of range or
	 * its URL is empty.
	 */
	public String getLinkUrl(int position) {
		String chooseUrl;
		if (linkList != null && linkList.size() > position) {
			chooseUrl = linkList.get(position).linkurl;
		} else {
			chooseUrl = "";
		}
		Logger.debug("xiaokaxiu", "choose url ==" + chooseUrl);
		Logger.debug("xiaokaxiu", "choose position ==" + position);
		return !StringUtils.isNotEmpty(chooseUrl) ? getFallbackUrl() : chooseUrl;
	}

	/**
	 * An out-of-range position returns a new empty model, so callers reading name or host get that
	 * model's defaults.
	 */
	public VideoLinkModel getLinkModel(int position) {
		VideoLinkModel chooseLink = new VideoLinkModel();
		return linkList != null && linkList.size() > position ? linkList.get(position) : chooseLink;
	}

	/**
	 * Signs the model's own link with its sign and expiration time. An empty string is returned
	 * without a link.
	 */
	private String getFallbackUrl() {
		String chooseUrl;
		if (videoModel != null && StringUtils.isNotEmpty(videoModel.linkurl)) {
			chooseUrl = SignedVideoLinkTask.buildSignedUrl(videoModel.linkurl, videoModel.getSign(),
			        videoModel.getExpirationTime());
		} else {
			chooseUrl = "";
		}
		Logger.debug("xiaokaxiu", "choose last chance url ==" + chooseUrl);
		return chooseUrl;
	}

	/**
	 * Wraps around; for example, with 3 links the index goes 0, 1, 2, 0. An empty list leaves it
	 * unchanged.
	 */
	private void nextLinkIndex() {
		if (linkList != null && linkList.size() != 0) {
			if (linkIndex + 1 >= linkList.size()) {
				linkIndex = 0;
			} else {
				linkIndex++;
			}
		}
	}

	/**
	 * An empty list counts as the last link, so a playback error then goes straight to the failure
	 * overlay.
	 */
	private boolean isLastLink() {
		return linkList == null || linkList.size() == 0 || linkIndex == linkList.size() - 1;
	}

	private void setEmojiVisible(boolean visible) {
		if (visible) {
			emojiFrame.setVisibility(View.VISIBLE);
			emojiButton.setImageResource(R.drawable.comment_keyboard);
		} else {
			emojiFrame.setVisibility(View.GONE);
			emojiButton.setImageResource(R.drawable.comment_emoji);
		}
	}

	/**
	 * Deletes an emoji code as one unit: text ending in "]" loses everything from the last "["
	 * onward, so "hi[smile]" becomes "hi". This works at the end of the text whatever the cursor
	 * position. Other text gets a normal delete key.
	 */
	@Override
	public void onBackspace() {
		String text = commentInput.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			if ("]".equals(text.substring(text.length() - 1, text.length()))) {
				int index = text.lastIndexOf("[");
				if (index == -1) {
					KeyEvent deleteKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
					commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKey);
				} else {
					commentInput.getText().delete(index, text.length());
				}
			} else {
				KeyEvent deleteKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
				commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKey);
			}
		}
	}

	/**
	 * Inserts the code at the cursor, or appends it when there is no selection (index -1),
	 * re-renders emoji spans over the whole text and moves the cursor to the end.
	 */
	@Override
	public void onEmojiSelected(EmojiItem item) {
		if (item != null) {
			int index = commentInput.getSelectionStart();// 获取光标所在位置
			Editable edit = commentInput.getEditableText();// 获取EditText的文字
			if (index < 0) {
				edit.append(item.getCode());
			} else {
				edit.insert(index, item.getCode());// 光标所在位置插入文字
			}
			try {
				EmojiRenderer.render(commentInput, commentInput.getText().toString(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Editable etext = commentInput.getText();
			Selection.setSelection((Spannable) etext, etext.length());
		}
	}

	private void applyPendingAtName() {
		if (!TextUtils.isEmpty(pendingAtName)) {
			commentInput.setText("@" + pendingAtName + " :");
			clearCommentOnFocus = false;
			commentInput.requestFocus();
			Editable etext = commentInput.getText();
			Selection.setSelection((Spannable) etext, etext.length());
			toggleKeyboard(context, true);
			pendingAtName = "";
		}
	}

	/**
	 * Uses only the first item of the first ad model, and only when it has a link. The advid gets
	 * the video id appended, so advid "7" with video "123" becomes "7_123". The ad file is
	 * downloaded so the completion listener can play it from disk.
	 */
	private void onAdsLoaded(List<AdvModel> advModels) {
		if (advModels.size() != 0) {
			AdvModel advModel = advModels.get(0);
			if (null != advModel) {
				List<AdvItemModel> advItemList = advModel.listAdItemModel;
				if (advItemList.size() != 0) {
					AdvItemModel advItem = advItemList.get(0);
					if (advItem != null && !StringUtils.isEmpty(advItem.linkurl)) {
						adItem = advItem;
						if (!StringUtils.isEmpty(videoId)) {
							adItem.setVideoid(videoId);
							adItem.setAdvid(adItem.advid + "_" + videoId);
						}
						adUrl = adItem.linkurl;
						downloadPlayUrl(adUrl);
					}
				}
			}
		}
	}

	private void requestAds(int pos, String id) {
		adRequest = new GetAdvRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pos", StringConvertUtils.valueOf(Integer.valueOf(pos)));
		params.put("videoid", id);
		adRequest.send(this, params).execute();
	}

	/**
	 * localVideoPath is stored whatever the download result; playVideo checks the file exists
	 * before using it.
	 */
	private void downloadPlayUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			DownloadModel p = new DownloadModel(url);
			urlDownloader = new DownloadTask();
			urlDownloader.start(p, new DownloadCallback() {
				@Override
				public void onFinish(int result, DownloadModel p) {
					localVideoPath = p.getDownloadFilePath();
				}
			});
		}
	}

	/**
	 * Downloads into the app's download directory, with playback paused and a progress dialog
	 * showing. Success reports the folder and asks the media scanner to index the file; a result
	 * of 0 or less shows the failure toast.
	 */
	private void saveVideo(String linkurl) {
		DownloadModel p = new DownloadModel(linkurl);
		videoDownloader = new DownloadTask() {

			@Override
			protected String getDownloadDir() {
				return PathUtil.getDownloadDir();
			}

		};
		videoDownloader.start(p, new DownloadCallback() {

			@Override
			public void onStart(DownloadModel p) {
				super.onStart(p);
				playOnResume = false;
				pauseVideo();
				showLoading(activity, videoType == 8 ? "正在保存照片" : "正在保存视频", 1);
				recordDownloadEvent();
			}

			@Override
			public void onProgress(DownloadModel t, int progress) {
				super.onProgress(t, progress);
				getLoadingDialog((Activity) context, videoType == 8 ? "正在保存照片" : "正在保存视频", progress);
			}

			@Override
			public void onFinish(int result, DownloadModel p) {
				playOnResume = true;
				dismissLoading();
				if (result <= 0) {
					DarkToastUtil.showToast(context, "保存失败");
				} else {
					DarkToastUtil.showToast(context, "已保存至" + p.getDownloadFileDir() + "目录");
					scanMedia(p.getDownloadFilePath());
				}
			}
		});
	}

	/**
	 * Recorded only when a logged-in member saves someone else's post.
	 */
	private void recordDownloadEvent() {
		if (null != videoModel && null != loginMember && loginMember.memberid != videoModel.memberid) {
			AnalyticsHelper.recordEvent(context, "VideoDownloadOpen", "VideoDownloadOpen");
		}
	}

	private void scanMedia(String path) {
		if (!StringUtils.isEmpty(path)) {
			try {
				MediaScannerConnection.scanFile(this, new String[] { path }, null,
				        new MediaScannerConnection.OnScanCompletedListener() {
					        @Override
					        public void onScanCompleted(String path, Uri uri) {
						        Logger.debug("scanvideo", "Finished scanning " + path + " New row: " + uri);
					        }
				        });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set up before the other hooks, so the spring system exists for the first gift. Tension 80
	 * with friction 2 gives a bouncy overshoot.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		springConfig = SpringConfig.fromOrigamiTensionAndFriction(80, 2);
		springSystem = SpringSystem.create();
	}

	/**
	 * Loads each animation once and reuses it. The gift animation's end destroys the spring and
	 * hides the banner, so each new gift creates a fresh spring.
	 */
	private Animation getAnim(int type) {
		Animation anim;
		switch (type) {
		case ANIM_SMALL_VIDEO_SCREEN:
			if (null == smallScreenAnim) {
				smallScreenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.small_video_screen);
			}
			anim = smallScreenAnim;
			break;
		case ANIM_BIG_VIDEO_SCREEN:
			if (null == bigScreenAnim) {
				bigScreenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.big_video_screen);
			}
			anim = bigScreenAnim;
			break;
		case ANIM_SEND_GIFT:
			if (null == giftAnim) {
				giftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gift_anim);
				giftAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						giftSpring.destroy();
						giftSpring = null;
						giftAnimLayout.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			Logger.warn("giftAnim", "礼物缩放");
			anim = giftAnim;
			break;
		default:
			anim = null;
			break;
		}
		return anim;
	}

	/**
	 * Makes the praise image visible and loads the praise webp from the assets.
	 */
	private void showPraiseAnim() {
		if (null != praiseAnimImage) {
			if (praiseAnimImage.getVisibility() == View.GONE) {
				praiseAnimImage.setVisibility(View.VISIBLE);
			}
			FrescoImageHelper.setUrlWithScheme(praiseAnimImage, "/SoundTouchRes/dianzan.webp",
			        FrescoImageHelper.UriScheme.LOCAL_ASSET_SCHEME);
		}
	}

	private boolean canShowSmallVideo() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !smallVideoShowing)
		        && (!Build.VERSION.RELEASE.equals("4.2.2") || !smallVideoShowing);
	}

	/**
	 * Same behaviour as tapping the danmaku view, and it also hides the cover when starting. Type
	 * 8 posts and a visible spinner are ignored.
	 */
	public void togglePlayback() {
		if (videoType != 8 && cacheProgress.getVisibility() != View.VISIBLE) {
			if (videoView != null && videoView.isPlaying()) {
				if (playerController != null && !playerController.isShowing() && !smallVideoShowing) {
					playerController.show();
					seekBar.setVisibility(View.GONE);
				} else {
					pauseVideo();
				}
			} else {
				startPlayback();
				coverImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onHide() {
		if (seekBar != null) {
			seekBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		if (giftsView != null && giftsView.getVisibility() == View.VISIBLE) { // 礼物列表显示着
			giftsView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Returns false, showing nothing, when the activity is finishing. The dialog's back key then
	 * cancels the save and closes the page.
	 */
	public boolean showLoading(Activity activity, String message, int progress) {
		saveProgressDialog = getLoadingDialog(activity, message, progress);
		if (saveProgressDialog == null) {
			return false;
		}
		saveProgressDialog.show();
		bindLoadingKeyListener();
		return true;
	}

	private void bindLoadingKeyListener() {
		saveProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (videoDownloader != null) {
						videoDownloader.cancel();
					}
					dismissLoading();
					finish();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * A single dialog is reused. Its message is set only when it is created, and every call passes
	 * the new text and progress to updateProgress.
	 */
	public EncodeProgressDialog getLoadingDialog(Activity activity, String message, int progress) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		if (saveProgressDialog == null) {
			saveProgressDialog = new EncodeProgressDialog(activity);
			saveProgressDialog.setMessage(message);
			saveProgressDialog.setCancelable(true);
		}
		saveProgressDialog.updateProgress(activity, message, progress);
		return saveProgressDialog;
	}

	public void dismissLoading() {
		if (this != null && !isFinishing() && null != saveProgressDialog) {
			saveProgressDialog.dismiss();
		}
	}

	/**
	 * Needs the scid, the signature and the expiration time. Without all three no request goes out
	 * and the spinner stays. The signing fields are given to the task's constructor, and send gets
	 * an empty map.
	 */
	private void requestVideoLink() {
		String scid = videoModel.scid;
		String ssig = videoModel.getSign();
		String expirationTime = videoModel.getExpirationTime();
		if (!TextUtils.isEmpty(scid) && !TextUtils.isEmpty(ssig) && !TextUtils.isEmpty(expirationTime)) {
			Map<String, String> params = new HashMap<String, String>();
			HashMap<String, String> params2 = new HashMap<String, String>();
			params.put("scid", scid);
			params.put("ssig", ssig);
			params.put("expirationTime", expirationTime);
			linkRequest = new SignedVideoLinkTask(params);
			linkRequest.send(this, params2).execute();
		}
	}

	/**
	 * Also returns true when there is no videoModel, but only a real expiry check sets
	 * linkExpired. The expiration string is parsed to a long before ExpiryChecker compares it.
	 */
	private boolean isLinkExpired() {
		boolean expired = true;
		if (videoModel != null && ExpiryChecker.isExpired(StringConvertUtils.parseLong(videoModel.getExpirationTime()))) {
			linkExpired = true;
		} else {
			expired = false;
		}
		return expired;
	}
}
