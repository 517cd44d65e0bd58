package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.yixia.xiaokaxiu.publishlivelibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The live web page as the free-gift view opens it (by class name, with a url).
 */
@RunWith(RobolectricTestRunner.class)
// The app's Application loads native libraries; a plain one with Fresco set up is enough here.
@Config(application = android.app.Application.class)
public class WebActivityTest {

    @Test
    public void loadsThePageAndKeepsAppLinksWithoutTheApp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        String page = "http://hd.shinycast.example/www/mobile/agreement";
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.yixia.live.activity.WebActivity");
        intent.putExtra("url", page);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) screen.findViewById(R.id.web_view);

        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // An in-app link with no app to take it opens nothing and leaves the page as it is.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "xkx://live?scid=1");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
