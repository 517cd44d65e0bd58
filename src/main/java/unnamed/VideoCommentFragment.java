/*
 * Runs the comment panel over a video player. It loads paged comments from the server into a
 * pull-to-refresh list, and it lets a logged-in user post, reply to, copy, delete, report and like
 * comments and block or unblock their authors. The input switches between the soft keyboard and an
 * emoji panel. initTopBar finds views, initData wires listeners and initListeners creates the
 * list, adapter and report types; the host supplies the PlayerActivity and panel callback through
 * setters. Handlers share selectedPosition, commentCount, the nextPage/loadedPage paging counters
 * and the emoji button's integer tag, and login-gated actions pass request codes that
 * onActivityResult later dispatches.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.FriendsSortListActivity;
import com.yixia.xiaokaxiu.model.CommentModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.ReportTypeModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Also the emoji listener: onEmojiSelected inserts emoji text into the editor and onBackspace
 * deletes from it.
 */
public class VideoCommentFragment extends BaseTopBarFragment implements EmojiFragment.EmojiListener {

	/**
	 * Callbacks fired after a post succeeds (onCommentAdded) or after a delete takes the success
	 * path (onCommentRemoved); installed through setCommentChangeListener.
	 */
	public interface OnCommentChangeListener {
		void onCommentAdded();

		void onCommentRemoved();
	}

	/**
	 * Each request field holds the latest request of its kind so that onDestroyView can cancel it;
	 * loadComments also cancels the previous list request before it starts a new one.
	 */
	private CommentListTask commentListTask;
	private PraiseCommentRequest commentLikeTask;
	private CommentDeleteTask commentDeleteTask;
	private CommentPostTask commentPostTask;
	
	private BlackMembersRequest addBlackListTask;
	private CancelBlackRequest removeBlackListTask;

	private RelativeLayout commentContainer;
	private ImageView atButton;
	private ImageView emojiButton;
	private EditText commentEdit;
	private Button sendButton;
	/** 评论数量 */
	private int commentCount;
	/**
	 * Shows commentCount; every change to the count rewrites this text through
	 * StringConvertUtils.valueOf.
	 */
	private TextView commentCountView;
	/**
	 * Hosts emojiFragment; its height is set from emojiHeight when that is positive, and its
	 * visibility is what isEmojiPanelShown reports.
	 */
	private FrameLayout emojiContentFrame;
	private LinearLayout emojiLayout;

	/**
	 * Inflated once in initPopup and measured so that its measured size is known before the popup
	 * is first shown.
	 */
	private View popupContentView;

	/** 长按菜单 */
	private PopupWindow commentPopup;

	/**
	 * showCommentPopup shows the top arrow when the popup drops below the row and the bottom arrow
	 * when it is lifted above the row.
	 */
	private ImageView popupTopArrow;
	private ImageView popupBottomArrow;
	private LinearLayout replyLayout;
	private LinearLayout copyLayout;
	private LinearLayout deleteLayout;
	private LinearLayout reportLayout;
	/**
	 * Visible only in the menu built by showOtherCommentMenu; the own-comment and read-only menus
	 * hide it.
	 */
	private LinearLayout addBlackListLayout;
	private LinearLayout popupContentLayout;
	private TextView blackListText;
	/**
	 * Shown when a post returns status 4007.
	 */
	private TipDialog forbidDialog; // 禁言弹窗

	/** 关闭评论按钮 */
	private ImageView closeButton;

	/** 选中的评论Viewholder */
	private VideoCommentAdapter.CommentViewHolder selectedViewHolder;
	/** 选中的评论 */
	private CommentModel selectedComment;
	/** 点击关闭评论列表的空白区域 */
	private View nullView;
	/**
	 * Its visibility drives isCommentPanelShown; hiding sets it GONE only when the slide-out
	 * animation ends.
	 */
	private LinearLayout commentPanel; // 评论列表
	/**
	 * Shown in place of input when comments are restricted and the panel is open; initData gives
	 * it a null click listener.
	 */
	private LinearLayout disableCommentLayout;

	private PullAndLoadListView commentListView;
	private List<CommentModel> commentList;
	private VideoCommentAdapter commentAdapter;
	private EmojiFragment emojiFragment;
	/**
	 * Subtracted from the height reported to setEmojiHeight, so setTopOffset must run before that
	 * report.
	 */
	private int topOffset = 0;
	/**
	 * Emoji frame height in pixels. While it is positive, several paths switch the window to
	 * ADJUST_NOTHING instead of ADJUST_RESIZE; a value of zero or less means the height is
	 * unknown, and the emoji frame is then hidden explicitly.
	 */
	private int emojiHeight = 0;

	private boolean hasNavigationBar;
	private int navigationBarHeight;
	/**
	 * Told through setContentHidden whether the comment UI is taking over; passed true while input
	 * or the panel is active.
	 */
	private VideoPlayListFragment panelCallback;

	/**
	 * True while the editor holds focus; after the login result for request 10001,
	 * handleFocusChange uses it to hide the keyboard once.
	 */
	private boolean clearOnNextFocus;
	/**
	 * When true, gaining focus empties the editor; toggleEmojiPanel, handleChosenAt and
	 * applyAtName set it false before they move focus, so the text they insert is kept.
	 */
	private boolean skipTextClear;

	/** 父activity */
	private PlayerActivity playerActivity;
	/** 当前播放的视频 */
	private VideoModel videoModel;
	/** 评论总页数 */
	private int loadedPage;
	/**
	 * Keeps loadComments from starting a request while one is marked as loading; onRequestDone
	 * sets it and each result clears it.
	 */
	private boolean loadingComments;
	/**
	 * Page number sent with the next list request; reset to 1 for a refresh and raised by one
	 * after each page is received.
	 */
	private int nextPage;
	/** 评论回调 */
	private OnCommentChangeListener commentChangeListener;
	/**
	 * Comment captured by sendComment and appended to the next list response, or added alone when
	 * the list request returns status 500; it is cleared once used.
	 */
	private CommentModel pendingComment;
	/** 选中的评论 */
	private int selectedPosition = 0;
	/**
	 * Provides checkLogin; assigned in initListeners, so login-gated handlers depend on that
	 * having run.
	 */
	private Application appInstance;
	/** 当前登录用户 */
	private MemberModel loginMember;

	/**
	 * Both animations are loaded on first use and then reused.
	 */
	private Animation panelInAnimation;
	private Animation panelOutAnimation;

	/**
	 * From the "fromChoicens" argument; applyAtName then focuses the editor and opens the keyboard
	 * without inserting a name.
	 */
	private boolean fromChoiceNs;
	/** 带@名字的评论 */
	private String atName;
	private boolean hasAtName;

