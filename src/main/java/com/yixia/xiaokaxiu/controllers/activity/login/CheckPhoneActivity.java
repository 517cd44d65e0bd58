/*
 * Registers a new account from a phone number, a password and an SMS code. The send button
 * validates the number, runs a 60-second Handler countdown and fires a SendSmsRequest with method
 * 1. The register button validates the number, a password of 6 to 20 characters and the code, then
 * sends a MemberRegisterRequest whose "_field" comes from CommonUtils.encryptLogin over the phone
 * and password. On success it opens UpdateUserActivity with the returned MemberModel and records
 * an analytics event. The activity stays open until a non-null MemberModel arrives on EventBus,
 * and then it finishes.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsHelper;
import unnamed.CommonUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.MemberRegisterRequest;
import unnamed.RequestState;
import unnamed.SendSmsRequest;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;

/**
 * 手机注册可提交页面
 *
 */
public class CheckPhoneActivity extends SXBaseActivity {
    /**
     * Read fresh from these fields on each tap; the String fields below hold the trimmed values
     * last read.
     */
    private EditText phoneInput, passwordInput, codeInput;
    private String phoneNumber, password, authCode;
    private TextView registerView;

    private TextView sendCodeView;

    private Handler mHandler;
    /**
     * Counts down from 60 once per tick; it goes back to 60 only when the count reaches zero or
     * when the SMS fails.
     */
    private int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in finish() and onDestroy().
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopNav() {
        setContentView(R.layout.check_phone_activity);

        super.initTopNav();
        // leftImageButton comes from the base navigation set up by super.initTopNav(), so this
        // line must follow that call.
        leftImageButton.setImageResource(R.drawable.comeback);
        registerView = (TextView) findViewById(R.id.regist);
        phoneInput = (EditText) findViewById(R.id.phone_number);
        passwordInput = (EditText) findViewById(R.id.password);
        codeInput = (EditText) findViewById(R.id.auth_code);
        sendCodeView = (TextView) findViewById(R.id.send_auth_code);

        // The input fields also get this listener, but onClick acts only on the send and register
        // ids.
        registerView.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        setTitle("手机注册");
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

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Unregisters right after finishing; onDestroy checks isRegistered, so it skips a second
        // unregister after this one.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            // Clears every pending tick so that the handler never touches the views after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_auth_code:
                if (startCountdown()) {
                    // phoneNumber holds the trimmed value that startCountdown just validated.
                    sendCode(phoneNumber, 1);
                }
                break;
            case R.id.regist:
                phoneNumber = phoneInput == null ? null : phoneInput.getText().toString().trim();
                if (CommonStringUtils.isEmpty(phoneNumber)) {
                    DarkToastUtil.showToastRes(activity, R.string.phone_number_empty_text);
                    return;
                }

                if (!isValidPhone(phoneNumber)) {
                    DarkToastUtil.showToastRes(activity, R.string.phone_number_error_text);
                    return;
                }

                password = passwordInput == null ? null : passwordInput.getText().toString().trim();
                if (CommonStringUtils.isEmpty(password)) {
                    DarkToastUtil.showToastRes(activity, R.string.password_empty_text);
                    return;
                }
                // The bounds are inclusive: "12345" is rejected and "123456" is accepted, up to 20
                // characters.
                if (password.length() < 6 || password.length() > 20) {
                    DarkToastUtil.showToastRes(activity, R.string.password_length_error);
                    return;
                }

                authCode = codeInput == null ? null : codeInput.getText().toString().trim();
                if (CommonStringUtils.isEmpty(authCode)) {
                    DarkToastUtil.showToastRes(activity, R.string.captcha_error_text);
                    return;
                }
                register(phoneNumber, authCode, password);
                break;

        }
    }


    /**
     * Unlike the binding screen, countdown is not reset here; it relies on holding 60 from the
     * initializer, the zero branch or the SMS failure branch.
     */
    public boolean startCountdown() {
        phoneNumber = phoneInput == null ? null : phoneInput.getText().toString().trim();
        if (CommonStringUtils.isEmpty(phoneNumber)) {
            DarkToastUtil.showToastRes(activity, R.string.phone_number_empty_text);
            return false;
        }
        if (!isValidPhone(phoneNumber)) {
            DarkToastUtil.showToastRes(activity, R.string.phone_number_error_text);
            return false;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler() {
            public void dispatchMessage(android.os.Message msg) {
                super.dispatchMessage(msg);
                // Every message counts as a tick, since the only message this handler receives is
                // the what=0 it posts to itself.
                countdown--;
                if (countdown > 0) {
                    sendCodeView.setEnabled(false);
                    sendCodeView.setText(getString(R.string.send_captcha_text, String.valueOf(countdown)));
                    sendEmptyMessageDelayed(0, 1000);
                    sendCodeView.setBackgroundResource(R.drawable.rectangle_gray3_shape);
                    sendCodeView.setTextColor(getResources().getColor(R.color.white));

                } else {
                    sendCodeView.setText(R.string.send_captcha_text2);
                    sendCodeView.setBackgroundResource(R.drawable.yellow_button_bg_corner);
                    sendCodeView.setTextColor(getResources().getColor(R.color.white));
                    sendCodeView.setEnabled(true);
                    removeMessages(0);
                    countdown = 60;

                }
            }
        };
        sendCodeView.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(0, 1000);
        return true;
    }

    @Override
    protected void onHandlerMessage(Message ev) {
    }

    @Override
    public void onRequestResult(HttpRequest base, RequestState state) {
        super.onRequestResult(base, state);
        if (base instanceof MemberRegisterRequest) {

            // A failure goes to openLocation and the screen stays as it is for another attempt.
            if (!state.isStorageMode()) {
                state.openLocation(context.getApplicationContext());
                int code = state.storageMode;
            } else {
                MemberModel model = (MemberModel) state.payload;
                DarkToastUtil.showToastRes(activity, R.string.register_succes);
                // The returned payload is cast to MemberModel and passed as the "member_model"
                // extra. This screen is not finished here.
                startActivity(new Intent(this, UpdateUserActivity.class).putExtra("member_model", model));
                // Logged with the application context under "RegisterSuccess".
                AnalyticsHelper.recordEvent(context.getApplicationContext(), "RegisterSuccess", "RegisterSuccess");//统计
            }

        } else if (base instanceof SendSmsRequest) {
            if (!state.isStorageMode()) {
                state.openLocation(context.getApplicationContext());
                try {
                    if (mHandler != null) {
                        // On SMS failure all pending ticks are removed and the send button is
                        // restored.
                        mHandler.removeCallbacksAndMessages(null);
                        sendCodeView.setText(R.string.send_captcha_text2);
                        sendCodeView.setBackgroundResource(R.drawable.yellow_button_bg_corner);
                        sendCodeView.setTextColor(getResources().getColor(R.color.white));
                        sendCodeView.setEnabled(true);
                        countdown = 60;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On success the text in state.filePath is shown as a toast, and the countdown
                // keeps running.
                String tips = state.filePath;
                DarkToastUtil.showToast(context.getApplicationContext(), tips);
                MemberModel model = (MemberModel) state.payload;

            }
        }
    }


    /**
     * @param phone    手机号码
     * @param checkNum 验证码
     * @param pawd     密码
     */
    private void register(final String phone, final String checkNum, final String pawd) {
        Map<String, String> param = new HashMap<String, String>();
        // The phone and password travel only inside "_field"; the code is sent on its own as
        // "checkcode".
        param.put("_field", CommonUtils.encryptLogin(phone, pawd));
        param.put("checkcode", StringConvertUtils.valueOf(checkNum));
        MemberRegisterRequest registerMenbersRequest = new MemberRegisterRequest();
        registerMenbersRequest.send(this, param).execute();
    }

    /**
     * @param phone
     * @param method 1:绑定手机号  5 关联手机号
     */
    private void sendCode(String phone, int method) {
        Map<String, String> param = new HashMap<String, String>();
        // Unlike the binding screen, no country is sent and the request is not kept in a field, so
        // onDestroy cannot cancel it.
        param.put("mobile", StringConvertUtils.valueOf(phone));
        param.put("method", StringConvertUtils.valueOf(Integer.valueOf(method)));
        SendSmsRequest sendSmsRequest = new SendSmsRequest();
        sendSmsRequest.send(CheckPhoneActivity.this, param).execute();
    }

    protected boolean isValidPhone(String phoneNumber) {
        Pattern pattern;
        Matcher matcher;
        // An optional "+86" or "86" prefix must be followed by 1 and ten more digits:
        // "13812345678" and "+8613812345678" pass, while "23812345678" and "1381234567" fail.
        final String PHONE_PATTERN = "^((\\+86)|(86))?(1)\\d{10}$";
        pattern = Pattern.compile(PHONE_PATTERN);
        matcher = pattern.matcher(phoneNumber);
        return matcher.find();
    }

    /**
     * Delivered on the main thread, so finish() runs safely from here; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberModel memberModel) {
        if (memberModel != null) {
            finish();
        }
    }
}
