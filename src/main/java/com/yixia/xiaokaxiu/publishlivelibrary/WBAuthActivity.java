/*
 * Runs Weibo single sign-on as soon as the activity is created and returns the token data to the
 * caller as result extras. When the "isBind" extra is true, the same data is also broadcast inside
 * this app. onActivityResult must forward results to the SsoHandler, or the AuthListener callbacks
 * never run. Every outcome except a retry ends with finish.
 */
package com.yixia.xiaokaxiu.publishlivelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import unnamed.DarkToastUtil;

/**
 * 绑定新浪微博activity
 */
public class WBAuthActivity extends Activity {

    // 封装了 "access_token"，"expires_in"，"refresh_token"
    private Oauth2AccessToken accessToken;
    // 微博授权接口类
    private AuthInfo authInfo;
    /**
     * Kept so that activity results can be handed back to it.
     */
    private SsoHandler ssoHandler;

    // 出错时是否再次授权
    private boolean authRetried;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(WBAuthActivity.this, authInfo);
        // No layout is set; the activity exists only to host the authorization flow.
        ssoHandler.authorize(new AuthListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博认证授权回调类。SSO 授权时，需要在 onActivityResult 中调用
     * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session shows a toast and sets no result, so the caller gets the default
            // canceled result.
            if (accessToken.isSessionValid()) {
                Intent intent = new Intent();
                // Concatenating with an empty string turns the values into text, so a null refresh
                // token arrives as the string "null".
                intent.putExtra("refreshtoken", accessToken.getRefreshToken()+"");
                intent.putExtra("refreshtime", accessToken.getExpiresTime()+"");
                intent.putExtra("token", accessToken.getToken());
                intent.putExtra("openid", accessToken.getUid());
                boolean isBind = getIntent().getBooleanExtra("isBind",false);
                if(isBind) {
                    intent.setAction("com.yixia.live.bindweibo");
                    // Setting the package limits the broadcast to receivers inside this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                // The result is set whether or not the broadcast was sent.
                setResult(RESULT_OK, intent);
            } else {
                DarkToastUtil.showToast(WBAuthActivity.this, "获取授权失败...");
            }
            finish();
        }

        @Override
        public void onCancel() {
            // Finishes without setting a result.
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The flag is cleared before retrying, so a second failure falls through to the toast
            // and finish.
            if (authRetried) {
                authRetried = false;
                ssoHandler.authorize(new AuthListener());
            } else {
                DarkToastUtil.showToast(WBAuthActivity.this, "获取授权失败");
                finish();
            }
        }
    }
}
