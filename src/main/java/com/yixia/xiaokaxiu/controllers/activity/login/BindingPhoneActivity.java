/*
 * Drives a screen where the user enters a phone number and an SMS code to bind the phone to the
 * logged-in account, or to associate it when isRelating is true. Text watchers on both inputs
 * enable the send-code and submit buttons once their inputs qualify, and they cap the phone field
 * at 11 characters. Tapping send validates the number, starts a 60-second Handler countdown and
 * fires a SendSmsRequest. Tapping submit validates again and fires a MobileAuthRequest with the
 * selected country code. Both results return through onRequestResult; on bind success it writes
 * the number into the cached member, saves it, posts it on EventBus and closes the screen.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DataCache;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.MobileAuthRequest;
import unnamed.RequestState;
import unnamed.SendSmsRequest;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;

/**
 * 绑定手机
 */
public class BindingPhoneActivity extends SXBaseActivity {

    /**
     * Length of the phone text as read in the phone watcher; the refresh methods read their own
     * local lengths instead.
     */
    private int phoneLength;
    /**
     * Shared by the watcher (untrimmed text), startCountdown and the submit click (trimmed text);
     * sendCode and the bind success branch read whatever value was stored last.
     */
    private String phoneNumber;
    private String authCode;

    /**
     * Holds the "FROM_SETTING" extra; when it equals that string the back button shows, the skip
     * view is hidden and onSkip is not called after a successful bind.
     */
    private String fromSetting;

    /**
     * Null until the first send tap; startCountdown replaces it on every successful start, and
     * onDestroy clears its pending ticks.
     */
    private Handler mHandler;

    private MemberModel member;
    private MobileAuthRequest bindTask;
    private SendSmsRequest sendCodeTask;
    private TextView backView;
    private TextView sendCodeView;
    private EditText phoneInput, codeInput;
    private RelativeLayout okButton;
    private ProgressBar loadingBar;
    private TextView skipView;

    /**
     * Chooses the title and button labels, and makes sendCode use method 5 instead of 1.
     */
    private boolean isRelating;//是绑定/关联


    /**
     * Seconds left on the send button; each tick decrements it, and it is reset to 60 when a
     * countdown starts and when one ends.
     */
    private int countdown = 60;

    private RelativeLayout countryView;
    private TextView areaCodeView;

    /**
     * Sent as "country" on both requests; onActivityResult replaces it with the code picked in
     * ChooseCountryActivity.
     */
    private String countryCode = "86";
    private String countryName = "";

    private TextView registerView;
    private TextView titleText;

    /**
     * Sent as the "method" parameter of every bind request.
     */
    private final String defaultMethod = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initTopNav() {
        // The layout is set first so that the findViewById lookups below resolve against it.
        setContentView(R.layout.binding_phone_activity);
        super.initTopNav();

        skipView = (TextView) findViewById(R.id.tv_skips);
        phoneInput = (EditText) findViewById(R.id.phone_number);
        codeInput = (EditText) findViewById(R.id.auth_code);
        backView = (TextView) findViewById(R.id.tv_back);
        sendCodeView = (TextView) findViewById(R.id.send_auth_code);
        countryView = (RelativeLayout) findViewById(R.id.choose_country);
        areaCodeView = (TextView) findViewById(R.id.area_code);
        okButton = (RelativeLayout) findViewById(R.id.ok_btn);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        registerView = (TextView) findViewById(R.id.register);
        titleText = (TextView) findViewById(R.id.tv_title);


        // Both buttons start disabled; the text watchers added in initData enable them once the
        // inputs qualify.
        okButton.setEnabled(false);
        sendCodeView.setEnabled(false);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        if (null != intent) {
            fromSetting = intent.getStringExtra("FROM_SETTING");
        }

        if (isRelating) {
            titleText.setText("关联手机号");
            registerView.setText("完成关联");
        } else {
            titleText.setText("绑定手机号");
            registerView.setText("完成绑定");
        }

        String skirFlag = "";
        // skirFlag becomes "0" only for the settings flow, so setSkipVisible(true) hides the skip
        // view there; every other entry shows skip and keeps back at its layout default.
        if ("FROM_SETTING".equals(fromSetting)) {
            backView.setVisibility(View.VISIBLE);
            skirFlag = "0";
        }

        setSkipVisible("0".equals(skirFlag));

    }

