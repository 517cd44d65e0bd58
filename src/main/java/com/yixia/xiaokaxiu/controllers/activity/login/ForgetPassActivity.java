/*
 * Resets a forgotten password by phone: the user asks for an SMS code, then submits the phone, a
 * new password and the code. The send button validates the phone, disables itself and starts a
 * countdown driven by handler message 0 in onHandlerMessage, while requestAuthCode sends a
 * SendSmsRequest with method 2. The submit button validates all three inputs, and resetPassword
 * sends a ForgetPasswordRequest with a loading indicator. onRequestResult handles both replies: a
 * successful reset opens LoginPasswordActivity and finishes, and a failed SMS send ends the
 * countdown early.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CommonUtils;
import unnamed.ForgetPasswordRequest;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.SendSmsRequest;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;

public class ForgetPassActivity extends SXBaseActivity {
    private TextView registButton, sendAuthCodeButton;
    private EditText phoneEdit, passwordEdit, authCodeEdit;
    private String phone, password, authCode;
    /**
     * Both requests are kept in fields so onDestroy can cancel them; each new send replaces the
     * previous reference.
     */
    private ForgetPasswordRequest resetPasswordTask;
    private SendSmsRequest sendCodeTask;
    /**
     * Seconds left on the send button; reset to 60 whenever the countdown ends, either by running
     * out or by a failed SMS reply.
     */
    private int countdown = 60;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.forget_password_activity);
        super.initTopNav();
        leftImageButton.setImageResource(R.drawable.comeback);
        registButton = (TextView) findViewById(R.id.regist);
        phoneEdit = (EditText) findViewById(R.id.phone_number);
        passwordEdit = (EditText) findViewById(R.id.password);
        authCodeEdit = (EditText) findViewById(R.id.auth_code);
        sendAuthCodeButton = (TextView) findViewById(R.id.send_auth_code);
        registButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        authCodeEdit.setOnClickListener(this);
        sendAuthCodeButton.setOnClickListener(this);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        setTitle("忘记密码");
    }

    @Override
    protected void initData() {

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
            case R.id.send_auth_code:
                // The request is sent only when the phone passes validation, and that validation
                // has already started the countdown.
                if (checkPhoneAndStartCountdown()) {
                    requestAuthCode(phone, 2);
                }
                break;

            case R.id.regist:
                // The phone checks are repeated here instead of calling
                // checkPhoneAndStartCountdown, because that method also disables the send button
                // and starts the countdown.
                phone = (phoneEdit == null) ? null : phoneEdit.getText().toString().trim();
                if (CommonStringUtils.isEmpty(phone)) {
                    DarkToastUtil.showToastRes(activity, R.string.phone_number_empty_text);
                    return;
                }
                if (!isValidPhone(phone)) {
                    DarkToastUtil.showToastRes(activity, R.string.phone_number_error_text);
                    return;
                }
                password = (passwordEdit == null) ? null : passwordEdit.getText().toString().trim();
                if (CommonStringUtils.isEmpty(password)) {
                    DarkToastUtil.showToastRes(activity, R.string.password_empty_text);
                    return;
                }
                // Length is checked after trimming: 6 to 20 characters inclusive pass, so 5 is
                // rejected and 20 is accepted.
                if (password.length() < 6 || password.length() > 20) {
                    DarkToastUtil.showToastRes(activity, R.string.password_length_error);
                    return;
                }
                authCode = (authCodeEdit != null) ? authCodeEdit.getText().toString().trim() : null;
                if (CommonStringUtils.isEmpty(authCode)) {
                    DarkToastUtil.showToastRes(activity, R.string.captcha_error_text);
                    return;
                }
                resetPassword(phone, authCode, password);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the phone field and stores it in phone for requestAuthCode. On success it disables
     * the send button and posts the first tick one second later; an empty or badly formed number
     * gives a toast and a return of false.
     */
    public boolean checkPhoneAndStartCountdown() {
        phone = (phoneEdit == null) ? null : phoneEdit.getText().toString().trim();
        if (CommonStringUtils.isEmpty(phone)) {
            DarkToastUtil.showToastRes(activity, R.string.phone_number_empty_text);
            return false;
        }
        if (!isValidPhone(phone)) {
            DarkToastUtil.showToastRes(activity, R.string.phone_number_error_text);
            return false;
        }
        sendAuthCodeButton.setEnabled(false);
        handler.sendEmptyMessageDelayed(0, 1000);
        return true;
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        if (msg != null && msg.what == 0) {
            // Trace from 60: the first tick shows 59 and reschedules, and each later tick counts
            // down the same way. The tick that reaches 0 re-enables the button, restores its text
            // and style, drops pending ticks and resets to 60, so the button stays disabled about
            // 60 seconds and shows 59 down to 1.
            --countdown;
            if (countdown > 0) {
                sendAuthCodeButton.setEnabled(false);
                sendAuthCodeButton.setText(getString(R.string.send_captcha_text, String.valueOf(countdown)));
                handler.sendEmptyMessageDelayed(0, 1000);
                sendAuthCodeButton.setBackgroundResource(R.drawable.rectangle_gray3_shape);
                sendAuthCodeButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                sendAuthCodeButton.setText(R.string.send_captcha_text2);
                sendAuthCodeButton.setBackgroundResource(R.drawable.yellow_button_bg_corner);
                sendAuthCodeButton.setTextColor(getResources().getColor(R.color.white));
                sendAuthCodeButton.setEnabled(true);
                handler.removeMessages(0);
                countdown = 60;
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // hideLoading runs only for the reset request, matching showLoading in resetPassword; the
        // SMS request shows no loading.
        if (request instanceof ForgetPasswordRequest) {
            hideLoading();
            if (!response.isStorageMode()) {
                response.openLocation(context.getApplicationContext());
            } else {
                MemberModel memberModel = (MemberModel) response.payload;
                DarkToastUtil.showToastRes(activity, R.string.update_succes);
                // The returned member is passed to the login screen under "member_model", and this
                // screen finishes, so going back does not return to it.
                startActivity(new Intent(ForgetPassActivity.this, LoginPasswordActivity.class).putExtra("member_model", memberModel));
                finish();
            }
        } else if (request instanceof SendSmsRequest) {
            if (response.networkMode != 1) {
                response.openLocation(context.getApplicationContext());
                // On this branch pending ticks are dropped and the button is restored, which ends
                // the countdown.
                handler.removeMessages(0);
                sendAuthCodeButton.setText(R.string.send_captcha_text2);
                sendAuthCodeButton.setBackgroundResource(R.drawable.yellow_button_bg_corner);
                sendAuthCodeButton.setTextColor(getResources().getColor(R.color.white));
                sendAuthCodeButton.setEnabled(true);
                countdown = 60;
            } else {
                // On this SMS branch the countdown keeps running, and response.filePath is shown
                // as a toast.
                DarkToastUtil.showToast(context.getApplicationContext(), response.filePath);
            }
        }
    }

    private void resetPassword(String phone, String authCode, String password) {
        Map<String, String> params = new HashMap<String, String>();
        // The phone and password are sent only as the combined value from CommonUtils.encryptLogin
        // in "_field"; the code goes separately as "checkcode".
        String target = CommonUtils.encryptLogin(phone, password);
        params.put("_field", target);
        params.put("checkcode", StringConvertUtils.valueOf(authCode));
        resetPasswordTask = new ForgetPasswordRequest();
        resetPasswordTask.send(this, params).execute();
        // showLoading is called after execute(), and hideLoading in onRequestResult closes it.
        showLoading(context);
    }

    private void requestAuthCode(String phone, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", StringConvertUtils.valueOf(phone));
        params.put("method", StringConvertUtils.valueOf(type));
        sendCodeTask = new SendSmsRequest();
        sendCodeTask.send(this, params).execute();
    }

    protected boolean isValidPhone(String phone) {
        // Optional "+86" or "86" prefix, then "1" and ten more digits, anchored at both ends so
        // find() must match the whole string: "10000000000" and "+8610000000000" pass, and the
        // ten-digit "1000000000" fails.
        Pattern pattern = Pattern.compile("^((\\+86)|(86))?(1)\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.find())
            return true;
        else
            return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resetPasswordTask != null) {
            resetPasswordTask.cancel(true);
            resetPasswordTask = null;
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
    }
}
