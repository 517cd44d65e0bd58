/*
 * Shows a member's profile page: a header with avatar, blurred cover, counts and guardians above a
 * pull-to-refresh list whose adapter switches between four tabs (works, liked videos, follows,
 * fans). initTopNav works out which member to show and whether it is the logged-in user, and
 * initData starts the profile and first-tab requests. Every response comes back through
 * onRequestResult, which fills the header via refreshProfileViews and appends pages using the
 * per-tab pageCounts and nextPages maps. Follow toggling, EventBus events and a broadcast receiver
 * keep follow and like state in step, and finish hands changed follow state back to the list that
 * opened the page.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.live.GuardianListActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SlideWebActivity;
import com.yixia.xiaokaxiu.model.ChoicenessEventBusModle;
import com.yixia.xiaokaxiu.model.EventHeaderCoverModel;
import com.yixia.xiaokaxiu.model.ExtUserInfoModel;
import com.yixia.xiaokaxiu.model.FansModel;
import com.yixia.xiaokaxiu.model.FocusModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.PhoneMemberModel;
import com.yixia.xiaokaxiu.model.ReportTypeModel;
import com.yixia.xiaokaxiu.model.SlideModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.WeiboMemberModel;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xkxlibrary.activity.LinkYzbActivity;
import com.yixia.xlibrary.util.ImageBlur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.GetMemberInfoRequest;
import unnamed.GetMemberInfoByNickRequest;
import unnamed.GetFansRequest;
import unnamed.FollowListRequest;
import unnamed.ReportTypeRequest;
import unnamed.AttentionRequest;
import unnamed.FansResultParser;
import unnamed.MemberPraiseVideosTask;
import unnamed.VideoListTask;
import unnamed.CommonStringUtils;
import unnamed.FrescoImageHelper;
import unnamed.ReportPopup;
import unnamed.TipDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DataCache;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.PagedResponse;
import unnamed.StringConvertUtils;
import unnamed.DeviceInfo;
import unnamed.StatusBarUtils;
import unnamed.ScreenUtil;
import unnamed.DarkToastUtil;
import unnamed.AnalyticsHelper;
import unnamed.AddressBookAdapter;
import unnamed.FansAdapter;
import unnamed.FocusListAdapter;
import unnamed.LikedVideoGridAdapter;
import unnamed.VideoGridAdapter;
import unnamed.WeiboMemberAdapter;

/**
 * 个人主页
 */
public class PersonalHomepageActivity extends SXBaseActivity {

    private RadioGroup tabGroup;
    private RadioButton workTab;
    private RadioButton likeTab;
    private RadioButton attentionTab;
    private RadioButton fansTab;
    private ImageView backButton;
    private ImageButton reportButton;
    protected int workCount = 0;
    protected int attentionCount = 0;
    protected int likeCount = 0;
    /**
     * Total page count per tab, keyed by radio button id and computed from each list response as
     * ceil(total / limit); e.g. 45 items with limit 20 give 3. loadTabData compares it with
     * nextPages to decide whether load-more still sends a request.
     */
    protected HashMap<Integer, Integer> pageCounts;
    /**
     * Page number the next request of each tab asks for, keyed by radio button id. A reload
     * (offset 0) resets it to 1, which also makes the response handler clear the list first; each
     * successful page response adds 1.
     */
    protected HashMap<Integer, Integer> nextPages;
    //头部布局
    private ImageView sexIcon;
    private ImageView attentionButton;
    private TextView rightTopButton;
    private VImageView avatarView;
    private TextView nameView;
    private TextView topTitleView;
    private TextView signatureView;
    //判断是自己还是他人
    private Long memberId;
    /**
     * True when memberId equals the logged-in member's id at setup; it decides the own-page
     * controls, the cancel-like receiver and the diamond versus sent-gold labels.
     */
    private boolean isSelf = false;
    private LinearLayout diamondLayout;
    private TextView goldText;
    private TextView diamondText;
    private RelativeLayout guardianLayout;
    private VImageView guardianFirst;
    private VImageView guardianSecond;
    private VImageView guardianThird;

    /**
     * Single list that hosts the profile header and whichever tab adapter is selected.
     */
    private PullAndLoadListView listView;
    private RelativeLayout titleLayout;

    private ArrayList<VideoModel> workVideos;
    private ArrayList<VideoModel> likedVideos;
    private ArrayList<FocusModel> attentionList;
    private ArrayList<FansModel> fansList;
    private VideoGridAdapter workAdapter;
    private LikedVideoGridAdapter likeAdapter;
    private FocusListAdapter attentionAdapter;
    private FansAdapter fansAdapter;

    /**
     * Header container whose background is replaced by the blurred avatar.
     */
    private RelativeLayout topMain;
    /**
     * Created only for the own page and registered in initData; it removes the last clicked liked
     * video when a NOTIFICATION_CANCEL_LIKE broadcast carries cancelpraise under the cancelpraise
     * key.
     */
    private BroadcastReceiver loginReceiver;
    /**
     * Last visible list position at which the title bar turns opaque: 5 for the two video grid
     * tabs and 12 for the follow and fans tabs, reset on each tab click.
     */
    private int scrollThreshold = 5;

    /**
     * Logged-in member, first read from DataCache and later replaced by MemberModel events and
     * login results; every self check tests it for null first.
     */
    private MemberModel loginUser;
    private ExtUserInfoModel extUserInfo;
    /**
     * Member whose page this is, set by the member info and nickname responses; following,
     * reporting, the guardian list and finish all need it to be non-null.
     */
    private MemberModel homeMember;
    private RelativeLayout rootLayout;
    private View headerStatusBar, statusBar;


