/*
 * Entry screen for withdrawing money: it shows three withdrawal buttons and, on a click, either
 * sends the user to bind a phone number first or, for btn_toalipay, opens GetMoneyToAliPay. A
 * loading dialog is created in initData and dismissed whenever an activity result comes back while
 * it is showing.
 */
package com.yixia.xkxlibrary.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yixia.xkxlibrary.R;
import com.yixia.xlibrary.view.HeaderView;

import tv.garvoza.base.bean.MemberBean;

import unnamed.LoadingDialog;
import unnamed.DarkToastUtil;

public class GetMoneyActivity extends BaseStatusBarActivity {

    private HeaderView headerView;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_getmoney;
    }

    @Override
    protected String getTitleText() {
        return "";
    }


    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.activity_header_view);
        // All three buttons are drawn selected from the start; the selection is visual only, since
        // onClick never reads it.
        findViewById(R.id.btn_toweixin).setSelected(true);
        findViewById(R.id.btn_toweibo).setSelected(true);
        findViewById(R.id.btn_toalipay).setSelected(true);
    }

    @Override
    protected void initData() {
        if (headerView != null) {
            headerView.setTitle(getTitleText());
            headerView.setLeftButton(R.drawable.btn_back);
        }
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View view) {
        // The phone check runs before the id check, so while the member has no mobile number every
        // click, btn_toalipay included, leads to RegisterByPhoneActivity with isBind true and type
        // 1.
        if (TextUtils.isEmpty(MemberBean.getInstance().getMobile())) {
            DarkToastUtil.showToast(activityContext, "请先绑定手机号");
            Intent intent = new Intent(activityContext, RegisterByPhoneActivity.class);
            intent.putExtra("isBind", true);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_toalipay) {
            startActivity(new Intent(activityContext, GetMoneyToAliPay.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
