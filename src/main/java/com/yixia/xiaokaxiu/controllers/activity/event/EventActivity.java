/*
 * Shows the detail screen of one event and lets the user share it or join it. The event comes in
 * the launching intent's extras, either as a whole EventModel or as just an id. loadEventDetail
 * requests the event detail and the share info, and each response arrives in onRequestResult. The
 * detail response fills the header (cover, description, prize and join buttons, and the sponsor
 * header for types 4 and 5) and passes the event to the two EventVideoFragment pages. onClick
 * dispatches on the view id, and the join button then dispatches on event.type. onDestroy cancels
 * both requests.
 */
package com.yixia.xiaokaxiu.controllers.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.topic.TopicEventBaseActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SlideWebActivity;
import com.yixia.xiaokaxiu.model.EventModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.SlideModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.view.VImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.GetEventRequest;
import unnamed.EventShareInfoRequest;
import unnamed.FrescoImageHelper;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.DataCache;
import unnamed.AnalyticsHelper;
import unnamed.TopicContentPopup;
import unnamed.EventVideoFragment;

/**
 * 活动详情
 */
public class EventActivity extends TopicEventBaseActivity {
    /**
     * Holds the popup of recording choices shown for a type 6 event; it is rebuilt on each join
     * click, and its listener dismisses it after starting a screen.
     */
    private TopicContentPopup shareWindow;
    private ImageButton shareButton;
    /**
     * Replaced by the EventShareInfoRequest payload when that arrives; share() creates one if it
     * is still null and then overwrites its fields.
     */
    private ShareModel shareModel;
    /**
     * Taken from the intent; 0 makes the activity finish. It is reused by the share URL and by the
     * detail reload in onRefreshBegin.
     */
    private long eventId;

    private SimpleDraweeView coverImage;
    private TextView descText;
    private Button prizeButton;
    private Button joinButton;
    private RelativeLayout sponsorLayout;           // 发起人头部信息容器
    private SimpleDraweeView sponsorCoverImage;     // 发起人头部视频封面
    private VImageView sponsorAvatar;               // 发起人头像
    private TextView sponsorName;                   // 发起人名称
    private TextView sponsorNumber;                 // 发起人参与次数

    /**
     * These sponsor fields are set only by bindSponsorInfo; until then they stay null, so the
     * sponsor avatar and cover clicks do nothing.
     */
    private String compareVideoId;
    private String sponsorMemberId;
    private String coverUrl;
    private String sponsorAvatarUrl;
    private String sponsorNickname;

    /**
     * Both requests are kept so onDestroy can cancel them.
     */
    private GetEventRequest eventTask;
    private EventShareInfoRequest shareTask;

    /**
     * Null until it comes from the intent or from a detail response; most click paths check it
     * before use.
     */
    private EventModel event;
    /**
     * Compared with sponsorMemberId in openSponsorVideo to decide whether the player is started
     * for a result.
     */
    private MemberModel loginMember;

    /**
     * Makes the first detail response, and only that one, run bindEventInfo; later detail
     * responses only update the fragments and the sponsor header.
     */
    private boolean firstLoad = true;

    private EventVideoFragment firstPageFragment;
    private EventVideoFragment secondPageFragment;

