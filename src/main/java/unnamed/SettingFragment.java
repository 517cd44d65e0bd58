/*
 * Settings screen fragment that shows account, cache, version and video-download options, and
 * reacts both to taps and to events posted on EventBus. initTopBar finds every view, picks which
 * rows show from the login state and points them all at one shared onClick; initListeners then
 * fills the title, the version texts and the unread badge. The download switch round-trips through
 * two requests whose replies arrive in onRequestResult, and the userTouched and downloadChecked
 * fields decide when a save is sent and what is cached in DataCache. Cache size is measured and
 * cleared on background threads, with results brought back through runOnUiThread or handler
 * message 100.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.yixia.huangka.R;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.res.FacesResUtils;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.BindingPhoneActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.CommentSettingActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.HeimingdanListActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.InviteFriendsActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.MessageSettingActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.SuggestBackActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.MessageModel;
import com.yixia.xiaokaxiu.model.VideoDownLoadModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the listener for its own requests: loadDownloadSetting and saveDownloadSetting pass
 * this, and both replies are handled in onRequestResult.
 */
public class SettingFragment extends BaseTopBarFragment implements HttpRequest.ResponseListener {

    private RelativeLayout messageSettingLayout;
    private RelativeLayout inviteFriendLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout cleanCacheLayout;
    private RelativeLayout checkVersionLayout;
    private RelativeLayout logoutLayout;
    private TextView cacheCountText;
    private TextView phoneNumberText;
    private TextView currentVersionText;
    private RelativeLayout bindPhoneLayout;
    private TextView versionText;
    private TipDialog cleanCacheDialog;
    private RelativeLayout blacklistLayout;
    private RelativeLayout commentSettingLayout;
    private View inviteFriendLine;
    private RelativeLayout changeDomainLayout;
    private PopupWindow domainPopup;
    private View domainPopupView;
    private LinearLayout domainDevLayout;
    private LinearLayout domainDev1Layout;
    private LinearLayout domainTestLayout;
    private LinearLayout domainProductLayout;
    private LinearLayout domainTest1Layout;
    private LinearLayout bottomLayout;
    private ScrollView scrollView;
    private SwitchButton downloadVideoSwitch;

