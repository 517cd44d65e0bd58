/*
 * Hosts the main screen: a bottom navigation bar switches between the home, discovery,
 * notification and profile fragments in one container by hide and show. A comment panel fragment
 * sits in its own container over the home video list. Tabs that need a login start the login
 * screen with request codes 60002, 60003 or 60005; onActivityResult then resumes the chosen tab or
 * routes each result to the fragment that owns its code. Playback is paused and resumed through
 * string events on the default EventBus, and the same bus delivers logout, message and member
 * updates. A nested watcher infers the soft keyboard from visible-height changes and, together
 * with the key and touch dispatch overrides, keeps the comment panel, keyboard and video-list
 * event interception in step.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.appawake.AppAwakeActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.MessageModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.BottomNavigationBar;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequest;
import unnamed.RequestState;
import unnamed.ActivityStack;
import unnamed.AnalyticsHelper;
import unnamed.AutoPlaySettings;
import unnamed.ConfigInfoTask;
import unnamed.ConfigLoadTask;
import unnamed.CommentFragment;
import unnamed.DiscoveryFragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.HomeFragment;
import unnamed.HomeInfoTask;
import unnamed.HomeState;
import unnamed.ImageCacheManager;
import unnamed.Logger;
import unnamed.MemberProfileFragment;
import unnamed.NetworkUtil;
import unnamed.NotificationFragment;
import unnamed.StringConvertUtils;
import unnamed.PlaybackState;
import unnamed.PlayerCallbacks;
import unnamed.PreferenceKeys;
import unnamed.DataCache;
import unnamed.ProfilePresenter;
import unnamed.SessionManager;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;
import unnamed.VideoListFragment;

/**
 * 视频瀑布流入口view
 */
