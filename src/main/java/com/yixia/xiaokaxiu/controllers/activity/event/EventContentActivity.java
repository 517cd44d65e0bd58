/*
 * Shows one event's page: a header with the event's cover or the sponsor video, its description
 * and join, prize and share buttons, above a paged list that holds either the partner (hot) videos
 * or the newer videos. The event arrives whole in the launching intent or is fetched by id. Every
 * network reply comes back through onRequestResult, which binds the event, stores the share data
 * or appends a page of videos. listMode tracks which list is showing, and it is shared by the
 * switch handler, the refresh listener, the load-more listener and the two page loaders. Swiping
 * far enough to the right closes the page.
 */
package com.yixia.xiaokaxiu.controllers.activity.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SlideWebActivity;
import com.yixia.xiaokaxiu.model.EventModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.SlideModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.MyVideoView;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xiaokaxiu.view.menu.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.DataCache;
import unnamed.GetEventRequest;
import unnamed.EventShareInfoRequest;
import unnamed.TopicVideoAdapter;
import unnamed.HotVideosRequest;
import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.NewVideosRequest;
import unnamed.PagedResponse;
import unnamed.TopicContentPopup;
import unnamed.RequestState;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;

/**
 * The event comes from the "eventmodel" extra or is fetched using the "eventid" extra. Types 4 and
 * 5 show the sponsor block and are bound from the fetched copy; all other types are bound at once
 * from the intent copy.
 */
public class EventContentActivity extends SXBaseActivity {
	/** 当前主题数据 */
	private EventModel eventModel;
	/** 我的资料 */
	private MemberModel currentMember;
	/** 封面 */
	private SimpleDraweeView eventCover;
	/** 播放控件 */
	private MyVideoView videoView;
	/** 简介 */
	private TextView eventDesc;
	/** 参加 */
	private Button joinButton, prizeButton;
	/** 对嘴赛 合拍赛 布局 */
	private RelativeLayout sponsorLayout;
	/** 对嘴赛 合拍赛 封面 */
	private SimpleDraweeView sponsorCover;
	/** 对嘴赛 合拍赛 发起人头像 */
	private VImageView sponsorAvatar;
	/** 对嘴赛 合拍赛 发起人昵称 */
	private TextView sponsorName;
	/** 对嘴赛 合拍赛 参与人数 */
	private TextView sponsorNumber;
	/** 列表 */
	private PullAndLoadListView listView;
	/** 转码视频列表 */
	private ArrayList<VideoModel> videoList;
	/** 参赛视频列表 */
	private ArrayList<VideoModel> partnerVideoList;
	/** 转码视频Adapter */
	private TopicVideoAdapter videoAdapter;
	/** 参赛视频Adapter */
	private TopicVideoAdapter partnerAdapter;
	/** 转码视频请求结果，用于缓存列表 */
	private List<VideoModel> videoListCache;
	/** 参赛视频请求结果，用于缓存列表 */
	private List<VideoModel> partnerListCache;
	/** 热点主题活动状态分页请求 */
	protected int videoTotalPages = 1, partnerTotalPages = 1,
			videoNextPage = 1, partnerNextPage = 1;
	/** 分享 */
	private ImageButton shareButton;
	/** 分享数据 */
	private ShareModel shareModel;
	/** 参赛视频合拍赛封面 */
	private String coverUrl;
	/** 合拍赛合拍人昵称 */
	private String partnerNickname;
	/** 合拍赛合拍人头像 */
	private String partnerAvatar;
	/** 合拍赛合拍人MemberId */
	private String partnerMemberId;
	/** 合拍赛参赛视频Videoid */
	private String partnerVideoId;
	/** 列表控制栏 */
	private SwitchButton switchButton;
	/** 列表显示模式 */
	private int listMode = 0;
	/** 是否第一次进入 */
	private boolean firstLoad = true;
	/** 宝叶模式入口视图显示 */
	private TopicContentPopup menuPopup;