    @Override
    protected void initData() {

        backView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        countryView.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        // Each edit of the code re-evaluates both buttons, because submit depends on the phone and
        // code together.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSendCodeState();
                refreshSubmitState();

            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (phoneInput != null && !TextUtils.isEmpty(phoneInput.getText())) {
                    phoneNumber = phoneInput.getText().toString();
                    phoneLength = phoneInput.getText().length();
                    // Text longer than 11 characters, such as a pasted 12-digit string, is cut to
                    // its first 11 and the caret is moved to the end. The setText call fires this
                    // watcher again, which then sees length 11 and leaves the text unchanged.
                    if (phoneLength > 11 && !TextUtils.isEmpty(phoneNumber)) {
                        phoneInput.setText(phoneNumber.subSequence(0, 11));
                        phoneInput.setSelection(11);
                    }
                }
                refreshSendCodeState();
                refreshSubmitState();
            }
        });
    }

    /**
     * Any non-empty phone text enables send and empty text disables it; the number's format is
     * checked only later, in startCountdown.
     */
    private void refreshSendCodeState() {
        boolean enable = phoneInput != null && !TextUtils.isEmpty(phoneInput.getText());
        if (enable) {
            int phoneLength = phoneInput.getText().length();
            if (phoneLength > 0)
                sendCodeView.setEnabled(true);
        } else {
            sendCodeView.setEnabled(false);
        }
    }

    /**
     * Submit needs a non-empty phone and a code of at least four characters: "123" keeps it
     * disabled, "1234" enables it.
     */
    private void refreshSubmitState() {
        boolean enable = codeInput != null && !TextUtils.isEmpty(codeInput.getText()) && phoneInput != null && !TextUtils.isEmpty(phoneInput.getText());
        if (enable) {
            int phoneLength = phoneInput.getText().length();
            int codeLength = codeInput.getText().length();
            if (phoneLength > 0 && codeLength > 3) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        } else {
            okButton.setEnabled(false);
        }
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
            // Hides the keyboard through the code field's window token whenever the screen pauses.
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and asks both requests to cancel, so that no tick or
        // result arrives after the views are gone.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
        }
        if (bindTask != null) {
            bindTask.cancel(true);
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_country:
                openCountryChooser();
                break;

            case R.id.ok_btn:
                // Checks run in a fixed order: empty phone, phone format, then empty code. Each
                // failure shows its own toast and returns before any request is sent.
                phoneNumber = phoneInput == null ? null : phoneInput.getText().toString().trim();
                if (CommonStringUtils.isEmpty(phoneNumber)) {
                    DarkToastUtil.showToastRes(activity, R.string.phone_number_empty_text);
                    return;
                }

                if (!isValidPhone(phoneNumber)) {
                    DarkToastUtil.showToastRes(activity, R.string.phone_number_error_text);
                    return;
                }

                authCode = codeInput == null ? null : codeInput.getText().toString().trim();
                if (CommonStringUtils.isEmpty(authCode)) {
                    DarkToastUtil.showToastRes(activity, R.string.captcha_error_text);
                    return;
                }
                // After the request starts, setBindingState(true) makes the button unclickable and
                // shows the in-progress label; onRequestResult restores both when any bind result
                // arrives.
                bindPhone(phoneNumber, authCode, defaultMethod);
                setBindingState(true);
                break;

            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_skips://跳过并关闭
                onSkip();
                finish();
                break;

            case R.id.send_auth_code://倒计时和发送请求
                // The SMS is sent only when startCountdown passed validation, and it uses the
                // trimmed number that startCountdown just stored.
                if (startCountdown()) {
                    if (isRelating) {
                        sendCode(phoneNumber, 5);
                    } else {
                        sendCode(phoneNumber, 1);
                    }
                }
                break;

        }
    }

    private void openCountryChooser() {
        Intent intent = new Intent(context, ChooseCountryActivity.class);
        // Request code 10000. onActivityResult does not check the request or result code; it reads
        // any returned intent that carries data.
        startActivityForResult(intent, 10000);
        overridePendingTransition(R.anim.search_activity_bottom_in_login, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // countryCode takes the returned value even when the label check below fails, for
            // example when only one of the two extras is set.
            countryCode = data.getStringExtra("code");
            countryName = data.getStringExtra("country");
            if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(countryName)) {
                areaCodeView.setText("+" + countryCode);
            }
        }
    }

    /**
     * Returns false and leaves any running timer alone when the number is empty or invalid;
     * otherwise it restarts the countdown and returns true so the caller sends the SMS.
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
        // A new Handler is made on each start, after the old one's ticks are dropped and countdown
        // is reset. Message 0 is a one-second tick; message 1 resets the button after a failed SMS.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        countdown = 60;
        mHandler = new Handler() {
            public void dispatchMessage(android.os.Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Starting at 60, the first tick after one second shows 59. The sixtieth
                        // tick brings countdown to 0, which restores the button and sets countdown
                        // back to 60.
                        countdown--;
                        if (countdown > 0) {
                            sendCodeView.setEnabled(false);
                            sendCodeView.setText(getString(R.string.send_captcha_text, String.valueOf(countdown)));
                            sendEmptyMessageDelayed(0, 1000);
                            sendCodeView.setBackgroundResource(R.drawable.check_code_button_count_down_bg);
                            sendCodeView.setTextColor(getResources().getColor(R.color.white));

                        } else {
                            sendCodeView.setText(R.string.send_captcha_text2);
                            sendCodeView.setBackgroundResource(R.drawable.check_code_button_bg);
                            sendCodeView.setTextColor(getResources().getColor(R.color.white));
                            sendCodeView.setEnabled(true);
                            removeMessages(0);
                            countdown = 60;

                        }
                        break;

                    // Message 1 arrives only from the SMS failure branch. It stops the ticks but
                    // leaves countdown as it is; the next startCountdown call resets it to 60.
                    case 1:
                        sendCodeView.setText(R.string.captcha_get_text);
                        sendCodeView.setBackgroundResource(R.drawable.check_code_button_bg);
                        sendCodeView.setTextColor(getResources().getColor(R.color.white));
                        sendCodeView.setEnabled(true);
                        removeMessages(0);
                        break;
                }
            }

        };
        sendCodeView.setEnabled(false);
        // The button is disabled at once, and the first tick comes one second later.
        mHandler.sendEmptyMessageDelayed(0, 1000);
        return true;
    }

    @Override
    protected void onHandlerMessage(Message ev) {
    }

    @Override
    public void onRequestResult(HttpRequest base, RequestState state) {
        super.onRequestResult(base, state);
        if (base instanceof MobileAuthRequest) {
            // The label and clickability are restored for every bind result, success or not.
            setBindingState(false);

            int code = state.storageMode;
            if (!state.isStorageMode()) {
                // When isStorageMode() is false, only the codes 400, 401, 409, 410, 420 and 4009
                // lead to openLocation; any other code does nothing further.
                if (code == 401 || code == 409 || code == 400 || code == 4009 || code == 410 || code == 420) {
                    if (context != null) {
                        state.openLocation(context.getApplicationContext());
                    }
                }
            } else {

                if (!"FROM_SETTING".equals(fromSetting)) {
                    onSkip();
                }

                // The member is updated only when the cache holds one with a positive memberid and
                // a phone number was read; otherwise the toast and finish still happen.
                member = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
                if (member != null && member.memberid > 0 && !TextUtils.isEmpty(phoneNumber)) {
                    member.setMobile(phoneNumber);
                    Application app = (Application) Application.getInstance();
                    if (app != null) {
                        Application.saveMember(member);
                    }
                    // CheckPhoneActivity subscribes to MemberModel events and finishes when it
                    // receives one, so this post also closes that screen if it is open.
                    EventBus.getDefault().post(member);
                }

                DarkToastUtil.showToast(activity, "绑定成功");
                finish();
            }

        } else if (base instanceof SendSmsRequest) {
            // On failure, after openLocation the handler gets message 1 to restore the send
            // button. On success, state.filePath is shown as the toast text.
            if (!state.isStorageMode()) {
                state.openLocation(context.getApplicationContext());
                try {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String tips = state.filePath;
                DarkToastUtil.showToast(context, tips);
            }
        }
    }

    /**
     * Passing true hides the skip view and passing false shows it.
     */
    private void setSkipVisible(boolean visible) {
        if (null != skipView) {
            if (visible) {
                skipView.setVisibility(View.GONE);
            } else {
                skipView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onSkip() {

    }

    /**
     * 绑定手机号
     */
    private void bindPhone(String phone, String checkCode, String method) {
        // Sends mobile, checkcode, country and method. The request is kept in bindTask so that
        // onDestroy can cancel it.
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", phone);
        param.put("checkcode", StringConvertUtils.valueOf(checkCode));
        param.put("country", countryCode);
        param.put("method", method);
        bindTask = new MobileAuthRequest();
        bindTask.send(this, param).execute();
    }

    /**
     * 发送短信验证码 带绑定  或  关联两种接口
     *
     * @param phone
     * @param method 1:绑定手机号  5 关联手机号
     */
    private void sendCode(String phone, int method) {
        Map<String, String> param = new HashMap<String, String>();
        // Kept in sendCodeTask so that onDestroy can cancel it; the country is sent along with the
        // number and method.
        param.put("mobile", StringConvertUtils.valueOf(phone));
        param.put("method", StringConvertUtils.valueOf(Integer.valueOf(method)));
        param.put("country", countryCode);
        sendCodeTask = new SendSmsRequest();
        sendCodeTask.send(this, param).execute();
    }

    protected boolean isValidPhone(String phoneNumber) {
        Pattern pattern;
        Matcher matcher;
        // Accepts only 1 to 11 ASCII digits: "13800000000" and "123" pass, while "+8613800000000"
        // and "" fail. This is looser than the check in CheckPhoneActivity.
        final String PHONE_PATTERN = "^[0-9]{1,11}$";
        pattern = Pattern.compile(PHONE_PATTERN);
        matcher = pattern.matcher(phoneNumber);
        return matcher.find();
    }

    //请求中
    private void setBindingState(boolean isLoading) {
        // Uses setClickable rather than setEnabled, so the enabled state that the text watchers
        // manage is left untouched.
        okButton.setClickable(!isLoading);
        if (isRelating) {
            registerView.setText(isLoading ? "正在关联" : "完成关联");
        } else {
            registerView.setText(isLoading ? "正在绑定" : "完成绑定");
        }
    }

}