	/** 拉黑的用户id */
	private long blackMemberId;
	/** 举报 */
	private ReportPopup reportPopup;

	/**
	 * Filled by loadReportTypes; reportComment does nothing while this list is empty.
	 */
	private List<ReportTypeModel> reportTypes = new ArrayList<ReportTypeModel>();

	private ReportTypeRequest reportTypeTask;
	/**
	 * Posts on the IME send action or a hardware Enter key, then resets the emoji and input state;
	 * it always returns true, so the editor action is consumed.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Parentheses are implicit: && binds tighter, so a null event is only checked for
			// Enter when the action is not SEND.
			if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				sendComment();
				resetInputState();
				// Same pattern as the send button in onClick: the host stays hidden only while the
				// panel is still visible, which amounts to passing isCommentPanelShown().
				if (!isCommentPanelShown()) {
					notifyCommentPanel(false);
				} else {
					notifyCommentPanel(true);
				}
			}
			return true;
		}

	};
	/**
	 * On gaining focus it hides the host content and any comment popup; on losing focus it hides
	 * the keyboard and keeps the host hidden only if the panel is open.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// 获得焦点
				notifyCommentPanel(true);

				// Empties the editor on focus only when skipTextClear is set.
				if (skipTextClear) {
					commentEdit.setText("");
				}

				// Remembered so that handleFocusChange knows the keyboard may need hiding after a
				// login round trip.
				clearOnNextFocus = true;
				hideCommentPopup();
			} else {
				// 失去焦点，隐藏键盘
				hideSoftInput(activity, commentEdit);
				if (!isCommentPanelShown()) {
					notifyCommentPanel(false);
				} else {
					notifyCommentPanel(true);
				}
				clearOnNextFocus = false;
			}
		}
	};
	/**
	 * Acts on finger lift only, and only for a logged-in user. It focuses the editor, forces the
	 * keyboard up and closes the emoji state; it returns false so the EditText still handles the
	 * touch itself, for example to place the cursor.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 激活评论输入框，弹出软键盘
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// If not logged in, checkLogin receives 10001, and onActivityResult answers that
				// code with handleFocusChange.
				if (appInstance.checkLogin(activity, 10001)) {
					v.requestFocus();
					notifyCommentPanel(true);
					// With a known emoji height the window is not resized when the keyboard
					// appears.
					if (emojiHeight > 0) {
						playerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
					}
					
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

					// Tag 1 means the emoji panel was opened by toggleEmojiPanel; the frame is
					// hidden here only when its height is unknown.
					int object = (Integer) emojiButton.getTag();

					if (object == 1) {
						if (emojiHeight <= 0) {
							setEmojiPanelVisible(false);
						}
					}
					emojiButton.setTag(0);
					emojiButton.setImageResource(R.drawable.comment_emoji);

					// showEmojiButton sets emojiContentFrame VISIBLE, so the frame is visible
					// after this line whichever branch ran above.
					showEmojiButton();
				}
			}
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The returned view becomes rootView, which findViews searches.
		return inflater.inflate(R.layout.fragment_player_comment_list, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (null != getArguments()) {
			videoModel = (VideoModel) getArguments().getSerializable("videomode");
			atName = getArguments().getString("commentname");
			fromChoiceNs = getArguments().getBoolean("fromChoicens", false);
			if (!TextUtils.isEmpty(atName)) {
				hasAtName = true;
			} else {
				hasAtName = false;
			}
		}
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		// findViews must run first because initEmojiHeight sizes emojiContentFrame and later steps
		// use the found views; initEmojiFragment adds the fragment only if setPlayerActivity was
		// called earlier.
		findViews();
		initEmojiHeight();
		initEmojiFragment();
		initPopup();
	}

	/**
	 * Does nothing if rootView is null. Otherwise it caches the views and tags the emoji button
	 * with 0, so the later (Integer) casts of getTag never unbox null.
	 */
	private void findViews() {
		if (this.rootView != null) {
			commentContainer = (RelativeLayout) this.rootView.findViewById(R.id.comment_lay);
			nullView = this.rootView.findViewById(R.id.null_view);
			commentCountView = (TextView) this.rootView.findViewById(R.id.comment_num);
			sendButton = (Button) this.rootView.findViewById(R.id.comment_send);
			atButton = (ImageView) this.rootView.findViewById(R.id.comment_at);
			emojiButton = (ImageView) this.rootView.findViewById(R.id.comment_emoji);
			emojiButton.setTag(0);
			emojiContentFrame = (FrameLayout) this.rootView.findViewById(R.id.emoji_content_frame);
			commentEdit = (EditText) this.rootView.findViewById(R.id.comment_edit);
			emojiLayout = (LinearLayout) this.rootView.findViewById(R.id.comment_emoji_layout);
			commentListView = (PullAndLoadListView) this.rootView.findViewById(R.id.comment_list_view);
			disableCommentLayout = (LinearLayout) this.rootView.findViewById(R.id.disable_comment);
			closeButton = (ImageView) this.rootView.findViewById(R.id.comment_list_close);
			commentPanel = (LinearLayout) this.rootView.findViewById(R.id.comment_list_ly);

			// The panel starts hidden; this runs the hide path, including the slide-out animation.
			setCommentPanelVisible(false);
		}
	}