	@Override
	protected void initTopNav() {
		// The content view is set before super.initTopNav and before any findViewById, so the top
		// navigation and the views below can be found in the inflated layout.
		setContentView(R.layout.activity_event_content);
		super.initTopNav();
		finishActivityWith(EventActivity.class, EventContentActivity.this);
		listView = (PullAndLoadListView) this
				.findViewById(R.id.videolistview);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		// The header scrolls as the list's first row; the cover, video, description and buttons
		// found below all live inside it.
		View headview = this.getLayoutInflater().inflate(
				R.layout.activity_event_contenthead, listView, false);
		headview.setLayoutParams(lp);
		listView.addHeaderView(headview);
		leftImageButton.setImageResource(R.drawable.back_btn);
		leftImageButton.setVisibility(View.VISIBLE);
		switchButton = (SwitchButton) this.findViewById(R.id.btn_switch);
		//右按钮手动配置
		shareButton = (ImageButton) this.findViewById(R.id.event_share_ibtn);
		shareButton.setVisibility(View.VISIBLE);
		// 控制栏
		eventCover = (SimpleDraweeView) findViewById(R.id.event_cover);
		videoView = (MyVideoView) findViewById(R.id.event_video_view);

		eventDesc = (TextView) findViewById(R.id.event_dec);
		prizeButton = (Button) findViewById(R.id.event_prize_btn);
		joinButton = (Button) findViewById(R.id.event_imm_part_btn);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The video view is made square at the full screen width, for example 1080 x 1080 px on a
		// 1080 px wide screen.
		int width = dm.widthPixels;
		LinearLayout.LayoutParams cover_lp = new LinearLayout.LayoutParams(
				width, width);
		videoView.setLayoutParams(cover_lp);
		videoView.setOnClickListener(this);

		sponsorLayout = (RelativeLayout) findViewById(R.id.event_sponsor_layout);
		sponsorCover = (SimpleDraweeView) findViewById(R.id.event_sponsor_cover_image);
		sponsorAvatar = (VImageView) findViewById(R.id.event_sponsor_avatar);
		sponsorName = (TextView) findViewById(R.id.event_sponsor_name);
		sponsorNumber = (TextView) findViewById(R.id.event_sponsor_number);
	}

	@Override
	protected void initViews() {
		switchButton.setSelected(false);
	}

	@Override
	protected void initListeners() {
		// Runs after the views from initTopNav exist, because it toggles their visibility.
		eventModel = (EventModel) getIntent().getExtras().getSerializable(
				"eventmodel");
		if (eventModel == null) {
			eventId = getIntent().getExtras().getLong("eventid");
			// An id of 0 means no event was passed; finish() is called, but the method still goes
			// on to loadEventDetail(eventId) below.
			if (0 == eventId) {
				finish();
			}
			loadEventDetail(eventId);
		} else {
			eventId = eventModel.eventid;
			if (eventModel.type == 5 || eventModel.type == 4) {
				if (0 == eventId) {
					finish();
				}
				currentMember = DataCache.getInstance().getObject(
						"KEY_LOGIN_USER", MemberModel.class);
				// For types 4 and 5 nothing is bound here. The GetEventRequest reply calls
				// bindCompareView and then bindEventView, which fills in the sponsor block.
				this.loadEventDetail(eventId);
				eventCover.setVisibility(View.GONE);
				sponsorLayout.setVisibility(View.VISIBLE);
			} else {
				sponsorLayout.setVisibility(View.GONE);
				eventCover.setVisibility(View.VISIBLE);
				// Other types bind straight from the intent's model, so only the share info needs
				// fetching. Setting firstLoad to false stops a later detail reply from binding a
				// second time.
				loadShareInfo(eventId);
				bindEventView();
				firstLoad = false;
			}

		}
	}

