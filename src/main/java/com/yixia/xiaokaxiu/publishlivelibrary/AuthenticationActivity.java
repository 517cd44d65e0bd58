/*
 * Runs an anchor's real-name check in one of two ways and reports success to the caller. One path
 * fetches a one-tap URL from the server, opens it in Alipay, and later handles Alipay's return in
 * onNewIntent. The other path sends the typed name and ID number to the server, runs the
 * ZMCertification SDK, and submits its outcome for verification in onFinish and submitAuthResult.
 * loadAuthStatus sets the start button's text, and that text then decides authStyle. If no mobile
 * is known, BindPhoneForTrueNameAuthActivity runs first, and onActivityResult resumes the
 * dispatch. requestZhimaAuth must run before onFinish, because it fills userName, identityNum and
 * zhimaAuthBean.
 */
package com.yixia.xiaokaxiu.publishlivelibrary;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.publishlivelibrary.bean.AuthenVerifyBean;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.QuickAuthenResultBean;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TrueNameApproveBean;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.UrlBean;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.UserCity;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.ZhiMaAuthenBean;
import com.yixia.xlibrary.view.HeaderView;
import com.zmxy.ZMCertification;
import com.zmxy.ZMCertificationListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;

import unnamed.AlipayDecryptRequest;
import unnamed.AsyncRequest;
import unnamed.AuthenVerifyRequest;
import unnamed.CommonDialog;
import unnamed.CountryCodeHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.IdCardValidator;
import unnamed.LoadingDialog;
import unnamed.LiveLogUtil;
import unnamed.Logger;
import unnamed.PreferenceHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;
import unnamed.UserPlaceRequest;
import unnamed.ZhimaAuthenRequest;
import unnamed.ZhimaUrlRequest;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener, ZMCertificationListener, TextWatcher {

    private HeaderView headerView;
    private EditText etUserName, etIdentity;
    private TextView tvOldAuth, tvChangeZhimaAuth;
    private Button btnZhimaAuth,btnStartAuth;
    private ZMCertification zmCertification;
    private LinearLayout llAuthStyle, llAuthDetailStyle;
    private String topic, mobile, sourceActivity;
    private MemberBean memberBean;
    private TrueNameApproveBean trueNameApproveBean;
    private ZhiMaAuthenBean zhimaAuthBean;
    /**
     * With 20, dispatchAuth takes the Alipay URL path. Any other value (the click handlers set 21)
     * shows the name and ID form for the face check.
     */
    private int authStyle = 0; // 20代表支付宝实名认证

    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private CommonDialog alipayDialog;

    /**
     * Captured when the face-check request is sent and reused by submitAuthResult. It stays null
     * until requestZhimaAuth has run.
     */
    private String userName;

    private String identityNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected boolean readIntentExtras() {
        topic = getIntent().getStringExtra("topic");
        zmCertification = ZMCertification.getInstance();
        mobile = getIntent().getStringExtra("mobile");
        sourceActivity = getIntent().getStringExtra("source_activity");
        memberBean = (MemberBean) getIntent().getSerializableExtra("member_bean");
        trueNameApproveBean = (TrueNameApproveBean) getIntent().getSerializableExtra("TrueNameApproveBean");

        // When the extra is absent or empty, mobile falls back to the member singleton. startAuth
        // checks this field to decide whether phone binding is needed.
        if (TextUtils.isEmpty(mobile)) {
            mobile = MemberBean.getInstance().getMobile();
        }

        return true;
    }

    @Override
    protected void findViews() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        etUserName = (EditText) findViewById(R.id.tv_user_name);
        etIdentity = (EditText) findViewById(R.id.tv_identi);
        tvOldAuth = (TextView) findViewById(R.id.tv_old_auth);
        btnZhimaAuth = (Button) findViewById(R.id.btn_start_zhima_auth);
        llAuthStyle = (LinearLayout) findViewById(R.id.ll_zhima_layout);
        llAuthDetailStyle = (LinearLayout) findViewById(R.id.ll_auth_guid);
        btnStartAuth = findViewById(R.id.btn_start_auth);
        tvChangeZhimaAuth = findViewById(R.id.tv_change_zhima_auth);


    }

    @Override
    protected void initViews() {
        headerView.setTitle("主播实名认证");

        // Colours characters 10 to 13 of the layout-supplied text. The text must have at least 14
        // characters, or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder str = new SpannableStringBuilder(tvOldAuth.getText());
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF834C")), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOldAuth.setText(str);

        // Closes when launched with none of the three extras. finish() only schedules the close,
        // so loadAuthStatus still runs.
        if (TextUtils.isEmpty(sourceActivity) && memberBean == null && trueNameApproveBean == null) {
            finish();
        }

        loadAuthStatus();
    }

    @Override
    protected void setListeners() {
        headerView.setLeftButton(R.drawable.btn_back, this);
        tvOldAuth.setOnClickListener(this);
        btnZhimaAuth.setOnClickListener(this);
        etUserName.addTextChangedListener(this);
        etIdentity.addTextChangedListener(this);
        btnStartAuth.setOnClickListener(this);
        tvChangeZhimaAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_old_auth) {
            openApproveWeb();
        } else if (id == R.id.btn_start_zhima_auth) {
            // checkNotEmpty returns true after showing its toast when the text is empty, so a true
            // result means stop.
            if (checkNotEmpty(etUserName.getText().toString(), "姓名不能为空"))
                return;
            if (checkNotEmpty(etIdentity.getText().toString(), "身份证号不能为空"))
                return;

            // Only a 15- or 18-character number that passes IdCardValidator reaches the camera
            // permission check and then the face check.
            if (isValidIdNumber(etIdentity.getText().toString())) {
                checkCameraPermission();
            } else {
                DarkToastUtil.showToast(AuthenticationActivity.this, "请输入正确的身份证号");
            }
        } else if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_start_auth) {
            // The button text is the only record of loadAuthStatus's decision. The one-tap text
            // selects 20 (Alipay URL), and anything else selects 21 (face form).
            authStyle = btnStartAuth.getText().equals("支付宝一键认证") ? 20 : 21;
            startAuth();
        } else if (id == R.id.tv_change_zhima_auth) {
            // The switch link always forces the face path, whatever the button shows.
            authStyle = 21;
            startAuth();
        }

    }

    // 从服务器拉取认证状态
    private void loadAuthStatus(){
        // Shows the face-check state straight away and keeps it when the request fails. Only a
        // successful response with a status other than 1 switches to the one-tap state.
        updateButtonState(true);
        new UserPlaceRequest() {
            @Override
            public void onResult(boolean result, String message, UserCity stateData) {
                if(result){//认证返回结果
                    updateButtonState(stateData.getStatus() == 1 ? true : false);
                }else {
                    updateButtonState(true);
                }
            }
        }.checkUserPlace();
    }

    private void startAuth() {
        // Binding is needed only when the member's checkmobile is 0 and no mobile came from the
        // intent or the singleton. Request code 19 is matched in onActivityResult.
        if (MemberBean.getInstance().getCheckmobile() == 0 && TextUtils.isEmpty(mobile)) {
            Intent bindPhoneIntent = new Intent(this, BindPhoneForTrueNameAuthActivity.class);
            startActivityForResult(bindPhoneIntent, 19);
        } else {
            dispatchAuth();
        }
    }

    private void dispatchAuth(){
        if (authStyle == 20) {
            // alipay
            fetchAuthUrl();

        } else {
            // face
            showZhimaLayout();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with a data URI is treated as the Alipay return; the URI is expected to carry
        // sign and params.
        handleAlipayCallback(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        etUserName.setText(savedInstanceState.getString("user_name"));
        etIdentity.setText(savedInstanceState.getString("iden_number"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("user_name", etUserName.getText().toString());
        outState.putCharSequence("iden_number", etIdentity.getText().toString());
    }

    /**
     * 判断是否为从跳转老实名认证界面的activity
     */
    private void openApproveWeb() {
        // Both branches open the auth_url page with a secdata query parameter. Mobile and country
        // are appended only when the member's checkmobile is 1. Callers from MineFragment or the
        // account screen use memberBean and start it for request code 2. PublishActivity callers
        // use trueNameApproveBean and this activity's mobile field, and start it without a result.
        // Any other source does nothing.
        if (TextUtils.isEmpty(sourceActivity))
            return;

        if (sourceActivity.equals("MineFragment") || sourceActivity.equals("FROM_ACCOUNTACTIVITY")) {
            if (memberBean == null)
                return;

            Intent intent;
            if (MemberBean.getInstance().getCheckmobile() == 1) {
                intent = new Intent(context, ApproveWebActivity.class);
                intent.putExtra("url", memberBean.getAuth_url() + "?secdata=" + AsyncRequest.getSecData() + "&mobile=" + memberBean.getMobile() + "&country=" + memberBean.getCountry());
            } else {
                intent = new Intent(context, ApproveWebActivity.class);
                intent.putExtra("url", memberBean.getAuth_url() + "?secdata=" + AsyncRequest.getSecData());
            }

            startActivityForResult(intent, 2);
        } else if (sourceActivity.equals("PublishActivity")) {
            if (trueNameApproveBean == null)
                return;

            Intent intent;
            if (MemberBean.getInstance().getCheckmobile() == 1) {
                intent = new Intent(context, ApproveWebActivity.class);
                intent.putExtra("url", trueNameApproveBean.getAuth_url() + "?secdata=" + AsyncRequest.getSecData() + "&mobile=" + mobile + "&country=" + MemberBean.getInstance().getCountry());
            } else {
                intent = new Intent(context, ApproveWebActivity.class);
                intent.putExtra("url", trueNameApproveBean.getAuth_url() + "?secdata=" + AsyncRequest.getSecData());
            }
            startActivity(intent);
        }
    }

    private void checkCameraPermission() {
        // Runtime permission requests exist only from API 23. Before that the manifest grant is
        // enough, so the face check starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 18);
            } else {
                requestZhimaAuth();
            }
        } else {
            requestZhimaAuth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, an empty result or any other request code shows the "no camera permission"
        // toast.
        if (requestCode == 18 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestZhimaAuth();
        } else {
            DarkToastUtil.showToast(context, "未获取相机使用权限");
        }
    }

    /**
     * 支付宝快捷认证走的请求
     */
    private void fetchAuthUrl() {
        // The dialog is dismissed in the callback on either outcome. On success the returned url
        // goes to openAlipayAuth; otherwise the server message is shown.
        final LoadingDialog loadingDialog = LoadingDialog.create(this);
        loadingDialog.setMessage("启动中..");
        loadingDialog.show();

        new ZhimaUrlRequest(){
            @Override
            public void onResult(boolean b, String s, UrlBean urlBean) {
                loadingDialog.dismiss();
                if (b){
                    openAlipayAuth(urlBean.url);
                }else {
                    DarkToastUtil.showToast(context, s);
                }
            }
        }.getZmQuickUrl(mobile);

    }

    /**
     * 提交姓名和身份证号，发起芝麻认证
     */
    private void requestZhimaAuth() {
        // Stores the typed values in fields so onFinish can later submit them with the SDK
        // outcome.
        String countryCode =  CountryCodeHelper.getCountryCode(this);
        userName = etUserName.getText().toString();
        identityNum = etIdentity.getText().toString();

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请稍候...");
        loadingDialog.show();

        new ZhimaAuthenRequest() {
            @Override
            public void onResult(boolean result, String resultMsg, ZhiMaAuthenBean resultData) {
                loadingDialog.dismiss();
                if (result) {
                    zhimaAuthBean = resultData;
                    // Flag 1 shows the server message and stays. Flag 2 finishes with RESULT_OK
                    // without running the SDK. Any other flag starts the SDK with this activity as
                    // listener, so onFinish gets called.
                    if (resultData.getFlag() == 1) {
                        DarkToastUtil.showToast(getBaseContext(), resultMsg);
                    }else if(resultData.getFlag() == 2){
                        finishWithResult();
                    }  else {
                        zmCertification.setZMCertificationListener(AuthenticationActivity.this);
                        zmCertification.startCertification(AuthenticationActivity.this, resultData.getBiz_no(), resultData.getMerchant_id(), null);
                    }
                } else {
                    DarkToastUtil.showToast(context, resultMsg);
                }
            }
        }.authenticate(userName, identityNum, mobile, countryCode);

    }

    @Override
    public void onFinish(boolean isFinish, boolean isResult, int result) {
        // The listener is cleared first so the singleton SDK keeps no reference to this activity.
        // zhimaAuthBean is set here because the SDK is started only after it was assigned.
        zmCertification.setZMCertificationListener(null);
        if (!isResult) {
            Logger.debug("认证失败",zhimaAuthBean.getBiz_no());
        }

        // isResult is sent as 1 or 0, together with the biz_no of the session that was started.
        submitAuthResult(zhimaAuthBean.getSign(), zhimaAuthBean.getParams(), isResult ? 1 : 0, zhimaAuthBean.getBiz_no());

    }

    private void openAlipayAuth(String h5CertUrl) {

        // zhimaAuthFlag is set before leaving for Alipay. handleAlipayCallback rejects any return
        // intent unless this flag is true.
        if(isAlipayInstalled()){
            PreferenceHelper.init(context);
            PreferenceHelper.getInstance().putBoolean("zhimaAuthFlag",true);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The certification URL is URL-encoded so it survives as a single url query parameter
            // inside the alipays scheme URI.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067" + "&url=" + URLEncoder.encode(h5CertUrl)));
            startActivity(intent);
        }else {
            alipayDialog = new CommonDialog.Builder(this).setTitleColor(R.color.blackColor).setContent("是否下载并安装支付宝完成认证?").setContentColor(R.color.grayColor)
                    .setCancelable(false).setLeftText("算了").setLeftColor(R.color.text_color_dark_yellow).setRightText("好的").setRightColor(R.color.whiteColor).setLeftColor(R.color.grayColor).setListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                            alipayDialog.dismiss();
                        }

                        @Override
                        public void onRightClick(View v) {
                            // startActivity throws ActivityNotFoundException when no app handles
                            // the market URI. The catch turns that into a toast, and finally
                            // always closes the dialog.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.eg.android.AlipayGphone"));
                                startActivity(intent);
                            } catch (Exception e) {
                                DarkToastUtil.showToast(AuthenticationActivity.this, "请去应用商店下载支付宝");
                            } finally {
                                alipayDialog.dismiss();
                            }
                        }
                    }).create();
            alipayDialog.show();
        }


    }

    /**
     *
     * @return 如果支付宝已安装返回true,否则返回false
     */
    private boolean isAlipayInstalled(){
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> applications = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return applications != null && applications.size() > 0;
    }

    private void handleAlipayCallback(Intent intent) {
        Uri uri = intent.getData();
        // An intent without data, such as a plain relaunch, is ignored and the screen stays open.
        if (uri == null) {
            return;
        }
        LiveLogUtil.debug("scheme", uri.getScheme());
        final String sign = uri.getQueryParameter("sign");
        final String params = uri.getQueryParameter("params");

        PreferenceHelper.init(this);
        // A missing sign or params, or no pending Alipay launch recorded in zhimaAuthFlag, closes
        // the screen instead of verifying.
        if(TextUtils.isEmpty(sign) || TextUtils.isEmpty(params) || !PreferenceHelper.getInstance().getBoolean("zhimaAuthFlag",false)){
            finish();
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("认证中");
        loadingDialog.show();
        try {
            new AlipayDecryptRequest(){
                @Override
                public void onResult(boolean success, String message, QuickAuthenResultBean data) {
                    loadingDialog.dismiss();
                    // The flag is cleared on any response, so a repeated callback with the same
                    // URI is rejected by the check above.
                    PreferenceHelper.getInstance().putBoolean("zhimaAuthFlag",false);
                    if(success){
                     DarkToastUtil.showToast(context,"认证成功");
                     EventBus.getDefault().post(new EventBusBean(279, null));
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        DarkToastUtil.showToast(AuthenticationActivity.this,message);
                    }
                }
            }.decryptAlipayParams(URLEncoder.encode(sign, "utf-8"), URLEncoder.encode(params,"utf-8"),mobile);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * Only the bizNo and result parameters reach the request. userName and identityNum come from
     * the fields, and the certinfo from zhimaAuthBean.
     */
    private void submitAuthResult(String sign, String params, int result, String bizNo) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在获取认证结果");
        loadingDialog.show();

        try {
            new AuthenVerifyRequest() {
                @Override
                public void onResult(boolean isResult, String resultMsg, AuthenVerifyBean resultData) {
                    loadingDialog.dismiss();
                    // Success needs both a successful request and flag 1. MineFragment callers get
                    // a plain finish, PublishActivity and FROM_ACCOUNTACTIVITY callers get
                    // RESULT_OK, and other sources stay on screen.
                    if (isResult && resultData.getFlag() == 1) {
                        DarkToastUtil.showToast(getBaseContext(), "认证成功");
                        EventBus.getDefault().post(new EventBusBean(279, null));

                        if (getIntent().getStringExtra("source_activity").equals("MineFragment")) {
                            finish();
                        } else if (getIntent().getStringExtra("source_activity").equals("PublishActivity")) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (getIntent().getStringExtra("source_activity").equals("FROM_ACCOUNTACTIVITY")) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        DarkToastUtil.showToast(getBaseContext(), "认证失败，您可以选择再次认证或者使用照片认证");
                    }
                }
            }.decryptVerifySign(userName, identityNum, URLEncoder.encode(zhimaAuthBean.getCertinfo(), "utf-8"), result, bizNo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 绑定手机
         */
        if (requestCode == 19 && resultCode == RESULT_OK) {
            mobile = MemberBean.getInstance().getMobile();
            dispatchAuth();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * 前端规则校验身份证号
     */

    private boolean isValidIdNumber(String identity) {
        boolean result = false;
        // Any length other than 15 or 18 gives false without calling the validator.
        if (identity.length() == 15) {
            // 15位身份证号
            result = IdCardValidator.isValid15(identity);
        } else if (identity.length() == 18) {
            // 18位身份证号
            result = IdCardValidator.isValid18(identity);
        }

        return result;
    }

    // 非空检查
    private boolean checkNotEmpty(String text, String errorMsg) {
        // Returns true when the text is empty: true means "show error and stop", not "is
        // non-empty".
        boolean flag = false;

        if (text == null || text.equals("")) {
            DarkToastUtil.showToast(this, errorMsg);
            flag = true;
        }

        return flag;
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void updateSubmitButton() {
        // The face-check button stays disabled until both fields hold text. afterTextChanged calls
        // this after every edit of either field.
        if (TextUtils.isEmpty(etUserName.getText().toString()) || TextUtils.isEmpty(etIdentity.getText().toString())) {
            btnZhimaAuth.setBackgroundResource(R.drawable.button_unclickable_bg);
            btnZhimaAuth.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            btnZhimaAuth.setClickable(false);
            btnZhimaAuth.setEnabled(false);

        } else {
            btnZhimaAuth.setBackgroundResource(R.drawable.account_tv_rounded);
            btnZhimaAuth.setTextColor(Color.WHITE);
            btnZhimaAuth.setClickable(true);
            btnZhimaAuth.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitButton();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Event 515 closes the screen. Event 8 shows the "please wait for review" toast, and both
        // of its branches finish with RESULT_OK.
        if (eventBusBean.getId() == 515) {
            finish();
        }

        if (eventBusBean.getId() == 8) {
            DarkToastUtil.showToast(context, "请耐心等待审核");
            if (getIntent().getStringExtra("source_activity").equals("PublishActivity")) {
                finishWithResult();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * true shows the face-check text and hides the switch link. false shows the one-tap text that
     * onClick maps to authStyle 20 and reveals the link to the face path.
     */
    private void updateButtonState(boolean state){
        if (state){
            btnStartAuth.setText("开始认证");
            tvChangeZhimaAuth.setVisibility(View.GONE);
            headerView.setTitle("实名认证");
        }else {
            btnStartAuth.setText("支付宝一键认证");
            tvChangeZhimaAuth.setVisibility(View.VISIBLE);
            headerView.setTitle("一键认证");
        }

    }

    /**
     * Replaces the guide panel with the name and ID form used by the face check.
     */
    private void showZhimaLayout(){
        llAuthDetailStyle.setVisibility(View.GONE);
        llAuthStyle.setVisibility(View.VISIBLE);
    }


}