    private LinearLayout downloadVideoLayout;
    /**
     * Set by any touch on the download switch; only while it is true does a checked change send a
     * save request. onRequestResult clears it before each programmatic setChecked so that change
     * is not sent back to the server.
     */
    private boolean userTouched = false;
    /**
     * Last checked state reported by the switch listener, including changes made in code;
     * onRequestResult reads it to pick the cached flag and the analytics event.
     */
    private boolean downloadChecked = true;
    /**
     * Download flag as a string in the is_download encoding: "0" when the switch is on, "1" when
     * it is off.
     */
    private String downloadFlag;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view here.
        return inflater.inflate(R.layout.fragment_video_sendfriendfragment, null);
    }

    /**
     * Logged-in user as stored in DataCache under KEY_LOGIN_USER; it is read again before each use
     * rather than kept from an earlier read.
     */
    private MemberModel member;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so the Subscribe handlers can run before
        // initTopBar has found the views; the MemberBean and MemberModel handlers check views for
        // null before using them.
        EventBus.getDefault().register(this);
    }

    /**
     * Counts taps that fall to the default branch of onClick; it goes back to 0 each time it
     * reaches 10.
     */
    private int clickCount = 0;
    private ImageView messageImage;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        ibLeft.setVisibility(View.VISIBLE);
        messageImage = (ImageView) rootView.findViewById(R.id.msg_imv);

        messageSettingLayout = (RelativeLayout) rootView.findViewById(R.id.message_setting);
        inviteFriendLayout = (RelativeLayout) rootView.findViewById(R.id.invite_friend);
        blacklistLayout = (RelativeLayout) rootView.findViewById(R.id.heimingdan_setting);

        commentSettingLayout = (RelativeLayout) rootView.findViewById(R.id.comment_setting);
        downloadVideoLayout = (LinearLayout) rootView.findViewById(R.id.download_video_setting);
        downloadVideoSwitch = (SwitchButton) rootView.findViewById(R.id.download_video_switchbtn);

        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.tsukkomi);
        cleanCacheLayout = (RelativeLayout) rootView.findViewById(R.id.clean_cache);
        checkVersionLayout = (RelativeLayout) rootView.findViewById(R.id.check_version);
        logoutLayout = (RelativeLayout) rootView.findViewById(R.id.login_out);
        cacheCountText = (TextView) rootView.findViewById(R.id.cache_count);
        phoneNumberText = (TextView) rootView.findViewById(R.id.bangding_phone_num);
        currentVersionText = (TextView) rootView.findViewById(R.id.current_version);
        bindPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.bangding_phone_rl);
        versionText = (TextView) rootView.findViewById(R.id.version);
        inviteFriendLine = rootView.findViewById(R.id.invite_friend_line);
        changeDomainLayout = (RelativeLayout) rootView.findViewById(R.id.change_request_domain);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.setting_bottom_lay);

        // Every row shares this fragment's onClick, which dispatches on the clicked view id.
        messageSettingLayout.setOnClickListener(this);
        inviteFriendLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        commentSettingLayout.setOnClickListener(this);
        changeDomainLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        scrollView = (ScrollView) rootView.findViewById(R.id.setting_scroll);


        Application application = (Application) Application.getInstance();
        // Account rows (binding, logout, message, heimingdan, comment, download and the invite
        // divider) are shown only for a logged-in user and hidden otherwise.
        if (application.isLoggedIn()) {
            // A missing value defaults to "0", which leaves the switch checked; "1" unchecks it,
            // e.g. stored "1" gives !"1".equals("1") = false, so the switch is off. This runs
            // before the change listener is attached below, so it sends no save.
            downloadFlag = DataCache.getInstance().getStringOrDefault(ShareUrls.videoDownloadConfigKey, "0");
            if (StringUtils.isNotEmpty(downloadFlag)) {
                downloadVideoSwitch.setChecked(!"1".equals(downloadFlag));
            }
            bindPhoneLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            messageSettingLayout.setVisibility(View.VISIBLE);
            blacklistLayout.setVisibility(View.VISIBLE);
            commentSettingLayout.setVisibility(View.VISIBLE);
            downloadVideoLayout.setVisibility(View.VISIBLE);
            inviteFriendLine.setVisibility(View.VISIBLE);
            member = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
            // The phone number is filled in only for a cached member with a positive memberid.
            if (member != null && member.memberid > 0L) {
                phoneNumberText.setText(member.getMobile());
            }
            // Asks the server for the current setting; the reply overwrites both the switch and
            // the cached flag in onRequestResult.
            loadDownloadSetting();
        } else {
            bindPhoneLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            messageSettingLayout.setVisibility(View.GONE);
            blacklistLayout.setVisibility(View.GONE);
            commentSettingLayout.setVisibility(View.GONE);
            downloadVideoLayout.setVisibility(View.GONE);
            inviteFriendLine.setVisibility(View.GONE);
        }

        // Domain switching is offered only when BaseRequest.getAppFrom() is dev or instantrun; in
        // every other case initDomainPopup never runs and domainPopup stays null.
        if (BaseRequest.getAppFrom().equals("dev") || BaseRequest.getAppFrom().equals("instantrun")) {
            changeDomainLayout.setVisibility(View.VISIBLE);
            initDomainPopup();
        } else {
            changeDomainLayout.setVisibility(View.GONE);
        }

        // Returning false lets the switch still handle the touch itself; the listener only marks
        // that the next change comes from the user.
        downloadVideoSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouched = true;
                return false;
            }
        });

        downloadVideoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // downloadChecked follows every change, but a save is sent only after a touch.
                downloadChecked = isChecked;
                if (userTouched) {
                    saveDownloadSetting(isChecked);
                }
            }
        });
    }

    private void loadDownloadSetting() {
        new VideoDownloadConfigRequest().send(this).execute();
    }

    private void saveDownloadSetting(boolean isChecked) {
        // Checked maps to is_download "0" and unchecked to "1", the same encoding the cached flag
        // and the server reply use.
        String isDownload = isChecked ? "0" : "1";
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("is_download", isDownload);
        // The reply comes back to onRequestResult as an UpdateVideoDownConfigTask.
        new UpdateVideoDownConfigTask().send(this, requestParams).execute();
    }

    private void initDomainPopup() {
        domainPopupView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.setting_change_request_domain_pop, null);
        // Full width, content height; the last argument makes the popup focusable.
        domainPopup = new PopupWindow(domainPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        domainPopup.setBackgroundDrawable(new BitmapDrawable());
        domainPopup.setAnimationStyle(R.style.popupAnimation);
        domainDevLayout = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_dev);
        domainTestLayout = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_test);
        domainProductLayout = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_product);
        domainTest1Layout = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_test1);
        domainDev1Layout = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_dev1);

        // The five options reuse the fragment's onClick, which maps each id to a base URL passed
        // to switchDomain.
        domainDevLayout.setOnClickListener(this);
        domainTestLayout.setOnClickListener(this);
        domainProductLayout.setOnClickListener(this);
        domainTest1Layout.setOnClickListener(this);
        domainDev1Layout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // Acts on logout_success alone; any other string, including the check_version this
        // fragment posts itself, is ignored. These views are used without null checks, so it
        // relies on initTopBar having run.
        if (msg.equals("logout_success")) {
            logoutLayout.setVisibility(View.GONE);
            messageSettingLayout.setVisibility(View.GONE);
            blacklistLayout.setVisibility(View.GONE);
            commentSettingLayout.setVisibility(View.GONE);
            downloadVideoLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.GONE);
            inviteFriendLine.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberBean bean) {
        // The bindPhoneLayout check stands in for views being found. When it passes, the new
        // mobile is shown and written into the cached member, which is saved only for a member
        // with a positive memberid.
        if (bean != null && !TextUtils.isEmpty(bean.getMobile()) && bindPhoneLayout != null) {
            phoneNumberText.setText(bean.getMobile());
            member = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
            if (member != null && member.memberid > 0L) {
                member.setMobile(bean.getMobile());
                Application application = (Application) Application.getInstance();
                if (application != null) {
                    Application.saveMember(member);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberModel bean) {
        // Any non-null member shows the logged-in rows, each guarded against its view not yet
        // being found.
        if (bean != null) {
            if (bindPhoneLayout != null) {
                bindPhoneLayout.setVisibility(View.VISIBLE);
                phoneNumberText.setText(bean.getMobile());
            }
            if (logoutLayout != null) {
                logoutLayout.setVisibility(View.VISIBLE);
            }
            if (messageSettingLayout != null) {
                messageSettingLayout.setVisibility(View.VISIBLE);
            }
            if (blacklistLayout != null) {
                blacklistLayout.setVisibility(View.VISIBLE);
            }
            if (commentSettingLayout != null) {
                commentSettingLayout.setVisibility(View.VISIBLE);
            }
            if (downloadVideoLayout != null) {
                downloadVideoLayout.setVisibility(View.VISIBLE);
            }
            if (inviteFriendLine != null) {
                inviteFriendLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        setTitle("设置");
        // The top title and the two version texts are set here after initTopBar has found the
        // views.
        updateInviteFriendVisibility();

        // 获取版本
        Application application = (Application) Application.getInstance();
        versionText.setText(application.getVersionName());
        currentVersionText.setText("当前版本: V" + DeviceInfo.getVersionName());

        loadUnreadMessages();
    }

    private void updateInviteFriendVisibility() {
        // Uses the private getAppFrom, which reads the app_from manifest meta-data; only the value
        // google_play hides the invite row and the view above it.
        if(getAppFrom().equals("google_play")){
            rootView.findViewById(R.id.invite_friend_top).setVisibility(View.GONE);
            inviteFriendLayout.setVisibility(View.GONE);
        }else{
            inviteFriendLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.invite_friend_top).setVisibility(View.VISIBLE);
        }
    }

    private void loadUnreadMessages() {
        Application application = (Application) Application.getInstance();
        // LeftMenuFragment.latestMessage is read only when logged in. Otherwise the badge keeps
        // its layout visibility.
        if (Application.isMemberLoggedIn()) {
            updateMessageBadge(LeftMenuFragment.latestMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel bean) {
        updateMessageBadge(bean);
    }

    /**
     * Shows the badge only for a positive total. Example: total 3 makes it visible; total 0, a
     * negative total or a null message hides it.
     */
    private void updateMessageBadge(MessageModel unreadMessage) {
        if (messageImage != null) {
            if (unreadMessage != null && unreadMessage.getTotal() != 0) {
                if (unreadMessage.getTotal() <= 0) {
                    messageImage.setVisibility(View.GONE);
                } else {
                    messageImage.setVisibility(View.VISIBLE);
                }

            } else {
                messageImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        // Taps on the root view fall to the default branch of onClick, which advances clickCount.
        rootView.setOnClickListener(this);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            // Sent by cleanCacheTask 600 ms after the files are removed; cleanCacheDialog is
            // assigned in onClick before that thread starts, so it is set when this runs.
            case 100:
                cacheCountText.setText("0 KB");
                cleanCacheDialog.dismiss();
                DarkToastUtil.showToast(activity.getApplicationContext(), getResources().getString(R.string.setting_clean_cache_ok));
                break;
        }
    }

    @Override
    public void onRequestDone(HttpRequest httpRequest) {

    }

    @Override
    protected void initBackButton() {

    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        super.onRequestResult(request, result);
        // Branches on result.isStorageMode(). When it is false, an update reply flips the switch
        // back; in both cases openLocation is then called for whatever request this is.
        if (!result.isStorageMode()) {
            if (request instanceof UpdateVideoDownConfigTask) {
                userTouched = false;
                // Trace: the user turns the switch on, so downloadChecked is true and a save is
                // sent. Here setChecked(false) fires the listener, which sets downloadChecked to
                // false without saving because userTouched was just cleared, so VideoDownloadClose
                // is recorded.
                downloadVideoSwitch.setChecked(!downloadChecked);
                if (downloadChecked) {
                    AnalyticsHelper.recordEvent(activity, "VideoDownloadOn", "VideoDownloadOn");//打点数据
                } else {
                    AnalyticsHelper.recordEvent(activity, "VideoDownloadClose", "VideoDownloadClose");
                }
            }
            result.openLocation(activity.getApplicationContext());
        } else {
            if (request instanceof UpdateVideoDownConfigTask) {
                userTouched = false;
                // The flag written to DataCache and downloadFlag follows the state that was sent,
                // e.g. checked gives "0".
                String flag = downloadChecked ? "0" : "1";
                downloadFlag = flag;
                if (downloadChecked) {
                    AnalyticsHelper.recordEvent(activity, "VideoDownloadOn", "VideoDownloadOn");//打点数据
                } else {
                    AnalyticsHelper.recordEvent(activity, "VideoDownloadClose", "VideoDownloadClose");
                }
                DataCache.getInstance().putString(ShareUrls.videoDownloadConfigKey, flag);
            } else if (request instanceof VideoDownloadConfigRequest) {
                // The switch ends checked only when is_download is 0; userTouched is cleared first
                // so the listener does not send this back as a save.
                VideoDownLoadModel videoDownLoadModel = (VideoDownLoadModel) result.payload;
                if (videoDownLoadModel != null) {
                    DataCache.getInstance().putString(ShareUrls.videoDownloadConfigKey, StringConvertUtils.valueOf(videoDownLoadModel.getIs_download()));
                    userTouched = false;
                    downloadFlag = StringConvertUtils.valueOf(videoDownLoadModel.getIs_download());
                    downloadVideoSwitch.setChecked(videoDownLoadModel.getIs_download() == 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Casts the host to MainActivity, so this fragment expects to sit in that activity for
            // the left top button.
            case com.yixia.camera.R.id.ibt_top_nav_left:
                ((MainActivity) getActivity()).toggle();
                break;
            case R.id.bangding_phone_rl:
                member = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                // Opens binding only for a logged-in member without a mobile; a member who already
                // has one gets no action.
                if (member != null && member.memberid > 0L && TextUtils.isEmpty(member.getMobile())) {
                    openBindPhone(activity);
                }
                break;
            case R.id.invite_friend:
                startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                getActivity().overridePendingTransition(com.yixia.camera.R.anim.slide_in_right, com.yixia.camera.R.anim.slide_out_left);
                break;

            case R.id.heimingdan_setting:
                startActivity(new Intent(getActivity(), HeimingdanListActivity.class));
                getActivity().overridePendingTransition(com.yixia.camera.R.anim.slide_in_right, com.yixia.camera.R.anim.slide_out_left);
                break;

            case R.id.message_setting:
                startActivity(new Intent(getActivity(), MessageSettingActivity.class));
                getActivity().overridePendingTransition(com.yixia.camera.R.anim.slide_in_right, com.yixia.camera.R.anim.slide_out_left);
                break;

            case R.id.comment_setting:
                startActivity(new Intent(getActivity(), CommentSettingActivity.class));
                getActivity().overridePendingTransition(com.yixia.camera.R.anim.slide_in_right, com.yixia.camera.R.anim.slide_out_left);
                break;

            case R.id.clean_cache:
                cleanCacheDialog = new TipDialog(activity);
                cleanCacheDialog.setCancelable(true);
                cleanCacheDialog.setupProgress();
                cleanCacheDialog.setTitle(R.string.setting_clean_cache);
                // The second setCancelable call wins, so the user cannot dismiss the progress
                // dialog; it closes when message 100 arrives.
                cleanCacheDialog.setCancelable(false);
                cleanCacheDialog.show(getActivity());
                new Thread(cleanCacheTask).start();
                break;

            case R.id.check_version:
                // Posts a plain string on EventBus; this fragment's own String handler ignores it
                // because it only matches logout_success.
                EventBus.getDefault().post("check_version");
                break;

            case R.id.tsukkomi:
                startActivity(new Intent(getActivity(), SuggestBackActivity.class));
                getActivity().overridePendingTransition(com.yixia.camera.R.anim.slide_in_right, com.yixia.camera.R.anim.slide_out_left);
                break;
            case R.id.change_request_domain:
                domainPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Anchored to bottomLayout with bottom gravity; the current domain's option is
                // hidden right after the popup opens.
                domainPopup.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                highlightCurrentDomain();
                break;
            case R.id.login_out:
                showLogoutDialog(activity);
                break;
            case R.id.request_domain_dev:
                switchDomain("http://dev.app.example");
                break;
            case R.id.request_domain_test:
                switchDomain("http://test.app.example");
                break;
            case R.id.request_domain_product:
                switchDomain("https://app.example");
                break;
            case R.id.request_domain_test1:
                switchDomain("http://test1.app.example");
                break;
            case R.id.request_domain_dev1:
                switchDomain("http://dev1.app.example");
                break;
            default:
                // Example: the tenth tap on a view with no matching id shows getChannelInfo's text
                // in a toast and resets the count to 0.
                clickCount++;
                if (clickCount >= 10) {
                    String info = getChannelInfo();
                    DarkToastUtil.showToast(activity.getApplicationContext(), info);
                    clickCount = 0;
                }
                break;
        }
    }

    private void openBindPhone(Context context) {
        Intent intent = new Intent(context, BindingPhoneActivity.class);
        // The FROM_SETTING extra is set to its own name.
        intent.putExtra("FROM_SETTING", "FROM_SETTING");
        startActivity(intent);

    }

    private void highlightCurrentDomain() {
        // Hides the option for whichever host ShareUrls.devHostUrl holds. The sixth host maps to
        // 1006, which hideDomainOption has no case for, so then the options keep their previous
        // visibility; a host matching none of them also leaves them unchanged.
        if (ShareUrls.devHostUrl.equals("http://dev.app.example")) {
            hideDomainOption(1001);
        } else if (ShareUrls.devHostUrl.equals("http://test.app.example")) {
            hideDomainOption(1002);
        } else if (ShareUrls.devHostUrl.equals("https://app.example")) {
            hideDomainOption(1003);
        } else if (ShareUrls.devHostUrl.equals("http://test1.app.example")) {
            hideDomainOption(1004);
        } else if (ShareUrls.devHostUrl.equals("http://dev1.app.example")) {
            hideDomainOption(1005);
        } else if (ShareUrls.devHostUrl.equals("https://test-app.example/")) {
            hideDomainOption(1006);
        }
    }

    private void hideDomainOption(int id) {
        // Each code hides one option and shows the other four: 1001 dev, 1002 test, 1003 product,
        // 1004 test1, 1005 dev1.
        switch (id) {
            case 1001: // dev
                domainDevLayout.setVisibility(View.GONE);
                domainTestLayout.setVisibility(View.VISIBLE);
                domainProductLayout.setVisibility(View.VISIBLE);
                domainTest1Layout.setVisibility(View.VISIBLE);
                domainDev1Layout.setVisibility(View.VISIBLE);
                break;
            case 1002: // test
                domainDevLayout.setVisibility(View.VISIBLE);
                domainTestLayout.setVisibility(View.GONE);
                domainProductLayout.setVisibility(View.VISIBLE);
                domainTest1Layout.setVisibility(View.VISIBLE);
                domainDev1Layout.setVisibility(View.VISIBLE);
                break;
            case 1003: // product
                domainDevLayout.setVisibility(View.VISIBLE);
                domainTestLayout.setVisibility(View.VISIBLE);
                domainProductLayout.setVisibility(View.GONE);
                domainTest1Layout.setVisibility(View.VISIBLE);
                domainDev1Layout.setVisibility(View.VISIBLE);
                break;
            case 1004: // test1
                domainDevLayout.setVisibility(View.VISIBLE);
                domainTestLayout.setVisibility(View.VISIBLE);
                domainProductLayout.setVisibility(View.VISIBLE);
                domainTest1Layout.setVisibility(View.GONE);
                domainDev1Layout.setVisibility(View.VISIBLE);
                break;
            case 1005: // dev1
                domainDevLayout.setVisibility(View.VISIBLE);
                domainTestLayout.setVisibility(View.VISIBLE);
                domainProductLayout.setVisibility(View.VISIBLE);
                domainTest1Layout.setVisibility(View.VISIBLE);
                domainDev1Layout.setVisibility(View.GONE);
                break;
        }
    }

    private void showLogoutDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, tv.garvoza.play.R.style.dialog);
        builder.setMessage("确定退出登录?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Application application = (Application) Application.getInstance();
                // Logs out first, then hides the account rows; this path does not change
                // bindPhoneLayout.
                application.logout();
                logoutLayout.setVisibility(View.GONE);
                messageSettingLayout.setVisibility(View.GONE);
                blacklistLayout.setVisibility(View.GONE);
                commentSettingLayout.setVisibility(View.GONE);
                downloadVideoLayout.setVisibility(View.GONE);
                inviteFriendLine.setVisibility(View.GONE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cache size is measured again on a new thread each time the fragment resumes.
        new Thread(calcCacheTask).start();

        if (scrollView != null) {
            // Posted so the scroll to top runs after the view has been laid out.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    public String getChannelInfo() {
        String appform = getAppFrom();
        String umeng = getUmengChannel();
        String channelInfo;
        // Empty when either value is missing; when they differ the text names both, e.g. app_from
        // "a" with UMENG_CHANNEL "b" gives "wrong:appfrom:a;umeng:b"; when they match it is that
        // value.
        if (StringUtils.isEmpty(appform) || StringUtils.isEmpty(umeng)) {
            channelInfo = "";
        } else if (!appform.equals(umeng)) {
            channelInfo = "wrong:appfrom:" + appform + ";umeng:" + umeng;
        } else {
            channelInfo = appform;
        }
        return channelInfo;
    }

    private String getAppFrom() {
        String appfrom = "";
        // Any exception, including a null metaData bundle when the manifest has no meta-data,
        // leaves the result as "".
        try {
            Application application = (Application) SXBaseApplication.getInstance();
            ApplicationInfo appInfo = application.getApplicationContext().getPackageManager().
                    getApplicationInfo(application.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data written as a number is read with getInt and turned into text, so app_from
            // 5 gives "5".
            if (appInfo.metaData.get("app_from") != null) {
                if (appInfo.metaData.get("app_from") instanceof String) {
                    appfrom = appInfo.metaData.getString("app_from");
                } else {
                    appfrom = appInfo.metaData.getInt("app_from") + "";
                }
            }
        } catch (Exception e) {
        }
        return appfrom;
    }

    private String getUmengChannel() {
        String umengchannel = "";
        // Same lookup as getAppFrom for the UMENG_CHANNEL key, with the same fallback to "" on any
        // exception.
        try {
            Application application = (Application) SXBaseApplication.getInstance();
            ApplicationInfo appInfo = application.getApplicationContext().getPackageManager().
                    getApplicationInfo(application.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.get("UMENG_CHANNEL") != null) {
                if (appInfo.metaData.get("UMENG_CHANNEL") instanceof String) {
                    umengchannel = appInfo.metaData.getString("UMENG_CHANNEL");
                } else {
                    umengchannel = appInfo.metaData.getInt("UMENG_CHANNEL") + "";
                }
            }
        } catch (Exception e) {

        }
        return umengchannel;
    }

    /**
     * Runs off the main thread: removes files under the external xiaokaxiu folder, the activation
     * cache and the FacesRes files, then reports back through the handler.
     */
    Runnable cleanCacheTask = new Runnable() {

        @Override
        public void run() {
            CommonUtils.cleanUnusedVoiceFiles(Environment.getExternalStorageDirectory() + "/xiaokaxiu");
            ActivationChecker activationChecker = ActivationChecker.getInstance();
            if (activationChecker != null)
                activationChecker.clearCache(activity);
            FacesResUtils.deleteFacesResFile("FacesRes", activity);

            if (handler != null) {
                // The 600 ms delay keeps the progress dialog on screen briefly before message 100
                // closes it; without a handler the dialog stays open.
                handler.sendEmptyMessageDelayed(100, 600);
            }
        }
    };

    Runnable calcCacheTask = new Runnable() {
        @Override
        public void run() {
            // The host is checked before the slow folder walk and again after it, since the
            // fragment can lose its activity in between.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            final String text = getCacheSizeText();
            final Activity host = getActivity();
            if (host == null) {
                return;
            }
            // TextViews must be changed on the main thread, so the result is handed back through
            // runOnUiThread.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (text != null) {
                        cacheCountText.setText(text);
                    }
                }
            });
        }
    };

    public String getCacheSizeText() {
        String text = "";
        try {
            // Adds the xiaokaxiu storage folder and the FacesRes download folder; any exception is
            // printed and the text stays "".
            File file = new File(StorageUtil.getFullPath("xiaokaxiu"));
            long size = getFileSize(file);
            long facesRes = getFileSize(FacesResUtils.getCacheFacesResDownloadFolder(activity, "FacesRes"));
            size += facesRes;

            text = formatFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 取得文件夹大小
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        // A null argument counts as 0 bytes.
        if (f == null) {
            return size;
        }
        // listFiles returns null for a plain file or a missing path, so only directory contents
        // are ever counted; subfolders are added by recursion.
        File flist[] = f.listFiles();
        if (flist != null && flist.length > 0) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public String formatFileSize(long fileS) {
        String fileSizeString = "";
        // Thresholds are 1024, 1024² and 1024³ with one decimal, e.g. 1536 bytes gives "1.5KB" and
        // 1023 gives "1023B".
        if (fileS < 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS < 1048576) {
            fileSizeString = String.format("%.1f", (double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = String.format("%.1f", (double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = String.format("%.1f", (double) fileS / 1073741824) + "GB";
        }
        // Zero bytes is shown as "0 KB", the same text onMessage uses after cleaning, rather than
        // "0B".
        if (fileS == 0)
            return "0 KB";
        else
            return fileSizeString;
    }

    private void switchDomain(final String domain) {
        // The chosen base is stored under KEY_DEV_BASE_REQUEST_DOMAIN before the popup closes and
        // the update check is started.
        DataCache.getInstance().putString("KEY_DEV_BASE_REQUEST_DOMAIN", domain);
        domainPopup.dismiss();
        AppServices.checkUpdate(activity);
        getActivity().finish();
        // Finishes the host and ends the process, so no code after this call runs.
        System.exit(0);
    }

}
