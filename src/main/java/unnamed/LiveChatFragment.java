/*
 * Runs the chat layer of a live room: it binds to the chat service, receives its callbacks as the
 * ReceiveMsgAidl listener, and sends the viewer's comments and paid danmaku. Incoming messages are
 * routed in onMsgReceived to the message list (through uiHandler), the danmaku view, the ad view,
 * the system-message handler or the room listener. Gifts go to the batter or pop animation
 * containers, and red gifts go through redGiftQueue into one packet dialog at a time. giftEnabled
 * and extraParams link the packet dialogs to the web tip dialog. liveBean must be set before the
 * view lifecycle runs, and release undoes the service binding.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import android.support.v7.widget.LinearLayoutManager;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.play.view.AnimBatterContainer;
import tv.garvoza.play.view.AnimPopContainer;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.InRoomMemberNameView;
import tv.garvoza.play.view.chat.MoreMessageButton;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import tv.garvoza.play.view.danmaku.DanmakuLiveView;
import tv.garvoza.play.view.pay.AdvertisingView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment itself is the listener handed to the chat service. Callbacks that touch views are
 * passed to the main thread through uiHandler or runOnUiThread rather than being applied directly.
 */
public class LiveChatFragment extends BaseLiveFragment implements OnClickListener,
		ReceiveMsgAidl {
	/**
	 * Must be set through newInstance or setLiveBean before setupViews runs, because setupViews
	 * reads its width, height and scid with no null check.
	 */
	private LiveBean liveBean;
	private RecyclerView messageListView;
	private View sendMsgLayout;
	private MessageAdapter messageAdapter;
	private LiveRoomListener chatListener;
	private EditText chatEdit;
	private FrameLayout dialogFrame;
	private ChatServiceConnection chatServiceConnection;
	private InRoomMemberNameView nameView;
	private DanmakuLiveView danmakuView;
	/**
	 * The first type-1 gift from GiftDao, filled in by loadWalletAndGift. While it is null, the
	 * danmaku switch swallows touches and checkAndDeductGold refuses to charge.
	 */
	private GiftBean danmuGift;
	private SwitchButton danmuSwitch;
	/**
	 * Only one of these two dialogs can be showing at a time, because showNextRedGift opens a new
	 * one only when neither is showing.
	 */
	private RedPacketDialog redGiftDialog;
	private RedPacketDialog packetGiftDialog;
	/**
	 * Proxy set in onServiceConnected. Every sender checks both it and chatServiceConnection, so
	 * calls made before the bind completes are silently skipped.
	 */
	private ChatServiceAidl chatService;
	private long startTime;
	/**
	 * When true, incoming red gifts still get a row in the list but are not queued for a popup.
	 */
	private boolean redGiftPaused;
	private UserSelectListener userClickListener;
	/**
	 * True when the device has a navigation bar. updateInputLayout then uses it to pull the root
	 * view down while typing.
	 */
	private boolean fullScreen;
	private MoreMessageButton moreMessageButton;
	private BlackTipDialog blackTipDialog;
	/**
	 * Passed to advertisingView in setupViews, so it must be set before the views are set up.
	 */
	private boolean interactive;

	public static LiveChatFragment newInstance(LiveBean bean) {
		LiveChatFragment fragment = new LiveChatFragment();
		fragment.setLiveBean(bean);
		return fragment;
	}

	/**
	 * FIFO of red gifts waiting for a dialog. Entries are added in synchronized(this) and removed
	 * in the synchronized showNextRedGift, both on the fragment's monitor.
	 */
	private List<RedGiftBean> redGiftQueue = new ArrayList<RedGiftBean>();

	private AnimBatterContainer batterAnimView;
	private AnimPopContainer animPopView;
	private AdvertisingView advertisingView;
	private WebGradeDialog giftTipDialog;
	/**
	 * Holds the "sec" and "url" values of the latest mtype 16 message until showAnimationTip uses
	 * them. It is cleared by the next mtype 16 message or when the tip dialog is dismissed.
	 */
	private Map<String, String> extraParams = new HashMap();
	private boolean animStopped = false;
	/**
	 * False while a red-packet dialog is up. Setting it back to true re-posts MSG_ANIM_TIP, so a
	 * tip that was held back gets another chance to show.
	 */
	private boolean giftEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate so onEvent can receive posts as soon as the fragment
		// exists. The matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_chat;
	}

	@Override
	protected void initData() {
		// The service is bound and online members are loaded only while status is 10 or below.
		// Otherwise this fragment receives no IM traffic at all.
		if (liveBean != null && liveBean.getStatus() <= 10) {
			bindChatService();
			// Requests page 0 of the online member list. The result arrives in userListCallback.
			userListCallback.loadOnlineMembers(0, liveBean.getScid());
		}
		fullScreen = ScreenUtil.hasNavigationBar(context.getApplicationContext());
	}

	@Override
	protected void findViews() {
		messageListView = (RecyclerView) rootView
				.findViewById(R.id.message_list_view);
		sendMsgLayout = rootView.findViewById(R.id.send_msg_layout);
		chatEdit = (EditText) rootView.findViewById(R.id.edit_chat);
		dialogFrame = (FrameLayout) rootView.findViewById(R.id.dialog_frame);
		nameView = (InRoomMemberNameView) rootView
				.findViewById(R.id.show_name_view);
		batterAnimView = (AnimBatterContainer) rootView
				.findViewById(R.id.batter_anim_view);
		animPopView = (AnimPopContainer) rootView.findViewById(R.id.anim_pop_view);
		advertisingView = (AdvertisingView) rootView.findViewById(R.id.advertising_view);
		danmakuView = (DanmakuLiveView) rootView.findViewById(R.id.danmaku);
		danmuSwitch = (SwitchButton) rootView.findViewById(R.id.danma_switch_button);
		moreMessageButton = (MoreMessageButton) rootView
				.findViewById(R.id.more_msg_btn);
	}

	@Override
	protected void setupViews() {
		// The second argument tells the adapter whether the stream is portrait, meaning its height
		// is greater than its width.
		messageAdapter = new MessageAdapter(context.getApplicationContext(),
				liveBean.getHeight() > liveBean.getWidth());
		messageListView.setNestedScrollingEnabled(false);
		messageListView.setAdapter(messageAdapter);
		messageListView.addItemDecoration(new DividerDecoration(context
				.getApplicationContext(), R.drawable.shape_divider_chat_msg));
		messageListView.setLayoutManager(new LinearLayoutManager(context
				.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
		((DefaultItemAnimator) messageListView.getItemAnimator()).setSupportsChangeAnimations(false);
		batterAnimView.setUserInfoListener(userClickListener);
		// Landscape or square streams (width >= height) get a black background behind the batter
		// animation.
		batterAnimView
				.setBlackBackground(liveBean.getWidth() >= liveBean.getHeight());
		animPopView.setUserInfoListener(userClickListener);
		advertisingView.setScid(liveBean.getScid(), interactive);
		if (getActivity() instanceof VideoPlayActivity) {
			rootView.setFitsSystemWindows(true);
		} else {
			rootView.setFitsSystemWindows(false);
		}

	}

	public void setLiveBean(LiveBean liveBean) {
		this.liveBean = liveBean;
	}

	@Override
	protected void bindListeners() {
		rootView.findViewById(R.id.btn_send).setOnClickListener(this);

		chatEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// This cap applies on top of the length filter set by the danmaku switch, so in
				// comment mode the 140-character filter is tighter in effect. For example, pasting
				// 50 characters passes the filter and is then cut to 30 here. Deleting inside
				// afterTextChanged fires the watcher again, but the second pass sees 30 characters
				// and does nothing.
				int maxLength = 30;
				if (s.length() > maxLength) {
					s.delete(maxLength, s.length());// 截掉多余的字符
				}
			}

		});

		chatEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Moves the cursor to the end before sending. It returns false so the IME's
				// default handling of the action still runs.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					chatEdit.setSelection(chatEdit.getText().length());
					if (danmuSwitch.isChecked()) {
						sendDanmaku();
					} else {
						sendComment();
					}
				}
				return false;
			}
		});

		messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// A positive direction asks whether the list can still scroll down. At the bottom,
				// the adapter enters short-limit mode (new messages auto-scroll) and the unread
				// counter resets. Anywhere else, auto-scroll is turned off.
				if (!recyclerView.canScrollVertically(11)) {
					messageAdapter.setShortLimit(true);
					moreMessageButton.resetCount();
				}else{
					messageAdapter.setShortLimit(false);
				}
			}
		});

		moreMessageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts the list back into short-limit mode, refreshes it and scrolls to the last
				// item, the same state as reaching the bottom by hand.
				messageAdapter.setShortLimit(true);
				messageAdapter.refresh();
				messageListView.smoothScrollToPosition(messageAdapter
						.getItemCount());
			}
		});
		messageAdapter.setItemListener(messageListView, new ItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				MsgBean msgBean = messageAdapter.getMessage(position);
				// getMessage returns null for a row whose comment has been deleted, so the tap
				// only shows a toast.
				if (msgBean == null) {
					DarkToastUtil.showToast(context, "评论已删除");
				} else if (msgBean.getMsgType() == 2) {
					// 红包样式消息
					showNextRedGift((RedGiftBean) msgBean.getBean());
				} else {
					// Other rows are turned into a UserBean from the message's own fields and
					// handed to the user-selection listener.
					UserBean user = new UserBean();
					user.setMemberid(msgBean.getMemberid());
					user.setNickname(msgBean.getNickname());
					user.setAvatar(msgBean.getAvatar());
					user.setYtypevt(msgBean.getYtypevt());
					user.setYtypename(msgBean.getYtypename());
					if (userClickListener != null) {
						userClickListener.onUserSelected(user);
					}
				}
			}
		});
		// A pop animation pauses the batter animation while it plays. When it finishes, the batter
		// animation resumes unless animStopped is set, which happens while the web tip dialog is
		// showing.
		animPopView.setAnimListener(new GiftAnimaErrorListener() {
			@Override
			public void onAnimaStart() {
				batterAnimView.pause();
			}

			@Override
			public void onAnimaFinished() {
				if (batterAnimView != null && !animStopped) {
					batterAnimView.resume();
				}
			}
		});
		danmuSwitch
				.setOnTouchListener(new android.view.View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean ret = false;
						// Consuming the touch while danmuGift is null stops the switch from
						// toggling. Returning false otherwise lets the switch handle the touch
						// normally.
						if (danmuGift == null) {
							DarkToastUtil.showToast(getActivity(), "获取弹幕失败，请稍后再试！");
							ret = true;
						}
						return ret;
					}
				});
		danmuSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The input filters match the length checks made when sending: 20 characters in
				// sendDanmaku and 140 in sendComment. The danmaku hint shows the price once the
				// gift has loaded.
				if (isChecked) {
					if (danmuGift != null) {
						chatEdit.setHint(getString(R.string.danma_pay_money,
								danmuGift.getGoldcoin() + ""));
					} else {
						chatEdit.setHint(getString(R.string.danma_pay_money,
								"（正在加载）"));
					}
					chatEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
					UmengReporter.reportToUmeng(context, "audience_danmu",
							"audience_danmu");
				} else {
					chatEdit.setHint(getString(R.string.say_what));
					chatEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							140) });
				}

			}
		});

		danmakuView.setOnclick(new IDanmakuView.OnDanmakuClickListener() {

			@Override
			public void onDanmakusClick(IDanmakus arg0) {

			}

			@Override
			public void onDanmakuClick(BaseDanmaku view) {
				// The danmaku's tag is the view inflated in addDanmakuView, and that view's own
				// tag is the UserBean built there.
				UserBean userbean = (UserBean) ((View) view.tag).getTag();

				if (userClickListener != null) {
					userClickListener.onUserSelected(userbean);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send) {
			// Same branch as the IME send action. The comment-send analytics event is recorded
			// whichever mode was used.
			if (danmuSwitch.isChecked()) {
				sendDanmaku();
			} else {
				sendComment();
			}
			UmengReporter.reportToUmeng(context, "audience_sendcomment",
					"audience_sendcomment");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventBusBean eventBean) {
		if (eventBean == null) {
			return;
		}
		// Event id 1365 makes the fragment try to show the next queued red gift.
		if (eventBean.getId() == 1365) {
			showNextRedGift(null);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// release runs first because it uses chatEdit and the dialogs. The views are then released
		// and nulled so late callbacks that null-check them do nothing.
		release();
		nameView.release();
		if (danmakuView != null) {
			danmakuView.release();
			danmakuView = null;
		}
		if (batterAnimView != null) {
			batterAnimView.release();
			batterAnimView = null;
		}
		if (animPopView != null) {
			animPopView.release();
			animPopView = null;
		}
		if (giftTipDialog != null) {
			giftTipDialog.releaseWebView();
			giftTipDialog = null;
		}
		super.onDestroy();
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setChatListener(LiveRoomListener chatListener) {
		this.chatListener = chatListener;
	}

	public void setUserClickListener(UserSelectListener userClickListener) {
		this.userClickListener = userClickListener;
	}

	/**
	 * When showInput is true, the send bar becomes INVISIBLE so it keeps its space, the ad fades
	 * out and the list grows from 60dp to 140dp.
	 */
	public void updateInputLayout(final boolean showInput, int keyBoardHeight) {
		if (sendMsgLayout != null) {
			sendMsgLayout.setVisibility(showInput ? View.INVISIBLE
					: View.VISIBLE);
			if (advertisingView != null && advertisingView.hasAd()) {
				AnimUtil.fadeView(advertisingView, !showInput, 200);
			}
			if (fullScreen) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView
						.getLayoutParams();
				// The negative bottom margin equals the real screen height minus the usable
				// display height. For example, 2340 - 2214 gives a margin of -126px, which hides
				// the navigation-bar strip while typing.
				lp.bottomMargin = showInput ? -(ScreenUtil.getRealScreenHeight(context) - ScreenUtil
						.getResourceDisplayMetrics(context).heightPixels) : 0;
				rootView.requestLayout();
			}
			messageListView.getLayoutParams().height = showInput ? DensityUtils
					.dip2px(context, 140) : DensityUtils.dip2px(context, 60);
			messageListView.requestLayout();
			// The bar is visible only when showInput is false, so the wallet and danmaku gift are
			// reloaded each time input closes.
			if (sendMsgLayout.getVisibility() == View.VISIBLE
					&& getActivity() != null) {
				loadWalletAndGift();// 刷新钱包和礼物
			}
			messageListView.smoothScrollToPosition(messageAdapter.getItemCount());
		}
	}

	/**
	 * The wallet request is asynchronous and only writes the static WalletBean.localWallet when it
	 * succeeds. The gift lookup is synchronous and keeps the previous danmuGift if the DAO returns
	 * nothing. It needs a non-null activity for both the IP lookup and the DAO.
	 */
	private void loadWalletAndGift() {
		new SimpleWalletRequest() {

			@Override
			public void onResult(boolean isSuccess, String errorMesssage,
					WalletBean bean) {
				if (isSuccess) {
					WalletBean.localWallet = bean.getGoldcoin();
				}
			}

		}.loadSimpleWallet(MemberBean.getInstance().getMemberid(),
				NetworkUtil.getIpAddress(getActivity()));

		GiftDao giftDao = GiftDao.getInstance(getActivity()
				.getApplicationContext());
		List<GiftBean> gifts = giftDao.getType1Gifts();// 获取弹幕礼物
		if (gifts != null && gifts.size() > 0) {
			danmuGift = gifts.get(0);
		}
	}

	public void setAnimVisible(boolean visible) {
		if (rootView != null) {
			AnimUtil.fadeView(rootView, visible, 200);
		}
	}

	public void setMessageListVisible(boolean visible) {
		if (messageListView != null) {
			messageListView.setVisibility(visible ? View.INVISIBLE
					: View.VISIBLE);
		}
	}

	public void release() {
		// 停止IM数据传输，并释放资源
		if (chatServiceConnection != null) {
			// The service is asked to leave the room and drop this listener before unbinding, so
			// it stops calling back into the fragment. A RemoteException is only printed, and
			// unbinding still happens.
			try {
				if (chatService != null) {
					chatService.logoutRoom();
					chatService.setListener(null);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Unbinding goes through the application context because bindChatService bound through
			// it. Nulling the connection makes later calls to release skip this block.
			context.getApplicationContext().unbindService(chatServiceConnection);
			chatServiceConnection = null;
		}
		chatEdit.append("");
		chatEdit.setSelection(chatEdit.getText().length());
		// Dialogs are dismissed if showing and then dropped, so showNextRedGift sees no dialog
		// afterwards.
		if (redGiftDialog != null) {
			if (redGiftDialog.isShowing()) {
				redGiftDialog.dismiss();
			}
			redGiftDialog = null;
		}
		if (packetGiftDialog != null) {
			if (packetGiftDialog.isShowing()) {
				packetGiftDialog.dismiss();
			}
			packetGiftDialog = null;
		}
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
		// already up hides it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		chatEdit.requestFocus();
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// hideSoftInputFromWindow needs a window token, taken from the focused view. Without
			// an activity or focus nothing is hidden, and any exception is only printed.
			if (getActivity() != null && getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 绑定IM服务
	 */
	private void bindChatService() {
		// 启动服务
		Intent intent = new Intent();
		// The explicit class name targets the chat service in this app's own package. The extras
		// carry the member's token and id.
		intent.setClassName(context.getPackageName(), ChatService.class.getName());
		intent.putExtra("access_token", MemberBean.getInstance()
				.getAccesstoken());
		intent.putExtra("member_id", MemberBean.getInstance().getMemberid());
		chatServiceConnection = new ChatServiceConnection();
		// With flags 0 the bind does not create the service. The startService call that follows
		// creates it, and onServiceConnected fires once it is running.
		context.getApplicationContext()
				.bindService(intent, chatServiceConnection, 0);
		context.getApplicationContext().startService(intent);
	}

	/**
	 * Connects the binder to this fragment. onServiceDisconnected leaves chatService set, so a
	 * dead proxy would surface as a RemoteException in later calls.
	 */
	class ChatServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Converts the binder to the AIDL proxy, registers this fragment as its listener and
			// joins the room identified by scid.
			chatService = ChatServiceAidl.Stub.asInterface(service);
			try {
				chatService.setListener(LiveChatFragment.this);
				chatService.requestRoom(liveBean.getScid());
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}

	/**
	 * 发表评论
	 */
	private boolean sendComment() {
		// Text is trimmed before the checks. Text over 140 characters or empty text produces only
		// a toast and a false result. Otherwise the input is cleared at once and the request is
		// sent only if the service is connected.
		final String comment = chatEdit.getText().toString().trim();
		boolean ret = false;
		if (comment.length() > 140) {
			DarkToastUtil.showToast(context, "评论最长为140字哦");
		} else if (TextUtils.isEmpty(comment)) {
			DarkToastUtil.showToast(context, "评论内容不能为空");
		} else {
			hideKeyboard();
			chatEdit.setText("");
			if (chatServiceConnection != null && chatService != null) {
				new SendCommentRequest() {
					@Override
					public void onResult(boolean isSuccess, String errorMessage,
							Void data) {
						if (!isSuccess) {
							DarkToastUtil.showToast(context, errorMessage);
						} else {
							// 加入到消息中去
							MsgBean msgBean = new MsgBean();
							MemberBean member = MemberBean.getInstance();
							msgBean.setMemberid(member.getMemberid());
							msgBean.setAvatar(member.getAvatar());
							msgBean.setSex(member.getSex());
							msgBean.setYtypevt(msgBean.getYtypevt());
							msgBean.setLevel(member.getLevel());
							msgBean.setMsgType(1);
							msgBean.setContent(comment);
							msgBean.setYtypevt(member.getYtypevt());
							if (member.getNickname() != null
									&& member.getNickname().length() > 8) {
								msgBean.setNickname(member.getNickname()
										.substring(0, 8) + "...");
							} else {
								msgBean.setNickname(member.getNickname());
							}
							msgBean.setIscontrol(liveBean.getIscontrol());
							try {
								// The echo goes through onMsgReceived like a server message. That
								// method's own-message filter lets a type-1 message from this
								// member through only when its createtime reads 0, and this bean
								// sets none.
								onMsgReceived(msgBean);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}.request(liveBean.getScid(), comment);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 发表弹幕
	 */
	private boolean sendDanmaku() {
		boolean ret = false;
		// Accepts 1 to 20 trimmed characters. Input is cleared only when the charge goes through,
		// so with too little gold the text stays for a retry.
		String comment = chatEdit.getText().toString().trim();
		if (comment.length() > 20) {
			DarkToastUtil.showToast(context, "弹幕最长为20字哦");
		} else if (TextUtils.isEmpty(comment)) {
			DarkToastUtil.showToast(context, "弹幕内容不能为空");
		} else {
			if (checkAndDeductGold()) {// 金币余额不足时提示充值
				sendGiftDanmaku(chatEdit.getText().toString());
				hideKeyboard();
				chatEdit.setText("");
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 若金币足够，则扣金币 若金币不够则弹出充值框
	 * 
	 * @return <tt>true</tt>金币足够且扣除成功
	 */
	private boolean checkAndDeductGold() {
		// Deducts the price from the static local wallet before the server confirms;
		// sendGiftDanmaku adds it back on failure. For example, a balance of 100 and a price of 30
		// leave 70, which returns to 100 if the purchase fails. With a null liveBean it returns
		// false without showing a dialog.
		boolean success = false;
		if (danmuGift == null) {
			DarkToastUtil.showToast(getActivity(), "获取弹幕失败，请稍后再试！");
		} else if (liveBean != null) {
			if (WalletBean.localWallet >= danmuGift.getGoldcoin()) {
				WalletBean.localWallet -= danmuGift.getGoldcoin();
				success = true;
			} else {
				// 弹框提示充值
				View layout = getActivity().getLayoutInflater().inflate(
						R.layout.are_you_pay, null);
				layout.setVisibility(View.VISIBLE);
				final AlertDialog chargeDialog = new AlertDialog.Builder(context)
						.create();
				chargeDialog.setView(layout, 0, 0, 0, 0);
				((Button) layout.findViewById(R.id.dialog_charge_btn))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								chargeDialog.dismiss();
								showRecharge();
							}
						});
				((Button) layout.findViewById(R.id.cancle_charge_btn))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								chargeDialog.dismiss();
							}
						});
				chargeDialog.show();
			}
		}
		return success;
	}

	/**
	 * 送弹幕
	 */
	private void sendGiftDanmaku(final String text) {
		new GiftPayRequest() {

			@Override
			public void onResult(boolean isSuccess, String code,
					WalletBean wallet) {
				// On success the danmaku is shown locally with the same nickname truncation as
				// comments, and a gift event is passed to the room listener.
				if (isSuccess) {
					MsgBean giftDanmary = new MsgBean();
					MemberBean member = MemberBean.getInstance();
					giftDanmary.setMemberid(member.getMemberid());
					giftDanmary.setAvatar(member.getAvatar());
					giftDanmary.setSex(member.getSex());
					giftDanmary.setYtypevt(giftDanmary.getYtypevt());
					giftDanmary.setLevel(member.getLevel());
					giftDanmary.setContent(text);
					giftDanmary.setYtypevt(member.getYtypevt());
					if (member.getNickname() != null
							&& member.getNickname().length() > 8) {
						giftDanmary.setNickname(member.getNickname().substring(
								0, 8) + "...");
					} else {
						giftDanmary.setNickname(member.getNickname());
					}
					giftDanmary.setIscontrol(liveBean.getIscontrol());
					addDanmakuView(giftDanmary);
					final IMGiftBean giftEvent = new IMGiftBean();
					giftEvent.setGoldcoins(giftDanmary.getGoldcoins());
					GiftBean giftBean = new GiftBean();
					// Animationtype -1 is outside the 1 to 4 cases that onGiftReceived animates.
					giftBean.setAnimationtype(-1);
					giftEvent.setGiftBean(giftBean);
					if (chatListener != null) {
						chatListener.onGiftReceived(giftEvent);
					}
					// Records the purchase for analytics as one unit of the danmaku gift at its
					// coin price.
					UMGameAgent.buy(danmuGift.getName(), 1,
							danmuGift.getGoldcoin());
				} else {
					DarkToastUtil.showToast(context, code);
					// Refunds the amount deducted in checkAndDeductGold, and the server's code is
					// shown as a toast.
					WalletBean.localWallet += danmuGift.getGoldcoin();
				}
			}

		}.buyGiftWithMessage(liveBean.getMemberid(), MemberBean.getInstance()
				.getMemberid(), danmuGift.getGiftid(), MemberBean.getInstance()
				.getLastloginip(), liveBean.getScid(), text);
	}

	public void showRecharge() {
		ProfileNavigator navigator = new ProfileNavigator();
		navigator.open(getContext());
	}

	public void requestRedGiftFetch() {
		// Does nothing until the service is connected. A RemoteException is only printed.
		if (chatServiceConnection != null && chatService != null) {
			try {
				chatService.sendPraise(1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendRoomCommand(int command) {
		if (chatServiceConnection != null && chatService != null) {
			try {
				// Sends the command number for this room's scid. Like the other senders, it is
				// skipped when no proxy is bound.
				chatService.sendStatus(liveBean.getScid(), command);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onUserReceivedWithFlag(final UserBean user, boolean isAdd)
			throws RemoteException {
		boolean ret;
		// Only users other than the anchor (liveBean's member) are handled and reported with a
		// true result. The anchor, or a missing activity, gives false.
		if (getActivity() != null
				&& user.getMemberid() != liveBean.getMemberid()) {
			ret = true;
			if (chatListener != null && liveBean.getStatus() <= 10) {
				chatListener.onUserStatusChanged(user, isAdd);
			}
			if (isAdd) {
				if (user.getMemberid() == MemberBean.getInstance()
						.getMemberid()) {
					// The viewer's own entry is shown one second later. Other users are shown at
					// once.
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showUserEnter(user);
						}
					}, 1000);
				} else {
					showUserEnter(user);
				}
			}
		} else {
			ret = false;
			// In the false branch, if the stream fragment is current and ConnMikeDialog's state is
			// 1, a request bean with the anchor's id and byte 1 is posted.
			if (getActivity() instanceof VideoPlayActivity) {
				if (((VideoPlayActivity) getActivity()).currentFragment instanceof LiveStreamPlayFragment
						&& ConnMikeDialog.getConnMikeState() == 1) {
					EventBus.getDefault().post(
							new MoreMikeLiveRequestBean(liveBean.getMemberid(),
									(byte) 1));
				}
			}
		}

		return ret;
	}

	private void showUserEnter(UserBean user) {
		// Users of level 5 or below become a plain list row of msgType 4. Higher levels, for
		// example level 6, get the pop entry animation and the name banner instead, but no list
		// row.
		if (user.getLevel() <= 5) {
			Message msg = uiHandler.obtainMessage(MSG_NORMAL_MESSAGE);
			MsgBean msgBean = new MsgBean();
			msgBean.setLevel(user.getLevel());
			msgBean.setNickname(user.getNickname());
			msgBean.setMsgType(4);
			msg.obj = msgBean;
			uiHandler.sendMessage(msg);
		} else if (animPopView != null) {
			animPopView.showUserEnter(user);
			nameView.showName(user);
		}
	}

	@Override
	public boolean onUserReceived(UserBean user) throws RemoteException {
		// Entries are forwarded only while the room status is 10 or below. The result is always
		// false.
		if (chatListener != null && liveBean.getStatus() <= 10) {
			chatListener.onUserEntered(user);
		}
		return false;
	}

	@Override
	public boolean onCodeReceived(int result) throws RemoteException {
		// The count from the service is forwarded to the listener, and the result is always true.
		if (chatListener != null) {
			chatListener.onCountUpdated(result);
		}
		return true;
	}

	@Override
	public boolean onMsgReceived(MsgBean data) throws RemoteException {
		// The branches are tested in order, so a message flagged as danmaku is shown as a danmaku
		// even if its mtype falls in the 9 to 12 system range.
		if (data.getMtype() == 13) {
			if(chatListener!=null){
				chatListener.onMessageReceived(data);
			}
		} else if (data.getMtype() == 14) {
			if(chatListener!=null){
				chatListener.onMessageReceived(data);
			}
		} else if (data.getMtype() == 15) {
			// Mtype 15 packs its colour, text, image and offset fields into a map for the ad view.
			Map<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("color1", data.getColor1());
			mapdata.put("color2", data.getColor2());
			mapdata.put("color3", data.getColor3());
			mapdata.put("text1", data.getText1());
			mapdata.put("text2", data.getText2());
			mapdata.put("text3", data.getText3());
			mapdata.put("img", data.getImg());
			mapdata.put("offset_y", data.getOffset_y());
			// 广告容器处理
			advertisingView.showAd(mapdata);
		} else if (data.getMtype() == 16) {
			// Mtype 16 always replaces the stored tip parameters. The tip is triggered now only
			// when gifts are enabled and no packet dialog is showing. Otherwise it waits until
			// setGiftEnabled(true) posts MSG_ANIM_TIP.
			extraParams.clear();
			if (!giftEnabled
					|| (packetGiftDialog != null && packetGiftDialog.isShowing())
					|| (redGiftDialog != null && redGiftDialog.isShowing())) {
				extraParams.put("sec", String.valueOf(data.getSec()));
				extraParams.put("url", data.getUrl());
			} else {
				extraParams.put("sec", String.valueOf(data.getSec()));
				extraParams.put("url", data.getUrl());
				uiHandler.sendEmptyMessage(MSG_ANIM_TIP);
			}
		} else if (data.getDanmaku() != null && data.getDanmaku()) {// 如果是弹幕，显示弹幕
			addDanmakuView(data);
			final IMGiftBean giftEvent = new IMGiftBean();
			giftEvent.setGoldcoins(data.getGoldcoins());
			GiftBean giftBean = new GiftBean();
			giftBean.setAnimationtype(-1);
			giftEvent.setGiftBean(giftBean);
			if (chatListener != null) {
				chatListener.onGiftReceived(giftEvent);
			}
		} else if (data.getMtype() > 8 && data.getMtype() < 13) {
			handleSystemMessage(data);// 控制消息
		} else if (liveBean.getPlay_type() == 1 && data.getMtype() == 3
				&& data.getMsgType() == 3) {
			// 忽略此类消息
		} else if (data.getMtype() == 6) {
			if (chatListener != null) {
				chatListener.onMessageReceived(data);
			}
		} else {
			// New list messages that arrive while the user is scrolled up add to the unread
			// counter on the more-messages button.
			if (!messageAdapter.isShortLimit()) {//消息未完全显示
				moreMessageButton.increaseCount();
			}
			// Every message is shown except a type-1 message from this member with a non-zero
			// createtime. That case is the server echo of a comment already shown locally by
			// sendComment.
			if (data.getMsgType() != 1
					|| MemberBean.getInstance().getMemberid() != data
							.getMemberid() || data.getCreatetime() == 0) {// 发送者自己的消息本地直接生成，不再显示服务器返回
				Message msg = uiHandler.obtainMessage(MSG_NORMAL_MESSAGE);
				msg.obj = data;
				uiHandler.sendMessage(msg);
			}
		}
		return true;
	}

	@Override
	public boolean onRedGiftReceived(RedGiftBean bean) {
		boolean ret = false;
		// Because && binds tighter than ||, a gift needs a non-zero giftid and then either a
		// gifttype other than 0 or 2, or a non-zero packet gold and count. For example, gifttype 0
		// with count 0 is dropped, while gifttype 3 with count 0 is accepted.
		if (bean.getGiftid() != 0
				&& (bean.getGifttype() != 0 && bean.getGifttype() != 2 || (bean
						.getPacketGoldCoin() != 0 && bean.getCount() != 0))) {
			MsgBean packetMsg = new MsgBean();
			packetMsg.setMsgType(2);
			packetMsg.setBean(bean);
			Message msg = uiHandler.obtainMessage(MSG_NORMAL_MESSAGE);
			msg.obj = packetMsg;
			uiHandler.sendMessage(msg);
			if (!messageAdapter.isShortLimit()) {
				moreMessageButton.increaseCount();
			}
			// Even while paused, the gift keeps its list row. It is just not queued, and the
			// result stays false.
			if (!redGiftPaused) {// 如果直播间处于暂停，则红包消息会被丢弃
				synchronized (this) {
					redGiftQueue.add(bean);
				}
				// The queue is drained on the main thread because showNextRedGift creates and
				// shows dialogs.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showNextRedGift(null);
					}
				});
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public boolean onGiftReceived(final IMGiftBean giftEvent) {
		if (giftEvent.getGiftBean() != null && getActivity() != null) {
			if (chatListener != null) {
				chatListener.onGiftReceived(giftEvent);
			}
			// Types 1 and 3 go to the batter container and types 2 and 4 to the pop container.
			// Every gift with a bean is still forwarded to the room listener first, and the result
			// is always false.
			switch (giftEvent.getGiftBean().getAnimationtype()) {
			case 1:
				batterAnimView.addGift(giftEvent);
				break;
			case 3:
				batterAnimView.addGift(giftEvent);
				break;
			case 2:
				animPopView.addGift(giftEvent);
				break;
			case 4:
				animPopView.addGift(giftEvent);
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean onRoomInfoReceived(LiveRoomInfoBean data)
			throws RemoteException {
		boolean ret = false;
		// The start time is stored before forwarding. The result is true only when a listener
		// received the room info.
		startTime = data.getStarttime();
		if (chatListener != null) {
			chatListener.onRoomInfoUpdated(data);
			ret = true;
		}
		return ret;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onServiceEvent() {

	}

	/**
	 * Registers this fragment again as the service listener and rejoins the room. It is a no-op
	 * until the service is connected.
	 */
	public void registerListener() {
		try {
			if (chatService != null) {
				chatService.setListener(LiveChatFragment.this);
				chatService.requestRoom(liveBean.getScid());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void addDanmakuView(MsgBean danmaku) {
		// The UserBean is built before the empty-content check and becomes the view's tag, which
		// onDanmakuClick reads back.
		UserBean user = new UserBean();
		user.setMemberid(danmaku.getMemberid());
		user.setYtypename(danmaku.getYtypename());
		user.setYtypevt(danmaku.getYtypevt());
		user.setAvatar(danmaku.getAvatar());
		user.setLevel(danmaku.getLevel());
		user.setNickname(danmaku.getNickname());
		user.setSex(danmaku.getSex());

		if (danmaku.getContent() == null
				|| danmaku.getContent().trim().equals("")) {
			return;
		}
		// The local danmakuView and nameView shadow the fields of the same names, so the final
		// send goes through this.danmakuView explicitly.
		View danmakuView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_danmaku_layout, null);
		danmakuView.setTag(user);
		danmakuView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView nameView = (TextView) danmakuView.findViewById(R.id.name);
		nameView.setText(danmaku.getNickname());
		TextView messageView = (TextView) danmakuView
				.findViewById(R.id.message);
		messageView.setText(danmaku.getContent());

		TextView vipView = (TextView) danmakuView.findViewById(R.id.vip);
		LevelBinder.bind(danmaku.getLevel(), vipView,
				context.getApplicationContext());
		ImageView celebrityVip = (ImageView) danmakuView
				.findViewById(R.id.celebrity_vip);
		VipViewHelper.bindWhiteVipIcon(celebrityVip, danmaku.getYtypevt());
		SimpleDraweeView headView = (SimpleDraweeView) danmakuView
				.findViewById(R.id.head);
		headView.setImageURI(Uri.parse(danmaku.getAvatar()));
		this.danmakuView.sendDanmaku(danmakuView);
	}

	/**
	 * Synchronized on the fragment, like the queue append. A passed bean is shown directly without
	 * touching the queue. With null, the head of the queue is removed. Nothing happens while a
	 * ticket dialog or either packet dialog is showing.
	 */
	private synchronized void showNextRedGift(RedGiftBean bean) {
		if (!TicketDialogState.isShowing
				&& (redGiftDialog == null || !redGiftDialog.isShowing())
				&& (packetGiftDialog == null || !packetGiftDialog.isShowing())
				&& (redGiftQueue.size() >= 1 || bean != null)) {
			RedGiftBean tempBean = bean;
			if (tempBean == null) {
				tempBean = redGiftQueue.get(0);
				redGiftQueue.remove(0);
			}
			// Gifttypes 0 and 2 use the red dialog and 3 uses the packet dialog. A dequeued gift
			// of any other type is consumed without being shown.
			if (tempBean.getGifttype() == 0 || tempBean.getGifttype() == 2) {
				showRedGiftDialog(tempBean);
			} else if (tempBean.getGifttype() == 3) {
				showPacketGiftDialog(tempBean);
			}
		}
	}

	private void showRedGiftDialog(RedGiftBean packet) {
		// Closing the dialog chains to the next queued gift. Dismissing it re-enables gifts, which
		// may show a held-back tip, and restores immersive mode.
		redGiftDialog = new RedPacketDialog(context, R.style.tips_dialog_trans) {
			@Override
			public void onRedClosed() {
				showNextRedGift(null);
			}
		};
		redGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setGiftEnabled(true);
				Activity activity = getActivity();
				if (activity != null) {
					StatusBarHelper.of(activity.getWindow()).enterImmersiveMode();
				}
			}
		});
		redGiftDialog.show();
		redGiftDialog.setOwner(liveBean.getScid(), liveBean.getMemberid());
		redGiftDialog.scheduleAutoClose();
		redGiftDialog.setGift(packet);
		// Gifts are disabled after the dialog is shown, so a tip message arriving meanwhile is
		// only stored in extraParams.
		setGiftEnabled(false);
	}

	private void showPacketGiftDialog(RedGiftBean packet) {
		// Mirrors showRedGiftDialog but keeps its own reference, so both dialog fields block the
		// queue.
		packetGiftDialog = new RedPacketDialog(context, R.style.tips_dialog_trans) {
			@Override
			public void onRedClosed() {
				showNextRedGift(null);
			}
		};
		packetGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setGiftEnabled(true);
				Activity activity = getActivity();
				if (activity != null) {
					StatusBarHelper.of(activity.getWindow()).enterImmersiveMode();
				}
			}
		});
		packetGiftDialog.show();
		packetGiftDialog.setOwner(liveBean.getScid(), liveBean.getMemberid());
		packetGiftDialog.scheduleAutoClose();
		packetGiftDialog.setGift(packet);
		setGiftEnabled(false);
	}

	private OnlineMembersRequest userListCallback = new OnlineMembersRequest() {
		@Override
		public void onResult(boolean success, String message,
				ResponseDataBean<UserBean> data) {
			super.onResult(success, message, data);
			if (success && data != null) {
				// The loop stops at the first entry that is the anchor or once the activity is
				// gone. For example, a list of [a, anchor, b] reports only a, marked as not added.
				for (UserBean user : data.getList()) {
					if (getActivity() != null
							&& user.getMemberid() != liveBean.getMemberid()) {
						if (chatListener != null) {
							chatListener.onUserStatusChanged(user, false);
						}
					} else {
						break;
					}
				}
			}

		}
	};

	public boolean isRedGiftPaused() {
		return redGiftPaused;
	}

	public void setRedGiftPaused(boolean redGiftPaused) {
		this.redGiftPaused = redGiftPaused;
	}

	private void handleSystemMessage(final MsgBean msg) {
		// Mtypes 9 and 10 change only the control flag; 9 also clears the black state. Mtypes 11
		// and 12 set and clear the black state. Toasts and dialogs are posted to the main thread,
		// and both black-state changes post event 819.
		if (msg.getMtype() == 9 || msg.getMtype() == 10) {
			if (msg.getMtype() == 9) {
				liveBean.setIscontrol(1);
				liveBean.setIsblack(0);
				updateBlackState(0);
			} else {
				liveBean.setIscontrol(0);
			}
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DarkToastUtil.showToast(context, msg.getContent());
				}
			});
		}
		if (msg.getMtype() == 11) {
			liveBean.setIsblack(1);
			updateBlackState(1);
			liveBean.setIscontrol(0);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (blackTipDialog == null) {
						// The black-tip dialog is created once and reused on later mtype 11
						// messages.
						blackTipDialog = new BlackTipDialog(context, R.style.tips_dialog_trans);
					}
					blackTipDialog.show();
				}
			});
			EventBus.getDefault().post(new EventBusBean(819, ""));
		}
		if (msg.getMtype() == 12) {
			liveBean.setIsblack(0);
			updateBlackState(0);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DarkToastUtil.showToast(context, msg.getContent());
				}
			});
			EventBus.getDefault().post(new EventBusBean(819, ""));
		}
	}

	public void updateBlackState(int isBlack) {
		if (getActivity() instanceof VideoPlayActivity) {
			VideoPlayActivity activity = (VideoPlayActivity) getActivity();
			// Mirrors the state into the activity's liveBean. Blacklisting resets ConnMikeDialog's
			// state to 0 on the stream fragment, or posts a response bean with byte 3 and true on
			// the play fragment.
			activity.liveBean.setIsblack(isBlack);
			if (isBlack == 1
					&& activity.currentFragment instanceof LiveStreamPlayFragment) {
				ConnMikeDialog.setConnMikeState(0);
			} else if (isBlack == 1
					&& activity.currentFragment instanceof LivePlayFragment) {
				EventBus.getDefault().post(new MoreMikeLiveResponseBean(liveBean.getMemberid(),
						liveBean.getScid(), (byte) 3, true));
			}
		}
	}

	/**
	 * The what codes for uiHandler's two message kinds.
	 */
	private static final int MSG_NORMAL_MESSAGE = 17;
	private static final int MSG_ANIM_TIP = 18;
	/**
	 * Handler(Callback) uses the Looper of the thread that constructs the fragment. Messages
	 * posted from service callbacks are handled there.
	 */
	private Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NORMAL_MESSAGE:
				synchronized (this) {
					messageAdapter.addMessage(0, (MsgBean) msg.obj);
					if (messageAdapter.isShortLimit()) {
						// The scroll is posted so it runs after the inserted row has been laid
						// out. It only happens in short-limit mode, meaning when the user is at
						// the bottom.
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								messageListView.smoothScrollToPosition(messageAdapter
										.getItemCount());
							}
						});
					}
					moreMessageButton.refreshText();
				}
				break;
			case MSG_ANIM_TIP:
				showAnimationTip();
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Inverts its argument: passing true disables gifts and false enables them, which also retries
	 * a pending tip.
	 */
	public void setGiftEnabledFlag(boolean enabledFlag) {
		setGiftEnabled(!enabledFlag);
	}

	private void setGiftEnabled(boolean enabled) {
		giftEnabled = enabled;
		if (enabled) {
			uiHandler.sendEmptyMessage(MSG_ANIM_TIP);
		}
	}

	private void showAnimationTip() {
		// A tip is shown only to viewers who are not the anchor, only while gifts are enabled and
		// only when both "url" and "sec" are present.
		if (liveBean == null || liveBean.getStatus() <= 10) {
			if (liveBean.getMemberid() != MemberBean.getMemberBean()
					.getMemberid() && giftEnabled) {
				if (!TextUtils.isEmpty(extraParams.get("url"))
						&& !TextUtils.isEmpty(extraParams.get("sec"))) {
					// A new dialog is built for every attempt and loads the URL. "sec" is parsed
					// with Integer.valueOf, which throws NumberFormatException on non-numeric
					// text.
					giftTipDialog = new WebGradeDialog(context,
							R.style.tips_dialog_trans);
					giftTipDialog.setDialogListener(new WebGradeDialog.DialogListener() {
						@Override
						public void onPageLoaded() {
							// The dialog appears only after the page loads, and only if gifts are
							// still enabled by then. While it shows, the batter animation is
							// paused and the pop container is hidden.
							if (giftEnabled && giftTipDialog != null) {
								giftTipDialog.showWithAnimation();
								// While the tip is shown, animStopped keeps onAnimaFinished from
								// resuming the batter animation. onDismissed clears it again.
								animStopped = true;
								batterAnimView.pause();
								if (animPopView != null) {
									animPopView.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onDismissed() {
							// Dismissal restores both animations, and clearing extraParams stops
							// the same tip from being triggered again.
							if (batterAnimView != null) {
								animStopped = false;
								batterAnimView.resume();
							}
							if (animPopView != null) {
								animPopView.setVisibility(View.VISIBLE);
							}
							extraParams.clear();
							giftTipDialog = null;
						}
					});
					giftTipDialog.load(extraParams.get("url"),
							Integer.valueOf(extraParams.get("sec")));
				}
			}
		}
	}
}
