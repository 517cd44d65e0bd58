/*
 * Screen that collects a phone number, SMS code and password and sends them to one of three
 * requests: registering a new account, binding a phone to the signed-in member, or resetting a
 * password. The intent extras "type" and "isBind" choose the mode at start-up; they set the title,
 * hide the password field when binding and show either the register or the ok button. Text
 * watchers only restyle buttons, while the click handlers validate inputs again before any
 * request. The SMS button runs a 59-second countdown driven by what-17 messages on one Handler,
 * which a failed send, registering and onDestroy all cancel.
 */
package com.yixia.xkxlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xlibrary.view.HeaderView;

import org.apache.commons.lang3.StringUtils;

import tv.garvoza.base.bean.MemberBean;

import unnamed.ClickThrottle;
import org.greenrobot.eventbus.EventBus;
import unnamed.EncryptedForgetPasswordRequest;
import unnamed.PhoneRegisterLoginRequest;
import unnamed.MobileAuthLoginRequest;
import unnamed.SmsSendRequest;
import unnamed.DarkToastUtil;

public class RegisterByPhoneActivity extends BaseStatusBarActivity {

    private HeaderView headerView;
    private EditText phoneEdit;
    private EditText passwordEdit, securityCodeEdit;
    private Button sendSecurityCodeBtn, registerBtn, okBtn;
    private RelativeLayout chooseCountryLayout;
    
    private TextView areaCodeView, phoneCountryView;
    
    /**
     * Mode read from the "type" extra in getLayoutId: 1 (the default) titles the screen for
     * registering, 2 shows the ok button for password reset, and the value is also sent as a
     * string with the SMS request.
     */
    private int type;
    /**
     * Dialing code without the plus sign, 86 until a country is picked; passed to every SMS,
     * register, bind and reset request and replaced in onActivityResult.
     */
    private String countryCode = "86";
    /**
     * Country label returned with the code; only shown in phoneCountryView.
     */
    private String countryName = "";

    @Override
    protected int getLayoutId() {
        // type is assigned here rather than in initData, so getHeaderTitle and initData see the
        // intent's value only after this has run; before that, type is still 0 and the title would
        // read 找回密码.
        type = getIntent().getIntExtra("type", 1);
        return R.layout.activity_register_by_phone;
    }

    @Override
    protected String getHeaderTitle() {
        // Binding wins over type: isBind gives 绑定手机号 whatever type is; otherwise 1 gives 注册 and
        // any other value, including 2, gives 找回密码.
        return getIntent().getBooleanExtra("isBind", false) ? "绑定手机号" : type == 1 ? "注册" : "找回密码";
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.activity_header_view);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendSecurityCodeBtn = (Button) findViewById(R.id.send_security_code_btn);
        registerBtn = (Button) findViewById(R.id.register_btn);
        okBtn = (Button) findViewById(R.id.ok_btn);
        
