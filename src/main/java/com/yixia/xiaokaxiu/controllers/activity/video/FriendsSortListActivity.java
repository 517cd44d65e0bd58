/*
 * Lets the user pick friends to @-mention and returns their nicknames under "ChoosedList". The
 * cached list from FocusCache is shown first, then loadFriends requests the followed list.
 * onRequestResult gives each friend a sort letter, sorts by pinyin, refreshes the adapter and
 * cache, and stores the reply's version for the next request. Typing filters through
 * filterFriends, tapping a row toggles the nickname in the adapter's chosen map and in
 * chosenNicks, and Done returns chosenNicks.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.FocusModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.ClearEditText;
import com.yixia.xiaokaxiu.view.FriendsSelectSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DataCache;
import unnamed.FocusCache;
import unnamed.FocusModelComparator;
import unnamed.FollowListRequest;
import unnamed.FriendsSortAdapter;
import unnamed.HttpRequest;
import unnamed.PagedResponse;
import unnamed.PinyinUtils;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

/**
 * 
 * 通讯录<br>
 */
@SuppressWarnings("unused")
public class FriendsSortListActivity extends SXBaseActivity implements
		TextWatcher, AdapterView.OnItemClickListener {

	private ListView listView;
	private FriendsSelectSideBar sideBar;
	private TextView dialogText;
	private FriendsSortAdapter friendsAdapter;
	private ClearEditText filterEdit;

	private Context ctx;
	private MemberModel loginUser;
	/**
	 * 0 when no user is logged in; loadFriends then sends only the limit.
	 */
	private Long memberId;
	private TextView cancelButton;
	private List<FocusModel> friends;
	/**
	 * Nicknames in the order tapped, kept in step with the adapter's chosen map.
	 */
	private ArrayList<String> chosenNicks = new ArrayList<String>();
	private FocusModelComparator pinyinComparator;

	@Override
	protected void initTopNav() {
		setContentView(R.layout.friends_listview_sort);
		super.initTopNav();
		ctx = this;
		// The views are set up here so they exist before initListeners and initData use them.
		setupViews();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		loginUser = DataCache.getInstance().getObject(
				"KEY_LOGIN_USER", MemberModel.class);
		if (loginUser != null) {
			memberId = loginUser.getMemberid();
		} else {
			memberId = 0L;
		}
		// 查询好友列表、粉丝列表
		loadFriends();
	}

	@Override
	protected void initData() {
		listView.setOnItemClickListener(this);
		filterEdit.addTextChangedListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void setupViews() {
		leftImageButton.setImageResource(R.drawable.comeback);
		rightButton.setText(ctx.getString(R.string.top_right_done));
		rightButton
				.setTextColor(ctx.getResources().getColor(
						R.color.title_black_color));
		rightButton.setVisibility(View.VISIBLE);
		setTitle(ctx.getString(R.string.top_middle_title));

		// 按拼音排序的比较器
		pinyinComparator = new FocusModelComparator();

		sideBar = (FriendsSelectSideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);
		sideBar.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.country_lvcountry);

		// The cached list is shown right away, before the network reply arrives.
		friends = FocusCache.loadFocusList("KEY_XIAOKAXIU_AT_FRIENDS_LIST");
		if (friends == null) {
			friends = new ArrayList<FocusModel>();
		}

		// 更新列表
		friendsAdapter = new FriendsSortAdapter(this, friends);
		listView.setAdapter(friendsAdapter);

		// 根据输入框输入值的改变来过滤搜索
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		cancelButton = (TextView) findViewById(R.id.friend_search_btn_cancel);
		cancelButton.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_top_nav_right:
			// 返回已选择的好友
			if (chosenNicks != null) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("ChoosedList", chosenNicks);
				setResult(Activity.RESULT_OK, intent);
			}
			this.finish();
			break;
		case R.id.friend_search_btn_cancel:
			// Clearing the text fires filterFriends(""), which restores the full list and hides
			// this button.
			filterEdit.setText("");
			hideKeyboard(ctx, filterEdit);
			break;
		default:
			break;
		}
	}

	/*
	 * 隐藏键盘
	 */
	private void hideKeyboard(Context context, View view) {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterFriends(String filterStr) {
		List<FocusModel> filterDateList = new ArrayList<FocusModel>();
		if (friendsAdapter != null) {
			// An empty filter shows the full list with section headers. Otherwise a friend matches
			// if the nickname contains the text or its pinyin starts with it, ignoring case; e.g.
			// "zh" matches a nickname whose pinyin starts with "ZH". Headers are off while
			// filtering.
			if (TextUtils.isEmpty(filterStr)) {
				filterDateList = friends;
				cancelButton.setVisibility(View.GONE);
				friendsAdapter.setShowSection(true);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				filterDateList.clear();
				for (FocusModel friend : friends) {
					String name = friend.getMembernick();
					if (name.indexOf(filterStr.toString()) != -1
							|| PinyinUtils.toPinyin(name).toUpperCase()
									.startsWith(filterStr.toString().toUpperCase())) {
						filterDateList.add(friend);
					}
				}
				friendsAdapter.setShowSection(false);
			}
			// With an empty filter, filterDateList is friends itself, so this sorts friends in
			// place.
			Collections.sort(filterDateList, pinyinComparator);
			friendsAdapter.updateList(filterDateList);
		}

	}

	/**
	 * 查询粉丝、关注列表
	 */
	private void loadFriends() {
		Map<String, String> params = new HashMap<String, String>();
		// Up to 2000 entries. memberid, issample and the stored version ("0" before any reply) are
		// sent only for a logged-in user.
		params.put("limit", "2000");
		if (memberId > 0) {
			params.put("memberid", StringConvertUtils.valueOf(memberId));
			params.put("issample", "1");
			params.put("version", DataCache.getInstance().getStringOrDefault("KEY_XIAOKAXIU_AT_FRIENDS_VERSION", "0"));
		}
		HttpRequest hr = new FollowListRequest().send(this, params);
		hr.execute();
	}

	// 请求结果
	@SuppressWarnings("unchecked")
	@Override
	public void onRequestResult(HttpRequest request, RequestState state) {
		super.onRequestResult(request, state);
		// On a non-storage-mode state, openLocation is called unless storageMode is 405 or 0;
		// either way the reply is not processed further.
		if (!state.isStorageMode()) {
			if (state.storageMode != 405 && state.storageMode != 0) {
				state.openLocation(ctx);
			}
			return;
		}

		if (request instanceof FollowListRequest) {
			try {
				List<FocusModel> friends = (List<FocusModel>) state.payload;
				// The list is emptied and refilled in place with the reply.
				this.friends.clear();
				PagedResponse response = (PagedResponse) state.pageInfo;
				if (response != null) {
					DataCache.getInstance().putString("KEY_XIAOKAXIU_AT_FRIENDS_VERSION", StringConvertUtils.valueOf(Long.valueOf(response.getVersion())));
				}

				// The sort letter is the uppercased first initial when it is A–Z; any other
				// character, or null initials, gives "#".
				for (int i = 0; i < friends.size(); i++) {
					FocusModel friend = friends.get(i);
					String pinyin = PinyinUtils.toPinyinInitials(friend.getMembernick());
					if (pinyin != null) {
						String sortString = pinyin.substring(0, 1).toUpperCase();
						if (sortString != null && sortString.matches("[A-Z]")) {
							friend.setSortLetters(sortString.toUpperCase());
						} else {
							friend.setSortLetters("#");
						}
					} else {
						friend.setSortLetters("#");
					}
				}
				this.friends.addAll(friends);
				Collections.sort(this.friends, pinyinComparator);
				friendsAdapter.updateList(this.friends);
				// Saved so the next setupViews shows this list before the network reply.
				FocusCache.saveFocusList(this.friends, "KEY_XIAOKAXIU_AT_FRIENDS_LIST");
			} catch (Exception e) {
				// Any exception, such as a payload of another type, is only logged.
				e.printStackTrace();
			}
		}
	}

	// 请求结束
	@Override
	public void onRequestDone(HttpRequest request) {

	}

	@Override
	protected void onDestroy() {
		// 隐藏键盘
		hideKeyboard(ctx, filterEdit);
		// Clears the selection and releases the friend list before the base teardown.
		if (friendsAdapter != null) {
			friendsAdapter.getChosenMap().clear();
		}
		if (friends != null) {
			friends.clear();
			friends = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (friendsAdapter != null) {
			FocusModel m = friendsAdapter.getFriend(position);
			if (m != null) {
				Map<String, Boolean> chosMap = friendsAdapter.getChosenMap();
				// Selection is keyed by nickname, so two friends with the same nickname share one
				// entry.
				String nickname = friendsAdapter.getFriend(position).membernick;
				// 判断是否已经选择了
				if (chosMap != null && chosMap.containsKey(nickname)) {
					chosMap.remove(nickname);
					chosenNicks.remove(nickname);
				} else {
					// 设置已选择
					if (chosMap != null) {
						chosMap.put(nickname, true);
					}
					chosenNicks.add(nickname);
				}
				friendsAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every change to the search text refilters the list.
		filterFriends(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
