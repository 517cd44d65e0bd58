/*
 * Builds a bottom sheet that shows a shop web page in a WebView and animates in and out over its
 * host. The constructor stores the member, role, URL and scid values, inflates the layout, picks
 * the tag style, sets up the WebView and loads the page. The WebView client's page start and
 * finish events drive a spinning progress icon through showLoading and hideLoading. Closing runs
 * hideView, which calls onClosed on the listener only after the exit animation ends, so
 * setShopSwitchListener must be called before the sheet can be closed.
 */
package tv.garvoza.play.view.shop;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.util.js.CustomChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

import unnamed.ApiRequest;

public class ShopBottomView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private View closeView;
    private WebView shopWebView;
    private RelativeLayout shopLayout;

    private long memberId;

    private String isMaster;

    private String baseUrl;

    private String scid;

    private ImageView progressIcon;

    /**
     * Keeps the running spinner so a later page start can cancel it before starting a new one;
     * hideLoading resets it to null.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * hideView calls onClosed on this listener without a null check; setShopSwitchListener also
     * hands it to YXLiveObject.
     */
    private ShopBottomListener switchListener;

    private TextView tagText;

    /**
     * Within this class only onClosed is called, from hideView; the other callbacks are passed on
     * through YXLiveObject.setShopListener.
     */
    public interface ShopBottomListener {
        void onProductInfo(JSONObject productObj);

        void onClosed();

        void onOpenUrl(JSONObject object);
    }

    /**
     * Fields are assigned before initView because initView reads memberId and isMaster for the tag
     * and all four values for the page URL.
     */
    public ShopBottomView(Context context, long memberId, String isMaster, String baseUrl,
            String scid) {
        super(context);
        this.context = context;
        this.memberId = memberId;
        this.isMaster = isMaster;
        this.baseUrl = baseUrl;
        this.scid = scid;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_shop_bottom, this);
        closeView = findViewById(R.id.close_view);
        shopWebView = (WebView) findViewById(R.id.shop_webview);
        shopLayout = (RelativeLayout) findViewById(R.id.shop_view);
        progressIcon = (ImageView) findViewById(R.id.iv_progress);
        tagText = (TextView) findViewById(R.id.tag);

        // The first style applies only when the shown member is the logged-in member and isMaster
        // is "1"; both branches leave the tag hidden.
        if (memberId == MemberBean.getInstance().getMemberid() && isMaster.equals("1")) {
            tagText.setText("置顶商品可以在您的直播间里有特殊展示哦~");
            tagText.setBackgroundColor(Color.parseColor("#f9743a"));
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setText("点击立即购买，将跳转到淘宝继续你的购买流程");
            tagText.setBackgroundColor(Color.parseColor("#ffb501"));
            tagText.setVisibility(View.GONE);
        }
        WebSettings settings = shopWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even if expired, and goes to the network
        // only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        shopWebView.setWebChromeClient(new CustomChromeClient("YXLiveObject", YXLiveObject.class,
                context));
        shopWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        // With memberId 42, isMaster "0" and scid "abc", the query reads
        // ?memberid=42&ismaster=0&secdata=...&scid=abc, so baseUrl must not already contain a
        // query string.
        shopWebView.loadUrl(baseUrl + "?memberid=" + memberId + "&ismaster=" + isMaster
                + "&secdata=" + ApiRequest.getSecData() + "&scid=" + scid);
        closeView.setOnClickListener(this);
    }

    /**
     * The sheet stays attached after this animation; removing it is left to whoever handles
     * onClosed.
     */
    public void hideView() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shop_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchListener.onClosed();
            }
        });
        shopLayout.startAnimation(animation);
    }

    public void showView() {
        // Hides the soft keyboard first so it does not cover the sheet as it slides in.
        hideKeyboard();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shop_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        shopLayout.startAnimation(animation);
    }

    /**
     * Uses this view's window token, so it needs the view to be attached to a window to have an
     * effect.
     */
    public void hideKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_view) {
            hideView();
        }
    }

    /**
     * Called on every page start, including redirects, so any earlier spinner is cancelled to keep
     * one animator running at a time.
     */
    private void showLoading() {
        progressIcon.setVisibility(View.VISIBLE);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(progressIcon, "rotation", 0f, 360f);
        // One full turn every 800 ms, repeating until hideLoading cancels it.
        rotation.setDuration(800).setRepeatCount(ObjectAnimator.INFINITE);
        rotation.start();
        rotationAnimator = rotation;
    }

    /**
     * clearAnimation covers a view Animation, while the ObjectAnimator needs its own cancel;
     * dropping the reference lets the next showLoading skip the cancel.
     */
    private void hideLoading() {
        progressIcon.setVisibility(View.INVISIBLE);
        progressIcon.clearAnimation();
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    public void setShopSwitchListener(ShopBottomListener switchListener) {
        this.switchListener = switchListener;
        new YXLiveObject().setShopListener(switchListener);
    }
}