    @Override
    protected void initTopNav() {
        // The content view is set first so the findViewById lookups below resolve against
        // activity_event.
        setContentView(R.layout.activity_event);
        super.initTopNav();

        finishActivityWith(EventActivity.class, this);

        leftImageButton.setImageResource(R.drawable.back_btn);
        leftImageButton.setVisibility(View.VISIBLE);

        shareButton = (ImageButton) findViewById(R.id.event_share_ibtn);
        shareButton.setVisibility(View.VISIBLE);

        coverImage = (SimpleDraweeView) findViewById(R.id.event_cover);

        descText = (TextView) findViewById(R.id.event_dec);
        prizeButton = (Button) findViewById(R.id.event_prize_btn);  // 活动奖品按钮
        joinButton = (Button) findViewById(R.id.event_imm_part_btn);  // 立即参与按钮

        sponsorLayout = (RelativeLayout) findViewById(R.id.event_sponsor_layout);
        sponsorCoverImage = (SimpleDraweeView) findViewById(R.id.event_sponsor_cover_image);
        sponsorAvatar = (VImageView) findViewById(R.id.event_sponsor_avatar);
        sponsorName = (TextView) findViewById(R.id.event_sponsor_name);
        sponsorNumber = (TextView) findViewById(R.id.event_sponsor_number);

        // refreshLayout, appBar, tabIndicator and viewPager are not declared in this class; they
        // are assigned here, before initListeners calls the base method.
        refreshLayout = (PullToRefreshFrameLayout) findViewById(R.id.pull_to_refresh_frame_layout);

        appBar = (AppBarLayout) findViewById(R.id.app_bar_layout);
        tabIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // The fragments go into the map before super.initListeners. Keys 0 and 1 match the
        // selectedPage values checked in onRefreshBegin and the page index passed to setEvent.
        firstPageFragment = new EventVideoFragment();
        secondPageFragment = new EventVideoFragment();

        fragments.put(0, firstPageFragment);
        fragments.put(1, secondPageFragment);

        super.initListeners();

        // The intent must carry extras. A serialized model under "eventmodel" wins over "eventid";
        // for example, extras holding only eventid 0 finish the activity at once.
        event = (EventModel) getIntent().getExtras().getSerializable("eventmodel");
        if (event == null) {
            eventId = getIntent().getExtras().getLong("eventid");
            if (eventId == 0) {
                finish();
            } else {
                loadEventDetail(eventId);
            }
        } else {
            eventId = event.eventid;
            if (eventId == 0) {
                finish();
            } else {
                // 发起人头部视频封面控制显隐
                if (event.type == 5 || event.type == 4) {
                    // The logged-in member is read here for types 4 and 5 passed in as a model, and
                    // again when a detail response for those types arrives.
                    loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                    coverImage.setVisibility(View.GONE);
                    sponsorLayout.setVisibility(View.VISIBLE);
                } else {
                    sponsorLayout.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                }

                // With a model in hand, the header is bound from it at once, and the detail
                // request refreshes it when its response arrives.
                loadEventDetail(eventId);
                bindEventInfo();
            }
        }
    }

    /**
     * Called from onRequestResult for type 4 and 5 events, with event already non-null. Without a
     * compare video model only the title and coverUrl change, so the sponsor fields stay empty.
     */
    private void bindSponsorInfo() {
        setTitle(event.getTopic());
        coverUrl = event.getCover();

        if (event.getCompareVideoModel() != null) {
            coverImage.setVisibility(View.GONE);
            sponsorLayout.setVisibility(View.VISIBLE);
            sponsorNickname = event.getCompareVideoModel().getNickname();
            sponsorAvatarUrl = event.getCompareVideoModel().getAvatar();
            sponsorMemberId = event.getCompareVideoModel().getMemberid();
            compareVideoId = event.getCompareVideoModel().getVideoid();
            sponsorAvatar.setVtype(event.getCompareVideoModel().getMtype(), 0);
            sponsorAvatar.setHeadCover(event.getCompareVideoModel().getIntegral());
            if (!TextUtils.isEmpty(sponsorAvatarUrl)) {
                Uri uri = Uri.parse(sponsorAvatarUrl);
                sponsorAvatar.getSimpleDraweeView().setImageURI(uri);
            }
            sponsorName.setText(sponsorNickname);
            // The participant count is formatted by Application.formatCount and placed into the
            // join_together_participants_num format string.
            sponsorNumber.setText(String.format(context.getString(R.string.join_together_participants_num), Application.formatCount(event.getCompareVideoModel().getCompare_count())));
            // The sponsor header image uses the event's cover, not the compare video's cover.
            FrescoImageHelper.setUrl(sponsorCoverImage, coverUrl);
        }
    }