	/** 对嘴赛、合拍赛主题 */
	private void bindCompareView() {
		setTitle(eventModel.getTopic());
		// The partner cover, nickname, avatar, member id and video id are kept in fields because
		// openPlayer and openPersonalPage read them when the sponsor cover or avatar is tapped.
		coverUrl = eventModel.getCover();
		// 如果有参赛，绑定参赛视频
		if (eventModel.getCompareVideoModel() != null) {
			eventCover.setVisibility(View.GONE);
			sponsorLayout.setVisibility(View.VISIBLE);

			partnerNickname = eventModel.getCompareVideoModel().getNickname();
			partnerAvatar = eventModel.getCompareVideoModel().getAvatar();
			partnerMemberId = eventModel.getCompareVideoModel().getMemberid();
			partnerVideoId = eventModel.getCompareVideoModel().getVideoid();
			sponsorAvatar.setVtype(eventModel.getCompareVideoModel()
					.getMtype(), 0);
			sponsorAvatar.setHeadCover(eventModel.getCompareVideoModel()
					.getIntegral());
			if (!TextUtils.isEmpty(partnerAvatar)) {
				Uri uri = Uri.parse(partnerAvatar);
				sponsorAvatar.getSimpleDraweeView().setImageURI(uri);
			}
			sponsorName.setText(partnerNickname);
			// The participant count goes through Application.formatCount before it is put into the
			// localized template.
			sponsorNumber.setText(String.format(
					context.getString(R.string.join_together_participants_num),
					Application.formatCount(eventModel
							.getCompareVideoModel().getCompare_count())));

			FrescoImageHelper.setUrl(sponsorCover, coverUrl);
		}
	}

	/** 一般主题 */
	private void bindEventView() {

		setTitle(eventModel.getTopic());
		// The prize button gets its click listener only here, when a prize link exists, so a tap
		// on it can always read eventModel.getPrizelink().
		if (!eventModel.getPrizelink().equals("")) {
			prizeButton.setVisibility(View.VISIBLE);
			if(CommonStringUtils.isNotEmpty(eventModel.getLinkname())){
				prizeButton.setText(eventModel.getLinkname() + ">");
			}
			prizeButton.setOnClickListener(this);
		}
		
		// 活动封面
		FrescoImageHelper.setUrl(eventCover, eventModel.getCover());
		// 活动简介
		if (!TextUtils.isEmpty(eventModel.getContent())) {
			eventDesc.setVisibility(View.VISIBLE);
			eventDesc.setText(eventModel.getContent());
		} else {
			eventDesc.setVisibility(View.GONE);
		}

		if (eventModel.status == 0) {
			joinButton.setText(getResources().getString(
					R.string.event_end_act)); // 已结束
			joinButton.setTextColor(getResources().getColor(
					R.color.event_end_act));
			joinButton
					.setBackgroundResource(R.drawable.event_imm_finish_btn_bg);
			// getDimension returns pixels, while setTextSize(float) expects scaled units, so the
			// size is divided by density. For example, 34 px at density 2.0 gives 17.
			float size = getResources().getDisplayMetrics().density;
			joinButton.setTextSize(getResources().getDimension(
					R.dimen.font_size_17)
					/ size);
			joinButton.setEnabled(false);
		}
		// 参赛列表
		videoList = new ArrayList<VideoModel>();
		partnerVideoList = new ArrayList<VideoModel>();
		videoAdapter = new TopicVideoAdapter(EventContentActivity.this,
				videoList);
		partnerAdapter = new TopicVideoAdapter(EventContentActivity.this,
				partnerVideoList);
		listView.setAdapter(partnerAdapter);
		listView.prepareForRefresh();
		listView.onRefresh();
		listMode = 0;
	}

