/*
 * Signs a user in with a phone number and password and acts on the login result. The login button
 * validates both fields, combines them with CommonUtils.encryptLogin into "_field" and sends a
 * LoginRequest; the other two links open ForgetPassActivity or CheckPhoneActivity with a slide
 * animation. In onRequestResult a complete member is saved, passed to LoginHelper.login and posted
 * on the default EventBus. This activity subscribes to that same MemberModel event, so posting it
 * also finishes this screen; the register call in initTopNav is paired with the unregister call in
 * onDestroy.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CommonUtils;
import unnamed.DeviceInfo;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.LoginHelper;
import unnamed.LoginRequest;
import unnamed.RequestState;
import unnamed.SdkAuthRequest;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;

/**
 * @描述 手机密码登录界面
 */
public class LoginPasswordActivity extends SXBaseActivity {
    private TextView loginButton, registerPhoneText, forgetPasswordText;
    private EditText passwordEdit, phoneEdit;
    private  String phone, password;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.login_password_activity);
        super.initTopNav();
        EventBus.getDefault().register(this);
        leftImageButton.setImageResource(R.drawable.comeback);
        loginButton = (TextView) findViewById(R.id.login_button);
        registerPhoneText = (TextView) findViewById(R.id.register_phone_text);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password);
        passwordEdit = (EditText) findViewById(R.id.password_textview);
        phoneEdit = (EditText) findViewById(R.id.phone_textview);
        loginButton.setOnClickListener(this);
        registerPhoneText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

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
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        setTitle("手机登录");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // Validation matches ForgetPassActivity: a non-empty phone that passes
                // isValidPhone, then a trimmed password of 6 to 20 characters. The first failure
                // shows its toast and returns without sending.
                phone = (phoneEdit == null) ? null : phoneEdit.getText().toString().trim();
                if (CommonStringUtils.isEmpty(phone)) {
                    DarkToastUtil.showToastRes(activity, R.string.phone_number_empty_text);
                    return;
                }
                if (!isValidPhone(phone)) {
                    DarkToastUtil.showToastRes(activity, R.string.phone_number_error_text);
                    return;
                }
                password = (passwordEdit != null) ? passwordEdit.getText().toString().trim() : null;
                if (CommonStringUtils.isEmpty(password)) {
                    DarkToastUtil.showToastRes(activity, R.string.password_empty_text);
                    return;
                }
                if (password.length() < 6 || password.length() > 20) {
                    DarkToastUtil.showToastRes(activity, R.string.password_length_error);
                    return;
                }
                loginWithPhone(phone, password);

                break;

            case R.id.forget_password:
                startActivity(new Intent(LoginPasswordActivity.this, ForgetPassActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.register_phone_text:
                Intent intent = new Intent(this, CheckPhoneActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // A reply that is not in storage mode goes to response.openLocation for every request
        // type; only a LoginRequest reply in storage mode is handled further.
        if (!response.isStorageMode()) {
            response.openLocation(context.getApplicationContext());
        } else {
            if (request instanceof LoginRequest) {
                MemberModel memberModel = (MemberModel) response.payload;
                Application app = (Application) Application.getInstance();
                // Only a member that passes Application.isMemberComplete is saved and logged in,
                // with its ID converted to a string and sent with the access token, device ID and
                // SdkAuthRequest.FLAG_OFF. Otherwise UpdateUserActivity opens with the member, and
                // this screen stays open because nothing is posted.
                if (Application.isMemberComplete(memberModel)) {
                    // 保存用户信息
                    Application.saveMember(memberModel);
                    LoginHelper.login(StringConvertUtils.valueOf(memberModel.memberid), memberModel.accesstoken, DeviceInfo.getDeviceId(), SdkAuthRequest.FLAG_OFF);
                    // Posting happens after saveMember and LoginHelper.login have been called, so
                    // subscribers, this activity included, receive the event only after those
                    // steps.
                    EventBus.getDefault().post(memberModel);
                } else {
                    // 跳转到会员信息编辑页面.
                    startActivity(new Intent(LoginPasswordActivity.this, UpdateUserActivity.class).putExtra("member_model", memberModel));
                }
            }
        }
    }

    private void loginWithPhone(String account, String password) {
        Map<String, String> params = new HashMap<String, String>();
        String target = CommonUtils.encryptLogin(account, password);
        params.put("_field", target);
        new LoginRequest().send(this, params).execute();
    }

    protected boolean isValidPhone(String phone) {
        // Same pattern as in ForgetPassActivity; if the accepted format changes, both copies must
        // change together.
        Pattern pattern = Pattern.compile("^((\\+86)|(86))?(1)\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.find())
            return true;
        else
            return false;
    }

    /**
     * Runs on the main thread for any posted MemberModel, including the one posted above on a
     * successful login, and closes this screen when the event is non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberModel event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in initTopNav; without it the bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
