/*
 * Loads the web page whose address comes in the "link" intent extra and shows the share button,
 * which opens the share popup with a fixed FAQ share link rather than the page actually loaded.
 */
package com.yixia.xiaokaxiu.controllers.activity.common;

import android.content.Intent;
import android.view.View;

import com.yixia.xiaokaxiu.controllers.activity.video.BaseWebViewActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.model.ShareModel;

import unnamed.ShareUrls;

public class CommonProblemWebActivity extends BaseWebViewActivity {
    private ShareModel shareModel;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // getExtras() must not be null and should carry "link", since the extras are read without
        // a check; the page loads right after the base listeners are set.
        String link = getIntent().getExtras().getString("link");
        webView.loadUrl(link);
    }

    @Override
    protected void share() {
        if (shareModel == null) {
            shareModel = new ShareModel();
        }
        // The model is kept across taps and these fields are overwritten on each share, so every
        // share sends the same type, topic and URL.
        shareModel.setShare_type(4);
        shareModel.setTopic("小咖秀常见问题");
        shareModel.setShare_h5_url(ShareUrls.FAQ_URL);
        Intent intent = new Intent(this, SharePopActivity.class);
        intent.putExtra("share_model", shareModel);
        startActivity(intent);
    }
}
