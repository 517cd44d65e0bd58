/*
 * Shows a web page in a transparent WebView dialog that pops in with a scale-and-fade animation.
 * It fades out either after a set number of seconds or when the page asks through onExitRequested.
 * load must be called before the dialog is first shown, because load creates the WebView and
 * onCreate adds it to the layout. Page load and dismissal are reported to an optional
 * DialogListener. The dismiss listener destroys the WebView and clears pending handler callbacks,
 * so no delayed exit runs after close.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import tv.garvoza.play.R;
import tv.garvoza.play.util.js.CustomChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

public class WebGradeDialog extends Dialog implements WebEventListener {
    private Context context;
    private WebView webView;
    private AlphaAnimation fadeOutAnimation;
    private String pageUrl;
    private int autoCloseSeconds;
    private Handler handler = new Handler();
    private DialogListener dialogListener;

    public WebGradeDialog(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_personal_grade);
        ((RelativeLayout)findViewById(R.id.parent_layout)).addView(webView);
        // The WebView fills the parent and is centred, which keeps the scale animation anchored in
        // the middle.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(layoutParams);
    }

    public void load(String url, int closeSeconds) {
        autoCloseSeconds = closeSeconds;
        pageUrl = url;
        // Each call builds a fresh WebView and registers the dismiss listener again.
        webView = new WebView(context);
        setupWebView();
        setDismissHandler();
    }

    private void setupWebView() {
        // A fully transparent background lets the dialog theme show through around the page
        // content.
        webView.setBackgroundColor(0x00000000);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Cached content is used whenever present, and the network is used only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebChromeClient(new CustomChromeClient("YXLiveObject", YXLiveObject.class, context));
        // Registers this dialog as the WebEventListener, so a page request reaches onExitRequested
        // and starts the fade-out.
        new YXLiveObject().setWebListener(this);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Notifies the listener each time a page finishes loading.
                if (dialogListener != null) dialogListener.onPageLoaded();
            }
        });

        webView.loadUrl(pageUrl);
    }

    private void playEnterAnimation() {
        webView.clearAnimation();
        ObjectAnimator scale1 = ObjectAnimator.ofFloat(webView, "scaleX", 0f, 1.0f);
        // The overshoot interpolator makes the page grow slightly past full size before settling
        // during the 300 ms entrance.
        scale1.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scale2 = ObjectAnimator.ofFloat(webView, "scaleY", 0f, 1.0f);
        scale2.setInterpolator(new OvershootInterpolator());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                webView.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {

            }
        });
        animatorSet.playTogether(scale1, scale2, alpha);
        animatorSet.start();

        // The exit is scheduled from the start of the entrance, e.g. 3 seconds gives 300 + 3000 =
        // 3300 ms, which is 3 seconds after the entrance ends.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                playExitAnimation();
            }
        }, 300 + autoCloseSeconds * 1000);
    }

    private void playExitAnimation() {
        // The null check keeps the timer and a page request from starting two fades; the field is
        // cleared when the fade ends, just before dismiss.
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(300);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {

                }

                @Override public void onAnimationEnd(Animation animation) {
                    fadeOutAnimation = null;
                    dismiss();
                }

                @Override public void onAnimationRepeat(Animation animation) {

                }
            });
            webView.startAnimation(fadeOutAnimation);
        }
    }

    private void setDismissHandler() {
        setOnDismissListener(new OnDismissListener() {
            @Override public void onDismiss(DialogInterface arg0) {
                if (webView != null) {
                    releaseWebView();
                    webView = null;
                }
                // A null token removes every pending runnable, including the entrance and exit
                // timers.
                if (handler != null) handler.removeCallbacksAndMessages(null);
                if (dialogListener != null) dialogListener.onDismissed();
            }
        });
    }

    // external actions
    public void showWithAnimation() {
        show();
        // The entrance waits 300 ms after show, and its timer then schedules the automatic exit.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                playEnterAnimation();
            }
        }, 300);
    }

    public void releaseWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    public interface DialogListener {
        void onPageLoaded();
        void onDismissed();
    }

    @Override public void onExitRequested() {
        playExitAnimation();
    }

}