        chooseCountryLayout = (RelativeLayout) findViewById(R.id.choose_country);
         areaCodeView = (TextView) findViewById(R.id.area_code);
         phoneCountryView = (TextView) findViewById(R.id.phone_country);
        // Binding needs no password, so the field is hidden and register skips its password
        // checks.
        if (getIntent().getBooleanExtra("isBind", false)) {
            passwordEdit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        if (getIntent().getBooleanExtra("isBind", false)) {
            ((Button) findViewById(R.id.register_btn)).setText("绑定");
        }

        // The hint is shown only when binding and the current member's type is 3.
        if (getIntent().getBooleanExtra("isBind", false) && MemberBean.getInstance().getType() == 3) {
            findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
        }
        if (headerView != null) {
            headerView.setTitle(getHeaderTitle());
            headerView.setLeftButton(R.drawable.btn_back);
        }
        // Exactly one of the two submit buttons stays visible: type 2 keeps ok_btn
        // (resetPassword), any other type keeps register_btn (register).
        if (type == 2) {
            findViewById(R.id.register_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ok_btn).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // The three watchers only change backgrounds and text colors; none disables a button, so
        // onClick and the validators below still decide whether a request is sent.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In bind mode a non-empty phone is enough to light the send button; the bind
                // button waits for the code watcher.
                if (getIntent().getBooleanExtra("isBind", false)
                        && !TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    sendSecurityCodeBtn.setBackgroundResource(R.drawable.button_click);
                    sendSecurityCodeBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                } else {
                    // Otherwise all three fields must be non-empty to light the three buttons; any
                    // empty field greys them all, including the send button. For example, phone
                    // filled and password empty gives grey buttons.
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                            && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())
                            && !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim())) {
                        registerBtn.setBackgroundResource(R.drawable.button_click);
                        okBtn.setBackgroundResource(R.drawable.button_click);
                        sendSecurityCodeBtn.setBackgroundResource(R.drawable.button_click);

                        registerBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                        okBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                        sendSecurityCodeBtn.setTextColor(getResources().getColor(R.color.whiteColor));

                    } else {
                        registerBtn.setBackgroundResource(R.drawable.button_change);
                        okBtn.setBackgroundResource(R.drawable.button_change);
                        sendSecurityCodeBtn.setBackgroundResource(R.drawable.button_change);
                        registerBtn.setTextColor(getResources().getColor(R.color.changeColor));
                        okBtn.setTextColor(getResources().getColor(R.color.changeColor));
                        sendSecurityCodeBtn.setTextColor(getResources().getColor(R.color.default_grayColor));
                    }
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the send button is lit here, and only when phone and password are both
                // filled; the register and ok buttons are lit by the phone or code watcher.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    sendSecurityCodeBtn.setBackgroundResource(R.drawable.button_click);
                    sendSecurityCodeBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                } else {
                    registerBtn.setBackgroundResource(R.drawable.button_change);
                    okBtn.setBackgroundResource(R.drawable.button_change);
                    sendSecurityCodeBtn.setBackgroundResource(R.drawable.button_change);

                    registerBtn.setTextColor(getResources().getColor(R.color.changeColor));
                    okBtn.setTextColor(getResources().getColor(R.color.changeColor));
                    sendSecurityCodeBtn.setTextColor(getResources().getColor(R.color.default_grayColor));

                }
            }
        });
        securityCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Bind mode lights the submit buttons from phone plus code, since the password
                // field is hidden; the send button is left as the phone watcher set it.
                if (getIntent().getBooleanExtra("isBind", false)
                        && !TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim())) {
                    registerBtn.setBackgroundResource(R.drawable.button_click);
                    okBtn.setBackgroundResource(R.drawable.button_click);
                    registerBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                    okBtn.setTextColor(getResources().getColor(R.color.whiteColor));

                } else {
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                            && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())
                            && !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim())) {
                        registerBtn.setBackgroundResource(R.drawable.button_click);
                        okBtn.setBackgroundResource(R.drawable.button_click);
                        registerBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                        okBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                    } else {
                        registerBtn.setBackgroundResource(R.drawable.button_change);
                        okBtn.setBackgroundResource(R.drawable.button_change);
                        registerBtn.setTextColor(getResources().getColor(R.color.changeColor));
                        okBtn.setTextColor(getResources().getColor(R.color.changeColor));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks from the send, register, ok and country views are dispatched by id; other ids are
        // ignored.
        int id = view.getId();
        if (id == R.id.send_security_code_btn) {
            // The send request goes out only when ClickThrottle.tryAcquire(3000) returns true;
            // once started, the countdown also makes the button unclickable.
            if (ClickThrottle.tryAcquire(3000)) {
                requestSecurityCode();
            }
        } else if (id == R.id.register_btn) {
            register();
        } else if (id == R.id.ok_btn) {
            resetPassword();
        }else if (id == R.id.choose_country) {
        	Intent intent = new Intent(activity, ChooseCountryActivity.class);
        	// Request code 4 starts the country chooser; onActivityResult does not check the code
        	// and reads the chosen code and name from any result intent.
        	startActivityForResult(intent, 4);
        	overridePendingTransition(R.anim.enter_from_buttom, R.anim.exit_from_buttom);
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestSecurityCode() {
        String mobile = phoneEdit.getText().toString().trim();
        if (isPhoneValid(mobile)) {
            // The countdown starts before the request is sent: a what-17 message carrying 59
            // reaches updateCountdown through the handler, which disables the button and schedules
            // 58, 57 and so on.
            Message message = Message.obtain();
            message.obj = 59;
            message.what = 17;
            handler.sendMessage(message);
            new SmsSendRequest() {

                @Override
                public void onResult(boolean result, String message, String data) {
                    DarkToastUtil.showToast(activity, message);
                    // On failure the pending tick is removed and updateCountdown(-1) restores the
                    // button at once so the user can ask again; on success the server's message is
                    // still toasted and the countdown keeps running.
                    if (!result) {
                        handler.removeMessages(17);
                        updateCountdown(-1);
                    }
                }
            }.requestSms(mobile, String.valueOf(type), countryCode);
        }
    }

    /**
     * 注册
     */
    private void register() {
        String mobile = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String securityCode = securityCodeEdit.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure with a toast: phone, then
        // (unless binding) password non-empty and at least 6 characters, then code non-empty and
        // exactly 4 characters. For example, password "12345" with any code toasts 密码最少为6位.
        if (isPhoneValid(mobile)) {
            if (StringUtils.isEmpty(password) && !getIntent().getBooleanExtra("isBind", false)) {
                DarkToastUtil.showToast(activity, "密码不能为空");
            } else if (password.length() < 6 && !getIntent().getBooleanExtra("isBind", false)) {
                DarkToastUtil.showToast(activity, "密码最少为6位");
            } else if (StringUtils.isEmpty(securityCode)) {
                DarkToastUtil.showToast(activity, "验证码不能为空");
            } else if (securityCode.length() != 4) {
                DarkToastUtil.showToast(activity, "验证码长度为4位");
            } else {
                // Any running countdown is cancelled and the button reset before the request, so a
                // later tick cannot disable it again.
                handler.removeMessages(17);
                updateCountdown(0);
                if (getIntent().getBooleanExtra("isBind", false)) {
                    new MobileAuthLoginRequest() {
                        @Override
                        public void onResult(boolean result, String message, MemberBean data) {
                            // Binding updates the signed-in member in place: marks it checked,
                            // stores the mobile returned by the server, logs it in again and posts
                            // it on the default EventBus before closing.
                            if (result) {
                                MemberBean bean = MemberBean.getInstance();
                                bean.setCheck(1);
                                bean.setCheckmobile(1);
                                bean.setMobile(data.getMobile());
                                MemberBean.login(bean);
                                EventBus.getDefault().post(bean);
                                finish();
                            } else {
                                DarkToastUtil.showToast(activity, message);
                            }
                        }
                    }.verifyMobile(mobile, password, securityCode, MemberBean.getInstance().getMemberid() + "", countryCode);
                } else {
                    new PhoneRegisterLoginRequest() {
                        @Override
                        public void onResult(boolean result, String message, MemberBean data) {
                            // A new registration logs in the returned member with its nickname
                            // cleared and hands the launching intent back with RESULT_OK.
                            if (result) {
                                data.setNickname(null);
                                MemberBean.login(data);
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            } else {
                                DarkToastUtil.showToast(activity, message);
                            }
                        }
                    }.requestRegister(mobile, password, securityCode, countryCode);
                }
            }
        }
    }

    /**
     * 验证手机号是否有效
     */
    private boolean isPhoneValid(String phoneNumber) {
        // Returns true for any non-empty number of at most 11 characters; only emptiness and
        // length are checked. Each failure shows its own toast, so callers just stop on false.
        boolean b = false;
        if (StringUtils.isEmpty(phoneNumber)) {
            DarkToastUtil.showToast(activity, "对不起，手机号不能为空");
        } else if (phoneNumber.length() > 11) {
            DarkToastUtil.showToast(activity, "请输入正确的手机号");
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 重设密码
     */
    private void resetPassword() {

        String mobile = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String securityCode = securityCodeEdit.getText().toString().trim();

        if (isPhoneValid(mobile)) {
            // Same checks as register, but the password is always required, since reset sends the
            // new password.
            if (StringUtils.isEmpty(password)) {
                DarkToastUtil.showToast(activity, "密码不能为空");
            } else if (password.length() < 6) {
                DarkToastUtil.showToast(activity, "密码最少为6位");
            } else if (StringUtils.isEmpty(securityCode)) {
                DarkToastUtil.showToast(activity, "验证码不能为空");
            } else if (securityCode.length() != 4) {
                DarkToastUtil.showToast(activity, "验证码长度为4位");
            } else {
                new EncryptedForgetPasswordRequest() {
                    @Override
                    public void onResult(boolean result, String message, MemberBean data) {
                        if (result) {
                            // Success returns RESULT_OK with an empty intent, unlike register,
                            // which returns the launching intent.
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        } else {
                            DarkToastUtil.showToast(activity, message);
                        }
                    }
                }.resetPassword(mobile, password, securityCode, countryCode);
            }
        }
    }

    /**
     * 更新获取验证码倒计时
     */
    private void updateCountdown(int count) {
        // A count below 1 means idle: the button is clickable, shows 获取验证码 and has the lit style;
        // a positive count shows, for example, "59秒" in black on the grey style and cannot be
        // clicked.
        sendSecurityCodeBtn.setClickable(count < 1);
        sendSecurityCodeBtn.setBackgroundResource(count < 1 ? R.drawable.button_click : R.drawable.button_change);
        sendSecurityCodeBtn.setText(count < 1 ? "获取验证码" : String.format("%d秒", count));
        sendSecurityCodeBtn.setTextColor(count < 1 ? getResources().getColor(R.color.whiteColor) : getResources()
                .getColor(R.color.blackColor));
        // Each positive count schedules the next one 998 ms later with count minus one, so 59
        // reaches 0 after 59 steps and the chain stops; the handler below feeds each message back
        // here.
        if (count > 0) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = count - 1;
            handler.sendMessageDelayed(message, 998);
        }
    }

    /**
     * Single handler for the countdown; only what 17 is acted on, and its obj is read as an
     * integer through its string form.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Both fields are overwritten from the extras before the null check; the labels change
    	// only when the code and the country name are both present. For example, code "1" shows
    	// "+1".
    	if(data != null){
    		countryCode = data.getStringExtra("code");
    		countryName = data.getStringExtra("country");
    		if(data.getStringExtra("code") != null && data.getStringExtra("country") != null){
    			areaCodeView.setText("+"+countryCode);
    			phoneCountryView.setText(countryName);
    		}
    	}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden when the screen pauses, using the phone field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending what-17 messages keeps a countdown tick from touching the buttons after
        // the screen is gone.
        handler.removeMessages(17);
        super.onDestroy();
    }
}
