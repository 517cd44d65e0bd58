/*
 * Runs the withdrawal page: it loads the member's wallet, shows either a bind-phone prompt or the
 * withdrawal form depending on whether the wallet has a phone number, and submits a withdrawal
 * once the amount, SMS code and real name are filled in. loadWallet stores the wallet that
 * showWallet draws and that onClick uses for the amount limit and the questions link. sendSmsCode,
 * startCountdown and the handler share message code 17 to drive a one-second countdown on the SMS
 * button. cashOut hands the server's answer to CashTipsActivity and closes this page;
 * onActivityResult reloads the wallet when a request-1 activity returns RESULT_OK.
 */
package com.yixia.xkxlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.live.activity.WebActivity;
import com.yixia.xkxlibrary.bean.OutOrderBean;
import com.yixia.xkxlibrary.view.TextViewCenter;
import com.yixia.xlibrary.view.HeaderView;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;

import unnamed.AsyncRequest;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoadingDialog;
import unnamed.CommonUtils;
import unnamed.NetworkUtil;
import unnamed.OutpourOrderRequest;
import unnamed.SmsSendRequest;
import unnamed.DarkToastUtil;
import unnamed.WalletRequest;

/**
 * 提现页面
 */
public class CashActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {
    private HeaderView header;
    private Context context;
    private TextViewCenter weixinCashBtn;
    private TextView todayCashTv, totalCashTv;
    private TextView cashQuestionTv, cashQuestionTv1;
    private EditText cashRmbEt;
    private WalletBean wallet;
    /**
     * openId and token are read from intent extras in initData. mobile starts empty and is
     * replaced by the wallet's phone number in showWallet; both the SMS request and the cash-out
     * request send it.
     */
    String openId, token, mobile = "";
    private TextView phoneVerifyTips, phoneVerifyBtn;
    private TextView smsVerifyTv;
    private EditText smsVerifyEt, realNameEt;
    private TextView phoneNumTv, inputNameTips;
    private RelativeLayout phoneVerifyLayout, phoneNumLayout, inputNameLayout;
    private View line5, line4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void findViews() {
        header = (HeaderView) findViewById(R.id.header_view);
        weixinCashBtn = (TextViewCenter) findViewById(R.id.weixin_cash);
        cashRmbEt = (EditText) findViewById(R.id.cash_rmb_tv);
        todayCashTv = (TextView) findViewById(R.id.today_cash_tv);
        totalCashTv = (TextView) findViewById(R.id.total_cash_tv);
        cashQuestionTv = (TextView) findViewById(R.id.cash_question_tv);
        cashQuestionTv1 = (TextView) findViewById(R.id.cash_question_tv_1);

        // Registers this activity as the click listener for the header's right button; onClick
        // sends the right_btn id to the records page.
        header.setRightButton("", this);

        smsVerifyTv = (TextView) findViewById(R.id.sms_verify_tv);
        smsVerifyEt = (EditText) findViewById(R.id.sms_verify_et);
        realNameEt = (EditText) findViewById(R.id.real_name_et);
        line4 = findViewById(R.id.line_4);
        line5 = findViewById(R.id.line_5);


        phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
        inputNameTips = (TextView) findViewById(R.id.input_name_tips);
        inputNameLayout = (RelativeLayout) findViewById(R.id.input_name_layout);
        phoneVerifyLayout = (RelativeLayout) findViewById(R.id.phone_verify);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.phone_num);
        phoneVerifyTips = (TextView) findViewById(R.id.phone_verify_tips);
        phoneVerifyBtn = (TextView) findViewById(R.id.phone_verify_btn);
    }

    @Override
    protected void initData() {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            token = intent.getStringExtra("token");
            openId = intent.getStringExtra("openid");
        }
        // Passing 0 puts the SMS button in its idle state: clickable, empty label, and no
        // follow-up tick posted.
        startCountdown(0);
        loadWallet();
        if (header != null) {
            header.setTitle(getTitleText());
            header.setLeftButton(R.drawable.btn_back);
        }
    }

    @Override
    protected void initListeners() {
        cashQuestionTv.setOnClickListener(this);
        cashQuestionTv1.setOnClickListener(this);
        weixinCashBtn.setOnClickListener(this);
        phoneVerifyBtn.setOnClickListener(this);
        smsVerifyTv.setOnClickListener(this);

        // One watcher can serve all three fields because afterTextChanged re-reads every field
        // rather than only the edited one.
        InputWatcher watcher = new InputWatcher();
        cashRmbEt.addTextChangedListener(watcher);
        smsVerifyEt.addTextChangedListener(watcher);
        realNameEt.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.weixin_cash) {
            // The button acts only after InputWatcher has marked it selected. The checks below
            // repeat the emptiness tests, but the name is trimmed here and not in the watcher, so
            // a name of only spaces enables the button and is then stopped here.
            if (weixinCashBtn.isSelected()) {
                if (!CommonUtils.isNetworkConnected(activityContext)) {
                    DarkToastUtil.showToast(activityContext, "");
                } else {
                    if (TextUtils.isEmpty(cashRmbEt.getText().toString())) {
                        DarkToastUtil.showToast(activityContext, "");
                    } else {
                        if (TextUtils.isEmpty(smsVerifyEt.getText().toString())) {
                            DarkToastUtil.showToast(activityContext, "请输入手机验证码");
                        } else {
                            if (TextUtils.isEmpty(realNameEt.getText().toString().trim())) {
                                DarkToastUtil.showToast(activityContext, "");
                            } else {
                                // The amount is typed in whole yuan and must not exceed the
                                // wallet's exchangeday value; it is multiplied by 100 for the
                                // request, so 50 is sent as 5000 cents.
                                int cash = Integer.valueOf(cashRmbEt.getText().toString());
                                if (cash <= wallet.getExchangeday()) {
                                    cashOut(openId, realNameEt.getText().toString().trim(), cash * 100);
                                } else {
                                    DarkToastUtil.showToast(activityContext, "");
                                    cashRmbEt.setText("");
                                }
                            }
                        }
                    }
                }
            }
        } else if (i == R.id.phone_verify_btn) {
            // This button is visible only when the wallet has no phone number; it opens the phone
            // registration screen with isBind set and type 1.
            Intent intent = new Intent(this, RegisterByPhoneActivity.class);
            intent.putExtra("isBind", true);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (i == R.id.sms_verify_tv) {
            sendSmsCode();
        } else if (i == R.id.cash_question_tv_1 || i == R.id.cash_question_tv) {
            if (wallet != null) {
                Intent questions = new Intent(activityContext, WebActivity.class);
                // Runs only once loadWallet has stored a wallet; the secdata value is appended to
                // the questions URL as a query parameter.
                questions.putExtra("url", wallet.getQuestions() + "?secdata=" + AsyncRequest.getSecData());
                startActivity(questions);
            }

        } else if (i == R.id.right_btn) {
            startActivity(new Intent(activityContext, CashRecordsActivity.class));
        }
    }


    /**
     * Shows a blocking dialog and requests the wallet for the current member and device IP. On
     * success it keeps the result for onClick's limit check, redraws the page and posts the
     * diamond, gold coin and total cash figures on EventBus so subscribers elsewhere refresh. On
     * failure it shows only the server message.
     */
    private void loadWallet() {
        final LoadingDialog loadingDialog = new LoadingDialog(activityContext);
        loadingDialog.setMessage("");
        loadingDialog.show();

        new WalletRequest() {
            @Override
            public void onResult(boolean success, String msg, WalletBean result) {
                loadingDialog.dismiss();
                if (!success) {
                    DarkToastUtil.showToast(activityContext, msg);
                } else {
                    wallet = result;
                    showWallet(result);
                    EventBus.getDefault().post(new EventBusWalletBean(result.getDiamond(), result.getGoldcoin(), result.getTotalcash()));
                }
            }
        }.loadWallet(MemberBean.getInstance().getMemberid(), NetworkUtil.getIpAddress(context));
    }

    /**
     * Two layouts: with no phone number, only the bind-phone tip and button are shown and the cash
     * button is hidden, so no withdrawal can start; with a number, the SMS, name and cash controls
     * are shown and the bind prompt is hidden.
     */
    private void showWallet(WalletBean wallet) {

        String todayCashRmbStr = String.format(context.getResources().getString(R.string.cash_records_rmb), wallet.getExchangeday());
        String totalCashRmbStr = String.format(context.getResources().getString(R.string.cash_tips_rmb), wallet.getExchangeday() + "");

        todayCashTv.setText(todayCashRmbStr);
        totalCashTv.setText(totalCashRmbStr);
        mobile = wallet.getMobile();
        if (TextUtils.isEmpty(mobile)) {
            phoneVerifyLayout.setVisibility(View.GONE);
            phoneNumLayout.setVisibility(View.GONE);
            inputNameLayout.setVisibility(View.GONE);
            inputNameTips.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            cashQuestionTv.setVisibility(View.GONE);
            cashQuestionTv1.setVisibility(View.INVISIBLE);
            phoneVerifyTips.setVisibility(View.VISIBLE);
            phoneVerifyBtn.setVisibility(View.VISIBLE);
            weixinCashBtn.setVisibility(View.GONE);
        } else {
            phoneVerifyLayout.setVisibility(View.VISIBLE);
            phoneNumLayout.setVisibility(View.VISIBLE);
            inputNameLayout.setVisibility(View.VISIBLE);
            inputNameTips.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            cashQuestionTv.setVisibility(View.INVISIBLE);
            cashQuestionTv1.setVisibility(View.GONE);
            phoneVerifyTips.setVisibility(View.GONE);
            phoneVerifyBtn.setVisibility(View.GONE);
            weixinCashBtn.setVisibility(View.VISIBLE);
        }
        phoneNumTv.setText(maskPhone(mobile));
    }

    /**
     * Keeps the first three characters and everything from index 7 on, putting four asterisks
     * between them: 13812345678 becomes 138****5678. An empty or null number gives an empty
     * string.
     */
    private String maskPhone(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        } else {
            mobile = "";
        }
        return mobile;
    }

    /**
     * Sends the withdrawal with the member id, openId, trimmed real name, amount in cents, the
     * wallet's phone number, the trimmed SMS code, the device IP and the member's country, behind
     * a blocking dialog that the callback dismisses.
     */
    private void cashOut(String openId, String nickName, int moneyCent) {
        final LoadingDialog loadingDialog = new LoadingDialog(activityContext);
        loadingDialog.setMessage("");
        loadingDialog.show();
        new OutpourOrderRequest() {

            @Override
            public void onOutpourResult(boolean success, OutOrderBean data) {
                loadingDialog.dismiss();

                Intent intent = new Intent(CashActivity.this, CashTipsActivity.class);
                // When data is null, the dialog is dismissed and nothing else happens, so the page
                // stays open with its input.
                if (data != null) {
                    if (success && data.getResult() == 1) {// 微信提现申请成功
                        intent.putExtra("isSuccess", true);
                        intent.putExtra("account", data.getOutrealname());
                        // The "moneny" key is spelled the same way in CashTipsActivity, which
                        // reads it; the two must change together.
                        intent.putExtra("moneny", data.getOutmoney());
                        cashRmbEt.setText("");
                    } else {// 微信提现申请失败
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("reason", data.getMsg());
                    }
                    // Request code 1 is the code that onActivityResult checks for.
                    startActivityForResult(intent, 1);
                    finish();
                }
            }

        }.submitOutpour(MemberBean.getInstance().getMemberid(), openId, nickName, 1, moneyCent, mobile, smsVerifyEt.getText().toString().trim(),

                NetworkUtil.getIpAddress(context), "", MemberBean.getInstance().getCountry() + "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CashTipsActivity sets RESULT_OK only after a successful withdrawal, which is the case
        // that triggers a wallet reload here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadWallet();
        }
    }

    /**
     * Enables the cash button only when all three fields look complete. onClick ignores taps while
     * the button is not selected.
     */
    class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Selection needs a non-empty amount, an SMS code of at least four characters and a
            // non-empty, untrimmed name.
            if (cashRmbEt.getText().toString().length() > 0 && smsVerifyEt.getText().toString().length() > 3 && realNameEt.getText().toString().length() > 0) {
                weixinCashBtn.setSelected(true);
            } else {
                weixinCashBtn.setSelected(false);
            }
        }
    }

    /**
     * Starts the countdown at 59 before the request is sent, so the button is disabled while the
     * request is pending. The server message is shown either way. On failure, the pending tick is
     * removed and startCountdown(-1) makes the button clickable again with an empty label.
     */
    private void sendSmsCode() {
        Message msg = Message.obtain();
        msg.obj = 59;
        msg.what = 17;
        handler.sendMessage(msg);
        new SmsSendRequest() {
            @Override
            public void onResult(boolean success, String msg, String data) {

                DarkToastUtil.showToast(activityContext, msg);
                if (!success) {
                    handler.removeMessages(17);
                    startCountdown(-1);
                }
            }
        }.requestSms(mobile, "6", MemberBean.getInstance().getCountry() + "");
    }

    /**
     * Handles one tick. The button is clickable only when second is below 1, and the label shows
     * the remaining seconds. While second is positive, it posts the next tick with second - 1
     * after 998 ms, so a start at 59 runs 59, 58 … 1, then 0 restores the idle state about a
     * minute later.
     */
    private void startCountdown(int second) {
        smsVerifyTv.setClickable(second < 1);
        smsVerifyTv.setText(second < 1 ? "" : String.format("%d秒后可重新获取", second));
        if (second > 0) {
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = second - 1;
            handler.sendMessageDelayed(msg, 998);
        }
    }

    /**
     * Code 17 is the only message this handler acts on; obj carries the next second count, which
     * is turned back into an int through toString.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                startCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Dropping pending ticks stops the countdown from calling into this page's views after it
        // is destroyed.
        handler.removeMessages(17);
        super.onDestroy();
    }
}
