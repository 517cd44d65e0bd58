/*
 * Plays a live stream for an outside caller: parseIntentData reads member id, access token, device
 * id and stream id from the intent, then a chain of callbacks runs in order. SDK auth logs the
 * member in, the live video request loads liveBean and sets up the player, the app config request
 * fills the picture, play and download URLs, and the share info request fills the five share
 * texts. Each step starts only from the success of the one before, and a failed auth closes the
 * screen. A share tap passes whatever of these fields is loaded to a share popup opened by
 * component name.
 */
package com.yixia.xkxlibrary.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.yixia.xiaokaxiu.model.ShareModel;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;

import unnamed.AppConfigRequest;
import unnamed.FeatureFlags;
import unnamed.LiveVideoRequest;
import unnamed.AppMetaData;
import unnamed.SdkAuthRequest;
import unnamed.ShareInfoRequest;

public class VideoPlayActivity extends tv.garvoza.play.activity.VideoPlayActivity {

    /**
     * Login values from the intent, passed as-is to the SDK auth request.
     */
    private String memberId;
    private String accessToken;
    private String deviceId;
    private String liveScid;
    /**
     * URLs and share texts filled by showGiftPanel and loadShareInfo; they stay null until those
     * requests succeed and are only read by loadShopProducts.
     */
    private String livePictureUrl;
    private String livePlayUrl;
    private String downloadUrl;
    private String weiboText;
    private String weixinText;
    private String weixinCircleText;
    private String qqText;
    private String qZoneText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected boolean parseIntentData() {
        super.parseIntentData();
        memberId = getIntent().getStringExtra("memberid");
        accessToken = getIntent().getStringExtra("accesstoken");
        deviceId = getIntent().getStringExtra("did");
        liveScid = getIntent().getStringExtra("scid");

        // Starts the auth-then-load chain; nothing else in this class triggers it.
        toggleOrientation();

        return false;
    }
    
    
    @Override
    public void openGuardianList()
    {
    	// Does nothing until the live video request has set liveBean; the target activity is named
    	// by string and gets the anchor's member id as text.
    	if(liveBean != null)
    	{
    		ComponentName name = new ComponentName(getPackageName(), "com.yixia.xkxlibrary.activity.AnchoWatchListActivity");
    		Intent intent = new Intent();
    		intent.putExtra("memberId", String.valueOf(liveBean.getMemberid()));
    		intent.setComponent(name);
    		startActivity(intent);
    	}
    }

    private void toggleOrientation() {
        new SdkAuthRequest() {
            @Override
            public void onResult(boolean result, String message, MemberBean data) {
                // The returned member is logged in before the result is checked; a failed auth
                // finishes the screen, a successful one loads the stream.
                MemberBean.login(data);
                if (!result) {
                    finish();
                } else {
                    switchToChatLayout();
                }
            }
        }.requestSdkAuth(memberId, accessToken, deviceId, SdkAuthRequest.FLAG_OFF);
    }

    private void switchToChatLayout() {
        new LiveVideoRequest() {
            @Override
            public void onResult(boolean result, String message, LiveBean data) {
                Log.i("TAG", "onFinish: " + (data != null ? data.getScid() : null));
                if (result) {
                    liveBean = data;
                    // When the covers have a non-empty m image, it replaces b, so the share popup,
                    // which is given getB, receives the m image.
                    if (liveBean.getCovers() != null) {
                        if (!TextUtils.isEmpty(liveBean.getCovers().getM())) {
                            liveBean.getCovers().setB(liveBean.getCovers().getM());
                        }
                    }
                    // The player and listeners are set up only after liveBean is assigned, and the
                    // config and share requests follow, so each of them can read liveBean.
                    setupPlayer();
                    setupListeners();

                    showGiftPanel();
                }
            }
        }.loadVideo(liveScid);
    }


    @Override
    public void onShareClick(View v) {
        // A share tap opens the popup at once; it does not wait for the config or share requests.
        loadShopProducts();
    }