public class HomeActivity extends HomeBaseActivity implements
		ApiRequest.RequestCallback, PlayerCallbacks.PlayerListener {

	/**
	 * 日志标识
	 */
	private String tag = HomeActivity.class.getSimpleName();

	/** 底部导航条 */
	private BottomNavigationBar bottomBar;

	/** 主页Fragment */
	private HomeFragment homeFragment;

	/** 发现页Fragment */
	private DiscoveryFragment discoveryFragment;

	/** 消息通知页Fragment */
	private NotificationFragment notificationFragment;

	/** 我页Fragment */
	private MemberProfileFragment memberFragment;

	/**
	 * Set on logout; while it is true, each showHomeFragment call refreshes the home fragment and
	 * restores fullscreen.
	 */
	private boolean refreshPending;

	/** 评论面板Fragment **/
	private CommentFragment commentFragment;

	/** 配置业务模块 */
	private ConfigInfoTask configTask;

	/**
	 * Re-read from the home fragment on each key event and handed to the comment panel, so the
	 * panel acts on the current list.
	 */
	private VideoListFragment currentPlayer;

	/**
	 * Built from each successful home-info response and released in onDestroy.
	 */
	private ProfilePresenter presenter;
	
	/** 时间间隔（毫秒），配置信息按长间隔定时刷新 **/
    private final int shortIntervalMs = 60 * 1000;  
    /**
     * 600000 ms: the delay between the end of one config request and the next, carried by handler
     * message 60000.
     */
    private final int longIntervalMs = 10 * 60 * 1000;  
	
	private HomeInfoTask homeInfoTask;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows it.
	 */
	private long lastBackPressTime = 0;

	@Override
	protected void initView() {
		// Keeps the screen on while this activity's window is visible.
		if (getWindow() != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.activity_home);
		bottomBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
		// Home is the starting tab, and showing it also attaches the comment panel.
		showHomeFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The watcher registers its own layout listener on the content view, so no reference is
		// kept. It looks up comment_list_lay and relies on that view already existing.
		new KeyboardWatcher(this);
		// 注册事件
		EventBus.getDefault().register(this);
		// Marks the app as running in the shared cache; finish and onDestroy reset the marker to
		// an empty string.
		DataCache.getInstance().putString("IS_APP_RUNNING", "1");
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initData() {
		// Runs in this order: config info (which also starts its ten-minute reload cycle), home
		// info, startup config, the message badge from the last known message, then the auto-play
		// flag.
		loadConfigInfo();// 加载配置信息
		loadHomeData();
		loadStartupData();
		refreshBottomBar();
		updateAutoPlayFlag();
	}

	@Override
	protected void initListeners() {
		if (bottomBar != null) {
			bottomBar
					.setBottomNavigationBarListener(new BottomNavigationBar.BottomNavigationBarListener() {
						@Override
						public void onHomeSelected() {
							// The home tab shows the video feed fullscreen, while the profile,
							// message and discovery pages clear fullscreen.
							setFullscreenMode(true);
							showHomeFragment();
							Logger.debug(tag, "homeFragment");
							// 主页
							AnalyticsHelper.recordEvent(context, "HomePage", "HomePage");
							//恢复播放操作
							EventBus.getDefault().post("RESUME_PLAY_EVENT");
						}

						@Override
						public void onShootSelected() {
							// pausePlayback returns true on every call, so the login check always
							// runs. Request code 60005 matches the onActivityResult case that
							// opens the music library once the user is logged in.
							if (pausePlayback()) {
								if (((Application) Application.getInstance()).checkLogin(context, 60005)) {
									openShakeMusicLib();
								}
							}
						}

						@Override
						public void onPersonSelected() {
							// Without a login, the login screen's result (60002) opens this tab
							// from onActivityResult. The analytics event below is recorded in
							// either case.
							if (!Application.isLoggedIn()) {
								startActivityForResult(new Intent(
										context, LoginActivity.class),
										60002);
							} else {
								MemberModel memberModel = Application.getMember();
								if (memberModel != null) {
									pausePlayback();
									setFullscreenMode(false);
									showPersonFragment(memberModel);
								}
								Logger.debug(tag, "personFragment");
							}
							// 我的主页
							AnalyticsHelper.recordEvent(context, "MyHomePage", "MyHomePage");
						}

						@Override
						public void onFoundSelected() {
							pausePlayback();
							showDiscovery();
							// 发现页
							AnalyticsHelper.recordEvent(context, "DiscoveryPage", "DiscoveryPage");
						}

						@Override
						public void onMessageSelected() {
							// Same pattern as the profile tab, with request code 60003 leading to
							// showNotifications after login.
							if (!Application.isLoggedIn()) {
								startActivityForResult(new Intent(
										context, LoginActivity.class),
										60003);
							} else {
								pausePlayback();
								setFullscreenMode(false);
								showNotifications();
							}
							// 消息通知页
							AnalyticsHelper.recordEvent(context, "NotificationPage", "NotificationPage");
						}
					});
		}
	}

	/**
	 * 打开配乐库页面
	 */
	private void openShakeMusicLib() {
		// Records in the shared PlaybackState that capture was started from home, before the music
		// library opens.
		PlaybackState.captureSource = "StartCapture_fromHome";
		startActivity(new Intent(context, ShakeMusicLibActivity.class));
		// Uses the same slide-up animation resource for both the enter and exit transition.
		overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_in);
	}

	/**
	 * 页面切换前暂停播放
	 */
	private boolean pausePlayback() {
		// 停止播放
		EventBus.getDefault().post("PAUSE_PLAY_EVENT");
		// Returns true on every call; callers may still test it as a gate.
		return true;
	}

	private void updateAutoPlayFlag() {
		// Without Wi-Fi, auto-play is off. On Wi-Fi it stays on unless the stored off-switch is
		// "1"; a missing value defaults to "0", which means on.
		if (!NetworkUtil.isWifiConnected(context)) {
			AutoPlaySettings.autoPlayEnabled = false;
		} else {
			AutoPlaySettings.autoPlayEnabled = !"1".equals(DataCache.getInstance().getStringOrDefault(
					PreferenceKeys.KEY_AUTO_PLAY_OFF, "0"));
		}
	}

	@Override
	protected void onInitFinished() {
	}

	/**
	 * 设置是否全屏显示
	 * 
	 * @param fullscreen 是否全屏
	 */
	private void setFullscreenMode(boolean fullscreen) {
		if (getWindow() != null) {
			// Each branch clears the opposite flag first, so the two window flags are never set
			// together.
			if (fullscreen) {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen starts a new session ID.
		if (SessionManager.getInstance() != null) {
			// 重置会话ID
			SessionManager.getInstance().resetSessionId();
		}
	}

	/** 是否刷新页面 */
	private void applyPendingRefresh() {
		// Example: after logout sets refreshPending, selecting the home tab calls
		// homeFragment.refresh(1) and restores fullscreen.
		if (refreshPending && homeFragment != null) {
			setFullscreenMode(true);
			homeFragment.refresh(1);
		}
	}

	/**
	 * 获取refreshPending
	 */
	public boolean getRefreshPending() {
		return refreshPending;
	}

	/**
	 * 标识是否刷新页面
	 */
	public void setRefreshPending(boolean pendingRefresh) {
		this.refreshPending = pendingRefresh;
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the running marker and the awake parameter as soon as the activity finishes,
		// ahead of onDestroy.
		DataCache.getInstance().putString("IS_APP_RUNNING", "");
		AppAwakeActivity.awakeParam = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes each result by request code. Feed codes go to the home list, 10001-10005 to the
		// comment panel, 50006 to the profile, 60001 and 60004 to home and notifications. Codes
		// 60002, 60003 and 60005 finish the tab or capture flow that was started before a login.
		switch (requestCode) {
		case 101:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1013:
			// Coming back from these screens restores fullscreen before the home video list
			// handles the result.
			setFullscreenMode(true);
			if (homeFragment != null) {
				VideoListFragment videoListFragment = homeFragment.getVideoListFragment();
				if (videoListFragment != null) {
					videoListFragment.onActivityResult(requestCode,
							resultCode, data);
				}
			}
			break;
		case 10001:
		case 10002:
		case 10003:
		case 10004:
		case 10005:
			setFullscreenMode(true);
			if (commentFragment != null) {
				commentFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 50006:
			if (memberFragment != null) {
				memberFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 60001:
			if (homeFragment != null) {
				homeFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 60002:
            // Opens the profile only if the login succeeded; the home fragment is also passed the
            // result.
            if (Application.isLoggedIn()) {
				if (Application.getMember() != null) {
					pausePlayback();
					setFullscreenMode(false);
				}
				// showPersonFragment ignores a null member, so nothing is shown if the member is
				// not loaded yet.
				showPersonFragment(Application.getMember());
				if (homeFragment != null) {
					homeFragment.onActivityResult(requestCode, resultCode, data);
				}
            }
			break;
		case 60003:
			if (Application.isLoggedIn()) {
				pausePlayback();
				setFullscreenMode(false);
				showNotifications();
			}
			break;
		case 60004:
			if (notificationFragment != null) {
				notificationFragment.onActivityResult(requestCode, resultCode,
						data);
			}
			break;
		case 60005:
			if (Application.isLoggedIn()) {
				openShakeMusicLib();
			}
			break;
		default:
			break;
		}
	}

	// ----------------------------------------
	// network request callback
	// ----------------------------------------

	@Override
	public void onRequestStarted(ApiRequest request) {
	}

	@Override
	public void onRequestFinished(ApiRequest request, RequestState response) {
		// Every finished config request, successful or not, schedules message 60000. handleMessage
		// turns that message into the next loadConfigInfo, so the reload repeats every ten
		// minutes.
		if (request instanceof ConfigInfoTask) {
			if (handler != null)
				handler.sendEmptyMessageDelayed(60000, longIntervalMs);
		}
		if (request instanceof HomeInfoTask &&
				request.isSuccess()) {
			// A successful home-info response carries a JSON element; a null body skips building
			// the presenter.
			JsonElement obj = (JsonElement) response.data;
			if (obj != null) {
				presenter = new ProfilePresenter();
				presenter.load(context, obj.getAsJsonObject());
			}
		}
	}

	// ------------------------------
	// Event handlers
	// ------------------------------

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String event) {
		// On logout the profile fragment is removed and dropped, so the next login builds a new
		// one. The home tab is then shown with a pending refresh, and the message badge is hidden.
		if (event.equals("logout_success")) {
			setRefreshPending(true);
			removeFragment(memberFragment);
			memberFragment = null;
			showHomeFragment();
			if (bottomBar != null) {
				bottomBar.hideMessageTips();
			}
		}
        // Event "4003" resets the stored token through the application.
        if(event.equals("4003")){
        	((Application) SXBaseApplication.getInstance()).resetToken();
        }
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageModel messageModel) {
		// Events can still arrive after finish(), while the activity stays registered until
		// onDestroy; they are ignored then.
		if (isFinishing()) {
			return;
		}
		if (bottomBar != null) {
			// The message is cached in HomeState so refreshBottomBar can restore the badge on a
			// later start.
			bottomBar.updateMessageTips(messageModel, Application.isLoggedIn());
			// 刷新消息提示
			HomeState.latestMessage = messageModel;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MemberModel model) {
		if (isFinishing()) {
			return;
		}
		// Member updates only matter when logged in: auto-play is recomputed, and the notification
		// page reloads if it is showing.
		if(model != null) {
			if(Application.isLoggedIn()) {
				updateAutoPlayFlag();
				// 更新消息通知页的状态
				refreshCurrentPanel();
			}
		}
	}

	/**
	 * 刷新消息通知页
	 */
	private void refreshCurrentPanel() {
		if(notificationFragment != null && notificationFragment.isShowing()) {
			notificationFragment.refreshData();
		}
	}

	private void loadHomeData() {
		// Kept in a field so onDestroy can cancel it.
		homeInfoTask = new HomeInfoTask() ;
		homeInfoTask.setCallback(this).execute();
	}

	public void loadStartupData() {
		new ConfigLoadTask().setCallback(this).execute();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
            // Scheduled by onRequestFinished after each config request.
            case 60000:
            	loadConfigInfo();
            	break;
            default:
            	break;
    	}
	}

	private void loadConfigInfo() {
		Logger.debug("HomeActivity.getConfigInfo", "获取配置信息");
		configTask = new ConfigInfoTask(this);
		configTask.setCallback(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the bus stops calling this activity.
		EventBus.getDefault().unregister(this);
		if(homeInfoTask != null) {
			homeInfoTask.cancelTask();
		}
		if(configTask != null) {
			configTask.cancelTask();
		}
		if(presenter != null) {
			presenter.release();
		}
		DataCache.getInstance().putString("IS_APP_RUNNING", "");
		ImageCacheManager.clear();
	}

	/**
	 * Player callbacks come from the comment panel, which has this activity as its listener. They
	 * are passed on only while the profile page is showing.
	 */
	@Override
	public void onPlaybackStopped() {
		if (memberFragment != null
				&& memberFragment.isShowing()) {
			memberFragment.stopPlayback();
		}
	}

	@Override
	public void onPlaybackProgress(int second) {
		if (memberFragment != null
				&& memberFragment.isShowing()) {
			memberFragment.updateProgress(second);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works as double-press-to-exit. With presses at 0 ms and 1500 ms, the second one
		// exits; if the gap exceeds 2000 ms, it only shows the hint again. Back presses consumed
		// in dispatchKeyEvent never reach here.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(System.currentTimeMillis() - lastBackPressTime > 2000){
				DarkToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			}else{
				exitApp();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void exitApp() {
		// An app opened through the awake entry finishes every tracked activity and ends the
		// process. Otherwise the task only moves to the background.
		if(AppAwakeActivity.isAwakeLaunch()) {
			ActivityStack.getInstance().finishAll();
			System.exit(0);
		} else {
			moveTaskToBack(true);
		}
	}

	// --------------------------------
	// private pages
	// --------------------------------
	
	private void refreshBottomBar() {
		if (bottomBar != null) {
			// 刷新消息提示
			bottomBar.updateMessageTips(HomeState.latestMessage, Application.isLoggedIn());
		}
	}

	/**
	 * 消息通知页初始化
	 */
	private void showNotifications() {
		if (bottomBar != null) {
			// The notification page is created once, and later selections call onReselected on it.
			// If bottomBar is null, the fragment is never created and showFragment skips the null.
			if (notificationFragment == null) {
				notificationFragment = new NotificationFragment();
			} else {
				notificationFragment.onReselected();
			}
			bottomBar.selectTab(3);
		}
		showFragment(notificationFragment, R.id.menu_frame);
	}

	/**
	 * 发现页初始化
	 */
	private void showDiscovery() {
		setFullscreenMode(false);
		if (discoveryFragment == null) {
			discoveryFragment = new DiscoveryFragment();
		}
		showFragment(discoveryFragment, R.id.menu_frame);
	}

	/**
	 * 我页初始化
	 */
	private void showPersonFragment(MemberModel memberModel) {
		// A null member shows nothing and leaves the tab unchanged.
		if (memberModel != null) {
			if (memberFragment == null) {
				memberFragment = new MemberProfileFragment();
			}
			Bundle args = new Bundle();
			args.putString("memberid",
				StringConvertUtils.valueOf(memberModel.getMemberid()));
			args.putString("memberavatar",
				StringConvertUtils.valueOf(memberModel.getAvatar()));
			args.putString("membernickname",
				StringConvertUtils.valueOf(memberModel.getNickname()));
			args.putBoolean("isperson", true);

			// An existing arguments bundle is refilled in place, since the support library can
			// refuse setArguments on a fragment that is already added.
			if(memberFragment.getArguments() != null) {
				memberFragment.getArguments().clear();
				memberFragment.getArguments().putAll(args);
			} else {
				memberFragment.setArguments(args);
			}
			if (bottomBar != null) {
				bottomBar.selectTab(4);
			}
            // Each entry resets the profile to its first inner tab.
            memberFragment.setCurrentTab(0);
			showFragment(memberFragment, R.id.menu_frame);
		}
	}

	/**
	 * 主页Fragment初始化
	 */
	public void showHomeFragment() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
		}
		if (bottomBar != null) {
			bottomBar.selectTab(0);
		}
		
		showFragment(homeFragment, R.id.menu_frame);
		// The pending refresh runs after the home page is shown, and the comment panel is attached
		// after both.
		applyPendingRefresh();
		showCommentPanel();
	}

	private void showCommentPanel() {
		// The comment panel is created once, with its edit field hidden and this activity as its
		// player listener. Later calls only re-place the same instance in comment_list_lay.
		if (commentFragment == null) {
			commentFragment = new CommentFragment();
			Bundle args = new Bundle();
			args.putSerializable("hideEditText", true);
			commentFragment.setArguments(args);
			commentFragment.setPlayerListener(this);
		}
		replaceFragment(commentFragment, R.id.comment_list_lay);
	}

	/**
	 * 设置评论面板visibility
	 * @param hidden 是否隐藏
	 */
	public void toggleCommentPanel(boolean hidden) {
		if(commentFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if(transaction != null) {
				if (hidden){
					// Allowing state loss lets the toggle commit even after state was saved, but
					// the change is then not kept on restore.
					transaction.hide(commentFragment).commitAllowingStateLoss();
				} else {
					transaction.show(commentFragment).commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * 设置评论面板
     */
	public void setCommentPanelVisible(boolean updateComments) {
		if(commentFragment != null) {
			// The same flag drives list interception: true turns on event interception in the
			// video list while the panel is visible, and false releases it.
			commentFragment.setPanelVisible(updateComments);
			if(updateComments) {
				setVideoListEnabled(true);
			} else {
				setVideoListEnabled(false);
			}
		}
	}

	/**
	 * 设置播放列表事件拦截
	 */
	public void setVideoListEnabled(boolean disabled) {
		if (homeFragment != null) {
			if (homeFragment.getVideoListFragment() != null) {
				// The parameter goes straight to setEventsIntercepted, so true means the list's
				// events are intercepted.
				homeFragment.getVideoListFragment().setEventsIntercepted(disabled);
			}
		}
	}

	/**
	 * 隐藏评论面板
	 */
	public void hideCommentPanel() {
		if(commentFragment != null) {
			// Hides only the input; the panel keeps its visibility while list interception is
			// turned off.
			commentFragment.hideInput();
		}
		setVideoListEnabled(false);
	}

	/**
	 * 评论面板是否正在显示
	 */
	public boolean isCommentPanelShowing() {
		return commentFragment != null ? commentFragment.isPanelShowing() : false;
	}

	/**
	 * 评论文本框是否获得焦点
     */
	public boolean isCommentEditFocused() {
		return commentFragment != null ? commentFragment.isEditFocused() : false;
	}

	/**
	 * 弹出评论面板更新
 	 * @param videoModel 视频实体
     */
	public void updateCommentVideo(VideoModel videoModel) {
		if(commentFragment != null) {
			commentFragment.setVideo(videoModel);
		}
	}

	/**
	 * 回退事件分发
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if(homeFragment != null) {
			// The current list is re-read from the home fragment on every key event and given to
			// the comment panel before the back handling below.
			currentPlayer = homeFragment.getVideoListFragment();
		}
		if (commentFragment != null && currentPlayer != null) {
			// 设置当前播放器
			commentFragment.setCurrentPlayer(currentPlayer);
		}
		// Back with the panel open and no typing closes the panel on key-down and consumes the
		// event. Back while the edit field has focus, on down or up, only hides the input and
		// releases the list if the panel is closed. Anything else, including back with no panel,
		// goes to the default dispatch and so reaches onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& commentFragment != null
				&& !isCommentEditFocused()
				&& isCommentPanelShowing()) {
			setCommentPanelVisible(false);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& commentFragment != null
				&& isCommentEditFocused()) {
			commentFragment.hideInput();
			if(!isCommentPanelShowing()) {
				setVideoListEnabled(false);
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * 触摸事件分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On touch-down, a tap that the comment panel says should dismiss the keyboard hides the
		// input and clears focus. It then sets list interception from the panel state and is
		// consumed once the keyboard is hidden; other taps go to the default dispatch.
		boolean handled = false;
		InputMethodManager imm = null;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (commentFragment != null) {
				if(homeFragment != null) {
					commentFragment.setCurrentPlayer(homeFragment.getVideoListFragment());
				}
				if (commentFragment.shouldHideKeyboard(v, event)) {
					commentFragment.hideInput();
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    v.clearFocus();
                    if(isCommentPanelShowing()) {
                        setVideoListEnabled(true);
                    } else {
                        setVideoListEnabled(false);
                    }

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        handled = true;
                    }
                }
            }
            if(!handled) {
                handled = super.dispatchTouchEvent(event);
            }
        } else {
            // Other actions take the same window-then-onTouchEvent path as the platform's
            // Activity.dispatchTouchEvent, without its touch-down user-interaction hook.
            handled = getWindow().superDispatchTouchEvent(event)
                    || onTouchEvent(event);
        }

		return handled;
	}

	/**
	 * 判断是否为主页
	 */
	public boolean isHomeFragmentCurrent() {
		// Compares against the fragment tracked by HomeBaseActivity.showFragment; returns false
		// before any page is shown.
		if(currentFragment == null || homeFragment == null)
			return false;
		return currentFragment == homeFragment;
	}

	/**
	 * 键盘监控
	 */
    public class KeyboardWatcher {
        /**
         * Last measured visible height; starting at 0 means the first layout pass is always
         * evaluated.
         */
        private int lastVisibleHeight;
        private boolean keyboardVisible;
        private View commentListView;

        private KeyboardWatcher(Activity act) {
            FrameLayout content = (FrameLayout) act
                    .findViewById(android.R.id.content);
            commentListView = act.findViewById(R.id.comment_list_lay);
            content.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            handleLayoutChange();
                        }
                    });
        }

        /**
         * OnGlobalLayoutListener中判断键盘显示状态
         */
        private void handleLayoutChange() {
            int visibleHeight = getVisibleHeight();
            // Only a change in visible height is handled, so repeated layout passes without a
            // resize do nothing.
            if (visibleHeight != lastVisibleHeight) {
                int rootHeight = commentListView
                        .getRootView().getHeight();
                int heightDiff = rootHeight - visibleHeight;
                // Example: a root of 1920 px and a visible height of 1100 px give a difference of
                // 820, above the quarter mark of 480, so the keyboard counts as shown. A visible
                // height of 1860 gives 60 and counts as hidden.
                if (heightDiff > rootHeight / 4) {
                    // 若超过根View的一定比例则说明键盘弹出了
                    if (commentFragment != null) {
                        commentFragment.onKeyboardShown(heightDiff);
                    }
                    setVideoListEnabled(true);
                    keyboardVisible = true;
                } else {
                    // 隐藏了
                    if (commentFragment != null) {
                        commentFragment.onKeyboardHidden(heightDiff);
                    }
                    // After the keyboard hides, the list stays intercepted only if the comment
                    // panel is still open.
                    if(isCommentPanelShowing()) {
                        setVideoListEnabled(true);
                    } else {
                        setVideoListEnabled(false);
                    }
                    keyboardVisible = false;
                }

                // 请求布局
                if(commentListView != null) {
                    // Re-lays out the comment container after the keyboard state changes.
                    commentListView.requestLayout();
                }

                lastVisibleHeight = visibleHeight;
            }
        }

        /**
         * 获取当前显示区域高度
         */
        private int getVisibleHeight() {
            Rect r = new Rect();
            if(commentListView != null) {
                commentListView.getWindowVisibleDisplayFrame(r);
            }
            // With no comment container, the rectangle stays empty and the height is 0.
            return r.bottom - r.top;
        }
    }
}
