/*
 * Shows the outcome of a withdrawal request from the extras set by CashActivity: on success the
 * account name and amount, on failure the server's reason. Only the success path sets RESULT_OK,
 * which the caller uses to reload the wallet. The done button just closes the page.
 */
package com.yixia.xkxlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xlibrary.view.HeaderView;

/**
 * 提交提现申请结果页
 */

public class CashTipsActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {
    private HeaderView header;
    private Context context;
    private TextView successCountTv, failedTipsTv, titleTipsTv, doneBtn;
    private TextView accountTv;
    private RelativeLayout successLayout, failedLayout;
    private LinearLayout accountLayout;
    private ImageView tipsImg;
    private boolean isSuccess;
    private String account, reason;
    /**
     * Amount in cents, as CashActivity sends it.
     */
    private long money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_tips;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void findViews() {
        header = (HeaderView) findViewById(R.id.header_view);
        accountTv = (TextView) findViewById(R.id.cash_weixin_account);
        successCountTv = (TextView) findViewById(R.id.cash_success_count);
        failedTipsTv = (TextView) findViewById(R.id.cash_failed_tips);
        doneBtn = (TextView) findViewById(R.id.cash_done);
        successLayout = (RelativeLayout) findViewById(R.id.cash_success_layout);
        failedLayout = (RelativeLayout) findViewById(R.id.cash_failed_layout);
        tipsImg = (ImageView) findViewById(R.id.cash_tips_img);
        titleTipsTv = (TextView) findViewById(R.id.cash_title_tips);
        accountLayout = (LinearLayout) findViewById(R.id.cash_weixin_account_layout);
    }

    @Override
    protected void initData() {
        context = this;
        Intent intent = getIntent();
        isSuccess = intent.getBooleanExtra("isSuccess", false);
        if (isSuccess) {
            account = intent.getStringExtra("account");
            // The key matches CashActivity's "moneny" spelling. The amount is turned from cents
            // into yuan for display: 5000 becomes 50.0, which String.valueOf shows as "50.0".
            money = intent.getLongExtra("moneny", 0);
            float successCount = (float) money / 100;
            titleTipsTv.setText("提现申请成功，请去微信查看");
            accountTv.setText(account);
            accountLayout.setVisibility(View.VISIBLE);
            successCountTv.setText(String.format(context.getResources().getString(R.string.cash_tips_rmb), String.valueOf(successCount)));
            tipsImg.setBackgroundResource(R.drawable.cash_tips_success);
            successLayout.setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.GONE);
            header.setTitle("");

            // Set only on success, so the caller's reload on request code 1 with RESULT_OK runs
            // only after an accepted request.
            setResult(RESULT_OK);
        } else {
            header.setTitle("");
            reason = intent.getStringExtra("reason");
            titleTipsTv.setText("");
            accountLayout.setVisibility(View.GONE);
            // The server's failure message is inserted into the cash_failed_tips format string.
            failedTipsTv.setText(String.format(context.getResources().getString(R.string.cash_failed_tips), reason));
            tipsImg.setBackgroundResource(R.drawable.cash_tips_failed);
            successLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.VISIBLE);
        }

        // Runs after both branches, so the titles set above are replaced by getTitleText's value.
        if (header != null) {
            header.setTitle(getTitleText());
            header.setLeftButton(R.drawable.btn_back);
        }

    }

    @Override
    protected void initListeners() {
        doneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cash_done) {
            finish();// 点击关闭当前页
        }
    }
}
