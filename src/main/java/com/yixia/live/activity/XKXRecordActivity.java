/*
 * Specializes the recording screen for sharing. On prepare it hides the chat button and starts an
 * app-config request. That request's callback builds picture and play URLs from templates, then
 * asks for share texts for the stream's scid. The two callbacks fill the URL fields and then the
 * share-text fields, and startSharePopup packs whatever those fields hold into an intent for a
 * popup activity named by a string. Until the callbacks succeed those fields stay null, so a share
 * opened earlier passes null extras.
 */
package com.yixia.live.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yixia.xiaokaxiu.model.ShareModel;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.publish.R;
import tv.garvoza.publish.activity.RecordActivity;

import unnamed.AppConfigRequest;
import unnamed.AppMetaData;
import unnamed.ShareInfoRequest;

public class XKXRecordActivity extends RecordActivity {

    private String livePictureUrl;
    private String livePlayUrl;
    private String downloadUrl;

    private String weiboText;
    private String weixinText;
    private String weixinCircleText;
    private String qqText;
    private String qZoneText;

    @Override
    protected boolean prepareData() {
        // The parent's boolean result is ignored; this override returns true in every case.
        super.prepareData();
        addChatFragment();
        // Starts the async config request, whose success callback in turn starts loadShareConfig.
        // Share texts can therefore arrive only after config succeeds and liveBean has a non-empty
        // scid.
        applyDirectMode();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only btn_share is intercepted here; every other view id falls through to
        // RecordActivity's handler.
        if(v.getId() == R.id.btn_share) {
            startSharePopup();
        } else {
            super.onClick(v);
        }
    }

    //直播设置界面 分享按钮 click
    @Override
    public void onShareClick(View view) {
        startSharePopup();
    }

