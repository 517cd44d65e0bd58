/*
 * Builds the share data for a live broadcast from Intent extras. requestTopic copies the extras
 * into fields. Only when the play URL, cover and download URL are all non-empty does it fill a
 * ShareModel and the inherited shareH5Url, shareSuffix, cover, appName and shareType; otherwise
 * the activity finishes.
 */
package com.yixia.xiaokaxiu.controllers.activity.live;

import android.text.TextUtils;

import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.model.ShareModel;

import unnamed.ShareUrls;

public class ShareYizhiboPopActivity extends SharePopActivity {
    private int liveId;
    private String liveTitle;
    private String liveCover;
    private String liveNickName;
    private String livePictureUrl;
    private String livePlayUrl;
    private String downloadUrl;
    private String weiboText;
    private String weixinText;
    private String weixinCircleText;
    private String qqText;
    private String qZoneText;
    private String activityFlag;

    @Override
    protected void requestTopic() {
        // getExtras() must be non-null; a missing YZB_ID reads as 0 and missing strings as null.
        liveId = getIntent().getExtras().getInt("YZB_ID");
        liveTitle = getIntent().getExtras().getString("title");
        liveCover = getIntent().getExtras().getString("covers");
        liveNickName = getIntent().getExtras().getString("nickname");
        livePictureUrl = getIntent().getExtras().getString("livePictureUrl");
        livePlayUrl = getIntent().getExtras().getString("livePlayUrl");
        downloadUrl = getIntent().getExtras().getString("downloadUrl");

        weiboText = getIntent().getExtras().getString("weibo_tv");
        weixinText = getIntent().getExtras().getString("weixin_tv");
        weiboText = getIntent().getExtras().getString("weibo_tv");
        weixinCircleText = getIntent().getExtras().getString("weixinCircle_tv");
        qqText = getIntent().getExtras().getString("qq_tv");
        qZoneText = getIntent().getExtras().getString("qZone_tv");
        activityFlag = getIntent().getExtras().getString("yzbhuodong");
        if (!TextUtils.isEmpty(livePlayUrl) && !TextUtils.isEmpty(liveCover)
                && !TextUtils.isEmpty(downloadUrl)) {
            shareModel = new ShareModel();
            shareModel.setCover(liveCover);
            shareModel.setNickName(liveNickName);
            shareModel.setQq(qqText);
            shareModel.setqZone(qZoneText);
            shareModel.setWeibo(weiboText);
            shareModel.setWeixin(weixinText);
            shareModel.setWeixinCircle(weixinCircleText);
            shareModel.setShare_h5_url(livePlayUrl);
            shareH5Url = livePlayUrl;
            // The share suffix comes from ShareUrls, not from the downloadUrl extra, which only
            // takes part in the check above.
            shareSuffix = ShareUrls.getShareDownloadUrl();
            cover = liveCover;
            // The live title becomes appName.
            appName = liveTitle;
            // shareType is set to 1 only when the yzbhuodong extra equals "1"; otherwise the
            // inherited value is left unchanged.
            if ("1".equals(activityFlag)) {
                shareType = 1;
            }
        } else {
            // Without all three values no ShareModel is built and the screen closes.
            finish();
        }
    }
}