    /**
     * Binds the header from event; it does nothing while event is null. It runs once from
     * initListeners when a model was passed in, and again from the first detail response.
     */
    private void bindEventInfo() {
        if (event != null) {
            setTitle(event.getTopic());

            // init prize button
            if (!event.getPrizelink().equals("")) {
                prizeButton.setVisibility(View.VISIBLE);
                // The link name gets a ">" appended; an empty name keeps the button's layout text.
                if (CommonStringUtils.isNotEmpty(event.getLinkname())) {
                    prizeButton.setText(event.getLinkname() + ">");
                }
                prizeButton.setOnClickListener(this);
            }

            // init event cover image
            FrescoImageHelper.setUrl(coverImage, event.getCover());

            // init description
            if (!TextUtils.isEmpty(event.getContent())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(event.getContent());
            } else {
                descText.setVisibility(View.GONE);
            }

            // 活动已结束时禁用参与按钮
            if (event.status == 0) {
                joinButton.setText(getResources().getString(R.string.event_end_act));
                joinButton.setTextColor(getResources().getColor(R.color.event_end_act));
                joinButton.setBackgroundResource(R.drawable.event_imm_finish_btn_bg);
                // getDimension returns pixels and setTextSize takes sp, so the value is divided by
                // density. For example, 51px at density 3.0 gives 17.
                float den = getResources().getDisplayMetrics().density;
                joinButton.setTextSize(getResources().getDimension(R.dimen.font_size_17)/den);
                joinButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The prize button is not wired here; bindEventInfo wires it only when a prize link
        // exists.
        leftImageButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        sponsorAvatar.setOnClickListener(this);
        sponsorCoverImage.setOnClickListener(this);
    }

    /**
     * Left empty; the back button's click reaches onClick, which calls finish().
     */
    @Override
    protected void setupLeftButton() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_top_nav_left:
                finish();
                break;
            case R.id.event_sponsor_cover_image:    // 发起人头部视频封面
                openSponsorVideo();
                break;
            case R.id.event_sponsor_avatar:         // 发起人头像
                openSponsorProfile();
                break;
            case R.id.event_imm_part_btn:   // 根据活动类型点击按钮后跳转到不同的界面去参加活动
                // Join clicks are ignored until an event with a non-zero id is loaded.
                if(event != null && event.eventid != 0) {
                    switch (event.type) {
                        // Type 3 opens the original recorder with the topic only.
                        case 3:
                            startActivity(new Intent(this, OriginalRecorderActivity.class).putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(event.topic)));
                            overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                            break;
                        // Type 0 opens the media recorder with the event id and the all_musics
                        // value, and asks it to hide the music library button.
                        case 0:
                            startActivity(new Intent(this, MediaRecorderActivity.class)
                                    .putExtra("eventid", StringConvertUtils.valueOf(event.eventid))
                                    .putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(event.topic))
                                    .putExtra("all_musics", event.all_musics)
                                    .putExtra("is_hide_music_lib_button", true));
                            overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                            break;
                        case 5:
                        case 4:
                            // 和发起人一起秀
                            if (event.compareVideoModel != null) {
                                // The join goes through VideoAndAudioModel with the compare
                                // video's media fields and the type as a string. Without a compare
                                // model nothing starts, but the transition below still runs.
                                VideoAndAudioModel.joinInCooperateRecord(context, event.compareVideoModel.title,
                                        event.compareVideoModel.cover, event.compareVideoModel.musiclinkurl,
                                        event.compareVideoModel.linkurl, event.compareVideoModel.voiceid,
                                        event.compareVideoModel.videoid, event.topic, StringConvertUtils.valueOf(event.type));
                            }
                            overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                            break;
                        case 6:  // 拍摄
                            // Type 6 offers three choices in a popup anchored to the join button:
                            // media recorder, original recorder, or music library.
                            shareWindow = new TopicContentPopup(EventActivity.this, getWindow(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.activity_topic_duizui_tv:
                                            if (event != null) {
                                                startActivity(new Intent(context, MediaRecorderActivity.class)
                                                        .putExtra("eventid", StringConvertUtils.valueOf(event.eventid))
                                                        .putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(event.getTopic()))
                                                        .putExtra("all_musics", event.all_musics));
                                                overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                                                // The popup is dismissed only after its target
                                                // screen has been started.
                                                shareWindow.dismiss();
                                            }
                                            break;
                                        case R.id.activity_topic_yuanchuang_tv:
                                            if (event != null) {
                                                startActivity(new Intent(context, OriginalRecorderActivity.class)
                                                        .putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(event.getTopic())));
                                                overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                                                shareWindow.dismiss();
                                            }
                                            break;

                                        case R.id.activity_topic_fullscreen_tv:
                                            openMusicLib();
                                            shareWindow.dismiss();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            shareWindow.showAtBottom(v);
                            break;
                        case 7:
                            if (event != null) {
                                // Type 7 chooses by all_musics: 0 opens this event's music list, 1
                                // opens the music library, and any other value does nothing.
                                if (event.all_musics == 0) {
                                    Intent intent = new Intent(this, RockEventMusicListActivity.class);
                                    intent.putExtra("eventid", StringConvertUtils.valueOf(event.getEventid()));
                                    intent.putExtra("topic_name", event.getTopic());
                                    startActivity(intent);
                                } else  if (event.all_musics == 1) {
                                    openMusicLib();
                                }
                            }
                            break;
                        default:
                            // Any type not matched above falls back to the original recorder, like
                            // type 3.
                            startActivity(new Intent(this, OriginalRecorderActivity.class).putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(event.topic)));
                            overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                            break;
                    }
                }
                break;
            case R.id.event_prize_btn:  // 点击打开奖品详情页面
                // 跳转到WebView
                SlideModel model = new SlideModel();
                model.setSlideWebLink(event.getPrizelink());
                model.setType(1);
                Intent intent = new Intent(this, SlideWebActivity.class);
                intent.putExtra("slide_model", model);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                break;
            case R.id.event_share_ibtn:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the music library for the event's topic and records an analytics event each time; it
     * does nothing while event is null.
     */
    private void openMusicLib() {
        if (event != null) {
            startActivity(new Intent(context, ShakeMusicLibActivity.class)
                    .putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(event.getTopic())));
            overridePendingTransition(R.anim.activity_bottom_in_login, 0);
            AnalyticsHelper.recordEvent(context, "HuangKaEntryTimes", "eventAndTopic");
        }
    }

    /**
     * Plays the sponsor's compare video. When the logged-in member is the sponsor, the player is
     * started for a result with request code 1006; otherwise it is started normally.
     */
    private void openSponsorVideo() {
        if (!TextUtils.isEmpty(compareVideoId)) {
            if (loginMember != null && sponsorMemberId.equals(loginMember.getMemberid())) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(compareVideoId));
                intent.putExtras(new Bundle());
                startActivityForResult(intent, 1006);
            } else {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(compareVideoId));
                intent.putExtras(new Bundle());
                context.startActivity(intent);
            }
            ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
        }
    }

    /**
     * Opens the sponsor's homepage with the id, avatar and nickname, passed through
     * StringConvertUtils.valueOf; it needs a non-empty sponsorMemberId.
     */
    private void openSponsorProfile() {
        if (!TextUtils.isEmpty(sponsorMemberId)) {
            Intent intent = new Intent(context, PersonalHomepageActivity.class);
            intent.putExtra("memberid", StringConvertUtils.valueOf(sponsorMemberId));
            intent.putExtra("memberavatar", StringConvertUtils.valueOf(sponsorAvatarUrl));
            intent.putExtra("membernickname", StringConvertUtils.valueOf(sponsorNickname));
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //分享话题
    public void share() {
        if (this.shareModel == null) {
            shareModel = new ShareModel();
        }
        if (event != null) {
            shareModel.setId(event.getTopic());
            shareModel.setType(1);
            shareModel.setShare_type(1);
            shareModel.setCover(event.getSmallCover());
            shareModel.setTopic(this.event.getTopic());
            shareModel.setShare_h5_url(String.format("http://m.share.example/event/%s.html", StringConvertUtils.valueOf(eventId)));
            Intent intent = new Intent(this, SharePopActivity.class);
            intent.putExtra("share_model", shareModel);
            startActivity(intent);
            AnalyticsHelper.recordEvent(context, "EventShareClick", "EventShareClick");
        }
    }

    @Override
    public void onRequestResult(HttpRequest api, RequestState result) {
        super.onRequestResult(api, result);
        // In the storage-mode branch the payload is read according to which request finished; the
        // other branch is the only place that stops the pull-to-refresh indicator.
        if (result.isStorageMode()) {
            if (api instanceof GetEventRequest) {
                // A null detail payload finishes the activity, even after an event was shown.
                event = (EventModel) result.payload;
                if (event == null) {
                    finish();
                    return;
                }

                // The fragments receive every detail response, not just the first.
                updateFragments();

                if (event.type == 5 || event.type == 4) {
                    loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                    bindSponsorInfo();
                }

                if (firstLoad) {
                    bindEventInfo();
                    firstLoad = false;
                }
            }
            if (api instanceof EventShareInfoRequest) {
                shareModel = (ShareModel) result.payload;
            }

        } else {
            if (result.storageMode != 0) {
                result.openLocation(context.getApplicationContext());
            }
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onRequestDone(HttpRequest api) {
        // Only the detail request is forwarded to the base class's completion handling; the share
        // request's completion stops here.
        if (api instanceof GetEventRequest) {
            super.onRequestDone(api);
        }
    }

    /**
     * Each detail load also starts a new share-info request, so a refresh reload fetches both
     * again.
     */
    private void loadEventDetail(long eventId) {
        final Map<String, String> params = new HashMap<>();
        params.put("eventid", StringConvertUtils.valueOf(eventId));
        eventTask = new GetEventRequest();
        eventTask.send(this, params).execute();
        loadShareInfo(eventId);
    }

    private void loadShareInfo(long eventId) {
        final Map<String, String> params = new HashMap<>();
        params.put("eventid", StringConvertUtils.valueOf(eventId));
        shareTask = new EventShareInfoRequest();
        shareTask.send(this, params).execute();
    }

    /**
     * Cancels any running request with interruption and drops the reference, so no response is
     * handled after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        if (eventTask != null) {
            eventTask.cancel(true);
            eventTask = null;
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
    }

    /**
     * The exit transition applies to every finish, including the early ones for a missing or zero
     * event id.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
    }

    /**
     * Hands the event to each fragment with its page index, 0 or 1, and skips any fragment that is
     * still null.
     */
    private void updateFragments() {
        if (event != null) {
            if (firstPageFragment != null) {
                firstPageFragment.setEvent(event, 0);
            }
            if (secondPageFragment != null) {
                secondPageFragment.setEvent(event, 1);
            }
        }
    }

    /**
     * Reloads only the visible page's list; for example, selectedPage 1 reloads the second
     * fragment. The event detail is requested again only while event is still null, such as after
     * a failed first load.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        switch (selectedPage) {
            case 0:
                if (firstPageFragment != null) {
                    firstPageFragment.reloadEvents();
                }
                break;
            case 1:
                if (secondPageFragment != null) {
                    secondPageFragment.reloadEvents();
                }
                break;
        }
        if (event == null) {
            loadEventDetail(eventId);
        }
    }
}