    /**
     * Inflates the layout, binds the views and settles memberId and isSelf before initListeners
     * and initData use them. The header layout is added as a list header with full-size
     * AbsListView params, so it scrolls away with the tab contents.
     */
    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.personal_homepage_activity);
        finishActivityWith(PersonalHomepageActivity.class, this);

        loginUser = DataCache.getInstance().getObject(
                "KEY_LOGIN_USER", MemberModel.class);
        //root
        rootLayout = (RelativeLayout) findViewById(R.id.personl_lay);
        listView = (PullAndLoadListView) findViewById(R.id.personlistview);
        AbsListView.LayoutParams pp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View header = getLayoutInflater().inflate(
                R.layout.personal_homepage_head, listView, false);
        header.setLayoutParams(pp);
        listView.addHeaderView(header);

        tabGroup = (RadioGroup) findViewById(R.id.my_tab_group);
        workTab = (RadioButton) findViewById(R.id.radio_work);
        likeTab = (RadioButton) findViewById(R.id.radio_like);
        attentionTab = (RadioButton) findViewById(R.id.radio_attention);
        fansTab = (RadioButton) findViewById(R.id.radio_fans);

        backButton = (ImageView) findViewById(R.id.btn_top_nav_left);
        reportButton = (ImageButton) findViewById(R.id.btn_person_report);
        rightTopButton = (TextView) findViewById(R.id.btn_nav_top_right);
        attentionButton = (ImageView) findViewById(R.id.btn_home_page_attention);

        avatarView = (VImageView) findViewById(R.id.user_avatar);
        sexIcon = (ImageView) findViewById(R.id.user_sex);
        nameView = (TextView) findViewById(R.id.user_name);

        pageTitleView = (TextView) findViewById(R.id.page_title);
        topTitleView = (TextView) findViewById(R.id.top_title);
        signatureView = (TextView) findViewById(R.id.user_signature);

        //add for ask master
        askMasterView = (TextView) findViewById(R.id.ask_for_master);
        //add for user info perfect degree
        perfectDegreeLayout = (LinearLayout) findViewById(R.id.user_info_perfect_degree_layout);
        perfectDegreeClose = (ImageView) findViewById(R.id.user_info_perfect_degree_close);
        perfectDegreeText = (TextView) findViewById(R.id.user_info_perfect_degree);

        paddingTopLine = findViewById(R.id.padding_top_line);

        radioLineLayout = (LinearLayout) findViewById(R.id.radio_line_layout);
        tabLines = new Button[4];
        tabLines[0] = (Button) findViewById(R.id.radio_work_line);
        tabLines[1] = (Button) findViewById(R.id.radio_like_line);
        tabLines[2] = (Button) findViewById(R.id.radio_attention_line);
        tabLines[3] = (Button) findViewById(R.id.radio_fans_line);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        // The tag records whether the title bar is currently opaque, so onScroll restyles it only
        // when that state flips.
        titleLayout.setTag(false);

        diamondLayout = (LinearLayout) findViewById(R.id.user_diamond_lay);
        diamondText = (TextView) findViewById(R.id.user_diamond_tv);
        goldText = (TextView) findViewById(R.id.user_gold_tv);
        guardianLayout = (RelativeLayout) findViewById(R.id.user_guardian_list_lay);
        guardianFirst = (VImageView) findViewById(R.id.user_guardian_first);
        guardianSecond = (VImageView) findViewById(R.id.user_guardian_second);
        guardianThird = (VImageView) findViewById(R.id.user_guardian_third);

        statusBar = findViewById(R.id.homepage_status_bar);
        headerStatusBar = header.findViewById(R.id.homepage_header_status_bar);

        // isComment marks the mode where the member is known only by nickname; memberId then stays
        // 0 until GetMemberInfoByNickRequest answers.
        isComment = getIntent().getBooleanExtra("isComment", false);
        isCommentMyPage = getIntent().getBooleanExtra("isCommentMyPage", false);
        fromLeftMenu = getIntent().getBooleanExtra("INTENT_IS_FROM_LEFT_MENU", false);

        if (fromLeftMenu) {
            backButton.setImageResource(R.drawable.top_bar_menu);
        } else {
            backButton.setImageResource(R.drawable.comeback);
        }

        if (isComment) {
            memberId = 0l;
        } else {
            // A missing bundle, a missing memberid or an unparsable string all end in 0, which
            // then falls back to the logged-in id; e.g. no extra while logged in as member 42
            // opens member 42's page as the own page.
            try {
                memberId = Long.parseLong(getIntent().getExtras().getString("memberid"));
            } catch (Exception e) {
                memberId = 0l;
            }
            if (memberId <= 0 && loginUser != null) {
                memberId = loginUser.memberid;
            }
        }


        //self
        if (loginUser != null && memberId == loginUser.getMemberid()) {
            // Own page: show the edit button and the diamond area, hide follow and report, and
            // build the receiver that initData registers.
            isSelf = true;
            pageTitleView.setText("\u6211\u7684\u4e3b\u9875");
            rightTopButton.setVisibility(View.VISIBLE);
            attentionButton.setVisibility(View.GONE);
            rightTopButton.setOnClickListener(this);

            diamondLayout.setVisibility(View.VISIBLE);
            diamondLayout.setOnClickListener(this);
            goldText.setVisibility(View.GONE);

            reportButton.setVisibility(View.GONE);
            //register broadCast
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Any exception here, including one thrown by removeLikedVideo or by a
                        // broadcast without extras, is caught and ignored.
                        if ("cancelpraise".equals(intent.getExtras().getString("cancelpraise"))) {
                            removeLikedVideo();
                        }
                    } catch (Exception e) {
                    }
                }
            };

        } else {
            //其他人主页
            askMasterView.setVisibility(View.GONE);
            // Another member's page: the follow and report controls and the sent-gold label take
            // the place of the edit button and diamond area.
            pageTitleView.setText("\u4e2a\u4eba\u4e3b\u9875");
            rightTopButton.setVisibility(View.GONE);
            attentionButton.setVisibility(View.VISIBLE);

            diamondLayout.setVisibility(View.GONE);
            goldText.setVisibility(View.VISIBLE);
            goldText.setOnClickListener(this);

            reportButton.setVisibility(View.VISIBLE);
        }

        topMain = (RelativeLayout) findViewById(R.id.top_main);

        // Every tab id starts at 1 in both maps, so loadTabData can unbox their values before any
        // response arrives; with both at 1 the first load-more still sends a request.
        pageCounts = new HashMap<Integer, Integer>();
        pageCounts.put(R.id.radio_work, 1);
        pageCounts.put(R.id.radio_like, 1);
        pageCounts.put(R.id.radio_attention, 1);
        pageCounts.put(R.id.radio_fans, 1);

        nextPages = new HashMap<Integer, Integer>();
        nextPages.put(R.id.radio_work, 1);
        nextPages.put(R.id.radio_like, 1);
        nextPages.put(R.id.radio_attention, 1);
        nextPages.put(R.id.radio_fans, 1);

        AnalyticsHelper.recordEvent(context.getApplicationContext(), "MyViewDidLoad", "MyViewDidLoad");

    }

    /**
     * On KitKat and newer the status bar is made transparent and two spacer views, one in the list
     * header and one above the title bar, are sized to its height; both start invisible and only
     * statusBar is later shown when the title bar turns opaque.
     */
    @Override
    protected void initTopBar() {
        //设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarColor(PersonalHomepageActivity.this, R.color.transparent);
            int statusHeight = ScreenUtil.getStatusBarHeight((Context) PersonalHomepageActivity.this);
            headerStatusBar.getLayoutParams().height = statusHeight;
            statusBar.getLayoutParams().height = statusHeight;

            headerStatusBar.setVisibility(View.INVISIBLE);
            statusBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Below KitKat the spacer views are not toggled and keep their layout sizes.
     */
    private void setStatusBarVisibility(int Visibility) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(Visibility);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Routes every control's click to onClick and wires the list's refresh, load-more and scroll
     * callbacks.
     */
    @Override
    protected void initListeners() {
        tabGroup.setOnClickListener(this);
        workTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        fansTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        askMasterView.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        perfectDegreeClose.setOnClickListener(this);
        perfectDegreeText.setOnClickListener(this);
        //他人主页关注
        attentionButton.setOnClickListener(this);

        // Pull-to-refresh rereads the profile unless isLoading is set, then reloads the selected
        // tab from page 1. A tab click sets isLoading and fires this listener, so switching tabs
        // reloads only the list until a member info response clears the flag.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    if (!isComment) {
                        loadMemberInfo();
                    } else {
                        loadByNickname(nickname);
                    }
                }
                loadTabData(0);
            }
        });

        // Load-more asks for the next page; loadTabData just closes the spinner when nextPages has
        // passed pageCounts.
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTabData(1);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The switch is driven by list position rather than pixel offset: once item
                // scrollThreshold or later is visible the nickname moves into the title bar, which
                // gains a background and shows the status bar spacer; scrolling back above it
                // reverses all three.
                int lastItem = listView.getLastVisiblePosition();
                if (lastItem >= scrollThreshold && !(Boolean) titleLayout.getTag()) {
                    topTitleView.setText(nameView.getText());
                    titleLayout.setBackgroundResource(R.drawable.head_bg);
                    setStatusBarVisibility(View.VISIBLE);
                    titleLayout.setTag(true);
                } else if (lastItem < scrollThreshold && (Boolean) titleLayout.getTag()) {
                    topTitleView.setText("");
                    titleLayout.setBackgroundResource(R.drawable.transparent);
                    setStatusBarVisibility(View.INVISIBLE);
                    titleLayout.setTag(false);
                }
            }

        });
        //守护榜点击
        guardianLayout.setOnClickListener(this);

    }

    /**
     * In member id mode it applies the launch extras and asks for the profile; in nickname mode it
     * shows the nickname at once and asks for the member by nickname, whose answer later starts
     * the works load. The four tab lists and adapters are created here, and the works adapter is
     * shown first.
     */
    @Override
    protected void initData() {
        if (!isComment) {
            loadLaunchExtras();
            loadMemberInfo();
        } else {
            listView.prepareForRefresh();
            nickname = getIntent().getStringExtra("membernickname");
            loadByNickname(nickname);
            nameView.setText(nickname);
        }

        loadReportTypes();

        workVideos = new ArrayList<VideoModel>();
        workAdapter = new VideoGridAdapter(context, workVideos);
        // The works adapter gets source 1 on the own page and 2 on another member's page.
        workAdapter.setSource(isSelf ? 1 : 2);

        likedVideos = new ArrayList<VideoModel>();
        likeAdapter = new LikedVideoGridAdapter(context, likedVideos);

        attentionList = new ArrayList<FocusModel>();
        attentionAdapter = new FocusListAdapter(context, attentionList);

        fansList = new ArrayList<FansModel>();
        fansAdapter = new FansAdapter(context, fansList);

        listView.setAdapter(workAdapter);

        // The works list was just created and is empty, so in member id mode page 1 is requested
        // on a later main-loop pass after the setup finishes; nickname mode skips this and waits
        // for the member to be resolved.
        if (workVideos.size() <= 0) {
            if (!isComment) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.prepareForRefresh();
                        loadTabData(0);
                    }
                });
            }
        }

        AnalyticsHelper.recordEvent(
                context.getApplicationContext(), "UserViewDidLoad", "UserViewDidLoad");

        // Registered only for the own page, matching the isSelf test around unregisterReceiver in
        // onDestroy.
        if (isSelf) {
            this.registerReceiver(loginReceiver, new IntentFilter("NOTIFICATION_CANCEL_LIKE"));
        }
    }

    /**
     * Registering with EventBus here lets the two onEventMainThread subscribers receive events;
     * onDestroy undoes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /** Ends the pull-to-refresh of a list fragment hosted here. */
    public void stopRefresh() {
        listView.onRefreshComplete();
    }

    /** A hosted follow list dropped a member: the follow count is read again. */
    public void onFollowRemoved() {
        loadMemberInfo();
    }

    /**
     * Requests the full profile of memberId; the response arrives in onRequestResult as a map with
     * member and extInfo entries. In nickname mode the id is first taken from homeMember, so
     * homeMember must already be set by the nickname lookup.
     */
    public void loadMemberInfo() {
        GetMemberInfoRequest memberAPI = new GetMemberInfoRequest();
        Map<String, String> params = new HashMap<>();
        if (isComment) {
            memberId = homeMember.getMemberid();
        }
        params.put("memberid", StringConvertUtils.valueOf(memberId));
        memberAPI.send(PersonalHomepageActivity.this, params).execute();
    }

    /**
     * On the own page the event redraws name, sex icon, avatar and signature, hiding the signature
     * when it is empty; a sex other than 1 or 2 keeps the previous icon. On any page a non-null
     * event replaces loginUser and extUserInfo, which the edit screen launch passes on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberModel memberModel) {
        if (memberModel != null) {
            if (isSelf) {
                nameView.setText(memberModel.nickname);
                if (memberModel.getSex() == 1) {
                    sexIcon.setImageResource(R.drawable.man);
                } else if (memberModel.getSex() == 2) {
                    sexIcon.setImageResource(R.drawable.woman);
                }
                loadAvatar(memberModel.avatar, avatarView);
                String signatureStr = memberModel.desc;
                if (TextUtils.isEmpty(signatureStr)) {
                    signatureView.setText(signatureStr);
                    signatureView.setVisibility(View.GONE);
                } else {
                    signatureView.setVisibility(View.VISIBLE);
                    signatureView.setText(signatureStr);
                }
            }
            loginUser = memberModel;
            extUserInfo = memberModel.getExtUserInfoModel();
        }
    }

    /**
     * 更新个人主页的视频列表
     *
     * @param updateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String updateEvent) {
        // Only the strings video_top_cancel and video_set_public react; they reload the currently
        // selected tab from page 1, not necessarily the works tab.
        if (updateEvent.equals("video_top_cancel")
                || updateEvent.equals("video_set_public")) {
            loadTabData(0);
        }
    }

    /**
     * A non-empty URL is set on the avatar and also blurred into the header background; an empty
     * one leaves the current image and only makes the avatar view visible.
     */
    private void loadAvatar(String apiAvatar, VImageView simpleDraweeView) {
        if (!TextUtils.isEmpty(apiAvatar)) {
            Uri pic_uri = Uri.parse(apiAvatar);
            simpleDraweeView.getSimpleDraweeView().setImageURI(pic_uri);

            blurBackground(apiAvatar);
        } else {
            simpleDraweeView.getSimpleDraweeView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears all four underline buttons, then highlights the one at index (0 works, 1 likes, 2
     * follows, 3 fans), so exactly one stays marked.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabLines.length; i++) {
            tabLines[i].setBackgroundColor(Color.TRANSPARENT);
        }
        tabLines[index].setBackgroundResource(R.drawable.seekbar_boring);
    }

    private String nickname;
    /**
     * Avatar URL from the launch intent; refreshProfileViews reloads the avatar only when this is
     * empty or differs from the profile's URL.
     */
    private String avatarUrl;
    private boolean isCommentMyPage;
    /**
     * True while the fans tab is selected; onResume uses it to refresh fans on the own page.
     */
    private boolean isFansTab = false;

    /**
     * Handles every click of the page, then hands the click to the base class. Tab cases swap the
     * list adapter, set the title threshold and, only when that tab's list is still empty, start a
     * refresh, which loads page 1 through the refresh listener.
     */
    @Override
    public void onClick(View v) {
        boolean isLoadVideoData = false;
        switch (v.getId()) {
            case R.id.btn_nav_top_right: {
                if (perfectDegreeLayout.getVisibility() == View.VISIBLE) {
                    perfectDegreeLayout.setVisibility(View.GONE);
                }
                // Setting appReady keeps the profile-completion banner hidden on later header
                // refreshes; the edit screen answers with request code 1005, which carries the new
                // avatar.
                Application.appReady = true;
                Intent intent = new Intent(context,
                        UpdateUserActivity.class);
                intent.putExtra("is_login", true);
                intent.putExtra("member_model", loginUser);
                intent.putExtra("ExtUserInfo", extUserInfo);
                startActivityForResult(intent, 1005);
                ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
            }
            break;
            case R.id.btn_person_report:
                showReportPopup();
                break;
            case R.id.ask_for_master:
                SlideModel slideModel = new SlideModel();
                slideModel.setTitle("\u8fbe\u4eba\u7533\u8bf7");
                slideModel.setSlideWebLink("https://api.videoapp.example/www/school/apply_masters");
                slideModel.setType(6);
                Intent intent = new Intent(this, SlideWebActivity.class);
                intent.putExtra("slide_model", slideModel);
                startActivityForResult(intent, 10001);
                break;
            case R.id.user_diamond_lay:
                Application application = (Application) Application.getInstance();
                // Without a login the method returns here, so super.onClick is skipped for this
                // click.
                if (application.isLoggedIn()) {
                    long memberid = ((Application) Application.getInstance()).currentMember.memberid;
                    String token = ((Application) Application.getInstance()).currentMember.accesstoken;
                    String did = DeviceInfo.getDeviceId();
                    Intent intent_lv = new Intent(this, LinkYzbActivity.class);
                    intent_lv.putExtra("t", "0");
                    intent_lv.putExtra("d", "1");
                    intent_lv.putExtra("memberid", memberid + "");
                    intent_lv.putExtra("accesstoken", token);
                    intent_lv.putExtra("did", did);
                    intent_lv.setAction("sdk_push_action");
                    startActivity(intent_lv);
                } else {
                    return;
                }
                break;
            case R.id.btn_home_page_attention:
                toggleAttention();
                break;
            case R.id.user_guardian_list_lay:
                if (homeMember != null) {
                    Intent intentListener = new Intent();
                    intentListener.setClass(this, GuardianListActivity.class);
                    intentListener.putExtra("memberId", StringConvertUtils.valueOf(homeMember.getMemberid()));
                    //自己的主播id等同于当前登录用的id
                    if (loginUser != null && memberId == loginUser.getMemberid()) {
                        intentListener.putExtra("isOneSelf", true);
                    } else {
                        intentListener.putExtra("isOneSelf", false);
                    }
                    startActivity(intentListener);
                }
                break;
            case R.id.user_info_perfect_degree_close:
                Application.appReady = true;
                perfectDegreeLayout.setVisibility(View.GONE);
                break;
            case R.id.user_info_perfect_degree:
                perfectDegreeLayout.setVisibility(View.GONE);
                Application.appReady = true;
                Intent i = new Intent(context,
                        UpdateUserActivity.class);
                i.putExtra("is_login", true);
                i.putExtra("member_model", loginUser);
                i.putExtra("ExtUserInfo", extUserInfo);
                startActivityForResult(i, 1005);
                ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                break;

            case R.id.radio_work:
                // Setting isLoading makes the refresh triggered below skip the profile reload and
                // only load this tab.
                isLoading = true;
                isFansTab = false;
                scrollThreshold = 5;
                listView.setAdapter(workAdapter);
                if (workVideos.size() == 0) {
                    isLoadVideoData = true;
                }
                selectTab(0);
                break;
            case R.id.radio_like: {
                isLoading = true;
                isFansTab = false;
                scrollThreshold = 5;
                listView.setAdapter(likeAdapter);
                if (likedVideos.size() == 0) {
                    isLoadVideoData = true;
                }
                selectTab(1);
            }
            break;
            case R.id.radio_attention: {
                isLoading = true;
                isFansTab = false;
                scrollThreshold = 12;
                listView.setAdapter(attentionAdapter);
                if (attentionList.size() == 0) {
                    isLoadVideoData = true;
                }
                selectTab(2);
            }
            break;
            case R.id.radio_fans: {
                isLoading = true;
                isFansTab = true;
                scrollThreshold = 12;
                listView.setAdapter(fansAdapter);
                if (fansList.size() == 0) {
                    isLoadVideoData = true;
                }
                selectTab(3);
            }
            break;
            case R.id.btn_top_nav_left:
                finish();
                break;
        }

        // prepareForRefresh shows the spinner and onRefresh fires the refresh listener, which
        // loads page 1 of the tab just selected.
        if (isLoadVideoData) {
            listView.prepareForRefresh();
            listView.onRefresh();
        }
        super.onClick(v);
    }

    /**
     * Does nothing until both the shown member and the report reasons have loaded. The popup is
     * built once with the member's id and reused; later opens call showReportButton before it is
     * shown at the bottom of the root layout.
     */
    private void showReportPopup() {
        if (homeMember == null || reportTypes.size() == 0) {
            return;
        }
        if (sharePopup == null) {
            sharePopup = new ReportPopup(context, reportTypes,
                    "1", StringConvertUtils.valueOf(homeMember.getMemberid()),
                    StringConvertUtils.valueOf(homeMember.getMemberid()));
        } else {
            sharePopup.showReportButton();
        }
        sharePopup.showAtLocation(rootLayout,
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Created on the first report click and reused for later ones.
     */
    private ReportPopup sharePopup;

    /**
     * Offset 0 restarts the selected tab at page 1; offset 1 asks for the next page. When
     * nextPages has passed pageCounts the spinner closes after 500 ms without a request, e.g. with
     * 3 pages and nextPages at 4. Each case sends with refresh true, so a request goes out even
     * when the list already has items.
     */
    public void loadTabData(int offset) {
        int selectedTabId = tabGroup.getCheckedRadioButtonId();
        if (offset == 0) {
            nextPages.put(selectedTabId, 1);

            // On the own page a follow tab reload also rereads the profile; showingAttention tells
            // refreshProfileViews to use that answer only to relabel the follow tab.
            if (isSelf && selectedTabId == R.id.radio_attention) {
                showingAttention = true;
                loadMemberInfo();
            }
        }

        if (offset == 1 && pageCounts.get(selectedTabId) < nextPages.get(selectedTabId)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);
        } else {
            switch (selectedTabId) {
                case R.id.radio_work:
                    loadWorks(true);
                    break;
                case R.id.radio_like:
                    loadLikes(true);
                    break;
                case R.id.radio_attention:
                    loadAttentions(true);
                    break;
                case R.id.radio_fans:
                    loadFans(true);
                    break;
                default:
                    // No tab checked: there is nothing to load, so only the spinner is ended.
                    listView.onRefreshComplete();
            }
        }
    }

    @Override
    protected void initViews() {

    }

    /**
     * Shared callback for every request sent with this activity as listener, told apart by request
     * type. Success updates the header or appends a page; a failure first ends the refresh spinner
     * and then may close the page or show a dialog.
     */
    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);

        if (response.isSuccess()) {
            // Nickname lookup answered: the member's id becomes memberId, then the header is drawn
            // and the full profile and works are requested; loadWorks(false) sends only while the
            // works list is still empty.
            if (request instanceof GetMemberInfoByNickRequest) {
                isLoading = false;
                homeMember = (MemberModel) response.payload;
                if (homeMember != null) {
                    memberId = homeMember.getMemberid();
                    refreshProfileViews();
                    loadLaunchExtras();
                    loadMemberInfo();
                    loadWorks(false);
                }
            }
            if (request instanceof GetMemberInfoRequest) {
                isLoading = false;
                listView.setVisibility(View.VISIBLE);
                // The payload map holds the member under member and its extra info under extInfo;
                // the extra info is attached to the member before the header is redrawn.
                Map<String, Object> objectMap = (HashMap<String, Object>) response.payload;
                if (objectMap != null) {
                    isLoading = false;
                    extUserInfo = (ExtUserInfoModel) objectMap.get("extInfo");
                    homeMember = (MemberModel) objectMap.get("member");
                    if (homeMember != null) {
                        homeMember.setExtUserInfoModel(extUserInfo);
                        refreshProfileViews();
                    }
                }
            }
            if (request instanceof VideoListTask) {
                List<VideoModel> videos = (List<VideoModel>) response.payload;
                PagedResponse meta = (PagedResponse) response.pageInfo;
                // Pages are ceil(total / limit): 45 works with limit 20 give 3 pages, while a
                // total of 0 gives 0 pages, so the next load-more ends without a request.
                pageCounts.put(R.id.radio_work,
                        (int) Math.ceil(meta.getTotal() * 1.0 / meta.getLimit() * 1.0));
                // nextPages still at 1 means this is page 1 of a reload: old items are dropped and
                // the tab label gets the new total, and only then does nextPages advance to 2.
                if (nextPages.get(R.id.radio_work) == 1) {
                    workVideos.clear();
                    workTab.setText(String.format(
                            context.getString(R.string.videos), Application.formatCount(meta.getTotal())));
                }
                workCount = meta.getTotal();
                nextPages.put(R.id.radio_work, nextPages.get(R.id.radio_work) + 1);
                workVideos.addAll(videos);
                workAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();

            }
            // Same paging as the works branch, applied to liked videos and the likes tab label.
            if (request instanceof MemberPraiseVideosTask) {
                List<VideoModel> videos = (List<VideoModel>) response.payload;
                PagedResponse meta = (PagedResponse) response.pageInfo;
                pageCounts.put(R.id.radio_like,
                        (int) Math.ceil(meta.getTotal() * 1.0 / meta.getLimit() * 1.0));
                if (nextPages.get(R.id.radio_like) == 1) {
                    likedVideos.clear();
                    likeTab.setText(String.format(
                            context.getString(R.string.person_homepage_like), Application.formatCount(meta.getTotal())));
                }
                likeCount = meta.getTotal();
                nextPages.put(R.id.radio_like, nextPages.get(R.id.radio_like) + 1);
                likedVideos.addAll(videos);
                likeAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
            if (request instanceof FollowListRequest) {
                List<FocusModel> followList;
                PagedResponse meta;
                // Follow list paging runs inside a try, so an exception from the payload or page
                // info is printed and the list keeps its previous items.
                try {
                    followList = (List<FocusModel>) response.payload;
                    meta = (PagedResponse) response.pageInfo;
                    pageCounts.put(R.id.radio_attention, (int) Math.ceil(meta.getTotal() * 1.0 / meta.getLimit() * 1.0));
                    if (nextPages.get(R.id.radio_attention) == 1) {
                        attentionList.clear();
                    }
                    attentionCount = meta.getTotal();
                    nextPages.put(R.id.radio_attention, nextPages.get(R.id.radio_attention) + 1);
                    attentionList.addAll(followList);
                    attentionAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Fans are paged like the other tabs: page 1 replaces the list and later pages append.
            if (request instanceof GetFansRequest) {
                List<FansModel> fansArrayList = (List<FansModel>) response
                        .payload;
                PagedResponse meta = (PagedResponse) response.pageInfo;
                pageCounts
                        .put(R.id.radio_fans,
                                (int) Math.ceil(meta.getTotal() * 1.0
                                        / meta.getLimit() * 1.0));
                if (nextPages.get(R.id.radio_fans) == 1) {
                    fansList.clear();
                }
                nextPages.put(R.id.radio_fans,
                        nextPages.get(R.id.radio_fans) + 1);
                fansList.addAll(fansArrayList);
                fansAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
            // Follow answer: the member's new state is read from the payload, applied to the
            // header and broadcast by updateFocusState, then posted on EventBus with the member id
            // and state.
            if (request instanceof AttentionRequest) {
                JsonElement obj = (JsonElement) response.payload;
                if(homeMember != null){
                    int state = AttentionRequest.getFollowState(obj, homeMember.memberid);
                    updateFocusState(state);
                    ChoicenessEventBusModle eventBusModle = new ChoicenessEventBusModle();
                    eventBusModle.setIsfocus(homeMember.getIsfocus());
                    eventBusModle.setMemberid(homeMember.getMemberid());
                    EventBus.getDefault().post(eventBusModle);
                }
            } else if (request instanceof FansResultParser) {
                JsonElement obj = (JsonElement) response.payload;
                int state = FansResultParser.handleAdvStat(obj);
                if(homeMember != null){
                    updateFocusState(state);
                    ChoicenessEventBusModle eventBusModle = new ChoicenessEventBusModle();
                    eventBusModle.setIsfocus(homeMember.getIsfocus());
                    eventBusModle.setMemberid(homeMember.getMemberid());
                    EventBus.getDefault().post(eventBusModle);
                }
            }
        } else {
            listView.onRefreshComplete();
            if (request instanceof GetMemberInfoByNickRequest) {
                isLoading = false;
                // Any failed nickname lookup closes the page; storageMode 4005 adds a toast first.
                if (response.storageMode == 4005) {
                    DarkToastUtil.showToast(context, "此用户不存在");
                }
                finish();
            } else if (request instanceof AttentionRequest) {
                //check forbid
                if (response.storageMode == 4007) {
                    // storageMode 4007 shows a tip dialog; other follow failures open
                    // response.filePath when it is non-empty.
                    TipDialog dialog = new TipDialog(context);
                    dialog.setTitle(R.string.video_comment_dialog_forbid);
                    dialog.setIcon(R.drawable.dialog_tips_img);
                    dialog.show(this);
                } else {
                    if (CommonStringUtils.isNotEmpty(response.filePath)) {
                        response.openLocation(context);
                    }
                }
            } else if (request instanceof GetMemberInfoRequest) {
                isLoading = false;
                // A failed profile load closes the page only when it was opened with
                // isCommentMyPage.
                if (isCommentMyPage) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        if (request instanceof GetMemberInfoRequest) {

        }
        if (request instanceof VideoListTask) {
            if (workVideos.size() <= 0) {

            }
        }
    }

    //////////////////////////////////////////////////////////////////////
    // Swipe-right gesture detection that closes the page
    //////////////////////////////////////////////////////////////////////

    private float totalDx;
    /**
     * Last pointer position and the summed absolute movement since ACTION_DOWN, used to detect the
     * closing swipe.
     */
    private float lastTouchX;
    private float totalDy;
    private float lastTouchY;

    /**
     * Watches every touch before the views get it. A move closes the page when it goes right and
     * the summed horizontal travel both exceeds the vertical sum and passes 300 px; e.g. three
     * moves of 120 px right and 10 px down reach 360 against 30 and finish on the third. Other
     * events go to the window, then to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x;
        float y;
        float dx;
        float dy;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                totalDx = totalDy = 0.0f;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                x = event.getX();
                y = event.getY();
                dx = Math.abs(x - lastTouchX);
                dy = Math.abs(y - lastTouchY);
                // Steps are added as absolute values, so leftward movement also counts towards
                // totalDx; only the current step's direction is checked.
                totalDx += dx;
                totalDy += dy;
                float swipe_min_distance = 300;

                if (x > lastTouchX && totalDx > totalDy && totalDx > swipe_min_distance) {
                    finish();
                    // The closing move is not passed on to the window.
                    return false;
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            }
        }

        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Before closing, writes the final follow state back into a WeiboMemberModel or
     * PhoneMemberModel that the launching list passed in, adjusts the static followed and
     * not-followed counters of WeiboMemberAdapter or AddressBookAdapter, and returns the model as
     * a RESULT_CANCELED result.
     */
    @Override
    public void finish() {
        if (homeMember != null && weiboMember != null && homeMember.isfocus != weiboMember.isfocus) {
            // The old state decides the direction: when it was 0 or 3 and now differs, the member
            // counts as newly followed; 1 or 2 means newly unfollowed.
            if (weiboMember.isfocus == 0 || weiboMember.isfocus == 3) {
                WeiboMemberAdapter.attentionedCount++;
                WeiboMemberAdapter.unattentionCount--;
            } else if (weiboMember.isfocus == 1 || weiboMember.isfocus == 2) {
                WeiboMemberAdapter.attentionedCount--;
                WeiboMemberAdapter.unattentionCount++;
            }
            weiboMember.setIsfocus(homeMember.isfocus);
            Intent intent = new Intent();
            intent.putExtra("weibo_member_model", weiboMember);
            setResult(RESULT_CANCELED, intent);
        }

        if (homeMember != null && phoneMember != null) {
            if (homeMember.isfocus != phoneMember.getIsfocus()) {

                // Counters move only for these two transitions, e.g. old 0 to new 1 or 2 adds a
                // followed member. The switch then maps the page's state into the phone model's
                // values: 0 and 3 become 0, 1 becomes 2 and 2 becomes 3.
                if (phoneMember.getIsfocus() == 0 && (homeMember.isfocus == 1 || homeMember.isfocus == 2)) {
                    AddressBookAdapter.attentionCount++;
                    AddressBookAdapter.unattentionCount--;
                } else if ((phoneMember.getIsfocus() == 2 || phoneMember.getIsfocus() == 3 || phoneMember.getIsfocus() == 5) && (homeMember.isfocus == 0 || homeMember.isfocus == 3)) {
                    AddressBookAdapter.attentionCount--;
                    AddressBookAdapter.unattentionCount++;
                }

                switch (homeMember.isfocus) {
                    case 0: 
                        phoneMember.setIsfocus(0);
                        break;
                    case 1: 
                        phoneMember.setIsfocus(2);
                        break;
                    case 2: 
                        phoneMember.setIsfocus(3);
                        break;
                    case 3: 
                        phoneMember.setIsfocus(0);
                        break;
                    default:
                        break;
                }
            
            }
            // Both are 3 here only when they already matched on entry, since the switch turns a
            // page state of 3 into 0; the phone model is reset to 0 and counted as not followed.
            if (homeMember.isfocus == phoneMember.getIsfocus() && homeMember.isfocus == 3) {
                phoneMember.setIsfocus(0);
                AddressBookAdapter.attentionCount--;
                AddressBookAdapter.unattentionCount++;
            }

            // This result is set whenever both models exist, even when the follow state did not
            // change.
            Intent intent = new Intent();
            intent.putExtra("addressbook_member_model", phoneMember);
            setResult(RESULT_CANCELED, intent);
        }
        super.finish();
        // Set after super.finish, so the closing transition is the fade in with the slide-right
        // exit.
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
    }

    /**
     * 1002 returns from the login prompt of toggleAttention and retries it only when a member with
     * id above 0 is now cached. 1005 brings the edited avatar. 1006 removes the last clicked work
     * video when del is 1 and lowers the works label. 10001 returns from the page opened by
     * ask_for_master and rereads the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ready = false;
        switch (requestCode) {
            case 1002:
                loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                if (loginUser != null && loginUser.memberid > 0) {
                    ready = true;
                }
                if (ready) {
                    toggleAttention();
                }
                break;
            case 1005:
                // A null data intent or missing extras throws inside the try and is ignored,
                // leaving the avatar unchanged.
                try {
                    String apiAvatar = data.getExtras().getString("avatar");
                    loadAvatar(apiAvatar, avatarView);
                } catch (Exception e) {
                }
                break;
            case 1006:
                try {
                    if (data.getExtras().getString("del").equals("1")) {
                        workVideos.remove(workAdapter
                                .getLastClickedIndex());
                        workAdapter.notifyDataSetChanged();
                        workCount--;
                        workTab.setText(String.format(
                                context.getString(R.string.videos),
                                Application.formatCount(workCount)));
                    }
                } catch (Exception e) {
                }
                break;
            case 10001:
                //请求用户的状态
                loadMemberInfo();
                break;
            default:
                break;
        }
    }

    /**
     * On the own page the fans list is refreshed each time the page comes back with the fans tab
     * selected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSelf) {
            if (isFansTab) {
                listView.prepareForRefresh();
                listView.onRefresh();
            }
        }
    }

    /**
     * Drops pending handler work such as the blurred background post, unregisters the receiver
     * under the same isSelf test used to register it, cancels the report reasons request and
     * leaves EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (isSelf) {
            this.unregisterReceiver(loginReceiver);
        }
        if (reportTypeTask != null) {
            reportTypeTask.cancelRequest();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * True when the page was opened with the isComment extra; the member is then looked up by
     * nickname instead of id.
     */
    private boolean isComment;
    private boolean fromLeftMenu;
    private Button[] tabLines;
    private TextView askMasterView;
    private TextView pageTitleView;
    /**
     * Models passed in by the launching list; finish writes the final follow state back into them.
     */
    private WeiboMemberModel weiboMember;
    private PhoneMemberModel phoneMember;
    private LinearLayout perfectDegreeLayout;
    private ImageView perfectDegreeClose;
    private TextView perfectDegreeText;
    private View paddingTopLine;
    private LinearLayout radioLineLayout;

    /**
     * Applies the optional launch extras: the list models used by finish, plus the avatar and
     * nickname shown before the profile arrives. A missing bundle or wrong type throws and leaves
     * the later steps unapplied; in nickname mode nothing is done.
     */
    private void loadLaunchExtras() {
        if (!isComment) {
            try {
                weiboMember = (WeiboMemberModel) getIntent().getExtras().get("weibo_member_model");
                phoneMember = (PhoneMemberModel) getIntent().getExtras().get("addressbook_member_model");
                avatarUrl = getIntent().getStringExtra("memberavatar");
                loadAvatar(avatarUrl, avatarView);
                nameView.setText(getIntent().getExtras().getString(
                        "membernickname"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Redraws the header from homeMember. On the own page it also updates the ask-master label,
     * stores the new integral and avatar in the cached login user and posts an
     * EventHeaderCoverModel. A pending showingAttention answer only relabels the follow tab;
     * otherwise the whole header, tab counts, gift labels, guardians and completion banner are
     * refreshed.
     */
    private void refreshProfileViews() {
        if (homeMember != null) {

            // update global profile
            if (isSelf) {
                // The ask-master entry shows only for member types 0 and 1, with the waiting text
                // when progress is 1.
                if ("0".equals(homeMember.getMtype())
                        || "1".equals(homeMember.getMtype())) {
                    if (homeMember.getProgress() == 1) {
                        askMasterView.setText(context
                                .getString(R.string.wait_for_master));
                    } else {
                        askMasterView.setText(context
                                .getString(R.string.ask_for_master));
                    }
                    askMasterView.setVisibility(View.VISIBLE);
                } else {
                    askMasterView.setText("");
                    askMasterView.setVisibility(View.GONE);
                }

                // The cached login user takes the profile's integral, and its avatar only when the
                // profile has a non-empty one, before being written back under KEY_LOGIN_USER.
                loginUser.setIntegral(homeMember.getIntegral());
                if (CommonStringUtils.isNotEmpty(homeMember.getAvatar())) {
                    loginUser.setAvatar(homeMember.getAvatar());
                }
                DataCache.getInstance().putObject("KEY_LOGIN_USER", loginUser);
                EventHeaderCoverModel eventHeaderCoverModel = new EventHeaderCoverModel();
                eventHeaderCoverModel.setKey(homeMember.getIntegral());
                EventBus.getDefault().post(eventHeaderCoverModel);
            }

            // showingAttention is set in loadTabData and cleared here, so only the profile
            // refresh requested by the own attention tab just updates the attention label.
            if (showingAttention) {
                showingAttention = false;
                String focusStr = Application.formatCount(homeMember.getFocustotal());
                attentionTab.setText(String.format(context.getString(R.string.care), focusStr));
            } else {
                avatarView.setVtype(homeMember.getMtype(), 2);
                avatarView.setHeadCover(homeMember.integral);
                // The avatar, and with it the blurred cover, is loaded again only when no launch
                // URL was shown or the profile's URL differs, so the same image is not loaded
                // twice.
                if (TextUtils.isEmpty(avatarUrl) || !avatarUrl.equals(homeMember.getAvatar())) {
                    loadAvatar(homeMember.getAvatar(), avatarView);
                }

                // An empty description leaves the signature view as it was.
                if (!TextUtils.isEmpty(homeMember.getDesc())) {
                    signatureView.setVisibility(View.VISIBLE);
                    signatureView.setText(homeMember.getDesc());
                }
                nameView.setText(homeMember.getNickname());
                if (homeMember.getSex() == 1) {
                    sexIcon.setImageResource(R.drawable.man);
                } else if (homeMember.getSex() == 2) {
                    sexIcon.setImageResource(R.drawable.woman);
                }
                //如果不是对我主页
                if (!(loginUser != null && memberId == loginUser.getMemberid())) {
                    updateFocusState(homeMember.isfocus);
                } 
                // Each tab's current label is used as the format pattern and filled with the
                // formatted count from the profile.
                workTab.setText(String.format(workTab.getText().toString(), Application.formatCount(homeMember.getVideocount())));
                likeTab.setText(String.format(likeTab.getText().toString(), Application.formatCount(homeMember.getLikedVideoCount())));
                attentionTab.setText(String.format(attentionTab.getText().toString(), Application.formatCount(homeMember.getFocustotal())));
                fansTab.setText(String.format(fansTab.getText().toString(), Application.formatCount(homeMember.getFanstotal())));
                tabGroup.setVisibility(View.VISIBLE);

                radioLineLayout.setVisibility(View.VISIBLE);

                // The own page fills the received-diamond label and other pages the sent-gold
                // label, matching the views made visible in initTopNav.
                if (isSelf) {
                    String goldStr = String.format(context.getResources().getString(R.string.person_recived_diamond), homeMember.getReceive_diamond());
                    diamondText.setText(goldStr);
                } else {
                    String diamondStr = String.format(context.getResources().getString(R.string.person_sent_gold), homeMember.getSent_diamond());
                    goldText.setText(diamondStr);
                }

                List<MemberModel.WatchMemberBean> list = homeMember.getWatchMemberBeens();
                // Up to three guardians are shown in order; entries past the third are ignored,
                // and slots without an entry keep their layout visibility.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        MemberModel.WatchMemberBean bean = list.get(i);
                        if (i == 0) {
                            showGuardian(guardianFirst, bean);
                        } else if (i == 1) {
                            showGuardian(guardianSecond, bean);
                        } else if (i == 2) {
                            showGuardian(guardianThird, bean);
                        }
                    }
                }

                // The completion banner appears only before appReady is set, on the own page, with
                // extra info present and a degree from 0 to 99; e.g. 60 shows it with that value
                // and 100 hides it.
                if (Application.appReady) {
                    perfectDegreeLayout.setVisibility(View.GONE);
                    paddingTopLine.setVisibility(View.VISIBLE);
                } else {
                    if (extUserInfo != null && loginUser != null && memberId == loginUser.getMemberid()) {
                        if (extUserInfo.getPerfect_degree() >= 0 && extUserInfo.getPerfect_degree() < 100) {
                            perfectDegreeText.setText(context.getString(R.string.user_info_perfect_degree, extUserInfo.getPerfect_degree()));
                            perfectDegreeLayout.setVisibility(View.VISIBLE);
                            paddingTopLine.setVisibility(View.GONE);
                        } else {
                            perfectDegreeLayout.setVisibility(View.GONE);
                            paddingTopLine.setVisibility(View.VISIBLE);
                        }
                    }
                    //如果为主播自己进入个人主页，则不显示attention
                    if (loginUser != null && memberId == loginUser.getMemberid()) {
                        attentionButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Report reasons filled by loadReportTypes; an empty response keeps the previous contents, and
     * while the list is empty the report popup does not open.
     */
    private List<ReportTypeModel> reportTypes = new ArrayList<ReportTypeModel>();
    /**
     * Kept so onDestroy can cancel the request.
     */
    private ReportTypeRequest reportTypeTask;

    /**
     * Uses its own listener instead of the activity, so this response never reaches the shared
     * onRequestResult.
     */
    private void loadReportTypes() {
        reportTypeTask = new ReportTypeRequest();
        reportTypeTask.send(new HttpRequest.ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest request) {
            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                if (request.hasPayload()) {
                    List<ReportTypeModel> data = (List<ReportTypeModel>) response
                            .payload;
                    if (data != null && data.size() > 0) {
                        reportTypes.clear();
                        reportTypes.addAll(data);
                    }
                }
            }
        }).execute();
    }

    /**
     * Makes the slot visible and sets its type badge, cover and avatar; a null avatar URL leaves
     * the previous image.
     */
    private void showGuardian(VImageView guardian, MemberModel.WatchMemberBean list) {
        guardian.setVisibility(View.VISIBLE);
        guardian.setVtype(list.getMtype(), 0);
        if (list.getAvatar() != null) {
            Uri pic_uri = Uri.parse(list.getAvatar());
            guardian.getSimpleDraweeView().setImageURI(pic_uri);
        }
        guardian.setHeadCover(list.getIntegral());
    }

    /**
     * 更新关注状态
     *
     * @param attentionstate
     */
    public void updateFocusState(int attentionstate) {
        // Stores the new follow state in homeMember, updates the follow icon and broadcasts
        // NOTIFICATION_ATTENTION with the state and member id; homeMember must be non-null.
        homeMember.setIsfocus(attentionstate);
        setAttentionIcon(attentionstate);
        Intent intent = new Intent("NOTIFICATION_ATTENTION");
        intent.putExtra("attentionstate", attentionstate);
        intent.putExtra("memberid", homeMember.memberid);
        sendBroadcast(intent);
    }

    /**
     * 设置关注状态图标
     *
     * @param attentionstate
     */
    public void setAttentionIcon(int attentionstate) {
        // Per the case labels, 1 shows followed and 2 mutual; 0, 3 and any other value show the
        // not-followed icon. The button is made visible in every case.
        switch (attentionstate) {
            case 0://未关注
                attentionButton.setImageResource(R.drawable.home_page_unattention);
                break;
            case 1://关注
                attentionButton.setImageResource(R.drawable.home_page_attentioned);
                break;
            case 2://互相关注
                attentionButton.setImageResource(R.drawable.home_page_attention_each);
                break;
            case 3:
                attentionButton.setImageResource(R.drawable.home_page_unattention);
                break;
            default:
                attentionButton.setImageResource(R.drawable.home_page_unattention);
                break;
        }
        attentionButton.setVisibility(View.VISIBLE);
    }


    /**
     * Follows the shown member when its state is 0 or 3 and unfollows otherwise, sending friendids
     * or friendid. checkLogin gets request code 1002, which onActivityResult uses to call this
     * method again after login; nothing is sent while homeMember is null.
     */
    public void toggleAttention() {
        if (memberId < 0)
            return;
        Application application = (Application) Application.getInstance();
        if (null != application && application.checkLogin(context, 1002)) {
            Map<String, String> params = new HashMap<>();
            if (homeMember != null) {
                switch (homeMember.isfocus) {
                    case 0:
                    case 3:
                        params.put("friendids",
                                StringConvertUtils.valueOf(homeMember.memberid));
                        new AttentionRequest().send(PersonalHomepageActivity.this,
                                params).execute();
                        break;
                    default:
                        params.put("friendid",
                                StringConvertUtils.valueOf(homeMember.memberid));
                        new FansResultParser().send(PersonalHomepageActivity.this,
                                params).execute();
                        break;
                }
            }
        }
    }

    /**
     * The answer arrives in onRequestResult as GetMemberInfoByNickRequest, which sets homeMember
     * and memberId.
     */
    private void loadByNickname(String nickname) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        new GetMemberInfoByNickRequest().send(this, params).execute();
    }

    /**
     * Set by loadTabData for an own-page follow tab reload and cleared by the next
     * refreshProfileViews.
     */
    private boolean showingAttention = false;
    
    /**
     * Set on tab clicks and cleared by member info responses; while set, pull-to-refresh skips the
     * profile reload.
     */
    private boolean isLoading = false;

    /**
     * Sends the works page held in nextPages; with refresh false it sends only when the list is
     * empty. The VideoListTask branch of onRequestResult appends the result.
     */
    private void loadWorks(boolean refresh) {
        if (workVideos.size() <= 0 || refresh) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page",
                    StringConvertUtils.valueOf(nextPages.get(R.id.radio_work)));

            if (memberId > 0) {
                params.put("memberid", StringConvertUtils.valueOf(memberId));
            }

            new VideoListTask().send(this, params).execute();
        }
    }

    /**
     * Liked videos under the same rule; the MemberPraiseVideosTask branch appends the result.
     */
    private void loadLikes(boolean refresh) {
        if (likedVideos.size() <= 0 || refresh) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page",
                    StringConvertUtils.valueOf(nextPages.get(R.id.radio_like)));
            if (memberId > 0) {
                params.put("memberid", StringConvertUtils.valueOf(memberId));
            }
            new MemberPraiseVideosTask().send(this,
                    params).execute();
        }
    }

    /**
     * Follow list under the same rule; the FollowListRequest branch appends the result.
     */
    private void loadAttentions(boolean refresh) {
        if (attentionList.size() <= 0 || refresh) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page",
                    StringConvertUtils.valueOf(nextPages.get(R.id.radio_attention)));
            if (memberId > 0) {
                params.put("memberid", StringConvertUtils.valueOf(memberId));
            }
            new FollowListRequest().send(this, params).execute();
        }
    }

    /**
     * Fans under the same rule; the GetFansRequest branch appends the result.
     */
    private void loadFans(boolean refresh) {
        if (fansList.size() <= 0 || refresh) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page",
                    StringConvertUtils.valueOf(nextPages.get(R.id.radio_fans)));

            if (memberId > 0) {
                params.put("memberid", StringConvertUtils.valueOf(memberId));
            }

            new GetFansRequest().send(this, params).execute();
        }
    }

    /**
     * setBackground exists only from Jelly Bean, so older versions use setBackgroundDrawable; a
     * null bitmap leaves the background unchanged.
     */
    private void setBlurredBackground(Bitmap blurredBitmap) {
        if (blurredBitmap != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                topMain.setBackgroundDrawable(new BitmapDrawable(
                        context.getResources(), blurredBitmap));
            } else {
                topMain.setBackground(new BitmapDrawable(context.getResources(),
                        blurredBitmap));
            }
        }
    }

    /**
     * Loads the image at url, blurs it in the success callback and posts the blurred bitmap
     * through handler to become the header background; a failed load changes nothing.
     */
    private void blurBackground(String url) {
        FrescoImageHelper.loadImageIntoView(this, url, topMain,
                new FrescoImageHelper.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            final Bitmap blurredBitmap = ImageBlur.blur(bitmap);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setBlurredBackground(blurredBitmap);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    /**
     * Called by the cancel-like receiver; removes the liked video at the adapter's last clicked
     * index and relabels the likes tab with the lowered count.
     */
    private void removeLikedVideo() {
        likedVideos.remove(likeAdapter.getLastClickedIndex());
        likeAdapter.notifyDataSetChanged();
        likeCount--;
        likeTab.setText(String.format(
                context.getString(R.string.person_homepage_like),
                Application.formatCount(likeCount)));
    }

}
