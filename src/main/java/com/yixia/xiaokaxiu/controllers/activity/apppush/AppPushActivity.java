/*
 * Routes a push or app-awake launch to the matching screen. onCreate checks the action and extras,
 * parses a numeric type and calls one open* handler, which reads its own extras and either starts
 * a target activity (mostly for result with request code 10001) or closes. Screens inside
 * MainActivity are reached by starting MainActivity and posting an EventBus string 500 ms later,
 * and some routes set static tab fields on other classes before launching. When ShareUrls reports
 * the app not running, routes start SplashActivity first. onActivityResult then uses the stored
 * pushType and awakeType to decide whether MainActivity opens before this screen finishes.
 */
package com.yixia.xiaokaxiu.controllers.activity.apppush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.common.SplashActivity;
import com.yixia.xiaokaxiu.controllers.activity.event.EventActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.SinaWeiboBindActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.StarActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.StarChartsActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.UserToptenReviewsActivity;
import com.yixia.xiaokaxiu.controllers.activity.live.LiveAttentionListActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.message.AboutMeActivity;
import com.yixia.xiaokaxiu.controllers.activity.message.CommentActivity;
import com.yixia.xiaokaxiu.controllers.activity.message.LikeActivity;
import com.yixia.xiaokaxiu.controllers.activity.message.MessageActivity;
import com.yixia.xiaokaxiu.controllers.activity.message.NewFriendsActivity;
import com.yixia.xiaokaxiu.controllers.activity.message.SystemMessageActivity;
import com.yixia.xiaokaxiu.controllers.activity.message.TogetherMessageActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicContentActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibRankingActivity;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperativeViedoActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.TogetherActivity;
import com.yixia.xiaokaxiu.controllers.activity.topic.TopicActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.FamousVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SlideWebActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.WonderfulShowHotActivity;
import com.yixia.xiaokaxiu.model.SlideModel;
import com.yixia.xiaokaxiu.model.eventbus.MusicLibEvent;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import unnamed.ActivityStack;
import unnamed.DeviceInfo;
import org.greenrobot.eventbus.EventBus;
import unnamed.Logger;
import unnamed.MusicLibFragment;
import unnamed.MusicLibRankingFragment;
import unnamed.ShareUrls;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;

/**
 * app推送跳转处理
 */
public class AppPushActivity extends SXBaseActivity {
    /**
     * Parsed push type saved by onCreate; onActivityResult reads it after the launched screen
     * returns, to decide whether to open MainActivity before finishing.
     */
    private int pushType;
    /**
     * Sub-type set only by openWonderfulShow. onActivityResult consults it when pushType is 1:
     * values 3 and 5 (the hot-list screens) lead on to MainActivity, and other values just finish.
     */
    private int awakeType;
    /**
     * Snapshot of the top activity taken from ActivityStack in initListeners. isTopActivity
     * compares against it, and it stays null until that hook has run.
     */
    private Activity currentActivity;

    /**
     * Table read by isKnownType; a type counts as known only when it appears here.
     */
    public final static int[] knownTypes = new int[]{
    };

    /**
     * Linear scan that stops at the first match. It returns false for any type absent from
     * knownTypes, including when the table has no entries.
     */
    public static boolean isKnownType(int type) {
        boolean isKnown = false;
        for (int i = 0; i < knownTypes.length; i++) {
            if (type == knownTypes[i]) {
                isKnown = true;
                break;
            }
        }
        return isKnown;
    }

