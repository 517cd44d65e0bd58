/*
 * Shows the logged-in member's Weibo friends in a paged pull-to-refresh list, and binds or unbinds
 * a Weibo account for that member. The first load comes from initListeners through loadMembers(1).
 * onRequestResult then either fills the list (showMembers, then currentPage++) or, on failure,
 * shows the no-bind or no-friends layout, or starts authorization. authorizeWeibo reuses a stored
 * valid token or runs SSO through the static ssoHandler, which onActivityResult feeds.
 * AuthListener saves the token and calls bindWithToken, and a successful BindMemberOpenRequest
 * reloads the list. currentPage, members and fetchedMembers are shared by every load path, and
 * currentPage == 1 is what marks a result as a refresh rather than an appended page.
 */
package com.yixia.xiaokaxiu.controllers.activity.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.WeiboMemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BindMemberOpenRequest;
import unnamed.DataCache;
import org.greenrobot.eventbus.EventBus;
import unnamed.GetMemberBindInfoRequest;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TokenStore;
import unnamed.Logger;
import unnamed.DarkToastUtil;
import unnamed.AppStorageInfo;
import unnamed.ShareUrls;
import unnamed.UnbindMemberOpenRequest;
import unnamed.WeiboMemberAdapter;

public class SinaWeiboBindActivity extends SXBaseActivity implements IWeiboHandler.Response,
        WeiboMemberAdapter.OnFollowClickListener {
    // 新浪授权相关 begin
    public static SsoHandler ssoHandler;
    /**
     * Set from the SSO result bundle in AuthListener.onComplete; authorizeWeibo reads its stored
     * token through TokenStore into a local variable instead.
     */
    private static Oauth2AccessToken accessToken;
    private AuthInfo authInfo;
    // 新浪授权相关 end

    private List<WeiboMemberModel> members = new ArrayList<>();
    /**
     * Taken from "total" in each successful list payload; while it is 0, load-more always sends
     * another request.
     */
    private int totalCount; // 一共多少个
    /**
     * The next page to request. It goes up by one after each successful page, and while it is 1 a
     * result replaces the list instead of appending to it.
     */
    private int currentPage = 1; // 默认从1开始
    private ImageButton leftNavButton;
    private TextView topNavTitleView;
    private TextView rightNavView;
    private RelativeLayout loadingLayout; // 页面载入loading效果

    private RelativeLayout noBindLayout; // 未绑定
    private Button bindButton; // 授权绑定按钮

    private RelativeLayout noFriendsLayout; // 没有微博好友（无好友相关）
    private Button findFriendsButton; // 寻找微博好友页面按钮

    private PullAndLoadListView listView; // 普通列表页面

    private WeiboMemberAdapter memberAdapter; // 微博好友数据的适配器
    /**
     * Set by onFollowClick; AuthListener uses its nick to build the invite text when the pending
     * action is not the bind code.
     */
    private WeiboMemberModel inviteMember;

    /**
     * Passed to every GetMemberBindInfoRequest together with currentPage. It is cleared when page
     * 1 is requested and refilled with the latest page after each success.
     */
    private List<WeiboMemberModel> fetchedMembers; // 存储请求到的列表数据（待展示的）

    /**
     * SDK提供对微博API操作的接口类
     */
    private IWeiboShareAPI weiboApi;

    /**
     * Looks up the views and creates the Weibo share API; initData attaches listeners to these
     * views, so they must exist first.
     */
    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_sina_weibo_bind);

        weiboApi = WeiboShareSDK.createWeiboAPI(context, AppStorageInfo.getAppId());
        weiboApi.registerApp();// 将应用注册到微博客户端

        leftNavButton = (ImageButton) findViewById(R.id.ibt_top_nav_left);
        topNavTitleView = (TextView) findViewById(R.id.tv_top_nav_title);
        rightNavView = (TextView) findViewById(R.id.ibt_top_nav_right);

        // 下面是显示列表页面的代码
        loadingLayout = (RelativeLayout) findViewById(R.id.pb_lay);
        // Stays visible until the first list result, success or failure, hides it in
        // onRequestResult.
        loadingLayout.setVisibility(View.VISIBLE);

        noBindLayout = (RelativeLayout) findViewById(R.id.sina_weibo_no_bind_lay);
        noBindLayout.setVisibility(View.GONE);
        bindButton = (Button) findViewById(R.id.bind_weibo_btn);

        noFriendsLayout = (RelativeLayout) findViewById(R.id.sina_weibo_no_friends_lay);
        findFriendsButton = (Button) findViewById(R.id.weibo_find_friends_btn);

        // 普通列表页面
        listView = (PullAndLoadListView) findViewById(android.R.id.list);
        // Needed for onEventMainThread to receive MemberModel events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Sets the title and starts the first page-1 load; the listeners themselves are wired in
     * initData.
     */
    @Override
    protected void initListeners() {
        setTitle("新浪微博");
        loadMembers(1);
    }

    @Override
    protected void initData() {
        leftNavButton.setOnClickListener(this);
        rightNavView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        findFriendsButton.setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMembers(1);
            }
        });
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends a request for currentPage while more is expected. Example: totalCount 45
                // with 30 entries in members requests page currentPage; with totalCount 30 and 30
                // entries, the footer is closed and marked as ended.
                if (members == null || members.size() < totalCount || totalCount == 0) {
                    // 查询
                    loadMembers(currentPage);
                } else {
                    listView.onLoadMoreComplete();
                    listView.onLoadMoreEnd();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_top_nav_left: // 返回
                finish();
                break;
            case R.id.ibt_top_nav_right: // 取消绑定解除授权
                rightNavView.setClickable(false);
                // The button stays unclickable until the UnbindMemberOpenRequest result turns it
                // back on, so repeated taps do not send duplicate requests.
                requestInviteAction(0);
                break;
            case R.id.bind_weibo_btn: // 绑定授权按钮
                // 65537 is the pending-action value that AuthListener treats as bind after
                // authorization.
                authorizeWeibo(65537);
                break;
            case R.id.weibo_find_friends_btn: // 寻找微博好友确认按钮
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Without the Weibo client it only shows a toast. A member logged in with loginType 3 whose
     * stored token is still valid is bound at once, without SSO. Otherwise SSO authorization
     * starts with a listener that carries pendingAction.
     */
    private void authorizeWeibo(int pendingAction) {

        if (!weiboApi.isWeiboAppInstalled()) { // 如果未安装微博客户端
            DarkToastUtil.showToastRes(context, R.string.text_you_no_install_weibo);
        } else {
            // 若已登录微博账号且accessToken有效, 不需再次授权
            MemberModel memberModel = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
            if (memberModel != null && memberModel.memberid >= 0
                    && memberModel.loginType == 3) {
                // 微博已经授权登陆，看是否过期了（如果没过期直接绑定）
                Oauth2AccessToken accessToken = TokenStore.readAccessToken(this);
                if (accessToken != null && accessToken.isSessionValid()) {
                    bindWithToken(accessToken);
                    return;
                }
            }
            // A new AuthInfo and SsoHandler are created on each authorization that was not
            // short-cut by a stored token.
            authInfo = new AuthInfo(context,
                    AppStorageInfo.getAppId(),
                    "http://",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new SsoHandler(SinaWeiboBindActivity.this, authInfo);
            ssoHandler.authorize(new AuthListener(pendingAction));
        }
    }

    /**
     * Handles the SSO outcome. pendingAction 65537 binds the account; any other value shares
     * invite text for inviteMember once the token is valid.
     */
    class AuthListener implements WeiboAuthListener {
        private int pendingAction;

        AuthListener(int pendingAction) {
            this.pendingAction = pendingAction;
        }

        @Override
        public void onComplete(Bundle values) {
            Logger.info("test", "auth to onComplete");
            // If the parsed token is not session-valid, nothing further happens and no message is
            // shown.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {// 判断accessToken的有效性
                // 保存token
                TokenStore.writeAccessToken(context, accessToken);
                if (pendingAction == 65537) {
                    bindWithToken(accessToken);
                } else if (inviteMember != null && inviteMember.getMembernick() != null) {
                    String shareText = String.format(context.getResources().getString(R.string.invite_weibo_friend_txt), inviteMember.getMembernick(), ShareUrls.getShareDownloadUrl());
                    shareTextToWeibo(shareText);
                }
            }
        }

        @Override
        public void onCancel() {
            // Only authInfo is cleared; the static ssoHandler stays set until onDestroy.
            authInfo = null;
        }

        @Override
        public void onWeiboException(WeiboException e) {
            DarkToastUtil.showToast(context, "Auth exception : " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles list, bind and unbind results in three separate checks on the request type; each
     * result goes through only the branch for its own type.
     */
    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);
        if (request instanceof GetMemberBindInfoRequest) {
            // currentPage is read here before the increment in the success path, so it still tells
            // whether a refresh or a load-more indicator has to be stopped.
            if (currentPage == 1) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
            }

            loadingLayout.setVisibility(View.GONE);
            if (!state.isSuccess()) {
                // After openLocation, a member logged in with loginType 3 is sent to LoginActivity
                // with request code 4098. There is no return here, so the empty-list check below
                // still runs.
                if (state.networkMode == 4004) {
                    state.openLocation(context);
                    MemberModel memberModel = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                    if (memberModel != null && memberModel.memberid >= 0
                            && memberModel.loginType == 3) {
                        // 微博已经授权登陆
                        Intent intent = new Intent(context, LoginActivity.class);
                        ((Activity) context).startActivityForResult(intent, 4098);
                    }
                } else if (state.storageMode == 502) {
                    noFriendsLayout.setVisibility(View.VISIBLE);
                    noBindLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    rightNavView.setVisibility(View.VISIBLE);
                    return;
                }

                // Runs only when nothing has been shown yet. On page 1 a loginType 3 member goes
                // straight to authorization for binding; everyone else sees the bind layout.
                if (!(members != null && members.size() != 0)) {
                    // 还未绑定展示绑定页面
                    if (currentPage == 1) {
                        MemberModel memberModel = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                        if (memberModel != null && memberModel.memberid >= 0
                                && memberModel.loginType == 3) {
                            authorizeWeibo(65537);
                            return;
                        }
                    }
                    noBindLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The payload is expected to be a map with "total" as an Integer and
                // "weibo_member_list" as the page's entries.
                Map<String, Object> map = (Map<String, Object>) state.payload;
                if (map == null) {
                    return;
                }

                // Called before currentPage++ so that it can still see that this is page 1.
                updateBindNavVisibility();
                // 总数
                totalCount = (Integer)map.get("total");
                List<WeiboMemberModel> followList = (List<WeiboMemberModel>) map.get("weibo_member_list");
                showMembers(followList);
                // Incremented after showMembers, because showMembers relies on currentPage == 1 to
                // choose between replacing and appending. Example: the first success replaces the
                // list and moves currentPage to 2, so the next load-more asks for page 2.
                currentPage++;

                // fetchedMembers ends up holding only the most recently received page.
                if (fetchedMembers == null) {
                    fetchedMembers = new ArrayList<>();
                }
                fetchedMembers.clear();
                fetchedMembers.addAll(followList);
            }
        }

        if (request instanceof BindMemberOpenRequest) { // 绑定请求结果
            if (!state.isSuccess()) { // 失败
                state.openLocation(context);
                noBindLayout.setVisibility(View.VISIBLE);
                return;
            }
            // 重新刷新一遍页面
            noBindLayout.setVisibility(View.GONE);
            noFriendsLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Reloads using the current currentPage; after resetPaging this value is 1, so the
            // list is rebuilt from the start.
            loadMembers(currentPage);
        }

        if (request instanceof UnbindMemberOpenRequest) {
            // Turned back on for both success and failure, which undoes the disable in onClick.
            rightNavView.setClickable(true);
            if (!state.isSuccess()) { // 失败
                state.openLocation(context);
            } else {
                // 成功
                // 如果是请求成功，则页面要被重新刷新一遍
                rightNavView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noFriendsLayout.setVisibility(View.GONE);
                noBindLayout.setVisibility(View.VISIBLE);
                // 接口返回成功之后，回到初始状态，这样当再次进入绑定界面的时候才是初始化状态
                resetPaging();
            }
        }

    }

    private void resetPaging() {
        currentPage = 1;
        members.clear();
    }

    /**
     * Acts only on page 1. The unbind button is shown when a logged-in member's loginType is not
     * 3, and it is hidden when there is no cached member or the member logged in with loginType 3.
     */
    private void updateBindNavVisibility() {
        // 已绑定好友界面，取消绑定的按钮要显示、
        if (currentPage == 1) {
            MemberModel memberModel = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
            if (memberModel != null && memberModel.getLoginType() != 3) {
                rightNavView.setVisibility(View.VISIBLE);//默认隐藏的,获取到数据后展示
            } else {
                rightNavView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * super.onRequestDone runs only for UnbindMemberOpenRequest. List and bind requests skip it,
     * and their loadingLayout and list indicators are handled in onRequestResult.
     */
    @Override
    public void onRequestDone(HttpRequest request) {
        if (request instanceof UnbindMemberOpenRequest) { // 如果是取消绑定请求的话不用隐藏加载提示器
            super.onRequestDone(request);
        }
    }

    /**
     * A null or empty page changes nothing. On page 1 the entries go into a new members list and a
     * new adapter; later pages are appended to the adapter's members and the adapter is notified.
     */
    private void showMembers(List<WeiboMemberModel> followList) {
        if (followList == null || !(followList.size() != 0)) {
            return;
        }

        if (currentPage == 1) {
            members = new ArrayList<>();
            members.addAll(followList);
        } else {
            if (memberAdapter != null) {
                memberAdapter.members.addAll(followList);
            }
        }

        if (currentPage == 1) {
            setupAdapter();
        } else {
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs a cached member with memberid > 0; otherwise no request is sent. Both fields are sent
     * as strings.
     */
    private void requestInviteAction(int inviteOrUnbind) {
        MemberModel memberModel = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);

        if (memberModel != null && memberModel.memberid > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("memberid", StringConvertUtils.valueOf(memberModel.memberid));
            params.put("type", StringConvertUtils.valueOf(inviteOrUnbind));
            new UnbindMemberOpenRequest().send(this, params).execute();
        }
    }

    /**
     * Page 1 also resets currentPage and clears fetchedMembers, so a pull-to-refresh or an
     * EventBus reload starts over. Each page asks for up to 30 entries.
     */
    private void loadMembers(int page) {
        if (fetchedMembers == null) {
            fetchedMembers = new ArrayList<>();
        }
        if (page == 1) {
            currentPage = 1;
            fetchedMembers.clear();
        }

        Map<String, String> params = new HashMap<>();
        params.put("page", StringConvertUtils.valueOf(page));
        params.put("limit", StringConvertUtils.valueOf(30));
        new GetMemberBindInfoRequest(fetchedMembers, currentPage).send(this, params).execute();

    }

    // 绑定第三方账号
    private void bindWeiboAccount(int type, String theUserId, String token, String expireTime, String refreshToken) {

        // Sends the Weibo uid as openid, along with the token, the expiry and the refresh token;
        // the result comes back to onRequestResult as a BindMemberOpenRequest.
        Map<String, String> params = new HashMap<>();
        params.put("type", StringConvertUtils.valueOf(type));
        params.put("openid", StringConvertUtils.valueOf(theUserId));
        params.put("token", StringConvertUtils.valueOf(token));
        params.put("refreshtime", StringConvertUtils.valueOf(expireTime));
        params.put("refreshtoken", StringConvertUtils.valueOf(refreshToken));
        new BindMemberOpenRequest().send(this, params).execute();
    }

    /**
     * The expiry in milliseconds is turned into whole seconds before it is sent, for example 90000
     * ms becomes "90". A null token makes the method do nothing.
     */
    public void bindWithToken(Oauth2AccessToken accessToken) {
        Logger.debug("tester", "accessToken--------------" + (accessToken != null));
        if (accessToken != null) {
            String token = accessToken.getToken();
            // Only whether the token is present is logged, never its value.
            Logger.debug("tester", "token--------------" + (token != null ? "<hidden>" : null));
            bindWeiboAccount(0, accessToken.getUid(), token,
                    StringConvertUtils.valueOf(accessToken.getExpiresTime() / 1000), accessToken.getRefreshToken());
        }
    }

    /**
     * 4098 (returning from login) is ignored. 4097 copies the isfocus value from the returned
     * member into the matching list entry. Any other code is passed to ssoHandler when it is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4098: // 登录操作返回的结果
                break;
            case 4097: // 用来处理确认关注之后的结果
                if (memberAdapter != null && memberAdapter.getMembers() != null && memberAdapter.getMembers().size() != 0) {
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("weibo_member_model")) {
                        final WeiboMemberModel weiboMemberModel = (WeiboMemberModel) data.getExtras().get("weibo_member_model");
                        // The matching entry is found with contains and indexOf, so the match
                        // depends on WeiboMemberModel equality.
                        if (weiboMemberModel != null && memberAdapter.getMembers().contains(weiboMemberModel)) {
                            int pos = memberAdapter.getMembers().indexOf(weiboMemberModel);
                            if (memberAdapter.getMembers().size() > pos) {
                                ((WeiboMemberModel) memberAdapter.getMembers().get(pos)).isfocus = weiboMemberModel.isfocus;
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            default: // 微博SDK返回结果
                if (ssoHandler != null) {
                    Logger.info("SinaWeiboBindActivity", ".mSSOhANDLER!=NULL" + ssoHandler);
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    return;
                } else
                    Logger.info("SinaWeiboBindActivity", ("shareUtils.mSSOhANDLER＝=NULL"));
                break;
        }

    }

    /**
     * 接收微博客户端返回的数据
     *
     * @param baseResponse 微博响应数据对象
     * @see IWeiboHandler.Response
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // errCode 0, 1 and 2 show success, cancel and failure toasts; any other code is logged
        // only.
        Logger.info("SinaWeiboBindActivity", "onWeiboResponse....");
        switch (baseResponse.errCode) {
            case 0:
                DarkToastUtil.showToast(this, "分享成功");
                break;
            case 1:
                DarkToastUtil.showToast(this, "分享取消");
                break;
            case 2:
                DarkToastUtil.showToast(this, "分享失败");
                break;
            default:
                break;
        }

    }

    /**
     * Builds a new adapter over members, with this activity as its follow listener, and makes the
     * list visible; the no-bind and no-friends layouts are not changed here.
     */
    private void setupAdapter() {
        if (members != null) {
            memberAdapter = new WeiboMemberAdapter(this, members, this);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(memberAdapter);
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分享文本到新浪微博
     *
     * @param text 要分享到新浪微博的文本
     */
    public void shareTextToWeibo(String text) {

        TokenStore.readAccessToken(this);
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();

        textObject.text = text;
        message.textObject = textObject;
        // 1. 初始化微博的分享消息
        // 用transaction唯一标识一个请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(this, request);
    }

    /**
     * Shares invite text built from the member's nick and the download URL straight away, without
     * checking authorization first; a member without a nick is ignored.
     */
    @Override
    public void onFollowClick(WeiboMemberModel member) {
        if (member != null && member.getMembernick() != null) {
            inviteMember = member;
            String shareText = String.format(context.getResources().getString(R.string.invite_weibo_friend_txt), inviteMember.getMembernick(), ShareUrls.getShareDownloadUrl());
            shareTextToWeibo(shareText);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static handler so that it no longer refers to this destroyed activity.
        ssoHandler = null;
    }


    /**
     * A MemberModel event with memberid > 0 reloads from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberModel memberModel) { // 被绑定上，应该刷新一次页面
        if (memberModel != null && memberModel.memberid > 0) {
            loadMembers(1);
        }
    }
}
