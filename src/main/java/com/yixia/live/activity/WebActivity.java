/*
 * Shows a web page in a WebView inside a screen with a header bar. The page address, share address
 * and share flag come from the launching intent in `initData`, which also sets up the header,
 * WebView settings and both clients before loading the page. Navigation is intercepted: member
 * share pages open a share screen, app and weixin schemes are handed to other activities, and
 * everything else loads in the same view. The back key walks the WebView history before closing
 * the screen, and lifecycle callbacks are forwarded to the WebView.
 */
package com.yixia.live.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yixia.xiaokaxiu.publishlivelibrary.R;
import com.yixia.xlibrary.base.BaseFragmentActivity;
import com.yixia.xlibrary.view.HeaderView;

import java.util.Locale;

import unnamed.AppMetaData;
import unnamed.Logger;

public class WebActivity extends BaseFragmentActivity implements View.OnClickListener {
    private HeaderView headerView;
    private WebView webView;
    private String url;
    private String shareUrl;
    private String isShare;
    /**
     * Pages whose address equals this value never get a share button in the header.
     */
    private String defaultUrl ="http://hd.shinycast.example/www/mobile/agreement";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String getHeaderTitle() {
        return "";
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(com.yixia.xlibrary.R.id.header_view);
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        shareUrl = getIntent().getStringExtra("share_url");
        isShare = getIntent().getStringExtra("is_share");

        if (headerView != null) {
            headerView.setLeftButton(R.drawable.btn_back);
            // The "url" extra must be present, since `equals` is called on it directly.
            if (!url.equals(defaultUrl)) {
                // The share button appears only when "is_share" is exactly the string "1".
                if (isShare != null && isShare.equals("1")) {
                    headerView.setRightButton(R.drawable.share_h5, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The extras are read when the button is tapped, not when the screen
                            // opens.
                            String cover = getIntent().getStringExtra("cover");
                            String shareWeiboTitle = getIntent().getStringExtra("weibo_other");
                            String shareWeixinTitle = getIntent().getStringExtra("weixin_other");
                            String shareWeixinQuanTitle = getIntent().getStringExtra("weixinCircle_other");
                            String shareQQTitle = getIntent().getStringExtra("qq_other");
                            String shareQQZoneTitle = getIntent().getStringExtra("qZone_other");

                            openSharePopup(cover, shareWeiboTitle, shareWeixinTitle, shareWeixinQuanTitle, shareQQTitle, shareQQZoneTitle, shareUrl);
                        }
                    });

                }
            }
        }

        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置WebView的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);// dom storage api

        // 启用缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = activity.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        String webUserAgent = webSettings.getUserAgentString();
        // The default user agent is kept and a token with the app's version name is appended, so
        // pages can recognise this app; Locale.CHINA fixes how the string is formatted.
        webSettings.setUserAgentString(String.format(Locale.CHINA, "%s ShinyCast/%s", webUserAgent,
                new AppMetaData(getApplication()).getVersionName()));

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // Empty titles are ignored so the header keeps its previous text.
                    headerView.setTitle(title);
                }
            }
        });

        // 覆盖默认webviewclient，点击页面上链接的时候在当前webView中就会跳转打开，不用再开一个Activity
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (webView.canGoBack()) {
                    if (webView.canGoBack()) {

                    }
                }
            }

            // 拦截页面跳转：分享页、应用内协议和微信链接交给外部处理，其余在当前webView中加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("www")) {
                    url = "https://" + url;
                }

                // Member pages are not loaded; the share screen opens and the current page stays.
                if (!TextUtils.isEmpty(url) && url.contains("/star_show/member")) {
                    String cover = getIntent().getStringExtra("cover");
                    String shareWeiboTitle = getIntent().getStringExtra("weibo_other");
                    String shareWeixinTitle = getIntent().getStringExtra("weixin_other");
                    String shareWeixinQuanTitle = getIntent().getStringExtra("weixinCircle_other");
                    String shareQQTitle = getIntent().getStringExtra("qq_other");
                    String shareQQZoneTitle = getIntent().getStringExtra("qZone_other");

                    openSharePopup(cover, shareWeiboTitle, shareWeixinTitle, shareWeixinQuanTitle, shareQQTitle, shareQQZoneTitle, shareUrl);

                } else if (url.startsWith("xkx://") || url.startsWith("xktv://") || url.startsWith("shaker://jump")) {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);

                    // The intent is started only when some installed activity can handle it;
                    // otherwise the link is only logged and nothing is shown.
                    if (it.resolveActivity(getPackageManager()) != null) {
                        startActivity(it);
                    } else {
                        Logger.debug(url + "error:app no install");
                    }
                    
                } else if (url.startsWith("weixin://")) {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);

                    if (it.resolveActivity(getPackageManager()) != null) {
                        startActivity(it);
                    } else {
                        Logger.debug(url + "error:app no install");
                    }
                } else {
                    // Returning true from every branch means the WebView never navigates by
                    // itself, so ordinary links must be loaded explicitly here.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.loadUrl(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 更早的系统会把所有公开方法连同反射一并暴露给页面
            // On API 17 and later the page can only call methods of this activity that are
            // annotated with @JavascriptInterface, through the name "loadimg".
            webView.addJavascriptInterface(this, "loadimg");
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();

    }

    // 重写返回键来做页面之间的回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down half of the back press is consumed here, so history navigation happens
        // once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back one page in the WebView history, and closes the screen when there is no earlier
     * page.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {

            webView.goBack();

        } else {
            finish();
        }
    }

    /**
     * Starts the share screen by its explicit class name in this app's package, passing the cover,
     * the per-platform titles and the share address. The title, "livePictureUrl", "downloadUrl",
     * "type" and "yzbhuodong" extras are fixed values that the target screen receives on every
     * share.
     */
    private void openSharePopup(String cover, String shareWeiboTitle, String shareWeixinTitle, String shareWeixinQuanTitle, String shareQQTitle, String shareQQZoneTitle, String shareUrl) {

        Intent intent = new Intent();
        ComponentName name = new ComponentName(activity.getPackageName(), "com.yixia.xiaokaxiu.controllers.activity.live.ShareYizhiboPopActivity");
        intent.putExtra("title", "ShinyCast");
        intent.putExtra("covers", cover);
        intent.putExtra("livePictureUrl", "1");
        intent.putExtra("livePlayUrl", shareUrl);
        intent.putExtra("downloadUrl", "3");
        intent.putExtra("weibo_tv", shareWeiboTitle);
        intent.putExtra("weixin_tv", shareWeixinTitle);
        intent.putExtra("weixinCircle_tv", shareWeixinQuanTitle);
        intent.putExtra("qq_tv", shareQQTitle);
        intent.putExtra("qZone_tv", shareQQZoneTitle);
        intent.putExtra("type", 2);
        intent.putExtra("yzbhuodong", "1");
        intent.setComponent(name);
        startActivity(intent);
    }
}