    /**
     * Entry point. It rejects launches lacking the expected action or extras, then parses the type
     * extra and hands the extras to exactly one open* handler. Each handler either starts a target
     * screen, mostly for result so onActivityResult can close this one later, or finishes
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The action must equal the string that start() sets, so only launches built like start()
        // get past this gate; any other launch closes at once without showing anything.
        if (intent == null || intent.getAction() == null || !intent.getAction().equals("") || intent.getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        String typeString = bundle.getString("");
        int type = StringConvertUtils.parseInt(typeString);
        // Stored before dispatch because onActivityResult runs much later, after the child screen
        // returns, and needs to know which route opened it.
        pushType = type;
        switch (type) {
            case 0:
                openSlideWeb(bundle);
                break;
            case 1:
                openWonderfulShow(bundle);
                break;
            case 2:
                openMusicContent(bundle);
                break;
            case 3:
                openPersonalPage(bundle);
                break;
            case 4:
            // Types 4 and 27 share the video player route and read the same video id extra.
            case 27:
                openPlayer(bundle);
                break;
            case 5:
                openEvent(bundle);
                break;
            case 6:
                openMessage(bundle);
                break;
            case 7:
                openMediaRecorder(bundle);
                break;
            case 8:
                openFriends(bundle);
                break;
            case 9:
                openCooperativeVideo(bundle);
                break;
            case 10:
                openMyWork(bundle);
                break;
            case 11:
                openTogether(bundle);
                break;
            case 13:
                openFamousVideo(bundle);/*跳到明星视频*/
                break;
            case 14:
                openFoundTab(bundle);
                break;
            case 15:
            // Types 15 and 29 share the live room route, including its login checks.
            case 29:
                openLiveRoom(bundle);
                break;
            case 16:
                openLiveAttention(bundle);
                break;
            case 17:
                openTopic(bundle);
                break;
            case 18:
                openStar(bundle);
                break;
            case 19:
                openStarCharts(bundle);
                break;
            case 20:
                openOriginalRecorder(bundle);
                break;
            case 21:
                //精选视频
                openChoicenessVideo(bundle);
                break;
            case 22:
                //音乐库二级专辑
                openMusicLibAlbum(bundle);
                break;
            case 23:
                //音乐库三级专辑
                openMusicLibAlbumContent(bundle);
                break;
            case 24:
                //音乐库子分类
                openMusicLibChild(bundle);
                break;
            case 25:
                //音乐库排行榜
                openMusicRanking(bundle);
                break;
            case 26:
                //音乐库某一个专辑
                openMusicLibAlbum(bundle);
                break;
            case 28:
                //摇歌曲
                openShakeMusicLib(bundle);
                break;
            case 30:
                //打开首页
                openMainTab(bundle);
                break;

            case 100:
                openUrl(bundle);
                break;