	@Override
	protected void initData() {
		leftImageButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		sponsorAvatar.setOnClickListener(this);
		sponsorCover.setOnClickListener(this);
		
		switchButton.setOnCheckedChangeListener(switchListener);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Until an event is bound there is nothing to request, so the refresh indicator is
				// simply stopped.
				if (eventModel == null) {
					listView.onRefreshComplete();
				} else {
					// A refresh restarts the list that is showing at page 1. The reply then clears
					// the old rows because the request is a first-page request.
					if (listMode == 1) {
						videoNextPage = 1;
						loadVideoList();
					} else {
						partnerNextPage = 1;
						loadPartnerList();
					}
					// Types 4, 5 and 7 also refetch the event on refresh (and, through
					// loadEventDetail, the share info), so sponsor data such as the participant
					// count stays current.
					if (eventModel.type == 5 || eventModel.type == 4
							|| eventModel.type == 7) {
						loadEventDetail(eventModel.eventid);
					}
				}
			}
		});
		listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (listMode == 1) {
					// More pages are requested only while the next page is no greater than the
					// total. For example, with a total of 3 and a next page of 4, only the loading
					// state ends.
					if (videoTotalPages >= videoNextPage) {
						loadVideoList();
					} else {
						listView.onRefreshComplete();
					}
				} else {
					if (partnerTotalPages >= partnerNextPage) {
						loadPartnerList();
					} else {
						listView.onRefreshComplete();
					}
				}
			}
		});
	}
	
	protected void loadVideoList() {
		if (eventModel == null) {
			return;
		}
		// Entering this loader also sets listMode to 1, so later refreshes and load-mores keep
		// using this list.
		listMode = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", StringConvertUtils.valueOf(videoNextPage));
		params.put("eventid", StringConvertUtils.valueOf(eventModel.getEventid()));
		params.put("topic", StringConvertUtils.valueOf(eventModel.getTopic())); // 参数传递别名
		if (videoListCache == null) {
			videoListCache = new ArrayList<VideoModel>();
		}

		// The cache list and the page number are handed to the request; the rows come back in
		// onRequestResult.
		NewVideosRequest request = new NewVideosRequest(videoListCache,
				videoNextPage);
		request.send(EventContentActivity.this, params).execute();
	}

	protected void loadPartnerList() {
		if (eventModel == null) {
			return;
		}
		// Sets listMode to 0 for the same reason as in loadVideoList, this time for the partner
		// list.
		listMode = 0;
		String voiceid = this.getIntent().getExtras().getString("voiceid");
		String _voiceid = StringConvertUtils.valueOf(partnerNextPage);
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", StringConvertUtils.valueOf(partnerNextPage));
		params.put("eventid", StringConvertUtils.valueOf(eventModel.getEventid()));
		params.put("topic", StringConvertUtils.valueOf(eventModel.getTopic())); // 参数传递别名
		if (partnerListCache == null) {
			partnerListCache = new ArrayList<VideoModel>();
		}
		// The HotVideosRequest reply is matched by its type in onRequestResult, which appends the
		// rows to partnerVideoList.
		HotVideosRequest request = new HotVideosRequest(partnerListCache,
				partnerNextPage);
		request.send(EventContentActivity.this, params).execute();
	}

	/**
	 * Left empty so the base class does not configure the left button; initTopNav and initData set
	 * it up here instead.
	 */
	@Override
	protected void setupLeftButton() {
		// 重写左按钮设置
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.event_video_view:
			videoView.togglePlay();
			break;
		case R.id.ibt_top_nav_left:
			finish();
			break;
		case R.id.event_sponsor_cover_image:
			openPlayer();
			break;
		case R.id.event_sponsor_avatar:
			openPersonalPage();
			break;
		case R.id.event_imm_part_btn:// 立即参赛
			// With no event, or an event id of 0, the tap is ignored.
			if (eventModel == null || eventModel.eventid == 0) {
				return;
			} else {
				// The recorder opened depends on the event type. Types without their own case,
				// such as 1 and 2, fall through to the plain OriginalRecorderActivity.
				switch (eventModel.type) {
				case 0:
					startActivity(new Intent(EventContentActivity.this,
							MediaRecorderActivity.class)
							.putExtra(
									"eventid",
									StringConvertUtils.valueOf(eventModel.eventid))
							.putExtra(
									"APP_AWAKE_RECORD_TOPIC",
									StringConvertUtils.valueOf(eventModel.topic)).putExtra("all_musics", eventModel.all_musics)
							.putExtra("is_hide_music_lib_button", true));
					overridePendingTransition(R.anim.activity_bottom_in_login,
							0);
					break;
				case 4:// 对嘴
				case 5:// 和拍
					// For types 4 and 5 the cooperate recording starts only when a comparison
					// video exists, but the transition below is applied either way.
					if (eventModel.compareVideoModel != null) {
						VideoAndAudioModel.joinInCooperateRecord(
								context,
								eventModel.compareVideoModel.title,
								eventModel.compareVideoModel.cover,
								eventModel.compareVideoModel.musiclinkurl,
								eventModel.compareVideoModel.linkurl,
								eventModel.compareVideoModel.voiceid,
								eventModel.compareVideoModel.videoid,
								eventModel.topic,
								StringConvertUtils
										.valueOf(eventModel.type));
					}
					overridePendingTransition(R.anim.activity_bottom_in_login,
							0);
					break;
				case 3:
					startActivity(new Intent(EventContentActivity.this,
							OriginalRecorderActivity.class)
							.putExtra(
									"APP_AWAKE_RECORD_TOPIC",
									StringConvertUtils.valueOf(eventModel.topic)));
					overridePendingTransition(R.anim.activity_bottom_in_login,
							0);
					break;
				case 6:
					// 弹出模式菜单
					menuPopup = new TopicContentPopup(
							EventContentActivity.this, getWindow(),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.activity_topic_duizui_tv:// 对嘴模式
										if (eventModel != null) {
											startActivity(new Intent(
													EventContentActivity.this.context,
													MediaRecorderActivity.class)
													.putExtra("all_musics", eventModel.all_musics)
													.putExtra(
															"eventid",
															StringConvertUtils
																	.valueOf(eventModel.eventid))
													.putExtra(
															"APP_AWAKE_RECORD_TOPIC",
															StringConvertUtils
																	.valueOf(eventModel.getTopic())));
											overridePendingTransition(
													R.anim.activity_bottom_in_login,
													0);
											menuPopup.dismiss();
										}
										break;
									case R.id.activity_topic_yuanchuang_tv:// 普通模式
										if (eventModel != null) {
											startActivity(new Intent(
													EventContentActivity.this.context,
													OriginalRecorderActivity.class)
													.putExtra(
															"APP_AWAKE_RECORD_TOPIC",
															StringConvertUtils
																	.valueOf(eventModel.getTopic())));
											overridePendingTransition(
													R.anim.activity_bottom_in_login,
													0);
											menuPopup.dismiss();
										}
										break;
									case R.id.activity_topic_fullscreen_tv:// 宝叶模式
										openShakeMusicLib();
										menuPopup.dismiss();
										break;
									default:
										break;
									}
								}
							});
					menuPopup.showAtBottom(view);
	
					break;
				case 7:
					if (eventModel != null) {
						// all_musics 0 opens the event's own music list and 1 opens the shake
						// library; any other value does nothing.
						if (eventModel.all_musics==0) {
							Intent intent = new Intent(this, RockEventMusicListActivity.class);
							intent.putExtra("eventid", StringConvertUtils.valueOf(eventModel.getEventid()));
							intent.putExtra("topic_name", eventModel.getTopic());
							startActivity(intent);
						} else if (eventModel.all_musics==1) {
							openShakeMusicLib();
						}
					}
					
					break;
				default:
					startActivity(new Intent(EventContentActivity.this,OriginalRecorderActivity.class)
							.putExtra(
									"APP_AWAKE_RECORD_TOPIC",
									StringConvertUtils.valueOf(eventModel.topic)));
					overridePendingTransition(R.anim.activity_bottom_in_login,
							0);
					break;
				}
			}
			break;
		case R.id.event_prize_btn:// 奖励
			// The prize link opens in SlideWebActivity through a SlideModel of type 1.
			SlideModel s = new SlideModel();
			s.setSlideWebLink(eventModel.getPrizelink());
			s.setType(1);
			Intent intent = new Intent(this, SlideWebActivity.class);
			intent.putExtra("slide_model", s);
			startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.fragment_slide_left_enter,
					android.R.anim.fade_out);
			break;
		case R.id.event_share_ibtn:// 分享
			showShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when no event is bound; otherwise it opens the shake library with the event
	 * topic and records an analytics event.
	 */
	private void openShakeMusicLib() {
		if (eventModel != null) {
			startActivity(new Intent(context,
					ShakeMusicLibActivity.class).putExtra(
					"APP_AWAKE_RECORD_TOPIC",
					StringConvertUtils.valueOf(eventModel.getTopic())));
			overridePendingTransition(R.anim.activity_bottom_in_login, 0);
			//---about UserBehavior
			AnalyticsHelper.recordEvent(context, "HuangKaEntryTimes", "eventAndTopic");
			//---about UserBehavior over
		}
	}

	private void openPlayer() {
		if (!TextUtils.isEmpty(partnerVideoId)) {
			// When the current member owns the partner video, the player is started for a result
			// with request code 1006; other viewers get a plain start. onActivityResult only
			// passes this on to super.
			if (currentMember != null
					&& partnerMemberId.equals(currentMember.getMemberid())) {
				Intent intent = new Intent(context, PlayerActivity.class);
				intent.putExtra("videoid", StringConvertUtils.valueOf(partnerVideoId));
				intent.putExtras(new Bundle());
				startActivityForResult(intent, 1006);

			} else {
				Intent intent = new Intent(context, PlayerActivity.class);
				intent.putExtra("videoid", StringConvertUtils.valueOf(partnerVideoId));
				intent.putExtras(new Bundle());
				context.startActivity(intent);
			}
			((Activity) context).overridePendingTransition(
					R.anim.fragment_slide_left_enter, android.R.anim.fade_out);

		}
	}

	/** 打开个人主页 */
	private void openPersonalPage() {
		// Works only after bindCompareView has set partnerMemberId; before that the avatar tap is
		// ignored.
		if (!TextUtils.isEmpty(this.partnerMemberId)) {
			Intent intent = new Intent(context, PersonalHomepageActivity.class);
			intent.putExtra("memberid", StringConvertUtils.valueOf(partnerMemberId));
			intent.putExtra("memberavatar", StringConvertUtils.valueOf(partnerAvatar));
			intent.putExtra("membernickname", StringConvertUtils.valueOf(partnerNickname));
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showShare() {
		// The share model may already hold the EventShareInfoRequest reply, but its id, type,
		// cover, topic and h5 URL are overwritten here from the event. The URL is built from
		// eventId.
		if (shareModel == null) {
			shareModel = new ShareModel();
		}
		if (eventModel != null) {
			shareModel.setId(eventModel.getTopic());
			shareModel.setType(1);
			shareModel.setShare_type(1);
			shareModel.setCover(eventModel.getSmallCover());
			shareModel.setTopic(eventModel.getTopic());
			shareModel
					.setShare_h5_url(String
							.format("http://m.events.example/event/%s.html",
									StringConvertUtils.valueOf(eventId)));
			Intent intent = new Intent(this, SharePopActivity.class);
			intent.putExtra("share_model", shareModel);
			this.startActivity(intent);
			//---about UserBehavior
			AnalyticsHelper.recordEvent(context, "EventShareClick", "EventShareClick");
			//---about UserBehavior over
		}
	}

	/**
	 * Set in initListeners, either from the intent's "eventid" extra or from eventModel.eventid;
	 * showShare uses it for the share URL.
	 */
	private long eventId;

	@Override
	public void onRequestResult(HttpRequest request, RequestState response) {
		super.onRequestResult(request, response);
		// When isStorageMode() is false, no payload is read. The only actions are openLocation for
		// a nonzero storageMode and stopping the refresh indicator.
		if(!response.isStorageMode()){
			if(response.storageMode!=0){
				response.openLocation(context.getApplicationContext());
			}
			listView.onRefreshComplete();
		} else {
			if (request instanceof GetEventRequest) {
				eventModel = (EventModel) response.payload;
				// A detail reply with no event closes the page.
				if (eventModel == null) {
					finish();
					return;
				}
				// Types 4 and 5 rebind the sponsor block on every detail reply, including
				// refreshes. bindEventView, by contrast, runs only on the first bound reply.
				if (eventModel.type == 5 || eventModel.type == 4) {
					currentMember = DataCache.getInstance().getObject(
							"KEY_LOGIN_USER", MemberModel.class);
					bindCompareView();
				}
				if (firstLoad) {
					bindEventView();
					firstLoad = false;
				}
			}
			if (request instanceof EventShareInfoRequest) {
				shareModel = (ShareModel) response.payload;
			}
			if (request instanceof HotVideosRequest) {// 热点主题活动视频列表
				List<VideoModel> list = (List<VideoModel>) response.payload;
				PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
				// Total pages is the total divided by the page limit, rounded up. For example, 45
				// items at a limit of 20 gives 2.25, which becomes 3 pages.
				partnerTotalPages = (int) Math.ceil(pagedResponse.getTotal()
						* 1.0 / pagedResponse.getLimit() * 1.0);
				// If the lists do not exist yet, the rows are dropped, but the refresh indicator
				// below still stops.
				if (partnerVideoList != null && partnerAdapter != null) {
					// A first-page reply replaces the rows and a later page appends them. The
					// cache keeps only the latest page received.
					if (request.isFirstPage()) {
						partnerVideoList.clear();
					}
					partnerVideoList.addAll(list);
					partnerNextPage++;
					partnerAdapter.notifyDataSetChanged();
					if (partnerListCache == null) {
						partnerListCache = new ArrayList<VideoModel>();
					}
					partnerListCache.clear();
					partnerListCache.addAll(list);
				}
				listView.onRefreshComplete();
			} else {
				if (request instanceof NewVideosRequest) {
					List<VideoModel> list = (List<VideoModel>) response.payload;
					PagedResponse pagedResponse = (PagedResponse) response.pageInfo;
					// Uses the same rounding up as the partner list: 41 items at a limit of 10
					// gives 5 pages.
					videoTotalPages = (int) Math.ceil(pagedResponse.getTotal()
							* 1.0 / pagedResponse.getLimit() * 1.0);
					if (videoList != null && videoAdapter != null) {
						if (request.isFirstPage()) {
							videoList.clear();
						}
						videoList.addAll(list);
						videoNextPage++;
						videoAdapter.notifyDataSetChanged();
						if (videoListCache == null) {
							videoListCache = new ArrayList<VideoModel>();
						}
						videoListCache.clear();
						videoListCache.addAll(list);
					}
					listView.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {
		// Only GetEventRequest completion reaches the base handler; completion of list and share
		// requests is not passed on.
		if (request instanceof GetEventRequest) {
			super.onRequestDone(request);
		}
	}

	private void loadEventDetail(long eventid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("eventid", StringConvertUtils.valueOf(eventid));
		new GetEventRequest().send(EventContentActivity.this, param)
				.execute();
		// Every detail fetch also fetches the share info, so both the refresh of types 4, 5 and 7
		// and the id-only launch update shareModel.
		loadShareInfo(eventid);
	}

	private void loadShareInfo(long eventid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("eventid", StringConvertUtils.valueOf(eventid));
		new EventShareInfoRequest().send(EventContentActivity.this, param)
				.execute();
	}

	@Override
	public void finish() {
		// Every close, including the back button and the swipe gesture, leaves with a fade-in and
		// a slide to the right.
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.fragment_slide_right_exit);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Track the swipe-to-close gesture from ACTION_DOWN onward. totalDx adds signed horizontal
	 * moves, while totalDy adds vertical moves as absolute values.
	 */
	private float lastX, lastY, totalDx, totalDy;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Each new touch resets the totals, so only a single continuous drag can close the
			// page.
			totalDy = 0.0f;
			totalDx = 0.0f;
			lastX = ev.getX();
			lastY = ev.getY();
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			float currentX = ev.getX();
			float currentY = ev.getY();
			float dx = currentX - lastX;
			float dy = currentY - lastY;
			totalDx += dx;
			totalDy += Math.abs(dy);
			// 向右横向滑动累计超过300像素时关闭页面
			if (currentX > lastX && totalDx > totalDy && totalDx > 300) {
				finish();
				// Returning false without passing the event to the window means the views do not
				// see the closing move.
				return false;
			}
			lastX = currentX;
			lastY = currentY;
		}
			break;
		default:
			break;
		}
		// All other events go to the window's views first and reach onTouchEvent only when no view
		// takes them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	// 列表控制栏改变事件
	public SwitchButton.OnCheckedChangeListener switchListener = new SwitchButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(boolean isChecked) {
			// A checked switch shows the partner list and an unchecked one shows the newer-video
			// list. listMode is set before the message is sent, so a refresh started by the
			// handler loads the right list.
			if (isChecked) {
				listMode = 0;
				listSwitchHandler.sendEmptyMessage(1);

			} else {
				listMode = 1;
				listSwitchHandler.sendEmptyMessage(2);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler listSwitchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Boolean loadData = false;
			// Lists and adapters exist only once the event has been bound.
			if (partnerVideoList == null || videoList == null) {
				return;
			}
			switch (msg.what) {
			case 1: // 参赛视频
				// After swapping adapters, a refresh is triggered only when the chosen list is
				// empty, so switching back to a loaded list keeps its rows and page position.
				listView.setAdapter(partnerAdapter);
				if (partnerVideoList.size() <= 0) {
					loadData = true;
				}
				break;
			case 2: // 点广场
				listView.setAdapter(videoAdapter);
				if (videoList.size() <= 0) {
					loadData = true;
				}
				break;
			default:
				break;
			}
			if (loadData) {
				listView.prepareForRefresh();
				listView.onRefresh();
			}
		}
	};
}
