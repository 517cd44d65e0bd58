/*
 * Shows the page at ShareUrls.privacyPolicyUrl in a WebView, with a back button, a visible right
 * image button using the reload drawable, and the title "服务协议" (service agreement).
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.view.View;
import android.webkit.WebView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.ShareUrls;

/**
 * 内置浏览器
 *
 */
public class InternalBrowserActivity extends SXBaseActivity {
    private WebView webView;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_internal_browser);
        super.initTopNav();
        leftImageButton.setImageResource(R.drawable.comeback);
        rightImageButton.setImageResource(R.drawable.reload_img_btn);
        rightImageButton.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webview);
        // The load starts right after the layout is inflated and the WebView is found, so it
        // depends on setContentView above having run first.
        webView.loadUrl(ShareUrls.privacyPolicyUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        setTitle("服务协议");
    }

    @Override
    protected void initData() {

    }
}
