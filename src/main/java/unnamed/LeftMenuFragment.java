/*
 * Drives the side navigation menu of the main screen, sending menu taps, header clicks and
 * EventBus messages to content fragments or activities. A tap from LeftMenuList reaches the
 * listener set in initData, which compares the simple class name of MainActivity's current content
 * fragment with the target. If they match it only toggles the sliding menu; otherwise it builds a
 * fresh fragment and hands it to MainActivity.switchFragment. String events on the default bus
 * reach the same screens through the private show* helpers. Member, message, ad and logout events
 * update the header, the message badge and the ad row. Registration in onCreate is undone in
 * onDestroy, and initData and the subscribers rely on the views bound in initTopBar.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.common.CommonProblemWebActivity;
import com.yixia.xiaokaxiu.controllers.activity.event.EventListActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.message.MessageActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.EventHeaderCoverModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.MessageModel;
import com.yixia.xiaokaxiu.model.eventbus.MusicLibEvent;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xiaokaxiu.view.menu.LeftMenuList;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class LeftMenuFragment extends BaseTopBarFragment {
    private LeftMenuList leftMenu;
    private VImageView logo;
    private TextView musicWorkNum;
    private View statusBar;
    private TextView messageButton;
    private RelativeLayout menuRoot;
    private LinearLayout messageText;
    private LinearLayout logoTextCenter;
    /**
     * Created in initListeners, so it is null until that runs.
     */
    private HashMap<Integer, Fragment> fragmentCache;

    /**
     * Static, so the last badge state outlives this instance; updateMessageBadge sets it and
     * clears it to null whenever the badge is hidden, and initTopBar reads it back for logged-in
     * users.
     */
    public static MessageModel latestMessage;
    private LinearLayout logoCircle;
    private ImageView tipRound;
    /**
     * Application singleton captured at construction; currentMember on it supplies the member id
     * for MyWorkFragment and the personal homepage.
     */
    private Application app = (Application) Application.getInstance();
    /**
     * Ad currently shown in the menu, replaced on every AdvModel event and read when the ad row is
     * clicked, so a click always acts on the latest ad.
     */
    private AdvItemModel advItem;
    public LipSyncRecordFragment recordingVideoFragment;
    /**
     * The fragment fields below hold the latest instance the menu listener created; each selection
     * drops the old one and builds a new one.
     */
    public MainTabFragment wonderfulShowFragment;
    public HelpHotFragment helpHotFragment;
    public MusicLibFragment musicDataFragment;
    public AddFriendsFragment addFriendFragment;
    public SettingFragment settingFragment;

    public ChoicenessFragment choicenessFragment;
    public MyWorkFragment myWorkFragment;
    public CityVideoFragment cityFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so every @Subscribe method below receives
        // events for the whole fragment lifetime; greenrobot EventBus throws if the same object is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's own root layout parameters are not resolved
        // against a container.
        return inflater.inflate(R.layout.fragment_left_menu, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // The menu list and the clickable header root come from this fragment's view, while the
        // header views below are looked up in the hosting activity's window, so the activity's
        // layout must already contain those ids.
        leftMenu = (LeftMenuList) rootView.findViewById(R.id.left_fragment_index);
        menuRoot = (RelativeLayout) rootView.findViewById(R.id.all_rl);
        musicWorkNum = (TextView) getActivity().findViewById(R.id.music_work_num);
        messageButton = (TextView) getActivity().findViewById(R.id.message);
        logo = (VImageView) getActivity().findViewById(R.id.logo);
        Uri uri = Uri.parse("res://com.yixia.xiaokaxiu/2130838480");
        logo.getSimpleDraweeView().setImageURI(uri);

        logoCircle = (LinearLayout) getActivity().findViewById(R.id.logo_circle);
        logoTextCenter = (LinearLayout) getActivity().findViewById(R.id.logo_text_center);
        tipRound = (ImageView) getActivity().findViewById(R.id.tip_round);
        messageText = (LinearLayout) getActivity().findViewById(R.id.message_text);

        Application application = (Application) Application.getInstance();
        boolean isLogin = Application.isMemberLoggedIn();
        // Logged-in users see the message entry and nickname line; guests see the centred logo
        // text instead, which the MemberModel and logout events later switch back and forth.
        if (isLogin) {
            messageText.setVisibility(View.VISIBLE);
            logoTextCenter.setVisibility(View.GONE);
            musicWorkNum.setVisibility(View.VISIBLE);
            // Restores the badge from the static latestMessage, so a recreated menu shows an
            // unread state that arrived earlier.
            updateMessageBadge(latestMessage);
        } else {
            messageText.setVisibility(View.GONE);
            logoTextCenter.setVisibility(View.VISIBLE);
            musicWorkNum.setVisibility(View.GONE);
        }
        // Sizes the placeholder view to the system status bar height so the menu content starts
        // below the status bar, then makes it transparent.
        statusBar = rootView.findViewById(R.id.left_menu_statusBar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        layoutParams.height = ScreenUtil.getStatusBarHeight((Context) activity);
        statusBar.setLayoutParams(layoutParams);
        statusBar.setBackgroundResource(com.yixia.camera.R.color.transparent);

    }

    @Override
    protected void initViews() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHeaderCoverModel eventHeaderCoverModel) {
        // A null event is ignored; otherwise the header cover is keyed by the event's key.
        if (null != eventHeaderCoverModel) {
            logo.setHeadCover(eventHeaderCoverModel.getKey());
        }

    }

    @Override
    protected void initListeners() {
        Application application = (Application) Application.getInstance();
        // Asks Application to refresh the current member as soon as listeners are set up.
        Application.refreshMember();
        fragmentCache = new HashMap<>();
    }

    @Override
    protected void initData() {
        leftMenu.setOnItemSelectedListener(new LeftMenuListener() {
            @Override
            public void onMenuItemSelected(LeftMenu.LeftMenuItem value) {
                // Records the selection in the static LeftMenu.currentItem before any navigation,
                // so it is stored even when the tap only toggles the menu.
                LeftMenu.currentItem = value;
                AnalyticsHelper.recordEvent(activity, "IndexMenuClick", "IndexMenuClick");
                // The name stays empty when the host is not MainActivity or has no content
                // fragment; then no case below matches it and every branch navigates instead of
                // toggling.
                String currentFragment = "";
                MainActivity mainActivity = null;
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    mainActivity = (MainActivity) getActivity();
                    if (mainActivity.contentFragment != null) {
                        currentFragment = mainActivity.contentFragment.getClass().getSimpleName();
                    }
                }
                switch (value) {

                    case left_menu_recording_video:

                        // Recording opens MediaRecorderActivity rather than swapping in a
                        // fragment; tapping it while the record fragment is already showing just
                        // closes the menu.
                        if (currentFragment.equals(LipSyncRecordFragment.class.getSimpleName()) && mainActivity != null) {
                            mainActivity.slidingMenu.toggle();
                        } else {
                            startActivity(new Intent(activity, MediaRecorderActivity.class));
                        }
                        break;
                    case left_menu_wonderful_show:

                        if (currentFragment.equals(MainTabFragment.class.getSimpleName()) && mainActivity != null) {
                            mainActivity.slidingMenu.toggle();
                        } else {

                                // A new instance each time, so the previous fragment's state is
                                // not reused.
                                wonderfulShowFragment = null;
                                wonderfulShowFragment = new MainTabFragment();
                            switchFragment(wonderfulShowFragment, true);
                        }
                        break;
                    case left_menu_help_hot:

                        if (currentFragment.equals(HelpHotFragment.class.getSimpleName()) && mainActivity != null) {
                            mainActivity.slidingMenu.toggle();
                        } else {
                                helpHotFragment = null;
                                helpHotFragment = new HelpHotFragment();

                            switchFragment(helpHotFragment, true);
                        }
                        break;
                    case left_menu_music_data:

                        // The static fromPage is set before the new MusicLibFragment is built, so
                        // that fragment can read where it was opened from; showMusicData sets it
                        // differently for bus-driven opens.
                        MusicLibFragment.fromPage = "left_menu_click_from_left_menu_fragment";
                        if (currentFragment.equals(MusicLibFragment.class.getSimpleName()) && mainActivity != null) {
                            mainActivity.slidingMenu.toggle();
                        } else {
                                musicDataFragment = null;
                                musicDataFragment = new MusicLibFragment();
                            switchFragment(musicDataFragment, true);

                        }
                        break;
                    case left_menu_my_work:

                        if (currentFragment.equals(MyWorkFragment.class.getSimpleName()) && mainActivity != null) {
                            mainActivity.slidingMenu.toggle();
                        } else {

                                myWorkFragment = null;
                                myWorkFragment = new MyWorkFragment();
                            // The fragment reads the member id from its arguments; with no current
                            // member it gets 0.
                            MemberModel currentUser = app.currentMember;
                            Bundle bundle = new Bundle();
                            if (currentUser != null) {
                                bundle.putLong("memberid", currentUser.getMemberid());
                            } else {
                                bundle.putLong("memberid", 0L);
                            }
                            myWorkFragment.setArguments(bundle);
                            switchFragment(myWorkFragment, true);
                        }
                        break;
                    case left_menu_add_friend:
                        if (currentFragment.equals(AddFriendsFragment.class.getSimpleName()) && mainActivity != null) {
                            mainActivity.slidingMenu.toggle();
                        } else {
                                addFriendFragment = null;
                                addFriendFragment = new AddFriendsFragment();
                            switchFragment(addFriendFragment, true);

                        }
                        break;
                    case left_menu_setting:
                        if (currentFragment.equals(SettingFragment.class.getSimpleName()) && mainActivity != null) {
                            mainActivity.slidingMenu.toggle();
                        } else {

                                settingFragment = null;
                                settingFragment = new SettingFragment();
                            switchFragment(settingFragment, true);
                        }
                        break;
                    case left_menu_choiceness://精选视频
                        // Featured videos need a cached login (see isLoggedIn); guests are sent to
                        // LoginActivity with request code 53786, the same code showChoiceness
                        // uses.
                        if (isLoggedIn()) {
                            if (currentFragment.equals(ChoicenessFragment.class.getSimpleName()) && mainActivity != null) {
                                mainActivity.slidingMenu.toggle();
                            } else {
                                    choicenessFragment = null;
                                    choicenessFragment = new ChoicenessFragment();
                                switchFragment(choicenessFragment, true);
                            }
                        } else {
                            startLoginForResult(53786);
                        }
                        break;
                    case left_menu_city://同城视频

                        if (currentFragment.equals(CityVideoFragment.class.getSimpleName()) && mainActivity != null) {
                            mainActivity.slidingMenu.toggle();
                        } else {
                                cityFragment = null;
                                cityFragment = new CityVideoFragment();
                            switchFragment(cityFragment, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Opening messages goes through checkLogin with request code 4098 and proceeds only when
        // it returns true.
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Application application = (Application) Application.getInstance();
                if (application.checkLogin(activity, 4098)) {//检查登录状态
                    // Resets KEY_CURRENT_TIME to "0" in DataCache before MessageActivity starts.
                    DataCache.getInstance().putString("KEY_CURRENT_TIME", "0");
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                    AnalyticsHelper.recordEvent(activity, "IndexMessageClick", "IndexMessageClick");
                }
            }}
        );

        menuRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before any state changes.
                if (FastClickDetector.isFastClick()) {
                    return;
                }

                // Flips the logo circle's selected state on every accepted tap, whether or not the
                // user is logged in.
                if (logoCircle.isSelected()) {
                    logoCircle.setSelected(false);
                } else {
                    logoCircle.setSelected(true);
                }

                // Passes this fragment and request code 4097 to the login check; the homepage
                // opens only when the check passes and a current member exists.
                if (app.checkLoginFragment(activity,LeftMenuFragment.this,  4097)) {//检查登录状态
                    MemberModel currentUser = app.currentMember;
                    if (currentUser != null) {
                        Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                        intent.putExtra("INTENT_IS_FROM_LEFT_MENU", true);
                        // Every extra is converted to a String through StringConvertUtils.valueOf;
                        // the numeric member id is boxed to Long first.
                        intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(currentUser.getMemberid())));
                        intent.putExtra("memberavatar", StringConvertUtils.valueOf(currentUser.getAvatar()));
                        intent.putExtra("membernickname", StringConvertUtils.valueOf(currentUser.getNickname()));
                        activity.startActivity(intent);
                        // The transition override follows startActivity immediately, so it applies
                        // to the homepage opening.
                        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "didLoadUserHomePage", "didLoadUserHomePage");
                    }
                }
            }
        });


        leftMenu.getLeftMenuActivity().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // A null host, as when the fragment is detached, skips the navigation and the
                // analytics event.
                if (mainActivity != null) {
                    Intent intent = new Intent(mainActivity, EventListActivity.class);
                    startActivity(intent);
                    AnalyticsHelper.recordEvent(activity.getApplicationContext(), "event_leftmenu_click", "event_leftmenu_click");
                }
            }
        });


        leftMenu.getLeftMenuCommonProblem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.recordEvent(activity, "CommonProblem", "CommonProblem");
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    Intent intent = new Intent(mainActivity, CommonProblemWebActivity.class);
                    // The FAQ address goes to the web activity under the "link" extra.
                    intent.putExtra("link", ShareUrls.faqUrl);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Bus-driven counterpart of the music menu item: when the library is already showing it closes
     * the menu only if it is open, instead of toggling unconditionally.
     */
    private void showMusicData(String fromPage) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MusicLibFragment.fromPage = fromPage;
            String currentFragment = "";
            MainActivity mainActivity = null;
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                currentFragment = mainActivity.contentFragment.getClass().getSimpleName();
            }

            if (MusicLibFragment.class.getSimpleName().equals(currentFragment) && mainActivity != null) {
                if (mainActivity.slidingMenu.isMenuShowing()) {
                    mainActivity.slidingMenu.toggle();
                }
            } else {
                // Uses switchFragmentTouch with flag true, unlike the other helpers, which go
                // through switchFragment.
                switchFragmentTouch(new MusicLibFragment(), true, true);
            }
        }
    }

    /**
     * Recording via the bus swaps in LipSyncRecordFragment, whereas the menu item launches
     * MediaRecorderActivity.
     */
    private void showRecordingVideo() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            String currentFragment = "";
            MainActivity mainActivity = null;
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                currentFragment = mainActivity.contentFragment.getClass().getSimpleName();
            }

            if (LipSyncRecordFragment.class.getSimpleName().equals(currentFragment) && mainActivity != null) {
                if (mainActivity.slidingMenu.isMenuShowing()) {
                    mainActivity.slidingMenu.toggle();
                }
            } else {
                // The helpers pass replace as false, while the menu listener passes true.
                switchFragment(new LipSyncRecordFragment(), false);
            }
        }
    }

    private void showAddFriend() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            String currentFragment = "";
            MainActivity mainActivity = null;
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                currentFragment = mainActivity.contentFragment.getClass().getSimpleName();
            }

            if (AddFriendsFragment.class.getSimpleName().equals(currentFragment) && mainActivity != null) {
                if (mainActivity.slidingMenu.isMenuShowing()) {
                    mainActivity.slidingMenu.toggle();
                }
            } else {
                switchFragment(new AddFriendsFragment(), false);
            }
        }
    }

    private void showWonderfulShow() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            String currentFragment = "";
            MainActivity mainActivity = null;
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                currentFragment = mainActivity.contentFragment.getClass().getSimpleName();
            }

            if (MainTabFragment.class.getSimpleName().equals(currentFragment) && mainActivity != null) {
                if (mainActivity.slidingMenu.isMenuShowing()) {
                    mainActivity.slidingMenu.toggle();
                }
            } else {
                switchFragment(new MainTabFragment(), false);
            }
        }
    }

    /**
     * Public so other classes can open My Works; builds the same memberid argument as the menu
     * listener, with 0 when no member is set.
     */
    public void showMyWork() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            String currentFragment = "";
            MainActivity mainActivity = null;
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                currentFragment = mainActivity.contentFragment.getClass().getSimpleName();
            }

            if (MyWorkFragment.class.getSimpleName().equals(currentFragment) && mainActivity != null) {
                if (mainActivity.slidingMenu.isMenuShowing()) {
                    mainActivity.slidingMenu.toggle();
                }
            } else {

                Fragment fragment = new MyWorkFragment();
                MemberModel currentUser = app.currentMember;
                Bundle bundle = new Bundle();
                if (currentUser != null) {
                    bundle.putLong("memberid", currentUser.getMemberid());
                } else {
                    bundle.putLong("memberid", 0L);
                }
                fragment.setArguments(bundle);
                switchFragment(fragment, false);
            }
        }
    }


    /**
     * The host check comes before the login check, so no login screen is started when the host is
     * not MainActivity.
     */
    private void showChoiceness() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if (isLoggedIn()) {
                String currentFragment = "";
                MainActivity mainActivity = null;
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    mainActivity = (MainActivity) getActivity();
                    currentFragment = mainActivity.contentFragment.getClass().getSimpleName();
                }

                if (ChoicenessFragment.class.getSimpleName().equals(currentFragment) && mainActivity != null) {
                    if (mainActivity.slidingMenu.isMenuShowing()) {
                        mainActivity.slidingMenu.toggle();
                    }
                } else {
                    switchFragment(new ChoicenessFragment(), false);
                }
            } else {
                startLoginForResult(53786);
            }
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);
        if (!state.isStorageMode())
            state.openLocation(activity);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets the sliding menu's above touch mode to 0 before every switch and forwards replace
     * unchanged; it does nothing when the host is not MainActivity.
     */
    public void switchFragment(final Fragment fragment, final boolean replace) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.slidingMenu.setTouchModeAbove(0);
            mainActivity.switchFragment(fragment, replace);
        }
    }

    /**
     * Changes the touch mode to 2 only when flag is true; the last argument to
     * MainActivity.switchFragment is always true here.
     */
    private void switchFragmentTouch(final Fragment fragment, Boolean flag, final boolean replace) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (flag) {
                mainActivity.slidingMenu.setTouchModeAbove(2);
            }
            mainActivity.switchFragment(fragment, true);
        }
    }

    private boolean isLoggedIn() {
        // Login is judged from the user cached under KEY_LOGIN_USER, not from app.currentMember; a
        // cached user with memberid 0 counts as logged out.
        MemberModel currentUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        if (currentUser != null && currentUser.memberid > 0L) {
            return true;
        }

        return false;
    }

    private void startLoginForResult(int requestCode) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Started from the activity, so the result goes to the activity's onActivityResult, not to
        // this fragment's.
        getActivity().startActivityForResult(intent, requestCode);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so a destroyed fragment stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // Null and empty strings are ignored; the checks below are separate ifs, not else-ifs, so
        // each one is tested on every string.
        if (!StringUtils.isEmpty(str)) {
            if (str.equals("voice_lib_click")) {
                showMusicData("left_menu_click_from_main_fragment");//跳转至音乐库
            }
            if (str.equals("left_menu_click_from_main_fragment")) {
                showRecordingVideo();//跳转至录制视频
            }
            if (str.equals("add_friends_fragment_left_menu_click_from_left_menu_fragment")) {
                showAddFriend();//跳转到加朋友
            }
            if (str.startsWith("WONDERFULE_SHOW_FOUND_LEF_MENU_CLICK_FROM_LEFT_MENU_FRAGMENT")) {
                // Splits on the prefix to read a trailing type number: "…FRAGMENT3" gives ["",
                // "3"] and type 3; with nothing after the prefix, split returns no parts and the
                // type stays 0.
                String[] strs = str.split("WONDERFULE_SHOW_FOUND_LEF_MENU_CLICK_FROM_LEFT_MENU_FRAGMENT");
                int wonderfulShowType = 0;
                if (strs != null && strs.length > 1) {
                    String typeStr = strs[1];
                    wonderfulShowType = StringConvertUtils.parseInt(typeStr);
                }
                showWonderfulShow();//跳转到精彩秀
                // Builds the follow-up event, for example "WONDERFULE_SHOW_TYPE3" for type 3.
                String eventbusPostEvent = "WONDERFULE_SHOW_TYPE" + StringConvertUtils.valueOf(Integer.valueOf(wonderfulShowType));
                final String tempType = eventbusPostEvent;
                //跳转到精彩秀<tag控制>
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted 500 ms after showWonderfulShow; EventBus.post reaches only
                        // subscribers registered at that moment, so the delay gives the switched
                        // fragment time to register.
                        EventBus.getDefault().post(tempType);
                    }
                }, 500L);
            }

            if (str.equals("CITY_FRAGMENT_CLICK_FROM_LEFT_MENU")) {  //gps打开直接进入，没打开进入提示
                showCity();//跳转到同城
            }
            if (str.equals("MY_WORK_FRAGMENT_CLICK_FROM_LEFT_MENU_FRAGMENT")) {
                showMyWork();//跳转到我的作品
            }
            if (str.equals("CHOICENESS_VIDEO_FRAGMENT_CLICK_FROM_LEFT_MENU_FRAGMENT")) {
                //跳转到精选视频
                showChoiceness();
            }
            if (str.equals("logout_success")) {//退出登陆的时候
                // Logout puts the header back to its guest state: default logo, cleared badge type
                // and cover, guest text, hidden message entry and badge, and a hidden help-hot
                // item.
                Uri uri = Uri.parse("res://com.yixia.xiaokaxiu/2130838480");
                logo.getSimpleDraweeView().setImageURI(uri);
                logo.setVtype("0", 3);
                logo.setHeadCover("");
                musicWorkNum.setText("未登录");
                // Hidden on logout and shown again by the MemberModel subscriber.
                leftMenu.menuLayouts.get("left_menu_help_hot").setVisibility(View.GONE);
                tipRound.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
                musicWorkNum.setVisibility(View.GONE);
                logoTextCenter.setVisibility(View.VISIBLE);
                // Clears the stored notification flags along with the header.
                resetMenuFlags();

            }
            if (str.equals("choiceness_login_check_out")) {
                // Switches to featured videos only if the cached user now counts as logged in;
                // otherwise the event is ignored.
                if (isLoggedIn()) {
                    choicenessFragment = null;
                    choicenessFragment = new ChoicenessFragment();
                    switchFragment(choicenessFragment, true);
                }
            }

            // leftMenu is null until initTopBar runs, so the count refresh is skipped if the event
            // arrives earlier.
            if (str.equals("UPDATE_LOCAL_VIDEO_COUNT") && leftMenu != null) {
                leftMenu.setLocalVideoCount();
            }
        }
    }

    private void showCity() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            String currentFragment = "";
            MainActivity mainActivity = null;
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                currentFragment = mainActivity.contentFragment.getClass().getSimpleName();
            }

            if (CityVideoFragment.class.getSimpleName().equals(currentFragment) && mainActivity != null) {
                if (mainActivity.slidingMenu.isMenuShowing()) {
                    mainActivity.slidingMenu.toggle();
                }
            } else {
                // The city screen opens only when the menu reports location enabled; otherwise a
                // toast says GPS is not enabled.
                if (leftMenu != null && leftMenu.isLocationEnabled()) {
                    switchFragment(new CityVideoFragment(), false);
                    if (leftMenu.menuLayouts != null) {
                        // Highlights the city item, because this path is not started by a tap on
                        // the menu.
                        leftMenu.setselectMenu(LeftMenu.LeftMenuItem.left_menu_city.toString());
                    }
                } else {
                    DarkToastUtil.showToast(activity, "GPS未打开");
                }
            }
        }
    }

    /**
     * Static so it can be called without a menu instance; writes "0" to five flag keys in
     * DataCache.
     */
    public static void resetMenuFlags() {

        DataCache.getInstance().putString("KEY_FANS_IS_OPEN", "0");
        DataCache.getInstance().putString("KEY_FRIENDS_ISOPEN", "0");
        DataCache.getInstance().putString("KEY_LIKE_ISOPEN", "0");
        DataCache.getInstance().putString("KEY_COMMENT_ISOPEN", "0");
        DataCache.getInstance().putString("KEY_NEW_VIDEO_ISOPEN", "0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberModel userModel) {//取到会员信息

        // A null member is ignored; otherwise the header is filled from the member (nickname, type
        // badge, integral as the head cover, avatar), restoring the logged-in layout and the
        // help-hot item.
        if (userModel != null) {
            musicWorkNum.setText(userModel.nickname);
            logo.setVtype(userModel.getMtype(), 3);
            logo.setHeadCover(userModel.integral);
            loadAvatar(userModel.avatar);
            leftMenu.menuLayouts.get("left_menu_help_hot").setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            musicWorkNum.setVisibility(View.VISIBLE);
            logoTextCenter.setVisibility(View.GONE);

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel messageModel) {
        updateMessageBadge(messageModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdvModel advModel) {
        updateAd(advModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicLibEvent musicLibEvent) {
        // A null event tag is converted by StringConvertUtils.valueOf before comparing, so it
        // simply does not match.
        if (StringConvertUtils.valueOf(musicLibEvent.getEventbusEvent()).equals("LEFT_MENU_MUSIC_LIB_CHILD_SWITCH_EVENT")) {
            if (isCurrentFragment(MusicLibFragment.class)) {
                // The tag is changed before reposting, so this subscriber's own check fails on the
                // repost and the event is not handled twice in a loop.
                musicLibEvent.setEventbusEvent("MUSIC_LIB_CHILD_SWITCH_EVENT");
                EventBus.getDefault().post(musicLibEvent);
            } else {
                // When the library fragment is not current, the switch is handled by opening
                // MusicLibActivity instead.
                startActivity(new Intent(activity, MusicLibActivity.class));
            }
        }
    }

    private void updateMessageBadge(MessageModel messageModel) {
        // A total of 3 keeps the message and shows the dot; a null message, a total of 0 or a
        // negative total hides the dot and clears latestMessage.
        latestMessage = messageModel;
        if (messageModel == null || messageModel.getTotal() == 0) {
            tipRound.setVisibility(View.GONE);
            latestMessage = null;

        } else if (messageModel.getTotal() > 0) {
            tipRound.setVisibility(View.VISIBLE);

        } else {
            tipRound.setVisibility(View.GONE);
            latestMessage = null;

        }
    }

    private void loadAvatar(String link) {
        // A null or empty link leaves the current image in place.
        if (!TextUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            logo.getSimpleDraweeView().setImageURI(uri);
        }
    }

    public void selectMenu(String typeTag) {
        leftMenu.setselectMenu(typeTag);
    }

    private void updateAd(AdvModel messageModel) {
        // Nothing happens when the menu has no ad view; otherwise the row is hidden when no usable
        // ad exists, or titled, shown and wired to open the ad.
        if (leftMenu.getLeftMenuAdView() != null) {
            advItem = findAdItem(messageModel);
            if (advItem == null) {
                leftMenu.getLeftMenuAdView().setVisibility(View.GONE);
            } else {
                leftMenu.setLeftMenuAdTitle(advItem.title);
                leftMenu.getLeftMenuAdView().setVisibility(View.VISIBLE);
                // A new listener replaces the previous one on each update; it reads the advItem
                // field at click time.
                leftMenu.getLeftMenuAdView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAdPage();
                    }
                });
                // Records statistic 0 when the ad is shown; openAdPage records 1 when it is
                // clicked.
                AdvItemModel.setAdStatistics(advItem, 0);
            }
        }

    }

    private void openAdPage() {
        // Opens only when the ad has a non-empty link type; the type, description and title go to
        // AppPushActivity.
        if (advItem != null && !StringUtils.isEmpty(advItem.t)) {
            String linkType = advItem.t;
            String linkDesc = advItem.d;
            String title = advItem.title;
            AppPushActivity.start(activity, linkType, linkDesc, title);

            AdvItemModel.setAdStatistics(advItem, 1);
        }
    }

    private AdvItemModel findAdItem(AdvModel advModel) {
        // Only an ad model with position 11 is accepted, and only its first item is used; anything
        // else yields null and hides the row.
        if (advModel != null && advModel.position == 11) {          //检查广告位置
            List<AdvItemModel> items = advModel.listAdItemModel;
            if (items != null && items.size() != 0) {
                return items.get(0);
            }
        }

        return null;
    }

    /**
     * Compares simple class names, so a class with the same simple name in another package also
     * matches; returns false when the host is not MainActivity.
     */
    private boolean isCurrentFragment(Class fragment) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            String simpleName = mainActivity.contentFragment.getClass().getSimpleName();
            Logger.debug("currentFragment=" + simpleName);
            Logger.debug(" fragment class =" + fragment.getSimpleName());
            return fragment.getSimpleName().equals(StringConvertUtils.valueOf(simpleName));
        }

        return false;
    }
}