    //查看守护列表
    @Override
    public void openGuardianList() {
        if (liveBean != null) {
            // The target activity is addressed by a class-name string within this app's package,
            // so a wrong name shows up only when the intent is started. memberId is sent as a
            // String, not a number.
            ComponentName componentName = new ComponentName(getPackageName(), "com.yixia.xkxlibrary.activity.AnchoWatchListActivity");
            Intent anchorIntent = new Intent();
            anchorIntent.putExtra("memberId", String.valueOf(liveBean.getMemberid()));
            anchorIntent.setComponent(componentName);
            startActivity(anchorIntent);
        }
    }
    /**
     * 分享
     */
    protected void startSharePopup() {
        // Does nothing when context or liveBean is null. getCovers() must be non-null here, or
        // getB() throws.
        if (context != null && liveBean != null) {
            AppMetaData appPreference = new AppMetaData(getApplication());
            int yzbUserId = appPreference.getMetaDataInt("YZB_ID");
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(context.getPackageName(), "com.yixia.xiaokaxiu.controllers.activity.live.ShareYizhiboPopActivity");
            intent.putExtra("title", "一直播");
            intent.putExtra("YZB_ID", yzbUserId);
            intent.putExtra("covers", liveBean.getCovers().getB());
            intent.putExtra("livePictureUrl", livePictureUrl);
            intent.putExtra("livePlayUrl", livePlayUrl);
            intent.putExtra("downloadUrl", downloadUrl);
            intent.putExtra("nickname", liveBean.getNickname());
            intent.putExtra("weibo_tv", weiboText);
            intent.putExtra("weixin_tv", weixinText);
            intent.putExtra("weixinCircle_tv", weixinCircleText);
            intent.putExtra("qq_tv", qqText);
            intent.putExtra("qZone_tv", qZoneText);
            intent.putExtra("type", 2);
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    /**
     * 请求应用配置，拼接直播图片、播放和下载地址
     */
    private void applyDirectMode() {
        AppConfigRequest configRequest = new AppConfigRequest() {
            @Override
            public void onResult(boolean success, String msg, APPConfigBean data) {
                super.onResult(success, msg, data);
                // A failed request or null data leaves all three URL fields as they were, and
                // loadShareConfig is not called.
                if (success && data != null) {
                    if (liveBean != null) {
                        livePictureUrl = data.getLive_picture_url();
                        if (!TextUtils.isEmpty(livePictureUrl)) {
                            // Replaces "{scid}" with the scid, so "p/{scid}.jpg" with scid "abc"
                            // becomes "p/abc.jpg". Other characters are kept as sent.
                            if (livePictureUrl.contains("{scid}")) {
                                livePictureUrl = livePictureUrl.replace("{scid}", String.valueOf(liveBean.getScid()));
                            }
                        }

                        // Gets the same {scid} substitution as the picture URL; downloadUrl below
                        // is stored exactly as received.
                        livePlayUrl = data.getLive_play_url();
                        if (!TextUtils.isEmpty(livePlayUrl)) {
                            if (livePlayUrl.contains("{scid}")) {
                                livePlayUrl = livePlayUrl.replace("{scid}", String.valueOf(liveBean.getScid()));
                            }
                        }
                        downloadUrl = data.getDownload_url();
                        //请求分享信息
                        if (!TextUtils.isEmpty(liveBean.getScid())) {
                            // 加载分享配置文件
                            loadShareConfig(liveBean.getScid());
                        }
                    }
                }
            }
        };
        configRequest.buildQuery();
    }

    // 加载分享配置文件
    public void loadShareConfig(String scid) {

        // 网络请求分享配置信息
        ShareInfoRequest shareRequest = new ShareInfoRequest() {
            @Override
            public void onResult(boolean success, String msg, ShareModel data) {
                if (success && data != null) {
                    if (liveBean != null) {
                        // Each platform text gets the same treatment: "{nickname}" becomes "%s"
                        // and String.format fills in the nickname, so "{nickname} is live" with
                        // nickname "abc" gives "abc is live". Format runs even when no placeholder
                        // was present, so any other % in the text is read as a format specifier.
                        weiboText = data.getWeibo();
                        if (!TextUtils.isEmpty(weiboText)) {
                            if (weiboText.contains("{nickname}")) {
                                weiboText = weiboText.replace("{nickname}", "%s");
                            }
                            weiboText = String.format(weiboText, liveBean.getNickname());
                        }

                        weixinText = data.getWeixin();
                        if (!TextUtils.isEmpty(weixinText)) {
                            if (weixinText.contains("{nickname}")) {
                                weixinText = weixinText.replace("{nickname}", "%s");
                            }
                            weixinText = String.format(weixinText, liveBean.getNickname());
                        }

                        weixinCircleText = data.getWeixinCircle();
                        if (!TextUtils.isEmpty(weixinCircleText)) {
                            if (weixinCircleText.contains("{nickname}")) {
                                weixinCircleText = weixinCircleText.replace("{nickname}", "%s");
                            }
                            weixinCircleText = String.format(weixinCircleText, liveBean.getNickname());
                        }

                        qqText = data.getQq();
                        if (!TextUtils.isEmpty(qqText)) {
                            if (qqText.contains("{nickname}")) {
                                qqText = qqText.replace("{nickname}", "%s");
                            }
                            qqText = String.format(qqText, liveBean.getNickname());
                        }

                        qZoneText = data.getqZone();
                        if (!TextUtils.isEmpty(qZoneText)) {
                            if (qZoneText.contains("{nickname}")) {
                                qZoneText = qZoneText.replace("{nickname}", "%s");
                            }
                            qZoneText = String.format(qZoneText, liveBean.getNickname());
                        }
                    }
                }
            }
        };
        // The call returns before the result is known; the callback above writes the text fields
        // that startSharePopup reads later.
        shareRequest.requestShareInfo(scid);

    }

    // 隐藏聊天按钮
    private void addChatFragment() {
        // Hides the button only when it exists; no fragment is added here.
        if (chatButton != null) {
            chatButton.setVisibility(View.GONE);
        }
    }
}