	/**
	 * Showing puts the list into refresh, reveals the tap-to-close area and slides the panel in.
	 * Hiding dismisses both popups, slides the panel out and hides the tap area at once, while the
	 * panel itself becomes GONE only at the end of the animation.
	 */
	public void setCommentPanelVisible(boolean visible) {
		// This does nothing until findViews has found all three views.
		if (null != commentPanel && null != commentListView && nullView != null) {
			if (visible) {
				// Puts the list into its refreshing state before the panel appears.
				commentListView.prepareForRefresh();
				commentListView.onRefresh();
				nullView.setVisibility(View.VISIBLE);
				commentPanel.setVisibility(View.VISIBLE);
				showEmojiAnimation();
			} else {
				hideCommentPopup();
				dismissReportPopup();
				hideEmojiAnimation();
				nullView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Animates the comment panel in from the bottom; visibility is set when the animation starts,
	 * so the panel is visible during the slide.
	 */
	private void showEmojiAnimation() {
		if (panelInAnimation == null) {
			panelInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_bottom_in_login);
			panelInAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					commentPanel.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		commentPanel.startAnimation(panelInAnimation);
	}

	/**
	 * Because GONE is applied in onAnimationEnd, isCommentPanelShown still returns true while the
	 * slide-out is running.
	 */
	private void hideEmojiAnimation() {
		if (panelOutAnimation == null) {
			panelOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_bottom_out_login);
			panelOutAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					commentPanel.setVisibility(View.GONE);
				}
			});
		}
		commentPanel.startAnimation(panelOutAnimation);
	}

	/**
	 * False before findViews has found the panel.
	 */
	public boolean isCommentPanelShown() {
		return commentPanel != null && commentPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * The fragment is always created so that initData can register the listener on it, but it is
	 * placed in the frame only when playerActivity is known.
	 */
	private void initEmojiFragment() {
		emojiFragment = EmojiFragment.newInstance();
		if (null != playerActivity) {
			playerActivity.getSupportFragmentManager().beginTransaction().add(R.id.emoji_content_frame, emojiFragment).commit();
		}
	}

	public void setPanelCallback(VideoPlayListFragment callback) {
		panelCallback = callback;
	}

	/**
	 * Passes the flag straight to setContentHidden, so true hides the host content; without a
	 * callback nothing happens.
	 */
	private void notifyCommentPanel(boolean visible) {
		if (panelCallback != null) {
			panelCallback.setContentHidden(visible);
		}
	}

	/**
	 * Restores the emoji height cached by setEmojiHeight. Example: cached 600 with a 96 px
	 * navigation bar gives 504, which is positive, so the bar height is added back and the frame
	 * height becomes 600. Cached 50 gives −46, so the frame keeps its layout height and
	 * emojiHeight stays negative.
	 */
	private void initEmojiHeight() {
		hasNavigationBar = ScreenUtil.hasNavigationBar(activity.getApplicationContext());
		try {
			if (hasNavigationBar) {
				navigationBarHeight = getNavigationBarHeight();
			}
			// A missing cache entry reads as "0"; a non-numeric value throws and is caught below,
			// which sets the height to 0.
			emojiHeight = Integer.parseInt(DataCache.getInstance().getStringOrDefault("EMOJI_LAYOUT_HEIGHT_PLAY", "0"));
			emojiHeight = emojiHeight - navigationBarHeight;
		} catch (Exception e) {
			// maybe a number format exception
			emojiHeight = 0;
		}
		if (emojiHeight > 0) {
			if (hasNavigationBar) {
				/**
				 * 有虚拟导航栏时加回其高度
				 */
				emojiHeight = emojiHeight + navigationBarHeight;
			}
			// Only a positive height overrides the layout height from XML.
			this.emojiContentFrame.getLayoutParams().height = emojiHeight;
		}
	}

	@Override
	protected void initData() {
		// The fragment registers itself as click listener for several views, and onClick
		// dispatches on the view id.
		emojiFragment.setEmojiListener(this);
		this.atButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		this.sendButton.setOnClickListener(this);
		this.nullView.setOnClickListener(this);
		// The null listener leaves the disabled-comment overlay without any click action.
		this.disableCommentLayout.setOnClickListener(null);
		this.commentEdit.setOnTouchListener(touchListener);
		this.commentEdit.setOnFocusChangeListener(focusChangeListener);
		this.commentEdit.setOnEditorActionListener(editorActionListener);
		this.commentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh always restarts paging: page 1, list type 0.
				nextPage = 1;
				loadComments(0);
			}
		});
		this.commentListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// loadedPage is the total page count from the last response. Example: loadedPage 3
				// with nextPage 3 loads page 3; with nextPage 4 it shows the no-more toast and
				// ends the loading state.
				if (loadedPage >= nextPage) {
					// With an empty adapter there is nothing to continue, so it only ends the
					// loading state.
					if (commentAdapter.getCount() != 0) {
						loadComments(1);
					} else {
						commentListView.onRefreshComplete();
					}
				} else {
					DarkToastUtil.showToast(activity, "已无更多评论");
					commentListView.onRefreshComplete();
				}
			}
		});
		this.commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Any scroll dismisses the comment popup. Each scroll event also reinstalls the
				// like listener, which records the tapped holder and comment so that
				// onActivityResult can repeat the like for code 10002 after login.
				hideCommentPopup();
				commentAdapter.setOnLikeClickListener(new VideoCommentAdapter.OnCommentLikeClickListener() {
					@Override
					public void onClick(VideoCommentAdapter.CommentViewHolder viewHolder, CommentModel comment) {
						selectedViewHolder = viewHolder;
						selectedComment = comment;
					}
				});
			}
		});
		this.emojiLayout.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		// The count shown here is whatever commentCount holds so far; setVideoModel below reseeds
		// it from the video.
		commentCountView.setText(StringConvertUtils.valueOf(commentCount));

		loadingComments = false;
		commentList = new ArrayList<CommentModel>();
		// commentList is handed to the adapter; later code edits commentList and then calls
		// notifyDataSetChanged.
		commentAdapter = new VideoCommentAdapter(activity, commentList, this);
		this.commentListView.setAdapter(commentAdapter);

		appInstance = (Application) Application.getInstance();
		// Cached logged-in user, or null; it is read again in onActivityResult after a login flow.
		loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);

		loadReportTypes();
		// Re-applies the video from the arguments now that the list and views exist: it clears the
		// list, seeds the count and sets up input visibility, so findViews must already have found
		// commentContainer.
		setVideoModel(videoModel);

		forbidDialog = new TipDialog(activity);
	}

	@Override
	protected void initViews() {

	}

	/**
	 * Handles both the panel's own buttons and the rows of the long-press popup; the popup rows
	 * act on selectedPosition, which showCommentPopup stored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_emoji_layout: {
				hideCommentPopup();
				toggleEmojiPanel();
			}
			break;
		case R.id.comment_at:
			openAtFriends();
			break;
		case R.id.comment_send:
			// Sending closes the emoji panel and restores ADJUST_RESIZE through resetInputState,
			// then hides the host only if the panel is still open.
			sendComment();
			resetInputState();
			if (!isCommentPanelShown()) {
				notifyCommentPanel(false);
			} else {
				notifyCommentPanel(true);
			}
			break;
		case R.id.null_view:
			// A tap on the empty area above the panel closes the emoji panel and the whole comment
			// panel.
			if (this.isEmojiPanelShown()) {
				hideEmojiPanel();
			}
			setCommentPanelVisible(false);
			notifyCommentPanel(false);
			break;
		case R.id.comment_list_close:
			closeCommentList();
			break;
		case R.id.comment_replay_lay: {
				// Each popup row dismisses the popup first, then acts on the comment at
				// selectedPosition.
				commentPopup.dismiss();
				replyComment();
			}
			break;
		case R.id.comment_copy_lay: {
				commentPopup.dismiss();
				copyComment();
			}
			break;
		case R.id.comment_delete_lay: {
				commentPopup.dismiss();
				deleteComment();
			}
			break;
		case R.id.comment_report_lay: {
				commentPopup.dismiss();
				reportComment();
			}
			break;
		case R.id.comment_add_black_list_lay: {
				commentPopup.dismiss();
				blackListAuthor();
				}
				break;
		default:
			break;
		}
	}

	/**
	 * Login-gated with code 10005. Tag 0 hides the keyboard and opens the emoji panel, setting tag
	 * 1. Tag 1 goes back to the keyboard: with a known height only the icon changes and the frame
	 * stays, otherwise the frame is hidden; the tag is then reset to 0.
	 */
	private void toggleEmojiPanel() {
		if (appInstance.checkLogin(activity, 10005)) {
			skipTextClear = false;
			notifyCommentPanel(true);
			int emojiState = (Integer) emojiButton.getTag();
			// 未点击表情按钮
			if (emojiState == 0) {
				hideSoftInput(activity, commentEdit);

				emojiFragment.refresh();
				setEmojiPanelVisible(true);
				emojiButton.setTag(1);
			} else if (emojiState == 1) {
				// 隐藏表情面板
				if (emojiHeight > 0) {
					// 切换回键盘
					emojiButton.setImageResource(R.drawable.comment_emoji);
					playerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				} else {
					setEmojiPanelVisible(false);
				}
				emojiButton.setTag(0);
				commentEdit.requestFocus();
				// With a known emoji height, focus false selects ADJUST_NOTHING before the
				// keyboard is toggled.
				toggleSoftInput(activity, false);
			}
		}
	}

	/**
	 * Acts only when both the fragment's activity and the player activity are set.
	 */
	private void closeCommentList() {
		if ((activity != null) && (playerActivity != null)) {
			hideSoftInput(activity, commentListView);
			hideCommentPopup();
			setCommentPanelVisible(false);
			notifyCommentPanel(false);
		}
	}

	/**
	 * If not logged in, code 10004 brings onActivityResult back here to open the friends list
	 * after login.
	 */
	private void openAtFriends() {
		if (appInstance.checkLogin(activity, 10004)) {
			hideSoftInput(activity, commentEdit);
			openFriendsList();
		}
	}

	/**
	 * Called after every send path: closes the emoji panel, resets the tag and returns the window
	 * to ADJUST_RESIZE.
	 */
	private void resetInputState() {
		setEmojiPanelVisible(false);
		emojiButton.setTag(0);
		playerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void copyComment() {
		if (activity == null) {
			return;
		}
		// Copies the comment at selectedPosition, only when that index is within the adapter and
		// the content is non-empty.
		if (commentAdapter != null && commentAdapter.getCount() > selectedPosition) {
			CommentModel model = commentAdapter.getComment(selectedPosition);
			if (model != null) {
				String content = model.getContent();
				if (!StringUtils.isEmpty(content)) {
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// A plain-text clip with no label.
					ClipData clip = ClipData.newPlainText(null, content);
					clipboard.setPrimaryClip(clip);
					// The toast appears only if the clipboard reports that it now holds a clip.
					if (clipboard.hasPrimaryClip()) {
						ClipData clipdata = clipboard.getPrimaryClip();
						clipdata.getItemAt(0).getText();
						IconToastUtil.showToast(activity, "已复制到剪贴板", R.drawable.report_success_img);
					}
				}
			}
		}
	}

	private void reportComment() {
		// Needs report types loaded; while reportTypes is empty the menu row does nothing.
		if (commentAdapter != null && commentAdapter.getCount() > selectedPosition && reportTypes.size() != 0) {
			CommentModel model = commentAdapter.getComment(selectedPosition);
			if (model != null) {
				// Passes the fixed type "3", the comment id and the author's member id, each
				// converted to a string.
				reportPopup = new ReportPopup(activity, reportTypes, "3", StringConvertUtils.valueOf(model.getId()), StringConvertUtils.valueOf(model.getMemberid()));
				reportPopup.showAtLocation(commentListView, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void loadReportTypes() {
		reportTypeTask = new ReportTypeRequest();
		reportTypeTask.send(new HttpRequest.ResponseListener() {
			@Override
			public void onRequestDone(HttpRequest request) {
			}

			@Override
			public void onRequestResult(HttpRequest request, RequestState state) {
				if (request.hasPayload()) {
					List<ReportTypeModel> source = (List<ReportTypeModel>) state.payload;
					if (source != null && source.size() > 0) {
						reportTypes.clear();
						reportTypes.addAll(source);
					}
				}
			}
		}).execute();
	}

	@SuppressWarnings("rawtypes")
	private void blackListAuthor() {

		CommentModel model = commentAdapter.getComment(selectedPosition);
		if (model != null) {
			blackMemberId = model.getMemberid();
			if (model.getIsblack() == 0) {
				if (blackMemberId > 0) {
					addBlackListTask = new BlackMembersRequest();
					Map<String, String> params = new HashMap<String, String>();
					params.put("memberids", StringConvertUtils.valueOf(blackMemberId));
					addBlackListTask.send(new HttpRequest.ResponseListener() {
						@Override
						public void onRequestDone(HttpRequest request) {
						}

						@Override
						public void onRequestResult(HttpRequest request, RequestState state) {
							if (state.isStorageMode()) {
								if (state.payload != null) {
									JsonElement element = (JsonElement) state.payload;
									commentPopup.dismiss();
									if (blackMemberId > 0) {
										JsonObject object = element.getAsJsonObject();
										// The response object is keyed by the member id as a
										// string, for example {"42": 1} for member 42.
										int result = object.get(StringConvertUtils.valueOf(blackMemberId)).getAsInt();
										// 服务器返回1表示成功，0表示失败
										if (result == 1) {
											IconToastUtil.showToast(activity, "已拉黑", R.drawable.report_success_img);
										} else if (result == 0) {
											DarkToastUtil.showToast(activity, "拉黑失败");
										}
										// 1020 means block: updateBlackStatus marks that member's
										// comments as blocked only when result is 1.
										updateBlackStatus(blackMemberId, 1020, result);
									}
								}

							}
						}
					}, params).execute();
				}
				// Recorded whenever the block branch is taken, before any response arrives.
				AnalyticsHelper.recordEvent(activity, "LaHei", "LaHei");
			} else if (model.getIsblack() == 1) {
				if (blackMemberId > 0) {
					removeBlackListTask = new CancelBlackRequest();
					Map<String, String> params = new HashMap<String, String>();
					params.put("blackid", StringConvertUtils.valueOf(blackMemberId));
					removeBlackListTask.send(new HttpRequest.ResponseListener() {
						@Override
						public void onRequestDone(HttpRequest request) {
						}

						@Override
						public void onRequestResult(HttpRequest request, RequestState state) {
							if (state.isStorageMode()) {
								if (state.payload != null) {
									IconToastUtil.showToast(activity, "已取消拉黑", R.drawable.report_success_img);
									// 1021 with result 1 marks every comment by that member as not
									// blocked.
									updateBlackStatus(blackMemberId, 1021, 1);
								}
							} else {
								state.openLocation(activity);
							}
						}
					}, params).execute();
				}
			}
		}
	}

	/**
	 * Updates every comment by the member, since one author can have several rows. Example: id 42,
	 * type 1020, result 1 sets isblack "1" on each row with member id 42; result 0 changes
	 * nothing, but the adapter is still refreshed.
	 */
	private void updateBlackStatus(Long id, int type, int result) {
		if (commentList == null || commentList.size() == 0 || commentAdapter == null) {
			return;
		}
		for (int i = 0; i < commentList.size(); i++) {
			if (commentList.get(i).getMemberid() == id.longValue() && result == 1) {
				if (type == 1020) {
					commentList.get(i).setIsblack("1");
				} else if (type == 1021) {
					commentList.get(i).setIsblack("0");
				}
			}
		}
		commentAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("rawtypes")
	private void deleteComment() {
		// Deletes the comment at selectedPosition; the index is checked again against commentList
		// when the response arrives.
		if (commentAdapter != null && commentAdapter.getCount() > selectedPosition) {
			CommentModel model = commentAdapter.getComment(selectedPosition);
			Map<String, String> params = new HashMap<String, String>();
			params.put("videoid", StringConvertUtils.valueOf(videoModel.getVideoid()));
			params.put("commentid", StringConvertUtils.valueOf(model.getId()));

			commentDeleteTask = new CommentDeleteTask();
			commentDeleteTask.send(new HttpRequest.ResponseListener() {
				@Override
				public void onRequestDone(HttpRequest request) {
				}

				@Override
				public void onRequestResult(HttpRequest request, RequestState state) {
					if (state.isStorageMode()) {
						int code = state.storageMode;
						// Status 1 takes the removal path.
						if (code == 1 || activity == null) {
							try {
								if (commentList != null && selectedPosition < commentList.size()) {
									CommentModel model = commentList.get(selectedPosition);
									commentList.remove(model);
									// Line types 1 and 2 make the list reload from page 1 instead
									// of relying only on the local removal.
									if (model.getLineType() == 1 || model.getLineType() == 2) {
										nextPage = 1;
										loadComments(0);
									}
									// The count is decremented and clamped at 0 so the display
									// never shows a negative value.
									commentCount--;
									if (commentCount < 0) {
										commentCount = 0;
									}
									if (commentChangeListener != null) {
										commentChangeListener.onCommentRemoved();
									}
									commentCountView.setText(StringConvertUtils.valueOf(commentCount));
									commentAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								// Any exception while updating the list shows the same failure
								// toast with the status code.
								DarkToastUtil.showToast(activity.getApplicationContext(), "删除评论失败:" + code);
							}
						} else {
							DarkToastUtil.showToast(activity.getApplicationContext(), "删除评论失败:" + code);
						}

					}
				}
			}, params).execute();
		}
	}

	/**
	 * Prefills the reply prefix and nickname; sendComment recognises that prefix and sends the id
	 * of the comment at selectedPosition.
	 */
	private void replyComment() {
		if (commentAdapter != null && commentAdapter.getCount() > selectedPosition) {
			CommentModel model = commentAdapter.getComment(selectedPosition);
			commentEdit.requestFocus();
			commentEdit.setText("回复 @" + model.getNickname() + " :");
			Editable etext = commentEdit.getText();
			// Puts the caret after the prefilled text.
			Selection.setSelection((Spannable) etext, etext.length());

			toggleSoftInput(activity, false);

			showEmojiButton();
		}
	}

	/**
	 * Chooses the window mode first: with a known emoji height, focus true selects ADJUST_RESIZE
	 * and false selects ADJUST_NOTHING; with an unknown height it is always ADJUST_RESIZE. It then
	 * toggles the keyboard, showing it if hidden and hiding it if shown.
	 */
	private void toggleSoftInput(Context context, boolean focus) {
		if (playerActivity != null) {
			if (context != null) {
				if (emojiHeight > 0) {
					if (focus){
						playerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					} else {
						playerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
					}
				} else {
					playerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
		// Logged in means a cached member with a positive member id.
		final boolean hasLogin = loginMember != null && loginMember.memberid > 0;
		switch (requestCode) {
		case 10001: {
			handleFocusChange(hasLogin);
		}
			break;
		case 10002:
			if (hasLogin && commentAdapter != null) {
				// Repeats the like the user tried before logging in, using the holder and comment
				// captured by the scroll-time like listener.
				commentAdapter.handleLike(selectedViewHolder, selectedComment);
			}
			break;
		case 10003: {
			handleChosenAt(resultCode, data);
		}
			break;
		case 10004: {
			if (hasLogin) {
				openFriendsList();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * After the login flow for 10001, focus is always cleared; the keyboard is hidden only if the
	 * editor had focus and the user is now logged in.
	 */
	private void handleFocusChange(boolean hasLogin) {
		if (hasLogin) {
			if (clearOnNextFocus) {
				hideSoftInput(activity, commentEdit);
				clearOnNextFocus = false;
			}
		} else {
			clearOnNextFocus = false;
		}
		if (commentEdit != null) {
			commentEdit.clearFocus();
		}
	}

	private void handleChosenAt(int resultCode, Intent data) {
		skipTextClear = false;
		if (resultCode == Activity.RESULT_OK && data != null) {
			commentEdit.requestFocus();
			ArrayList<String> ChoosedList = data.getStringArrayListExtra("ChoosedList");
			if (ChoosedList != null) {
				String str = commentEdit.getText().toString();
				StringBuffer sbName = new StringBuffer();
				int sizess = ChoosedList.size();
				if (sizess == 0) {
					commentEdit.setText(str + "@");

				} else if (sizess > 0) {
					for (int i = 0; i < sizess; i++) {
						sbName.append("@" + ChoosedList.get(i) + " ");
					}

					sbName.append(":");
					commentEdit.setText(str + sbName);
				}
			}
			Editable etext = commentEdit.getText();
			Selection.setSelection((Spannable) etext, etext.length());
			// True selects ADJUST_RESIZE when the emoji height is known, then toggles the
			// keyboard.
			toggleSoftInput(activity, true);
			showEmojiButton();
		} else {
			commentEdit.clearFocus();
		}
	}
	
	/**
	 * Reads the platform's navigation bar dimension and returns 0 without an activity or
	 * resources. If the identifier is missing, getDimensionPixelSize throws, and the catch in
	 * initEmojiHeight turns that into emojiHeight 0.
	 */
	private int getNavigationBarHeight() {
		if (activity != null) {
			Resources resources = activity.getResources();
			if (resources != null) {
				int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
				return resources.getDimensionPixelSize(resourceId);
			}
		}
		return 0;
	}

	/**
	 * Uses the view's window token; nothing happens without a context.
	 */
	private void hideSoftInput(Context context, View view) {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Requires login, with code 10001 if not. It closes the emoji panel, then picks the menu: the
	 * user's own comment gets delete, the video owner gets report, block and delete, and everyone
	 * else gets report only. Reply and copy visibility is never changed here.
	 */
	public void onCommentLongClick(int position, View view) {
		if (!appInstance.checkLogin(activity, 10001)) {
			return;
		}

		if (commentAdapter != null && position < commentAdapter.getCount()) {
			CommentModel model = commentAdapter.getComment(position);
			if (emojiContentFrame.getVisibility() == View.VISIBLE) {
				setEmojiPanelVisible(false);
				emojiButton.setTag(0);
			}
			// 判断是否是自己发表的评论
			if (loginMember != null && model.getMemberid() == loginMember.memberid) {
				showOwnCommentMenu(position, view);
			} else if (loginMember != null && videoModel != null && loginMember.memberid == videoModel.getMemberid()) {
				// 自己的视频
				showOtherCommentMenu(position, view);
			} else { // 可以举报
				showReadOnlyMenu(position, view);
			}
		}
	}

	/**
	 * Ignores a zero comment or video id; the fragment itself is passed as the request's response
	 * listener.
	 */
	public void likeComment(long id, long videoid) {
		if (id == 0 || videoid == 0) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentid", StringConvertUtils.valueOf(id));
		params.put("videoid", StringConvertUtils.valueOf(videoid));
		commentLikeTask = new PraiseCommentRequest();
		commentLikeTask.send(this, params).execute();
	}

	@SuppressWarnings("unchecked")
	private void loadComments(final int listType) {
		if (videoModel == null || videoModel.videoid < 0) {
			DarkToastUtil.showToast(activity, "视频加载中，请稍等");
			return;
		}
		if (!loadingComments) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", StringConvertUtils.valueOf(nextPage));
			params.put("videoid", StringConvertUtils.valueOf(videoModel.videoid));

			// Cancels any earlier list request so that at most one list request is live.
			if (commentListTask != null) {
				commentListTask.cancel(true);
			}
			this.commentListTask = new CommentListTask(listType);
			commentListTask.send(new HttpRequest.ResponseListener() {
				@Override
				public void onRequestDone(HttpRequest request) {
					loadingComments = true;
				}

				@Override
				public void onRequestResult(HttpRequest request, RequestState state) {
					loadingComments = false;
					commentListView.onRefreshComplete();
					if (state.isStorageMode()) {
						if (state.payload != null) {
							List<CommentModel> models = (List<CommentModel>) state.payload;

							if (models != null) {
								PagedResponse pagedInfo = (PagedResponse) state.pageInfo;
								if (pagedInfo != null) {
									// Page count is total over limit rounded up; for example 45
									// comments at 20 per page give 3.
									loadedPage = (int) Math.ceil(pagedInfo.getTotal() * 1.0 / pagedInfo.getLimit() * 1.0);
									// The server total seeds the count only while it is 0, so
									// local changes from posting or deleting are kept.
									if (commentCount == 0) {
										commentCount = pagedInfo.getTotal();
									}
									commentCountView.setText(StringConvertUtils.valueOf(commentCount));
								}
								if (request.isFirstPage()) {
									commentList.clear();
								}
								if (commentAdapter != null) {
									// The comment captured by sendComment is appended after this
									// page's comments, then cleared.
									if (pendingComment != null) {
										models.add(pendingComment);
										pendingComment = null;
									}
									commentAdapter.addComments(models);
								}
								nextPage = nextPage + 1;
							}
						}
					} else {
						// Even on status 500 the pending comment is still added to the list.
						if (state.storageMode == 500) {
							if (commentAdapter != null) {
								if (pendingComment != null) {
									List<CommentModel> models = new ArrayList<CommentModel>();
									models.add(pendingComment);
									pendingComment = null;
									commentAdapter.addComments(models);
								}
							}
						}
					}
				}
			}, params).execute();
		}
	}

	/**
	 * Quietly returns when nobody is logged in; empty text or a missing video shows a toast
	 * instead of sending.
	 */
	private void sendComment() {
		Application application = (Application) Application.getInstance();
		if (!Application.isMemberLoggedIn()) {
			return;
		}
		commentEdit.clearFocus();
		String content = commentEdit.getText().toString();
		if (TextUtils.isEmpty(content)) {
			DarkToastUtil.showToast(activity, "评论内容不能为空");
			return;
		}
		if (videoModel == null || videoModel.videoid < 0) {
			DarkToastUtil.showToast(activity, "视频加载中，请稍等");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// 回复评论参数
		if (content != null && content.startsWith("回复 @")) {
			params.put("commentid", StringConvertUtils.valueOf(commentAdapter.getComment(selectedPosition).getId()));
		}
		params.put("videoid", StringConvertUtils.valueOf(videoModel.videoid));
		params.put("content", StringConvertUtils.valueOf(content));
		if (commentList != null) {
			// With existing rows the last loaded comment becomes pendingComment; with an empty
			// list a comment is built locally from the logged-in user and the text.
			if (commentList.size() - 1 >= 0) { //获取最后一行评论内容
				pendingComment = commentList.get(commentList.size() - 1);
			} else if (commentList.size() == 0) {// 评论列表中没有数据时，用当前用户构造一条评论
				if (loginMember != null) {
					pendingComment = new CommentModel();
					pendingComment.setMemberid(loginMember.getMemberid());
					pendingComment.setAvatar(loginMember.getAvatar());
					pendingComment.setNickname(loginMember.getNickname());
					pendingComment.setVideoid(videoModel.videoid);
					pendingComment.setContent(content);
					pendingComment.createtime = System.currentTimeMillis();
				}
			}
		}
		commentPostTask = new CommentPostTask();
		commentPostTask.send(new HttpRequest.ResponseListener() {
			@Override
			public void onRequestDone(HttpRequest request) {
			}

			@Override
			public void onRequestResult(HttpRequest request, RequestState state) {
				if (state.isStorageMode()) {
					IconToastUtil.showToast(activity, "评论成功", R.drawable.report_success_img);
					if (commentChangeListener != null) {
						commentChangeListener.onCommentAdded();
					}
					// Success reloads from page 1, then increments and shows the count.
					nextPage = 1;
					loadComments(0);
					commentCount++;
					commentCountView.setText(StringConvertUtils.valueOf(commentCount));
				} else if (state.storageMode == 4007) {
					forbidDialog.setTitle(R.string.video_comment_dialog_forbid);
					forbidDialog.setIcon(R.drawable.dialog_tips_img);
					forbidDialog.show(activity);
				} else {
					state.openLocation(activity);
				}
			}
		}, params).execute();

		// The editor is cleared as soon as the request is queued, before the response arrives.
		hideSoftInput(activity, commentEdit);
		commentEdit.setText("");
		commentEdit.clearFocus();

		AnalyticsHelper.recordEvent(activity.getApplicationContext(), "DetailCommentVideo", "DetailCommentVideo");
	}

	public void setCommentChangeListener(OnCommentChangeListener listener) {
		commentChangeListener = listener;
	}

	/**
	 * Builds the long-press menu once per view setup; every row routes to onClick, so row ids must
	 * match the cases handled there.
	 */
	private void initPopup() {
		if (activity != null) {
			popupContentView = LayoutInflater.from(activity).inflate(R.layout.pop_video_comment_view, null);
			popupContentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			try {
				if (popupContentView != null) {
					// UNSPECIFIED specs give the content its natural size, and showCommentPopup
					// reads that measured width and height to position it.
					popupContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			commentPopup = new PopupWindow(popupContentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// A non-null background lets the popup be dismissed by outside touches on older
			// platform versions.
			commentPopup.setBackgroundDrawable(new BitmapDrawable());

			popupContentLayout = (LinearLayout) popupContentView.findViewById(R.id.comment_pop_lay);
			replyLayout = (LinearLayout) popupContentView.findViewById(R.id.comment_replay_lay);
			copyLayout = (LinearLayout) popupContentView.findViewById(R.id.comment_copy_lay);
			deleteLayout = (LinearLayout) popupContentView.findViewById(R.id.comment_delete_lay);
			reportLayout = (LinearLayout) popupContentView.findViewById(R.id.comment_report_lay);
			addBlackListLayout = (LinearLayout) popupContentView.findViewById(R.id.comment_add_black_list_lay);

			blackListText = (TextView) popupContentView.findViewById(R.id.black_list_txt);
			popupTopArrow = (ImageView) popupContentView.findViewById(R.id.comment_pop_top_arrow);
			popupBottomArrow = (ImageView) popupContentView.findViewById(R.id.comment_pop_bottom_arrow);

			replyLayout.setOnClickListener(this);
			copyLayout.setOnClickListener(this);
			deleteLayout.setOnClickListener(this);
			reportLayout.setOnClickListener(this);
			addBlackListLayout.setOnClickListener(this);
		}
	}

	/**
	 * A second long press while the menu is open only closes it. The menu is centred horizontally;
	 * for example, a 1080 px screen and a 400 px menu give an x offset of 340.
	 */
	private void showCommentPopup(int position, View view) {
		if (hideCommentPopup()) {
			return;
		}
		Logger.debug("showCommentPop", "firstVisiblePosition: " + commentListView.getFirstVisiblePosition() + " lastVisiblePosition " + commentListView.getLastVisiblePosition() + " position: " + position);
		// A row at or above the first visible position opens the menu below it with the top arrow;
		// any other row lifts it above.
		if (commentListView.getFirstVisiblePosition() >= position) {
			popupTopArrow.setVisibility(View.VISIBLE);
			popupBottomArrow.setVisibility(View.GONE);
			commentPopup.showAsDropDown(view, DeviceInfo.getScreenWidth() / 2 - popupContentLayout.getMeasuredWidth() / 2, -88);
		} else {
			popupTopArrow.setVisibility(View.INVISIBLE);
			popupBottomArrow.setVisibility(View.VISIBLE);
			// Lifts the menu above the row. Example: a 150 px row and a 200 px menu give a y
			// offset of −376.
			commentPopup.showAsDropDown(view, DeviceInfo.getScreenWidth() / 2 - popupContentLayout.getMeasuredWidth() / 2, -(view.getHeight() + popupContentLayout.getMeasuredHeight() + 26));
		}
		// Stored only after the menu is shown, so the menu rows act on the comment the menu was
		// opened for.
		selectedPosition = position;
	}

	public void dismissReportPopup() {
		if (reportPopup != null && reportPopup.isShowing()) {
			reportPopup.dismiss();
		}
	}

	/**
	 * Returns true when it dismissed the popup, and also when the popup was never created; false
	 * only when it exists but is closed.
	 */
	public boolean hideCommentPopup() {
		boolean result = true;
		if (commentPopup != null) {
			if (commentPopup.isShowing()) {
				commentPopup.dismiss();
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Menu for the user's own comment: delete, no report and no block.
	 */
	private void showOwnCommentMenu(int position, View view) {
		reportLayout.setVisibility(View.GONE);
		addBlackListLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.VISIBLE);
		showCommentPopup(position, view);
	}

	/**
	 * Menu for the video owner on another user's comment: the block row reads "拉黑" or "已拉黑"
	 * according to isblack, next to report and delete.
	 */
	private void showOtherCommentMenu(int position, View view) {
		if (commentAdapter != null && commentAdapter.getCount() > position) {
			CommentModel model = commentAdapter.getComment(position);
			if (model.getIsblack() == 0) {
				blackListText.setText("拉黑");
			} else if (model.getIsblack() == 1) {
				blackListText.setText("已拉黑");
			}
			reportLayout.setVisibility(View.VISIBLE);
			addBlackListLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.VISIBLE);
			showCommentPopup(position, view);
		}
	}

	/**
	 * Menu for anyone else: report only.
	 */
	private void showReadOnlyMenu(int position, View view) {
		reportLayout.setVisibility(View.VISIBLE);
		addBlackListLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.GONE);
		showCommentPopup(position, view);
	}

	/**
	 * The emoji button shows a keyboard icon while the panel is open and the emoji icon while it
	 * is closed.
	 */
	private void setEmojiPanelVisible(boolean visible) {
		if (visible) {
			emojiContentFrame.setVisibility(View.VISIBLE);
			emojiButton.setImageResource(R.drawable.comment_keyboard);
		} else {
			emojiContentFrame.setVisibility(View.GONE);
			emojiButton.setImageResource(R.drawable.comment_emoji);
		}
	}

	/**
	 * Makes the emoji frame visible without changing the tag or the icon.
	 */
	private void showEmojiButton() {
		emojiContentFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Started from the activity with code 10003, which onActivityResult handles through
	 * handleChosenAt.
	 */
	private void openFriendsList() {
		if (activity != null) {
			Intent intent = new Intent(activity, FriendsSortListActivity.class);
			activity.startActivityForResult(intent, 10003);
			activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
		}
	}

	/**
	 * Hides the emoji frame and resets the tag so that the next toggle opens it again.
	 */
	public void hideEmojiPanel() {
		setEmojiPanelVisible(false);
		emojiButton.setTag(0);
	}

	public boolean isEmojiPanelShown() {
		return emojiContentFrame != null && emojiContentFrame.getVisibility() == View.VISIBLE;
	}

	/**
	 * True when v is an EditText and the touch y is at or above v's top in window coordinates.
	 * Example: top 1500 and y 1400 give true.
	 */
	public boolean isTouchOutsideEditor(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			if (commentEdit != null) {
				int location[] = { 0, 0 };
				v.getLocationInWindow(location);
				int top = location[1];
				if (!(event.getY() > top)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setPlayerActivity(PlayerActivity activity) {
		playerActivity = activity;
	}

	/**
	 * A null model keeps the current video and count; updateCommentConfig then does nothing for
	 * null.
	 */
	public void setVideoModel(VideoModel model) {
		if (model != null) {
			videoModel = model;
			clearComments();
			commentCount = videoModel.commentcount;
		}
		updateCommentConfig(model);
	}

	/**
	 * Resets the count and display and empties the list if it holds any rows.
	 */
	private void clearComments() {
		commentCount = 0;
		if (commentCountView != null) {
			commentCountView.setText(StringConvertUtils.valueOf(commentCount));
		}
		if (commentList != null && commentList.size() > 0 && commentAdapter != null) {
			commentList.clear();
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The owner of the video can always comment. Config 0 allows everyone, config 1 allows
	 * comments only when isfocus is neither 0 nor 1, and config 2 allows nobody else. When
	 * commenting is not allowed, the restriction overlay is shown if the panel is open; otherwise
	 * the whole input container is hidden.
	 */
	private void updateCommentConfig(VideoModel model) {
		if (model != null) {
			commentContainer.setVisibility(View.VISIBLE);
			if (loginMember != null && model.getMemberid() == loginMember.memberid) {
				disableCommentLayout.setVisibility(View.GONE);
				applyAtName();
			} else if (model.getComment_config() == 0) {
				disableCommentLayout.setVisibility(View.GONE);
				applyAtName();
			} else if (model.getComment_config() == 1) {
				if (model.getIsfocus() != 0 && model.getIsfocus() != 1) {
					disableCommentLayout.setVisibility(View.GONE);
					applyAtName();
				} else if (isCommentPanelShown()) {
					disableCommentLayout.setVisibility(View.VISIBLE);
				} else {
					commentContainer.setVisibility(View.GONE);
				}
			} else if (model.getComment_config() == 2) {
				if (isCommentPanelShown()) {
					disableCommentLayout.setVisibility(View.VISIBLE);
				} else {
					commentContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	private void applyAtName() {
		if (hasAtName || fromChoiceNs) {
			commentEdit.requestFocus();
			if (!fromChoiceNs) {
				commentEdit.setText("@" + atName + " ");
				skipTextClear = false;
				Editable etext = commentEdit.getText();
				Selection.setSelection((Spannable) etext, etext.length());

			}
			toggleSoftInput(activity, false);
			showEmojiButton();
		}
	}

	/**
	 * Reports the count back to the player activity's caller only when it is positive.
	 */
	public void setCommentCountResult() {
		if (commentCount > 0) {
			Intent intent = new Intent();
			intent.putExtra("comment_size", commentCount);
			if (playerActivity != null) {
				playerActivity.setResult(Activity.RESULT_OK, intent);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (commentListTask != null) {
			commentListTask.cancel(true);
			commentListTask = null;
		}

		if (commentLikeTask != null) {
			commentLikeTask.cancel(true);
			commentLikeTask = null;
		}

		if (commentDeleteTask != null) {
			commentDeleteTask.cancel(true);
			commentDeleteTask = null;
		}

		if (commentPostTask != null) {
			commentPostTask.cancel(true);
			commentPostTask = null;
		}

		if (addBlackListTask != null) {
			addBlackListTask.cancel(true);
			addBlackListTask = null;
		}

		if (removeBlackListTask != null) {
			removeBlackListTask.cancel(true);
			removeBlackListTask = null;
		}

		if (reportTypeTask != null) {
			reportTypeTask.cancel(true);
			reportTypeTask = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackspace() {
		String data = commentEdit.getText().toString();
		if (TextUtils.isEmpty(data)) {
			return;
		}
		String lastChar = data.substring(data.length() - 1, data.length());
		if ("]".equals(lastChar)) {
			int start = data.lastIndexOf("[");
			// A trailing "]" without any "[" is deleted as one character.
			if (start == -1) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
				commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
			} else {
				commentEdit.getText().delete(start, data.length());
			}
		} else {
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
	}

	@Override
	public void onEmojiSelected(EmojiItem emoji) {
		if (emoji == null) {
			return;
		}
		if (activity != null) {
			int index = commentEdit.getSelectionStart();
			Editable edit = commentEdit.getEditableText();
			if (index < 0) {
				edit.append(emoji.getText());
			} else {
				edit.insert(index, emoji.getText());
			}
			try {
				EmojiRenderer.render(commentEdit, commentEdit.getText().toString(), activity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Editable etext = commentEdit.getText();
			Selection.setSelection((Spannable) etext, etext.length());
		}
	}

	/**
	 * Example: a reported 700 with a top offset of 100 gives 600, which resizes the frame and is
	 * cached under the key read back by initEmojiHeight; non-positive results are neither applied
	 * nor cached.
	 */
	public void setEmojiHeight(int emojiHeight) {
		this.emojiHeight = emojiHeight - topOffset;
		if (this.emojiHeight > 0) {
			this.emojiContentFrame.getLayoutParams().height = this.emojiHeight;
			DataCache.getInstance().putString("EMOJI_LAYOUT_HEIGHT_PLAY", "" + this.emojiHeight);
		}
	}

	/**
	 * Must be set before setEmojiHeight is called for the offset to apply.
	 */
	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}

}
