/*
 * Runs the add-friends screen: a list of recommended users under a header of entry rows, plus a
 * search box that puts a nested SearchMemberFragment into search_user_content_frame. Text typed in
 * the box goes through afterTextChanged to the child as tip requests, the Enter key submits a full
 * search, and the child reports picks back through onMemberSelected. Recommendations come from
 * RecommendFriendsRequest, which refreshRecommend starts from the change button or a
 * pull-to-refresh, and arrive in onRequestResult, which refills interestUsers and caches them. The
 * searchFragment field links the two: it is null while no search UI exists, and every call into it
 * is guarded by a null check.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.friend.AddressBookActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.SinaWeiboBindActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.StarActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.UserToptenReviewsActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.InterestUserModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class AddFriendsFragment extends BaseTopBarFragment implements TextWatcher, SearchMemberFragment.MemberSelectListener {

    /**
     * Request codes passed to checkLogin for the two entries that need a logged-in user.
     * onActivityResult matches on them to open the same screen once a login user is cached.
     */
    private static final int REQUEST_CODE_SINA_WEIBO = 4098;
    private static final int REQUEST_CODE_ADDRESS_BOOK = 4099;

    private RelativeLayout addressBookLayout, starLayout, weiboLayout, userTopLayout;

    private PullAndLoadListView listView;
    /**
     * The adapter and onRequestResult share this list: results are copied into this same instance,
     * so the adapter created in initData keeps seeing them.
     */
    private ArrayList<InterestUserModel> interestUsers;
    private InterestUserAdapter adapter;
    private RelativeLayout recommendLayout;
    private TextView clearButton;
    /**
     * Holds the last non-empty text of the search box, or "" once the box is cleared. It is null
     * until the first text change, and the Enter handler treats null like empty input.
     */
    private String keyword;

    private EditText searchInput;
    private Button cancelButton;
    /**
     * Created on the first tap into the search box and set back to null by the cancel button, so a
     * later tap builds a new instance.
     */
    private SearchMemberFragment searchFragment;
    private ImageView messageIcon;

    private Button changeButton;
    private ProgressBar loadingBar;
    private View headerView;

    /** 监听回车键 */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a key-down of Enter is consumed. Every other key returns false, so the EditText
            // still handles typing and deletion.
            boolean result = false;
            // 回车事件
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                String key = keyword;
                // Both branches return true, so Enter never reaches the EditText; with no keyword
                // a toast is shown instead of submitting.
                if (key != null && !key.equals("")) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // searchFragment is null until the box has been tapped; in that case the
                    // keyboard is hidden but nothing is searched.
                    if (searchFragment != null) {
                        searchFragment.submitSearch(key);
                    }
                    result = true;
                } else {
                    DarkToastUtil.showToast(activity.getApplicationContext(), "请输入要搜索的内容!");
                    result = true;
                }
            }
            return result;
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_friends, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        ibLeft.setVisibility(View.VISIBLE);
        messageIcon = (ImageView) rootView.findViewById(R.id.msg_imv);
        listView = (PullAndLoadListView) rootView.findViewById(R.id.mListView);

        // The header is added here, before initData sets the adapter, because older Android
        // versions reject addHeaderView after setAdapter.
        AbsListView.LayoutParams headerLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        headerView = LayoutInflater.from(activity).inflate(R.layout.fragment_add_friends_listview_header, listView, false);
        headerView.setLayoutParams(headerLp);
        listView.addHeaderView(headerView);
        userTopLayout = (RelativeLayout) rootView.findViewById(R.id.user_top);
        weiboLayout = (RelativeLayout) rootView.findViewById(R.id.sina_weibo);
        addressBookLayout = (RelativeLayout) rootView.findViewById(R.id.address_book);
        starLayout = (RelativeLayout) rootView.findViewById(R.id.star_lay);
        userTopLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        addressBookLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);

        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        searchInput = (EditText) rootView.findViewById(R.id.search_voice_et);
        clearButton = (TextView) rootView.findViewById(R.id.search_voice_clear_btn);

        clearButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnKeyListener(keyListener);


        searchInput.requestFocus();

        recommendLayout = (RelativeLayout) rootView.findViewById(R.id.add_friends_below_search_lay);
        changeButton = (Button) rootView.findViewById(R.id.change_recommend_member_btn);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.recommend_friends_pb);
        // The spinner stays hidden until refreshRecommend swaps it in for the change button.
        loadingBar.setVisibility(View.GONE);
        changeButton.setOnClickListener(this);

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        setTitle("搜索好友");

        // The list is created only when null, so if this instance runs initData again it keeps the
        // users it already holds and skips the automatic refresh below.
        if (interestUsers == null) {
            interestUsers = new ArrayList<InterestUserModel>();
        }
        adapter = new InterestUserAdapter(activity, interestUsers);
        listView.setAdapter(adapter);
        if (interestUsers.size() <= 0 && null != listView) {
            // When nothing is loaded yet, a refresh is started in code after 500 ms; the refresh
            // listener set in initListeners answers it by calling refreshRecommend.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.prepareForRefresh();
                    listView.onRefresh();
                }
            }, 500);
        }
        checkLoginState();
    }

    /**
     * 检查登录状态
     */
    private void checkLoginState() {
        if (Application.isMemberLoggedIn()) {
            // Uses the latest message held in LeftMenuFragment, so the badge is correct before any
            // new MessageModel event arrives.
            updateMessageIcon(LeftMenuFragment.latestMessage);
        }
    }

    /**
     * 接收最新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel msg) {
        // The subscription runs on the main thread, so the icon view can be changed directly.
        updateMessageIcon(msg);
    }

    private void updateMessageIcon(MessageModel msg) {
        if (messageIcon != null) {
            // The icon is shown only for a positive total; null, zero and negative totals all hide
            // it.
            if (msg == null || msg.getTotal() == 0) {
                messageIcon.setVisibility(View.GONE);
            } else if (msg.getTotal() > 0) {
                messageIcon.setVisibility(View.VISIBLE);
            } else {
                messageIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The left top-bar button casts the host to MainActivity, so this fragment must be
            // hosted by a MainActivity or the cast throws.
            case com.yixia.camera.R.id.ibt_top_nav_left:
                ((MainActivity) getActivity()).toggle();
                hideKeyboard(searchInput);
                break;
            case R.id.cancel_btn:
                // 取消查找
                if (searchFragment != null) {
                    // Requests in the child are cancelled before it is removed. popBackStack with
                    // a null name and POP_BACK_STACK_INCLUSIVE pops every entry, including extra
                    // ones pushed by repeated taps on the search box.
                    searchFragment.cancelRequests();
                    getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // Dropping the reference makes the null guards elsewhere skip the child until
                    // the box is tapped again.
                    searchFragment = null;
                }
                recommendLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                hideKeyboard(searchInput);
                // Clearing the text runs afterTextChanged, which resets keyword to "" and hides
                // the clear button; the child is already gone, so nothing there is reset.
                searchInput.setText("");
                break;

            case R.id.search_voice_et:
                // Each tap calls showSearchFragment, which replaces the frame content and pushes a
                // new back-stack entry even when the fragment is already shown.
                cancelButton.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.GONE);
                // 显示搜索用户界面
                showSearchFragment();
                break;
            case R.id.search_voice_clear_btn:
                // 清除按钮
                searchInput.setText("");
                // setText("") has already run afterTextChanged, which resets the child only while
                // the recommend layout is hidden; this call resets it in either case.
                clearButton.setVisibility(View.INVISIBLE);
                if (searchFragment != null) {
                    searchFragment.showInitialState();
                }
                break;
            case R.id.sina_weibo:
                // When checkLogin returns true, the screen opens at once. Otherwise
                // onActivityResult matches this request code and opens it if a logged-in user is
                // cached by then.
                if (((Application)Application.getInstance()).checkLogin(activity, REQUEST_CODE_SINA_WEIBO)) {
                    Intent intent = new Intent(getActivity(), SinaWeiboBindActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.address_book:
                if (((Application)Application.getInstance()).checkLogin(activity, REQUEST_CODE_ADDRESS_BOOK)) {
                    Intent intent = new Intent(getActivity(), AddressBookActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.star_lay:
                // The star and top-user screens open without a login check.
                startActivity(new Intent(getActivity(), StarActivity.class));
                break;
            case R.id.user_top:
                startActivity(new Intent(getActivity(), UserToptenReviewsActivity.class));
                break;

            case R.id.change_recommend_member_btn:
                refreshRecommend();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        rootView.setOnClickListener(this);
        ibLeft.setOnClickListener(this);

        // Pull-to-refresh reloads recommendations; the delayed refresh in initData also runs
        // through this listener.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshRecommend();
                }
        });

        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more fetches nothing; the footer is closed straight away.
                    listView.onLoadMoreComplete();
            }
        });
    }

    private void refreshRecommend() {
        // The change button stays hidden while the request runs, so it can't be tapped again until
        // onRequestResult restores it.
        changeButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        new RecommendFriendsRequest().send(this).execute();
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // The base class's done handling is skipped for recommendation requests; every other
        // request type passes through to it.
        if (!(request instanceof RecommendFriendsRequest)) {
            super.onRequestDone(request);
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        if (request instanceof RecommendFriendsRequest) {
            loadingBar.setVisibility(View.GONE);
            changeButton.setVisibility(View.VISIBLE);
            // The payload is cast unchecked to a list of InterestUserModel.
            List<InterestUserModel> data = (List<InterestUserModel>) response.payload;
            // An empty or null result leaves the current list on screen instead of blanking it.
            if (null != data && data.size() > 0) {
                interestUsers.clear();
                interestUsers.addAll(data);
                adapter.notifyDataSetChanged();
            }
            listView.onRefreshComplete();

            // openLocation is called only when the request failed and there is no data at all.
            if (!response.isSuccess() && data == null) {
                response.openLocation(activity.getApplicationContext());
            }
            // The list is stored under this key only when it came fresh from the server.
            if (response.isSuccess()) {
                // On success with an empty list, the previously shown users are what get saved,
                // because interestUsers was left unchanged.
                InterestUserCache.saveInterestUsers(interestUsers, "KEY_XIAOKAXIU_INTEREST_USER_LIST");
            }
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cleared text resets keyword and hides the clear button. The child goes back to its
        // history view only while search mode is showing, and empty text sends no tip request.
        if (s == null || s.length() == 0) {
            keyword = "";
            clearButton.setVisibility(View.INVISIBLE);
            if (searchFragment != null && recommendLayout.getVisibility() != View.VISIBLE) {
                searchFragment.showInitialState();
            }
            return;
        }
        // Every non-empty change asks for tips. Typing "ab" sends requests for "a" and then "ab",
        // and requestTips cancels the earlier one.
        clearButton.setVisibility(View.VISIBLE);
        keyword = s.toString();
        if (searchFragment != null) {
            searchFragment.requestTipsFor(keyword);
        }
    }

    private void hideKeyboard(View v) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() with no argument reports whether the input method is active at all; the
            // given view's window token is used to close it.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard(searchInput);
        if (adapter != null){
            // The adapter is unregistered when the view goes away; it is still null if initData
            // never ran.
            adapter.unregister();
        }
    }

    /**
     * 显示搜索界面
     */
    private void showSearchFragment() {
        // The instance is reused while the reference is held, so its lists and state remain when
        // it is shown again.
        if (searchFragment == null) {
            searchFragment = new SearchMemberFragment();
        }
        replaceFragment(searchFragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        ft.replace(R.id.search_user_content_frame, fragment);
        ft.addToBackStack(null);
        // commitAllowingStateLoss avoids an exception when state is already saved, at the cost
        // that this transaction can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onMemberSelected(MemberModel member) {
        if (member != null && member.nickname != null) {
            // setText runs afterTextChanged, which sends a tip request for the nickname; the child
            // calls search right after this returns, and search cancels that tip request.
            searchInput.setText(member.nickname);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored. Both cases read the cached login user and open the screen only if
        // it exists with a positive memberid; other request codes do nothing.
        MemberModel loginUser;
        switch (requestCode) {

            case REQUEST_CODE_SINA_WEIBO:
                loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                if (loginUser != null && loginUser.memberid > 0) {
                    Intent intent = new Intent(getActivity(), SinaWeiboBindActivity.class);
                    startActivity(intent);
                }
                break;
            case REQUEST_CODE_ADDRESS_BOOK:
                loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                if (loginUser != null && loginUser.memberid > 0) {
                    Intent intent = new Intent(getActivity(), AddressBookActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

}