            // Types without a handler, e.g. 12 or 31, only bring up the splash screen when the app
            // is not running, and then close this screen.
            default:
                //如果app没有运行，打开启动页
                //然后退出
                if (!ShareUrls.isAppRunning()) {
                    startActivity(new Intent(AppPushActivity.this, SplashActivity.class));
                }
                finish();
                break;
        }
    }

    /**
     * 打开首页
     * @param bundle
     */
    private void openMainTab(final Bundle bundle) {
        // Selects the city tab in MainActivity. If the app is not running, only the splash opens.
        // Otherwise MainActivity starts and an EventBus string event switches the tab.
        if (null == bundle) {
            finish();
            return;
        }
        if (!ShareUrls.isAppRunning()) {
            Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(AppPushActivity.this, MainActivity.class));
            // The event is posted 500 ms later rather than at once, giving the freshly started
            // MainActivity time to come up and subscribe; EventBus delivers only to subscribers
            // registered when the post happens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("CITY_FRAGMENT_CLICK_FROM_LEFT_MENU");
                }
            }, 500);
            // This screen closes right away without waiting for the delayed post.
            finish();
        }
    }

    /**
     * 音乐库排行榜
     * @param bundle
     */
    private void openMusicRanking(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        // Only ranking tabs 0..2 are accepted. For example, "2" sets
        // MusicLibRankingFragment.pendingRankingTab to 2, while "3" leaves whatever value the
        // field already held.
        int rankingType = StringConvertUtils.parseInt(bundle.getString(""));
        if (rankingType >= 0 && rankingType < 3) {
            // Written to a static field before the launch, so the value is in place when the
            // ranking screen is created.
            MusicLibRankingFragment.pendingRankingTab = rankingType;
        }
        Intent intent = new Intent(AppPushActivity.this, MusicLibRankingActivity.class);
        // Started for result with the shared code 10001, so onActivityResult closes this screen
        // (and may open MainActivity) once the ranking screen returns.
        startActivityForResult(intent, 10001);
    }

    /**
     * 音乐库子分类
     * @param bundle
     */
    private void openMusicLibChild(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        int musicLibaryType = StringConvertUtils.parseInt(bundle.getString(""));
        // Only sub-categories 0..3 update MusicLibFragment.pendingTab; a value such as 5 leaves it
        // unchanged.
        if (musicLibaryType >= 0 && musicLibaryType < 4) {
            MusicLibFragment.pendingTab = musicLibaryType;
        }
        // The top activity decides the route. An open MusicLibActivity is switched in place by
        // event, an open MainActivity gets the left-menu variant of the event, and only otherwise
        // is a new MusicLibActivity started.
        if (isMusicLibTop()) {
            // The event carries the parsed value even when it failed the 0..3 check above; only
            // pendingTab is guarded by that range.
            EventBus.getDefault().post(new MusicLibEvent("MUSIC_LIB_CHILD_SWITCH_EVENT", musicLibaryType));
            finish();
        } else if (isMainTop()) {
            EventBus.getDefault().post(new MusicLibEvent("LEFT_MENU_MUSIC_LIB_CHILD_SWITCH_EVENT", musicLibaryType));
            finish();
        } else { 
            Intent intent = new Intent(AppPushActivity.this, MusicLibActivity.class);
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * 摇歌曲
     * @param bundle
     */
    private void openShakeMusicLib(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        // valueOf turns the extra into a string before the emptiness check, so the topic extra is
        // attached only when there is text.
        String test = StringConvertUtils.valueOf(bundle.getString(""));
        Intent intent = new Intent(AppPushActivity.this, ShakeMusicLibActivity.class);
        if (CommonStringUtils.isNotEmpty(test)) {
            intent.putExtra("APP_AWAKE_RECORD_TOPIC", test);
        }
        startActivityForResult(intent, 10001);
    }

    /**
     * 打开音乐库三级专辑
     * @param bundle
     */
    private void openMusicLibAlbumContent(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String albumId = bundle.getString("");
        String title = bundle.getString("");
        // An id of the form "id;tab" also carries a tab. "88;1" becomes albumId "88" and sets
        // initialTab to 1, while "88;4" keeps only the id. split with limit -1 keeps trailing
        // empty parts, so index 1 exists whenever the text contains a ';'.
        if (CommonStringUtils.isNotEmpty(albumId) && albumId.contains(";")) {
            String albumCategoryIdAndTab[] = albumId.split(";", -1);
            albumId = albumCategoryIdAndTab[0];
            int tab = StringConvertUtils.parseInt(albumCategoryIdAndTab[1]);
            if (tab == 0 || tab == 1) {
                MusicLibCategoryAlbumContentActivity.initialTab = tab;
            }
        }
        // With no album id the route starts the splash if the app is not running, and otherwise
        // just closes.
        if (TextUtils.isEmpty(albumId)) {
            //如果app没有运行，打开启动页
            //否则直接退出
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
        } else {
            // The title extra is forwarded as read and may be null when the push omits it.
            Intent intent = new Intent(AppPushActivity.this, MusicLibCategoryAlbumContentActivity.class);
            intent.putExtra("", albumId);//专辑id
            intent.putExtra("XIAOKAXIU_PUSH_ALBUM_TITLE", title);
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * 进入音乐库的二级专辑 
     */
    private void openMusicLibAlbum(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String albumId = bundle.getString("");
        String title = bundle.getString("");
        Intent intent = new Intent(AppPushActivity.this, MusicLibCategoryAlbumActivity.class);
        // A missing album id becomes "0", so the album screen always receives an id string.
        albumId = TextUtils.isEmpty(albumId) ? "0" : albumId;
        intent.putExtra("", albumId);//专辑id
        intent.putExtra("XIAOKAXIU_PUSH_ALBUM_TITLE", title);
        startActivityForResult(intent, 10001);
    }

    /**
     * 打开精选视频 
     */
    private void openChoicenessVideo(final Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        // Same pattern as openMainTab, but the delayed event selects the choiceness video
        // fragment.
        if (!ShareUrls.isAppRunning()) {
            Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(AppPushActivity.this, MainActivity.class));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("CHOICENESS_VIDEO_FRAGMENT_CLICK_FROM_LEFT_MENU_FRAGMENT");
                }
            }, 500);
            finish();
        }
    }

    /**
     * 进入我的作品
     * @param bundle
     */
    private void openMyWork(final Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String myWorkType = bundle.getString("");
        int type = StringConvertUtils.parseInt(myWorkType);
        // Types 0 and 1 behave identically: MainActivity, then a delayed my-work event. Other
        // values start nothing.
        switch (type) {
            case 0:
            case 1:
                if (!ShareUrls.isAppRunning()) {
                    Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(AppPushActivity.this, MainActivity.class));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post("MY_WORK_FRAGMENT_CLICK_FROM_LEFT_MENU_FRAGMENT");
                        }
                    }, 500);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开星榜
     * @param bundle
     */
    private void openStarCharts(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        // No extras are read; the bundle only gates the null check before StarChartsActivity
        // opens.
        Intent intent = new Intent(AppPushActivity.this, StarChartsActivity.class);
        startActivityForResult(intent, 10001);
    }

    /**
     * 打开明星界面
     * @param bundle
     */
    private void openStar(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        // As with the star charts route, nothing from the bundle is forwarded to StarActivity.
        Intent intent = new Intent(AppPushActivity.this, StarActivity.class);
        startActivityForResult(intent, 10001);
    }

    /**
     * 打开原创录制界面
     * @param bundle
     */
    private void openOriginalRecorder(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String test = bundle.getString("");
        Intent intent = new Intent(AppPushActivity.this, OriginalRecorderActivity.class);
        // The topic is passed on as read, including null when the push lacks it.
        intent.putExtra("APP_AWAKE_RECORD_TOPIC", test);
        startActivityForResult(intent, 10001);
    }

    /**
     * 打开直播房间
     * @param bundle
     */
    private void openLiveRoom(Bundle bundle) {
        // The application instance is fetched first because both login checks below depend on it.
        Application app = (Application) Application.getInstance();
        if (null == bundle) {
            finish();
            return;
        }
        //如果app没有运行,而且没有登录
        if (!ShareUrls.isAppRunning() && !app.isLoggedIn()) {
            Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        //检测登录状态
        if (!app.checkLoginAndToken(context, 2222)) {
            finish();
            return;
        }

        String scid = bundle.getString("");
        if (TextUtils.isEmpty(scid)) {
            //如果app没有运行，打开启动页
            //否则直接退出
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
        } else {
            // Session values come from Application.currentMember after the login check has passed.
            // The member id is sent as text, e.g. 42 becomes "42".
            long memberid = Application.currentMember.memberid;
            String accesstoken = Application.currentMember.accesstoken;
            String did = DeviceInfo.getDeviceId();

            // VideoPlayActivity receives the member id, token, device id and the room's scid, all
            // as string extras.
            Intent launch = new Intent(context, VideoPlayActivity.class);
            launch.putExtra("memberid", "" + memberid);
            launch.putExtra("accesstoken", accesstoken);
            launch.putExtra("did", did);
            launch.putExtra("scid", scid);
            startActivityForResult(launch, 10001);
        }
    }

    /**
     * 跳转到明星视频
     * @param bundle
     */
    private void openFamousVideo(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }

        // Only this single value is copied into a fresh Bundle; the rest of the push extras are
        // not forwarded.
        String value = bundle.getString("");
        Intent intent = new Intent(AppPushActivity.this, FamousVideoActivity.class);
        Bundle data = new Bundle();
        data.putString("", value);
        intent.putExtras(data);
        startActivityForResult(intent, 10001);
    }

    /**
     * 进入发现tab
     * @param bundle
     */
    private void openFoundTab(final Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        if (!ShareUrls.isAppRunning()) {
            Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(AppPushActivity.this, MainActivity.class));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The suffix is fixed at 4, so this is the same string openWonderfulShow posts
                    // for its type 4, and both routes land on the same MainActivity tab.
                    String event = "WONDERFULE_SHOW_FOUND_LEF_MENU_CLICK_FROM_LEFT_MENU_FRAGMENT" + StringConvertUtils.valueOf(Integer.valueOf(4));
                    EventBus.getDefault().post(event);
                }
            }, 500);
            finish();
        }
    }

    /**
     * 进入话题
     * @param bundle
     */
    private void openTopic(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        Intent intent = new Intent(AppPushActivity.this, TopicActivity.class);
        // Unlike the other routes, the whole push bundle is forwarded, so TopicActivity reads its
        // own keys straight from the push extras.
        intent.putExtras(bundle);
        startActivityForResult(intent, 10001);
    }

    /**
     * 直播间关注列表
     * @param bundle
     */
    private void openLiveAttention(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        Intent intent = new Intent(AppPushActivity.this, LiveAttentionListActivity.class);
        startActivityForResult(intent, 10001);
    }

    /**
     * 一起列表
     * @param bundle
     */
    private void openTogether(final Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }

        String myWorkType = bundle.getString("");
        // Sub-type 0 opens the plain list and 1 the hot list through the isLoadHot flag; other
        // values start nothing.
        int type = StringConvertUtils.parseInt(myWorkType);
        Intent intent = new Intent();
        intent.setClass(AppPushActivity.this, TogetherActivity.class);

        switch (type) {
            case 0:
                intent.putExtra("isLoadHot", false);
                startActivityForResult(intent, 10001);
                break;
            case 1:
                //一起热点
                intent.putExtra("isLoadHot", true);
                startActivityForResult(intent, 10001);
                break;
        }
    }

    /**
     * 同拍列表页
     * @param bundle
     */
    private void openCooperativeVideo(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String videoid = bundle.getString("");
        // With no video id the route starts the splash only when the app is not running, then
        // closes in either case.
        if (TextUtils.isEmpty(videoid)) {
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            finish();
            return;
        }

        Intent i = new Intent(AppPushActivity.this, CooperativeViedoActivity.class);
        Bundle data = new Bundle();
        // An explicit null model is stored, so the cooperative screen receives only the video id
        // string.
        data.putSerializable("videomode", null);
        i.putExtra("videoid", StringConvertUtils.valueOf(videoid));
        i.putExtras(data);

        startActivityForResult(i, 10001);
    }

    /**
     * 我的好友
     * @param bundle
     */
    private void openFriends(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }

        String type = bundle.getString("");
        int type2 = StringConvertUtils.parseInt(type);

        Intent intent = new Intent();
        // Sub-type 0 adds friends through a MainActivity event, 1 opens the top-ten reviews, and 2
        // opens Weibo binding after a login check.
        switch (type2) {
            case 0://添加朋友
                if (!ShareUrls.isAppRunning()) {
                    intent.setClass(AppPushActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(AppPushActivity.this, MainActivity.class));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post("add_friends_fragment_left_menu_click_from_left_menu_fragment");
                        }
                    }, 500);
                    finish();
                }
                break;
            case 1://十大点评
                intent.setClass(AppPushActivity.this, UserToptenReviewsActivity.class);
                startActivityForResult(intent, 10001);
                break;
            case 2://新浪绑定
                //没有登录，结束
                Application app = (Application) Application.getInstance();
                // Uses the static login check rather than checkLoginAndToken, so no login screen
                // is offered; the route closes, after starting the splash when the app was not
                // running.
                if (!Application.isMemberLoggedIn()) {
                    if (!ShareUrls.isAppRunning()) {
                        Intent i = new Intent(AppPushActivity.this, SplashActivity.class);
                        startActivity(i);
                    }
                    finish();
                    return;
                }
                intent.setClass(AppPushActivity.this, SinaWeiboBindActivity.class);
                startActivityForResult(intent, 10001);
                break;
        }
    }

    /**
     * 启动录制视频
     */
    private void openMediaRecorder(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        Intent intent = new Intent(AppPushActivity.this, MediaRecorderActivity.class);
        // Flags the recorder as opened from an awake push. It is started with startActivity rather
        // than for result, and this screen closes at once.
        intent.putExtra("APP_AWAKE_RECORD_ACTIVITY", 1);
        startActivity(intent);
        finish();
    }

    /**
     * 消息
     * @param bundle
     */
    private void openMessage(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String id = bundle.getString("");
        // The id is checked before login, so an empty id closes the route without consulting the
        // login state.
        if (TextUtils.isEmpty(id)) {
            //如果app没有运行，打开启动页
            //然后退出
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            finish();
            return;
        }
        //没有登录，结束
        Application app = (Application) Application.getInstance();
        if (!Application.isMemberLoggedIn()) {
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            finish();
            return;
        }

        Intent intent = new Intent();

        // Maps ids 0..6 to the message screens; for example, "4" opens LikeActivity, while "9"
        // closes without launching anything.
        switch (StringConvertUtils.parseInt(id)) {
            case 0:
                //消息首页
                intent.setClass(AppPushActivity.this, MessageActivity.class);
                break;
            case 1:
                //新的好友
                intent.setClass(AppPushActivity.this, NewFriendsActivity.class);
                break;
            case 2:
                //评论
                intent.setClass(AppPushActivity.this, CommentActivity.class);
                break;
            case 3:
                //@我
                intent.setClass(AppPushActivity.this, AboutMeActivity.class);
                break;
            case 4:
                //赞
                intent.setClass(AppPushActivity.this, LikeActivity.class);
                break;
            case 5:
                //系统消息
                intent.setClass(AppPushActivity.this, SystemMessageActivity.class);
                break;
            case 6:
                //一起消息
                intent.setClass(AppPushActivity.this, TogetherMessageActivity.class);
                break;
            default:
                finish();
                return;
        }
        startActivityForResult(intent, 10001);
    }

    /**
     * 活动
     * @param bundle
     */
    private void openEvent(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String eventid = bundle.getString("");
        if (TextUtils.isEmpty(eventid)) {
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            finish();
            return;
        }

        Intent intent = new Intent(AppPushActivity.this, EventActivity.class);
        Bundle data = new Bundle();
        // A null event model is stored, so EventActivity must work from the id alone.
        data.putSerializable("eventmodel", null);
        // The id is sent as a long via parseLong, unlike the string ids used in the video routes.
        intent.putExtra("eventid", StringConvertUtils.parseLong(eventid));
        intent.putExtras(data);

        startActivityForResult(intent, 10001);
    }

    /**
     * 播放视频
     */
    private void openPlayer(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String videoid = bundle.getString("");
        // With an empty video id, the splash starts if the app is not running; otherwise this
        // screen just closes.
        if (TextUtils.isEmpty(videoid)) {
            //如果app没有运行，打开启动页
            //否则直接退出
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
            return;
        }
        Intent intent = new Intent(AppPushActivity.this, PlayerActivity.class);
        Bundle data = new Bundle();
        // As in the cooperative route, the player receives a null model and the video id as a
        // string.
        data.putSerializable("videomode", null);
        intent.putExtra("videoid", StringConvertUtils.valueOf(videoid));
        intent.putExtras(data);
        startActivityForResult(intent, 10001);
    }

    /**
     * 进入个人中心
     */
    private void openPersonalPage(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String memberId = bundle.getString("");
        // A null or empty member id follows the same splash-or-close rule as the other id-driven
        // routes.
        if (null == memberId || "".equals(memberId)) {
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
            return;
        }

        Intent intent = new Intent(this, PersonalHomepageActivity.class);
        intent.putExtra("memberid", memberId);
        startActivityForResult(intent, 10001);
    }

    /**
     * 进入音乐详情
     */
    private void openMusicContent(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String voiceId = bundle.getString("");
        if (null == voiceId || "".equals(voiceId)) {
            if (!ShareUrls.isAppRunning()) {
                Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
            return;
        }

        Intent intent = new Intent(this, MusicContentActivity.class);
        Bundle data = new Bundle();
        // The voice id is sent with a null music_model, so the detail screen must load the music
        // from the id.
        data.putString("voiceid", voiceId);
        data.putSerializable("music_model", null);
        intent.putExtras(data);
        startActivityForResult(intent, 10001);
    }

    /**
     * 进入精彩上享，热门标签列表
     */
    private void openWonderfulShow(final Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }

        String typeString = bundle.getString("");
        final int type = StringConvertUtils.parseInt(typeString);

        // Stored in awakeType so onActivityResult can tell the hot-list routes (3 and 5), which
        // wait here for a result, from the MainActivity ones.
        awakeType = type;
        switch (awakeType) {
            case 0:
            case 1:
            case 2:
            case 4:
                //精彩上享
                if (!ShareUrls.isAppRunning()) {
                    Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(AppPushActivity.this, MainActivity.class));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The suffix is the sub-type; for example, type 2 posts the prefix
                            // followed by "2", which picks the matching MainActivity tab.
                            String event = "WONDERFULE_SHOW_FOUND_LEF_MENU_CLICK_FROM_LEFT_MENU_FRAGMENT" + StringConvertUtils.valueOf(type);
                            EventBus.getDefault().post(event);
                        }
                    }, 500);
                    finish();
                }
                break;
            case 3:
                //精彩上享 - 热点列表
                Intent intent = new Intent(AppPushActivity.this, WonderfulShowHotActivity.class);
                startActivityForResult(intent, 10001);
                break;
            case 5:
                //精彩上享 - 热点页第二个标签
                WonderfulShowHotActivity.selectedTab = 1;
                Intent intent1 = new Intent(AppPushActivity.this, WonderfulShowHotActivity.class);
                startActivityForResult(intent1, 10001);
                break;
        }

    }

    /**
     * 打开链接
     */
    private void openSlideWeb(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        String url = bundle.getString("");
        String title = bundle.getString("");
        // Bundle.getLong returns 0 when the key is absent, so eventid is never null here even
        // though it is boxed to Long.
        Long eventid = bundle.getLong("");
        String cover = bundle.getString("record_img_online_url");
        String topic = bundle.getString("");

        SlideModel slideModel = new SlideModel();
        // The title is set only when non-empty, so otherwise SlideModel keeps its own default
        // title.
        if (!TextUtils.isEmpty(title)) {
            slideModel.setTitle(title);
        }
        slideModel.setSlideWebLink(url);
        slideModel.setType(1);
        slideModel.setEventid(eventid);
        slideModel.setCover(cover);
        slideModel.setTopic(topic);

        Intent i = new Intent(AppPushActivity.this, SlideWebActivity.class);
        i.putExtra("slide_model", slideModel);
        startActivityForResult(i, 10001);
    }

    /**
     * 处理唤醒链接，无法打开时改用网页链接
     * @param bundle 参数
     */
    private void openUrl(Bundle bundle) {
        if (null == bundle) {
            finish();
            return;
        }
        // When the app is not running, the splash starts first, and the launches below are then
        // delayed so they appear after it.
        if (!ShareUrls.isAppRunning()) {
            Intent intent = new Intent(AppPushActivity.this, SplashActivity.class);
            startActivity(intent);
        }
        final String app = bundle.getString("");
        Logger.debug("", "app awake url=" + app);

        if (TextUtils.isEmpty(app)) {
            finish();
            return;
        }

        String intentStr = "";
        String webStr = "";
        try {
            // The value is split into at most two useful parts. The first is the URI for an
            // ACTION_VIEW intent, and the second is a web link used when no app handles that URI.
            // Any other part count leaves both strings at their initial values.
            String[] appArray = app.split("");
            switch (appArray.length) {
                case 1:
                    intentStr = appArray[0];
                    break;
                case 2:
                    intentStr = appArray[0];
                    webStr = appArray[1];
                    break;
            }

            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentStr));
                // resolveActivity checks that some installed activity handles the URI before
                // starting it. When none does, the web link is used instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    if (!ShareUrls.isAppRunning()) {
                        Logger.debug("", "100");
                        // The delay is the launch cover display time plus 1000 ms. For example, a
                        // 2000 ms cover gives 3000 ms, so the target opens after the splash cover
                        // has shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                finish();
                            }
                        }, ShareUrls.getLaunchCoverDisplayTime() + 1000);
                    } else {
                        startActivity(intent);
                        finish();
                    }
                    Logger.debug("", "app jump intent=" + intentStr);
                } else {
                    openUrlWithFallback(webStr);
                }
            } catch (Exception e) {
                // Any exception while building, resolving or starting the app intent also falls
                // back to the web link.
                e.printStackTrace();
                openUrlWithFallback(webStr);
                Logger.debug("", "app awake error:=" + e.toString());
            }
        } catch (Exception e) {
            // The outer catch covers the split and part selection; on error the screen just
            // closes.
            e.printStackTrace();
            finish();
        }
    }

    private void openUrlWithFallback(final String weburl) {
        // Opens the web link in SlideWebActivity using the same splash-aware delay as openUrl. An
        // empty link starts nothing.
        if (!TextUtils.isEmpty(weburl)) {
            if (!ShareUrls.isAppRunning()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openSlideWebLink(weburl);
                        finish();
                    }
                }, ShareUrls.getLaunchCoverDisplayTime() + 1000);
            } else {
                openSlideWebLink(weburl);
                finish();
            }
        }
    }

    private void openSlideWebLink(String link) {
        // Builds a minimal SlideModel holding only the link and type 1. SlideWebActivity is
        // started without result, so onActivityResult plays no part, and callers finish
        // afterwards.
        SlideModel slideModel = new SlideModel();
        slideModel.setSlideWebLink(link);
        slideModel.setType(1);
        Intent i = new Intent(AppPushActivity.this, SlideWebActivity.class);
        i.putExtra("slide_model", slideModel);
        startActivity(i);
    }

    /**
     * 重写onActivityResult方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every route launched for result uses 10001, so this one branch handles all returns. The
        // inner switch has only a default case, so resultCode does not change the outcome.
        if (requestCode == 10001) {
            switch (resultCode) {
                default:
                    // When ShareUrls reports the app not running, most routes open MainActivity
                    // before closing. Type 7, and wonderful-show sub-types other than 3 and 5,
                    // just close.
                    if (!ShareUrls.isAppRunning()) {
                        switch (pushType) {
                            case 7:
                                //录制
                                finish();
                                return;
                            case 1:
                                //精彩上享
                                switch (awakeType) {
                                    case 3:
                                    case 5:
                                        // This break leaves only the innermost switch, and no
                                        // break follows it, so control falls into the default
                                        // case: sub-types 3 and 5 go on to open MainActivity.
                                        break;
                                    default:
                                        finish();
                                        return;
                                }
                            default:
                                Logger.debug("", "jump to main");

                                Intent intent = new Intent(AppPushActivity.this, MainActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                    finish();
                    break;
            }
        }
        // super runs for every request code, including 10001 after finish has been called.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void initListeners() {
        // Taken once here; isMusicLibTop and isMainTop read this snapshot instead of querying
        // ActivityStack each time.
        currentActivity = ActivityStack.getInstance().currentActivity();
        Logger.info("currentTopActiivty=" + currentActivity);
    }

    @Override
    protected void initData() {
    }

    public static void start(Context context, String type, String url, String jsonstr) {
        // Does nothing for a null context or an empty type. Otherwise it packs the type, url and
        // json extras and sets the action that onCreate requires before dispatching.
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }
        Intent intent = new Intent(context, AppPushActivity.class);
        intent.putExtra("", type);
        intent.putExtra("", url);
        intent.putExtra("", jsonstr);
        intent.setAction("");
        context.startActivity(intent);
    }

    @Override
    protected void removeHandlerMessages() {
    }

    private boolean isMusicLibTop() {
        // True only when the captured top activity's simple class name is MusicLibActivity.
        return isTopActivity("MusicLibActivity");
    }

    private boolean isMainTop() {
        // True only when the captured top activity's simple class name is MainActivity.
        return isTopActivity("MainActivity");
    }

    /**
     * 判断当前Activity是否为指定的Activity
     **/
    private boolean isTopActivity(String topActivityClassName) {
        // Compares simple class names only; for example, a MusicLibActivity instance matches
        // "MusicLibActivity". A null currentActivity or an empty name yields false.
        return (currentActivity != null && !TextUtils.isEmpty(topActivityClassName) && currentActivity.getClass().getSimpleName().equals(topActivityClassName));
    }
}
