/*
 * Shows a Weibo share toggle for live publishing and posts the live announcement to Weibo. The
 * toggle is selected only while the member's Weibo token expiry is in the future; otherwise a tap
 * opens WBAuthActivity, whose outcome returns as the "com.yixia.live.bindweibo" broadcast that
 * logs in or binds, then selects. Publishing runs through retryLoad, which fetches share info,
 * then app config, then posts, with each success callback calling retryLoad again. The hosting
 * Context must be an Activity, the receiver registered at construction must be released through
 * unregisterBindReceiver, and the static URLs and format are shared by every instance.
 */
package com.yixia.xiaokaxiu.publishlivelibrary.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.publishlivelibrary.R;
import com.yixia.xiaokaxiu.publishlivelibrary.WBAuthActivity;
import com.yixia.xiaokaxiu.model.ShareModel;

import java.util.Date;

import org.json.JSONObject;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;

import unnamed.AnalyticsUtils;
import unnamed.AppConfigRequest;
import unnamed.FrescoImageHelper;
import unnamed.LiveShareInfoRequest;
import unnamed.LoadingDialog;
import unnamed.ThirdPartyLoginRequest;
import unnamed.DarkToastUtil;
import unnamed.WeiboBindRequest;
import unnamed.WeiboShareTask;

public class LiveShareView extends RelativeLayout {

    /**
     * Set selected whenever setSelect runs, whatever its argument.
     */
    private TextView shareTextView;
    private Button shareWeiboButton;
    private Activity activity;
    private ShareModel shareBean;
    public static String livePlayUrl;
    public static String downloadUrl;
    private ImageView sinaIcon;
    /**
     * Counts every retryLoad call, including the chained calls from successful steps; it is never
     * reset, so one view allows five calls in total.
     */
    private int retryCount;
    private APPConfigBean appConfig;
    /**
     * Format with two %s-style slots, filled by formatShareText; while left empty, every formatted
     * message is empty too.
     */
    public static String shareFormat = "";
    private LiveBean liveBean;
    /**
     * When false, taps on the Weibo button are ignored, so the host can freeze the choice.
     */
    private boolean shareEnabled = true;
    private Bitmap coverBitmap;

    public LiveShareView(Context context) {
        super(context);
        initView(context);
    }

