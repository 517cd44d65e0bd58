/*
 * Binds a phone number so the real-name flow can continue. Tapping the get-code text starts a
 * countdown driven by Handler messages and sends an SMS request. Submitting the code calls
 * MobileAuthLoginRequest and marks the member singleton as phone-checked with the returned mobile.
 * It then posts the member on EventBus and returns RESULT_OK, which AuthenticationActivity reads
 * for request 19. Back, the header's back button and header clicks close the screen, and the back
 * key and header clicks return RESULT_CANCELED.
 */
package com.yixia.xiaokaxiu.publishlivelibrary;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.xlibrary.view.HeaderView;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;

import org.greenrobot.eventbus.EventBus;
import unnamed.MobileAuthLoginRequest;
import unnamed.SmsSendRequest;
import unnamed.DarkToastUtil;

/**
 * 实名认证绑定手机号
 */
public class BindPhoneForTrueNameAuthActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etVerifyCode;
    private TextView tvGetCode;
    private Button btnBind;
    private HeaderView headerView;

    /**
     * Every SMS and verify request sends this fixed country code.
     */
    private String countryCode = "86";

    /**
     * Message 17 carries the remaining seconds in obj. updateCountdown queues the next message
     * with one less second, so the chain runs down to zero on its own.
     */
    private Handler getCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_forauth;
    }

    @Override
    protected boolean readIntentExtras() {
        return true;
    }

    @Override
    protected void findViews() {
        etPhone = (EditText) findViewById(R.id.tv_phone_number);
        etVerifyCode = (EditText) findViewById(R.id.tv_verify_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        btnBind = (Button) findViewById(R.id.btn_commit);
        headerView = (HeaderView) findViewById(R.id.header_view);
    }

    @Override
    protected void initViews() {
        headerView.setTitle("实名认证");
        headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setListeners() {
        tvGetCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        tvGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_get_code) {
            sendVerifyCode();
        } else if (id == R.id.btn_commit) {
            submitBind();
        }
    }

    // 发送验证码
    private void sendVerifyCode() {
        String phone = etPhone.getText().toString().trim();
        if (validatePhone(phone)) {
            Message msg = Message.obtain();
            // The countdown starts at 59 before the SMS request returns. On failure, queued ticks
            // are removed and updateCountdown(-1) restores the button at once.
            msg.obj = 59;
            msg.what = 17;
            getCodeHandler.sendMessage(msg);

            new SmsSendRequest() {
                @Override
                public void onResult(boolean result, String resultMsg, String resultData) {
                    DarkToastUtil.showToast(context, resultMsg);
                    if (result == false) {
                        getCodeHandler.removeMessages(17);
                        updateCountdown(-1);
                        return;
                    }
                }
            }.requestSms(phone, "1", countryCode);
        }
    }

    private void updateCodeButtonColor(boolean sendable) {
        // Colour changes only while the text is clickable. When a countdown starts, the first call
        // greys it; at zero that first call does nothing, and the colour is set after clickability
        // returns.
        if (tvGetCode.isClickable()) {
            if (sendable) {
                tvGetCode.setTextColor(getResources().getColor(R.color.app_red_color));
            } else {
                tvGetCode.setTextColor(getResources().getColor(R.color.default_grayColor));
            }
        }
    }

    private void updateCountdown(int second) {
        // Example: 59 shows "59s" and queues 58 after 998 ms. About 59 ticks later, 0 makes it
        // clickable again with the retry text, red if a phone is typed and grey otherwise.
        updateCodeButtonColor(second < 1);
        tvGetCode.setClickable(second < 1);
        tvGetCode.setText(second < 1 ? "重新获取" : String.format("%ds", second));
        if (second > 0) {
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = second - 1;
            getCodeHandler.sendMessageDelayed(msg, 998);
        } else {
            if (hasPhoneInput()) {
                updateCodeButtonColor(true);
            } else {
                updateCodeButtonColor(false);
            }
        }
    }

    private boolean hasPhoneInput() {
        return !TextUtils.isEmpty(etPhone.getText().toString().trim());
    }

    private boolean validatePhone(String phone) {
        boolean flag = false;
        if (TextUtils.isEmpty(phone)) {
            DarkToastUtil.showToast(context, "对不起，手机号不能为空");
        } else if (phone.length() > 11) {
            DarkToastUtil.showToast(context, "请输入正确的手机号");
        } else {
            flag = true;
        }

        return flag;
    }

    private void submitBind() {
        if(TextUtils.isEmpty(etVerifyCode.getText().toString())){
            DarkToastUtil.showToast(context,"验证码不能为空");
            return;
        }

        new MobileAuthLoginRequest() {
            @Override
            public void onResult(boolean b, String s, MemberBean data) {
                if(!b){
                    DarkToastUtil.showToast(context, s);
                }else {
                    MemberBean memberBean = MemberBean.getInstance();
                    // Setting checkmobile to 1 and the returned mobile lets AuthenticationActivity
                    // skip binding and pass this mobile to its requests.
                    memberBean.setCheck(1);
                    memberBean.setCheckmobile(1);
                    memberBean.setMobile(data.getMobile());
                    MemberBean.login(memberBean);
                    EventBus.getDefault().post(memberBean);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }.verifyMobile(etPhone.getText().toString(),"",etVerifyCode.getText().toString(), MemberBean.getInstance().getMemberid()+"",countryCode);
    }



    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none run after the activity is destroyed.
        getCodeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }
}