    /**
     * 打开分享弹窗
     */
    protected void loadShopProducts() {
        // YZB_ID is read from the manifest meta-data at tap time and passed to the share popup.
        AppMetaData preferences = new AppMetaData(getApplication());
        int yzbId = preferences.getMetaDataInt("YZB_ID");
        final Intent intent = new Intent();
        ComponentName name = new ComponentName(context.getPackageName(), "com.yixia.xiaokaxiu.controllers.activity.live.ShareYizhiboPopActivity");
        intent.putExtra("title", "一直播");
        intent.putExtra("YZB_ID", yzbId);
        // The null checks let the popup open before liveBean loads; the cover and nickname extras
        // are then null.
        intent.putExtra("covers", liveBean != null && liveBean.getCovers() != null ? liveBean.getCovers().getB() : null);
        intent.putExtra("livePictureUrl", livePictureUrl);
        intent.putExtra("livePlayUrl", livePlayUrl);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("nickname", liveBean != null ? liveBean.getNickname() : null);
        intent.putExtra("weibo_tv", weiboText);
        intent.putExtra("weixin_tv", weixinText);
        intent.putExtra("weixinCircle_tv", weixinCircleText);
        intent.putExtra("qq_tv", qqText);
        intent.putExtra("qZone_tv", qZoneText);
        intent.putExtra("type", 2);
        intent.setComponent(name);
        startActivity(intent);
    
    }

    private void showGiftPanel() {
        new AppConfigRequest() {
            @Override
            public void onResult(boolean status, String message, APPConfigBean data) {
                super.onResult(status, message, data);
                // Fields change only when the request succeeds with data; the share texts are
                // requested only after this, with the stream id of liveBean.
                if (status && data != null) {
                    livePictureUrl = data.getLive_picture_url();
                    if (!TextUtils.isEmpty(livePictureUrl)) {
                        // A "{scid}" placeholder is replaced with the stream id. For example,
                        // "a/{scid}/b" with scid "abc" gives "a/abc/b". Other characters are kept
                        // as sent.
                        if (livePictureUrl.contains("{scid}")) {
                            livePictureUrl = livePictureUrl.replace("{scid}", String.valueOf(liveBean.getScid()));
                        }
                    }
                    livePlayUrl = data.getLive_play_url();
                    if (!TextUtils.isEmpty(livePlayUrl)) {
                        if (livePlayUrl.contains("{scid}")) {
                            livePlayUrl = livePlayUrl.replace("{scid}", String.valueOf(liveBean.getScid()));
                        }
                    }
                    downloadUrl = data.getDownload_url();
                    loadShareInfo(liveBean.getScid());
                }
            }
        }.buildQuery();
    }


    /**
     * Each of the five texts is replaced from the response and then has {nickname} filled in;
     * nothing changes when the request fails or returns no data.
     */
    public void loadShareInfo(final String scid) {

        new ShareInfoRequest() {
            @Override
            public void onResult(boolean result, String message, ShareModel data) {
                if (result && data != null) {

                    weiboText = data.getWeibo();

                    if (!TextUtils.isEmpty(weiboText)) {
                        // Same substitution with "{nickname}" and the anchor's nickname. For
                        // example, "{nickname} is live" with "Li" gives "Li is live". Any "%" in
                        // the text is kept as sent.
                        if (weiboText.contains("{nickname}")) {
                            weiboText = weiboText.replace("{nickname}", String.valueOf(liveBean.getNickname()));
                        }
                    }
                    weixinText = data.getWeixin();

                    if (!TextUtils.isEmpty(weixinText)) {
                        if (weixinText.contains("{nickname}")) {
                            weixinText = weixinText.replace("{nickname}", String.valueOf(liveBean.getNickname()));
                        }
                    }
                    weixinCircleText = data.getWeixinCircle();

                    if (!TextUtils.isEmpty(weixinCircleText)) {
                        if (weixinCircleText.contains("{nickname}")) {
                            weixinCircleText = weixinCircleText.replace("{nickname}", String.valueOf(liveBean.getNickname()));
                        }
                    }
                    qqText = data.getQq();

                    if (!TextUtils.isEmpty(qqText)) {
                        if (qqText.contains("{nickname}")) {
                            qqText = qqText.replace("{nickname}", String.valueOf(liveBean.getNickname()));
                        }
                    }
                    qZoneText = data.getqZone();

                    if (!TextUtils.isEmpty(qZoneText)) {
                        if (qZoneText.contains("{nickname}")) {
                            qZoneText = qZoneText.replace("{nickname}", String.valueOf(liveBean.getNickname()));
                        }
                    }
                }
            }
        }.requestShareInfo(scid);
    }

    public static void setControlsVisible(boolean visible) {
        // Sets four FeatureFlags fields to fixed values: share shown, follow off, gift not
        // disabled, chat on.
        FeatureFlags.showShare = true;
        FeatureFlags.followEnabled = false;
        FeatureFlags.giftDisabled = false;
        FeatureFlags.chatEnabled = true;
    }
}
