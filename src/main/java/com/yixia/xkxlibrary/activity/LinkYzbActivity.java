/*
 * Handles an entry launched by an external SDK intent: onCreate checks the intent action and the
 * memberid, accesstoken and did extras, then login() authenticates with SdkAuthRequest. On success
 * the returned member is stored through MemberBean.login and loginStatus picks the next step.
 * Status 0 opens AccountActivity, while every other status, every failed check and every failed
 * login finishes the activity. Returning from AccountActivity also finishes it.
 */
package com.yixia.xkxlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.libs.android.controller.SXBaseActivity;

import tv.garvoza.base.bean.MemberBean;

import unnamed.SdkAuthRequest;
import unnamed.StringConvertUtils;

/**
 * Sdk链接过来跳转的Activity
 */
public class LinkYzbActivity extends SXBaseActivity {

    private int loginStatus;

    private String memberId;
    private String accessToken;
    private String deviceId;

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The action must equal sdk_push_action and the extras must exist; otherwise nothing is
        // read.
        if (null == intent || null == intent.getAction() || !intent.getAction().equals("sdk_push_action") ||
                null == intent.getExtras()) {//如果外部传递过来的参数有误，则直接结束Activity
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        memberId = getIntent().getStringExtra("memberid");
        accessToken = getIntent().getStringExtra("accesstoken");
        deviceId = getIntent().getStringExtra("did");

        /*判断参数如果有误就直接退出*/
        if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(deviceId)) {
            finish();
            return;
        }

        // loginStatus is read before login() starts so the asynchronous auth callback can route
        // with it.
        loginStatus = StringConvertUtils.parseInt(bundle.getString(""));
        login();
    }

    /**
     * 通过传递过来的参数自动登录
     */
    private void login() {

        new SdkAuthRequest() {

            @Override
            public void onResult(boolean success, String msg, MemberBean memberBean) {
                if (!success || memberBean == null) {
                    /*如果失败直接Finish*/
                    finish();
                } else {
                    // The member is stored before routing, so MemberBean already holds the
                    // logged-in member when any page opens.
                    MemberBean.login(memberBean);
                    /*成功后可以通过 loginStatus参数判断 跳转到哪里去*/
                    onLoginResult(loginStatus);
                }
            }
        }.requestSdkAuth(memberId, accessToken, deviceId, SdkAuthRequest.FLAG_OFF);
    }

    private void onLoginResult(int loginStatus) {
        switch (loginStatus) {
            case 0:
                openAccountPage();//仅帮助用户登录
                break;
            default://其他状态一律finish
                finish();
                break;
        }
    }

    private void openAccountPage() {
        //仅仅登录
        startActivityForResult(new Intent(context, AccountActivity.class), 10006);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result code for request 10006 finishes this activity, and finish runs before
        // super.onActivityResult.
        if (requestCode == 10006) {//仅仅登录
            switch (resultCode) {
                default:
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void removeHandlerMessages() {

    }

}
