/*
 * Hosts a WebView page under a title bar with back, close and share buttons. Page loads toggle a
 * loading overlay and, once finished, set the title from the page and show the close button only
 * while the WebView has history. Link clicks go through handleUrl, which hands app-jump links to
 * other activities and loads everything else in the same view. Back steps through web history
 * before closing, a rightward swipe closes the page, and the lifecycle pauses, resumes and finally
 * destroys the WebView. Two protected helpers check a URL's host against a fixed domain or a given
 * list.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import java.net.URL;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.Logger;
import unnamed.WebDownloadListener;

public class BaseWebViewActivity extends SXBaseActivity {

    public WebView webView;
    public ImageButton shareButton;
    protected RelativeLayout loadingLayout;
    protected Button closeButton;
    /**
     * Swipe tracking: downX and downY hold the last touch point, and totalDx and totalDy hold the
     * running distances since ACTION_DOWN.
     */
    protected float downX, downY, totalDx, totalDy;

    @Override
    protected void initTopNav() {
        this.setContentView(R.layout.activity_event_web);
        super.initTopNav();
        leftImageButton.setImageResource(R.drawable.back_btn);
        leftImageButton.setVisibility(View.VISIBLE);
        closeButton = (Button) findViewById(R.id.btn_top_left_close);
        webView = (WebView) findViewById(R.id.event_web);
        loadingLayout = (RelativeLayout) findViewById(R.id.pb_lay);
        shareButton = (ImageButton) findViewById(R.id.event_share_ibtn);
        setupWebView(webView);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Does nothing here; the share button calls it, so the share behavior comes from a subclass
     * override.
     */
    protected void share() {
    }

    @Override
    protected void initData() {
        leftImageButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void setupWebView(WebView wv) {
        if (wv != null) {
            // The layout behind shows through until the page draws.
            wv.setBackgroundColor(Color.TRANSPARENT); // 透明背景色
            // JavaScript and DOM storage are enabled, caching uses the WebView default, and from
            // API 21 an HTTPS page may load some HTTP content in compatibility mode.
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);// 开启DOM
            settings.setJavaScriptEnabled(true);// 允许javascript脚本
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 缓存
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0 以上才处理
                wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 当有https开头，并且里面有非https开头的链接，这个设置才生效
            }
            webView.setDownloadListener(new WebDownloadListener(context));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loadingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadingLayout.setVisibility(View.GONE);
                    // Runs after each finished load, so the title and close button match the
                    // history of the page just loaded.
                    updateBackButton(view);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // 判断打开活动是否是跳转app功能
                    handleUrl(view, url);
                    // Returning true stops the WebView from loading the URL itself, because
                    // handleUrl either starts an activity or calls loadUrl.
                    return true;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:// 按下
                // A new press resets both totals, so each gesture is measured from its own start.
                totalDx = 0;
                totalDy = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {// 移动
                float x = ev.getX();
                float y = ev.getY();

                // Horizontal distance is the net rightward offset since the press. A
                // back-and-forth drag therefore cancels out in totalDx.
                totalDx += x - downX;
                // Vertical movement is added as absolute values, so jitter up or down always
                // counts against the swipe.
                totalDy += Math.abs(y - downY);

                // Example: moves of +120, +120 and +100 px with 10 px of vertical each give
                // totalDx 340 and totalDy 30; the third move goes right, so the page closes and
                // false keeps the event from reaching the WebView.
                if (x > downX && totalDx > totalDy && totalDx > 300) {
                    finish();
                    return false;
                }
                // The reference point moves with each event, so the next step adds only its own
                // increment.
                downX = x;
                downY = y;
                break;
            }
        }
        // The event goes to the window's views first and falls back to onTouchEvent when none of
        // them consumed it.
        return (getWindow().superDispatchTouchEvent(ev)) || onTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses timers for all WebViews in the process, and resumeWebView restarts
        // them in onResume.
        pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy, so the null checks in the pause, resume and title
        // helpers turn them into no-ops from then on.
        destroyWebView();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);// 向右滑动离开屏幕
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackOrFinish();
            return true;
        }
        // Only Back on key down is handled here. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页后退，无法后退时退出页面
     */
    private void goBackOrFinish() {
        // Back moves one page back in web history, and the activity closes only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_top_nav_left://返回按钮
                goBackOrFinish();
                break;
            case R.id.btn_top_left_close:// 这是关闭按钮
                // Close ends the activity whatever web history exists.
                finish();
                break;
            case R.id.event_share_ibtn:
                share();
                break;
        }
    }

    /**
     * 更新标题和关闭按钮
     */
    private void updateBackButton(WebView view) {
        if (webView != null) {
            setTitle(getPageTitle());
            // The close button is visible only while there is history to go back through, because
            // the back button then navigates pages instead of leaving.
            if (webView.canGoBack()) { // 判断浏览器是否处于最底层
                if (webView.canGoBack()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    protected String getPageTitle() {
        // Falls back to the app name when the WebView is gone or the page has no title yet.
        String title = getResources().getString(R.string.app_name);
        if (webView != null) {
            String staticTitle = webView.getTitle();
            if (!TextUtils.isEmpty(staticTitle)) {
                title = staticTitle;
            }
        }
        return title;
    }

    /**
     * 处理链接地址
     */
    private void handleUrl(WebView view, final String url) {
        // The jump schemes are searched for anywhere in the URL, not only at its start; such a
        // link opens only if an installed activity resolves it, and otherwise it is only logged
        // and nothing loads.
        if (url.contains("xkx://public/start") ||
                url.contains("xktv://jump") ||
                url.contains("shaker://jump")) {// 跳转app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Logger.debug(url + "error:app no install");
            }
        } else {// 跳转webView继续访问
            String toUrl = url;
            if (url.startsWith("www")) {// 以防不以http开头，强制跳过去
                toUrl = "http://" + url;
            }
            view.loadUrl(toUrl);
        }
    }

    /**
     * 判断一个 URL 是否是我们自己的域名
     */
    protected boolean isOwnHost(String url) {
        boolean res = false;
        if (!StringUtils.isEmpty(url)) {
            try {
                // A malformed URL throws, which is caught and gives false, and an empty URL gives
                // false without parsing.
                URL u = new URL(url);
                String host = u.getHost();
                if (!TextUtils.isEmpty(host)
                        && (host.equals("app-host.example") || host.endsWith(".app-host.example"))) {
                    res = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 停止web定时器
     */
    private void pauseWebView() {
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
    }

    /**
     * 重新开启webview定时器
     */
    private void resumeWebView() {
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    /**
     * 销毁webview
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 判断指定url是否在指定host列表中
     *
     * @param url          指定url
     * @param hostNameList 指定host匹配列表
     */
    protected boolean isHostInList(String url, List<String> hostNameList) {
        boolean res = false;
        if (!StringUtils.isEmpty(url) && hostNameList != null) {
            try {
                if (hostNameList.size() == 0)
                    return res;
                URL u = new URL(url);
                String host = u.getHost();
                for (int i = 0; i < hostNameList.size(); i++) {
                    // Matches the host itself or a subdomain on a dot boundary, so an entry "b.com"
                    // matches "x.b.com" but not "ab.com". An empty list gives false.
                    String entry = hostNameList.get(i);
                    // An entry written with a leading dot, such as ".b.com", matches only
                    // subdomains: "x.b.com" ends with it, while "b.com" neither equals nor ends
                    // with it.
                    if (!TextUtils.isEmpty(host) && (host.equals(entry)
                            || host.endsWith(entry.startsWith(".") ? entry : "." + entry))) {
                        res = true;
                        return res;
                    }
                }
            } catch (Exception e) {
                // A URL that fails to parse is caught here, and the method returns false.
                e.printStackTrace();
            }
        }
        return res;
    }
}
