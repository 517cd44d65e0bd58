/*
 * Withdrawal form that sends money to an Alipay account: loadWallet fetches the wallet, shows the
 * daily withdrawable amount and broadcasts the balance over EventBus. Tapping the countdown text
 * requests an SMS code and starts a countdown from 59 driven by countdownHandler messages with
 * what 17. ButtonStateWatcher marks the submit button selected once every field is filled.
 * submitWithdraw then validates again, checks the amount against the loaded wallet and posts an
 * outpour order; on success it reloads the wallet and finishes.
 */
package com.yixia.xkxlibrary.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.OutOrderBean;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;

import org.greenrobot.eventbus.EventBus;
import unnamed.LoadingDialog;
import unnamed.CommonUtils;
import unnamed.NetworkUtil;
import unnamed.OutpourOrderRequest;
import unnamed.SmsSendRequest;
import unnamed.DarkToastUtil;
import unnamed.WalletRequest;

public class GetMoneyToAliPay extends BaseStatusBarActivity {


    private TextView balanceText;
    private TextView smsCountdownText;
    private TextView phoneNumText;

    private EditText nameEdit;
    private EditText accountEdit;
    private EditText amountEdit;
    private EditText smsCodeEdit;

    private Button getMoneyButton;

    /**
     * Null until loadWallet succeeds; submitWithdraw refuses any amount while it is null and
     * otherwise compares the amount with getExchangeday.
     */
    private WalletBean wallet;
    /**
     * Each what-17 message carries the seconds left in obj; handling it calls startCountdown,
     * which posts the next message, so one message keeps the chain going until it reaches 0.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                startCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_getmoneytoalipay;
    }

    @Override
    protected String getTitleText() {
        return "提现到支付宝";
    }

    @Override
    protected void initView() {
        balanceText = (TextView) findViewById(R.id.tv_hint);
        smsCountdownText = (TextView) findViewById(R.id.sms_verify_tv);
        phoneNumText = (TextView) findViewById(R.id.phone_num_tv);
        amountEdit = (EditText) findViewById(R.id.et_num);
        nameEdit = (EditText) findViewById(R.id.et_name);
        smsCodeEdit = (EditText) findViewById(R.id.sms_verify_et);
        accountEdit = (EditText) findViewById(R.id.et_account);
        getMoneyButton = (Button) findViewById(R.id.btn_getmoney);
    }

    @Override
    protected void initData() {
        loadWallet(true);
        titleHeaderView.setLeftButton(R.drawable.btn_back);
    }

    @Override
    protected void initListener() {
        // One shared watcher sits on all four fields, so an edit to any of them re-checks every
        // field.
        ButtonStateWatcher buttonStateWatcher = new ButtonStateWatcher();
        amountEdit.addTextChangedListener(buttonStateWatcher);
        nameEdit.addTextChangedListener(buttonStateWatcher);
        smsCodeEdit.addTextChangedListener(buttonStateWatcher);
        accountEdit.addTextChangedListener(buttonStateWatcher);

        smsCountdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

    }

    class ButtonStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Amount, name and account need at least one character and the SMS code at least four;
            // for example, a three-digit code leaves the button unselected.
            if (amountEdit.getText().toString().length() > 0 && nameEdit.getText().toString().length() > 0 && smsCodeEdit.getText().toString().length() > 3 && accountEdit.getText().toString().length() > 0) {
                getMoneyButton.setSelected(true);
            } else {
                getMoneyButton.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The selected state works as the enabled flag: taps while it is unselected do nothing.
        if (view.getId() == R.id.btn_getmoney && getMoneyButton.isSelected()) {
            submitWithdraw();
        }
    }

    /***
     * 计时器
     */
    private void startCountdown(int second) {
        // Example: startCountdown(59) makes the text unclickable, shows the 59-second wait text
        // and schedules 58 after 998 ms; at 0 the text becomes clickable and blank and no further
        // message is sent. A value below 1, such as -1, resets the text at once.
        smsCountdownText.setClickable(second < 1);
        smsCountdownText.setText(second < 1 ? "" : String.format("%d秒后可重新获取", second));
        if (second > 0) {
            Message delayMsg = Message.obtain();
            delayMsg.what = 17;
            delayMsg.obj = second - 1;
            countdownHandler.sendMessageDelayed(delayMsg, 998);
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // The countdown starts before the request, so the text cannot be tapped again while the
        // SMS call is in flight.
        Message startMsg = Message.obtain();
        startMsg.obj = 59;
        startMsg.what = 17;
        countdownHandler.sendMessage(startMsg);
        new SmsSendRequest() {

            @Override
            public void onResult(boolean success, String msg, String data) {
                DarkToastUtil.showToast(activityContext, msg);
                // On failure the queued what-17 message is removed and startCountdown(-1) makes
                // the text clickable again straight away.
                if (!success) {
                    countdownHandler.removeMessages(17);
                    startCountdown(-1);
                }
            }

        }.requestSms(MemberBean.getInstance().getMobile(), "6", MemberBean.getInstance().getCountry() + "");
    }

    /**
     * 申请提现
     */
    private void submitWithdraw() {
        // The checks run in order, and the first one that fails shows a toast and stops, so each
        // tap shows at most one message.
        if (!CommonUtils.isNetworkConnected(activityContext)) {
            DarkToastUtil.showToast(activityContext, "");
        } else if (amountEdit.getText().length() < 1) {
            DarkToastUtil.showToast(activityContext, "请输入有效的提现金额");
        } else if (accountEdit.getText().toString().length() < 1) {
            DarkToastUtil.showToast(activityContext, "");
        } else if (nameEdit.getText().toString().length() < 1) {
            DarkToastUtil.showToast(activityContext, "请输入正确的名字");
        } else if (smsCodeEdit.getText().toString().length() < 4) {
            DarkToastUtil.showToast(activityContext, "请输入有效的验证码");
        } else if (wallet == null || Integer.valueOf(amountEdit.getText().toString()) > wallet.getExchangeday()) {
            DarkToastUtil.showToast(activityContext, "");
            amountEdit.setText("");

        } else {
            final LoadingDialog loadingDialog = new LoadingDialog(activityContext);
            loadingDialog.setMessage("");
            loadingDialog.show();

            // The amount is sent multiplied by 100, so an entry of 50 is submitted as 5000,
            // together with the name, mobile, SMS code, device IP, account and country.
            new OutpourOrderRequest() {

                @Override
                public void onOutpourResult(boolean success, OutOrderBean data) {
                    loadingDialog.dismiss();
                    // A null result only dismisses the dialog; with a result, success plus
                    // getResult 1 counts as done, and anything else shows the server message.
                    if (data != null) {
                        if (success && data.getResult() == 1) {
                            // The wallet is reloaded before finish so that its callback posts the
                            // new balance to EventBus subscribers.
                            loadWallet(false);
                            DarkToastUtil.showToast(activityContext, data.getMsg());
                            finish();
                        } else {
                            DarkToastUtil.showToast(activityContext, data.getMsg());
                        }
                    }
                }

            }.submitOutpour(MemberBean.getInstance().getMemberid(), "0", nameEdit.getText().toString(), 0, Integer.valueOf(amountEdit.getText().toString()) * 100, MemberBean.getInstance().getMobile(), smsCodeEdit.getText().toString(), NetworkUtil.getIpAddress(activityContext), accountEdit.getText().toString(), MemberBean.getInstance().getCountry() + "");
        }
    }

    /**
     * 更新钱包
     */
    private void loadWallet(final boolean refrashCoin) {

        new WalletRequest() {

            @Override
            public void onResult(boolean success, String msg, WalletBean data) {
                if (success) {
                    GetMoneyToAliPay.this.wallet = data;
                    phoneNumText.setText(MemberBean.getInstance().getMobile());
                    balanceText.setText("今日可提现：" + GetMoneyToAliPay.this.wallet.getExchangeday() + "");
                    EventBus.getDefault().post(new EventBusWalletBean(data.getDiamond(), data.getGoldcoin(), data.getTotalcash()));
                } else {
                    DarkToastUtil.showToast(activityContext, msg);
                }

            }

        }.loadWallet(MemberBean.getInstance().getMemberid(), NetworkUtil.getIpAddress(activityContext));
    }

    @Override
    protected void onDestroy() {
        // Pending countdown messages are dropped so none of them reaches startCountdown after the
        // views are gone.
        countdownHandler.removeMessages(17);
        super.onDestroy();
    }
}