    public LiveShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The cast throws if the view is inflated with a non-Activity context; activity is later
        // used for error toasts.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_live_share, this);
        setupViews();
        setupReceiver();
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    private void setupViews() {
        sinaIcon = (ImageView) findViewById(R.id.sina);
        shareWeiboButton = (Button) findViewById(R.id.btn_shareweibo);
        shareTextView = (TextView) findViewById(R.id.tv);
        // Expiry is held in seconds and scaled to milliseconds before comparing with now; for
        // example, an expiry of 2,000,000,000 s becomes 2,000,000,000,000 ms, and the button
        // starts selected while the clock is earlier than that.
        if ((MemberBean.getInstance().getWeibo_expiretime() * 1000L - new Date().getTime()) > 0) {
            setSelect(true);
        }
        shareWeiboButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareEnabled) {
                    return;
                }
                // A selected button is simply deselected; an unselected one is reselected at once
                // if the token is still valid, otherwise authorization is needed first.
                if (shareWeiboButton.isSelected()) {
                    setSelect(false);
                    AnalyticsUtils.reportEvent(LiveShareView.this.getContext(), "publish_withoutweibo", "publish_withoutweibo");
                } else {
                    if (MemberBean.getInstance().getWeibo_expiretime() * 1000L - new Date().getTime() > 0) {
                        setSelect(true);
                    } else {
                        startWeiboAuth();
                    }
                }
            }
        });
    }

    private void setupReceiver() {
        registerBindReceiver();
    }

    /**
     * Registered once per view in initView, so each view must be matched by one
     * unregisterBindReceiver call.
     */
    private void registerBindReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yixia.live.bindweibo");
        // The exported-flag overload only exists from API 33; there the receiver is limited to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(bindReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(bindReceiver, intentFilter);
        }
    }

    /**
     * The authorization result is not read here; it comes back through bindReceiver as a broadcast
     * carrying openid, token, refreshtoken and refreshtime extras.
     */
    private void startWeiboAuth() {
        Intent intent = new Intent(getContext(), WBAuthActivity.class);
        intent.putExtra("isBind", true);
        getContext().startActivity(intent);
    }

    private final BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if ("com.yixia.live.bindweibo".equals(action)) {
                    // Member type 0 is sent through third-party login; any other type has the
                    // Weibo account bound to the existing member.
                    if (MemberBean.getInstance().getType() == 0) {
                        loginWithWeibo(intent);
                    } else {
                        bindWeiboAccount(intent);
                    }
                }
            }
        }
    };

    public void setCoverBitmap(final String coverUrl) {
        if (coverUrl != null) {
            // A null URL does nothing; on load success coverBitmap is filled by decoding coverUrl
            // as a file path, and a failure leaves the field as it was.
            FrescoImageHelper.loadImageIntoView(getContext(), coverUrl, null, new FrescoImageHelper.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    coverBitmap = BitmapFactory.decodeFile(coverUrl);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    // Loads the share info, then the app config, then posts to Weibo; gives up after 5 attempts.
    public void retryLoad() {
        // Each successful step calls back into this method, so a clean run spends three of the
        // five calls: share info, config, post.
        retryCount++;
        if (retryCount <= 5) {
            if (shareBean == null) {
                // Needs liveBean set beforehand through setLiveBean, otherwise getScid is called
                // on null.
                fetchShareInfo(liveBean.getScid());
            } else if (appConfig == null) {
                getConfig();
            } else {
                shareLive();
            }
        }
    }

    /**
     * Extra arguments beyond the format's slots are ignored by String.format, and an empty format
     * yields an empty string.
     */
    public static String formatShareText(String shareTitle, String anchorName) {
        String text = String.format(shareFormat, shareTitle, anchorName);
        return text;
    }

    public void fetchShareInfo(final String scid) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("");
        loadingDialog.show();
        LiveShareInfoRequest request = new LiveShareInfoRequest() {
            @Override
            public void onResult(boolean success, String desc, ShareModel data) {
                // On failure the chain stops with a toast; only a later external retryLoad call
                // resumes it.
                loadingDialog.dismiss();
                if (success) {
                    shareBean = data;
                    retryLoad();
                } else {
                    DarkToastUtil.showToast(activity, "" + desc);
                }
            }
        };
        request.getShareInfo(scid);
    }

    private void getConfig() {
        AppConfigRequest configRequest = new AppConfigRequest() {
            @Override
            public void onResult(boolean success, String desc, APPConfigBean data) {
                // Only a successful, non-null config is stored; otherwise appConfig stays null and
                // the next retryLoad asks again.
                super.onResult(success, desc, data);
                if (success && data != null) {
                    appConfig = data;
                    livePlayUrl = appConfig.getLive_play_url();
                    if (livePlayUrl != null) {
                        // Replaces the placeholder with this live's scid; a template ending in
                        // "id={scid}" with scid "abc" becomes "id=abc".
                        if (livePlayUrl.contains("{scid}")) {
                            livePlayUrl = livePlayUrl.replace("{scid}", String.valueOf(liveBean.getScid()));
                        }
                    }
                    // Both URLs are static, so loading config in one view overwrites them for
                    // every instance and for formatShareText callers.
                    downloadUrl = appConfig.getDownload_url();
                    retryLoad();
                }
            }
        };

        configRequest.buildQuery();
    }

    private void bindWeiboAccount(Intent data) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("");
        loadingDialog.show();
        WeiboBindRequest request = new WeiboBindRequest() {
            @Override
            public void onResult(boolean success, String message, MemberBean memberBean) {
                loadingDialog.dismiss();
                if (success) {
                    setSelect(true);
                } else {
                    DarkToastUtil.showToast(LiveShareView.this.getContext(), message);
                }
            }
        };
        // The numeric member id is turned into a string by concatenation before being sent.
        String userId = MemberBean.getInstance().getMemberid() + "";
        request.bindWeibo(userId, data.getStringExtra("openid"), data.getStringExtra("token"), data.getStringExtra("refreshtoken"),
                data.getStringExtra("refreshtime"));
    }

    public void unregisterBindReceiver(Context context) {
        if (bindReceiver != null) {
            context.unregisterReceiver(bindReceiver);
        }
    }

    private void shareLive() {
        // The share text's first slot gets the share model's Weibo text, and the second gets the
        // suffix resource formatted with the play and download URLs.
        String msg = formatShareText(this.shareBean.getWeibo(),
                getResources().getString(R.string.xktv_share_weibo_suffix_txt, livePlayUrl, downloadUrl));
        // Requires shareBean and appConfig from the earlier steps, which retryLoad guarantees
        // before calling this.
        postWeiboShare(msg, getContext(), true, liveBean.getScid());
    }

    /**
     * Static so it can post without a view; the result is read only from the response callback,
     * using the captured context for toasts.
     */
    public static void postWeiboShare(final String msg, final Context context, boolean useActivityContext, final String scid) {
        WeiboShareTask task = new WeiboShareTask() {
            @Override
            public void onStatusPosted(JSONObject response) {
                if (context != null) {
                    if (response != null) {
                        // A response carrying "created_at" counts as a posted status; otherwise an
                        // expired token shows the re-bind prompt, and a null response shows
                        // nothing.
                        if (response.has("created_at")) {
                            DarkToastUtil.showToast(context, "已分享到微博");
                        } else {
                            if (MemberBean.getInstance().getWeibo_expiretime() * 1000L < new Date().getTime()) {
                                DarkToastUtil.showToast(context, "微博授权已过期，请重新绑定");
                            } else {
                                DarkToastUtil.showToast(context, "");
                            }
                        }
                    }
                }
            }
        };
        task.postStatus(MemberBean.getInstance().getWeibo_token(), msg, useActivityContext, scid);
    }

    public Button getButton() {
        return this.shareWeiboButton;
    }

    /**
     * Reads the same four extras that bindWeiboAccount uses, then hands the dialog to doLogin,
     * which dismisses it.
     */
    private void loginWithWeibo(Intent data) {
        String openid = data.getStringExtra("openid");
        String token = data.getStringExtra("token");
        String refreshtime = data.getStringExtra("refreshtime");
        String refreshToken = data.getStringExtra("refreshtoken");
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("");
        loadingDialog.show();
        doLogin(loadingDialog, openid, token, ThirdPartyLoginRequest.ThirdPartyType.WEI_BO, refreshtime, refreshToken);
        AnalyticsUtils.reportEvent(getContext(), "LoginClick", "weibo");
    }

    private void doLogin(final LoadingDialog loadingDialog, String openid, String token,
                         ThirdPartyLoginRequest.ThirdPartyType thirdPartyType, String refreshtime, String refreshToken) {
        ThirdPartyLoginRequest request = new ThirdPartyLoginRequest() {
            @Override
            public void onResult(boolean success, String message, MemberBean memberBean) {
                loadingDialog.dismiss();
                if (success) {
                    MemberBean.login(memberBean);
                    setSelect(true);
                }
            }
        };
        // The login type is sent as the enum's ordinal, so reordering ThirdPartyType changes the
        // value the server receives.
        request.register(openid, token, thirdPartyType.ordinal(),
                ThirdPartyLoginRequest.RegisterMethod.LOGIN, refreshtime, refreshToken);
    }

    /**
     * Keeps the button and icon states in step; the text view is always set selected.
     */
    private void setSelect(boolean select) {
        this.shareWeiboButton.setSelected(select);
        this.shareTextView.setSelected(true);
        this.sinaIcon.setSelected(select);
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }
}
