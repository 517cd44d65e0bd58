/*
 * Runs the screen where a user prepares a live broadcast: entering a title and choosing a topic,
 * cover, location, share and link-mic options, then creating the live session and handing off to
 * XKXRecordActivity. On start, initData fetches the location and the real-name status. The status
 * result decides whether the screen stays open, sends the user to an agreement or authentication
 * screen, or closes. The selected states of tv_location and tv_conn_line are the shared flags that
 * later steps read to build the create request and the extras for the next screen. Permission
 * requests, picker results and topic choices come back through onRequestPermissionsResult and
 * onActivityResult, keyed by the request codes the calling methods set.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.publishlivelibrary.AuthenticationActivity;
import com.yixia.xiaokaxiu.publishlivelibrary.CustomBaseActivity;
import com.yixia.xiaokaxiu.publishlivelibrary.R;
import com.yixia.xiaokaxiu.publishlivelibrary.TopicActivity;
import com.yixia.xiaokaxiu.publishlivelibrary.WebForAgreementActivity;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TrueNameApproveBean;
import com.yixia.xiaokaxiu.publishlivelibrary.view.LiveShareView;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.publish.bean.PublishLiveBean;

import unnamed.ActionSheetDialog;
import unnamed.ApiRequest;
import unnamed.ArgsHolder;
import unnamed.AnalyticsUtils;
import unnamed.CommonDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HeadfaceUploadRequest;
import unnamed.LiveCreateRequest;
import unnamed.LinkMicManager;
import unnamed.Logger;
import unnamed.LocationPrefs;
import unnamed.LocationCache;
import unnamed.MediaPicker;
import unnamed.NetworkUtil;
import unnamed.LoadingDialog;
import unnamed.ToastUtils;
import unnamed.TrueNameStatusRequest;

/**
 * Implements the permission callback so the answers to the camera, microphone, storage and
 * location requests made below arrive in onRequestPermissionsResult.
 */
public class XKXPrepareLiveActivity extends CustomBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private SimpleDraweeView coverView;
    private EditText titleEdit;
    private LocationCache locationPrefs;
    private LiveShareView shareView;
    private TextView titleCounter;
    private TextView locationText;
    private LinearLayout coverLayout;
    private LinearLayout connLineLayout;
    private ImageView locationIcon;
    private AMapLocationClient locationClient;
    /**
     * Set once in initData to a timestamped png path inside an upload folder under the external
     * cache dir.
     */
    private String cachePath;
    private LoadingDialog progressDialog;
    /**
     * Local file of the last cover whose upload succeeded; getCoverPath turns it into a file URI
     * for the record screen and falls back to the avatar when it is empty.
     */
    private String coverLocalPath;
    /**
     * Server URL of that same uploaded cover, sent in the create request; when it is empty, the
     * member icon is sent instead.
     */
    private String coverUrl;
    private TextView payText;
    private ImageView payIcon;
    /**
     * Starts empty, but initData replaces it with the intent's topic extra, which may be null;
     * onActivityResult only tests it for emptiness.
     */
    private String topic = "";
    private MediaPicker mediaPicker;
    /**
     * True from the moment a create-live request is sent until that request fails; onClick ignores
     * every tap while it is set, so a second request can't start.
     */
    private boolean starting = false;
    /**
     * Null until the real-name status request answers; updateLinkMicView treats null as link mic
     * being unavailable.
     */
    private TrueNameApproveBean trueNameBean;
    /**
     * Set first in onDestroy so the status callback, which may arrive later, returns without
     * touching views or finishing.
     */
    private boolean destroyed ;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private CommonDialog errorDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initViews() {
        locationIcon = (ImageView) findViewById(R.id.location_iv);

        coverView = (SimpleDraweeView) findViewById(R.id.iv_head);
        shareView = (LiveShareView) findViewById(R.id.layout_share);
        titleEdit = (EditText) findViewById(R.id.et_title);
        titleCounter = (TextView) findViewById(R.id.tv_etNum);
        locationText = (TextView) findViewById(R.id.tv_location);
        coverLayout = (LinearLayout) findViewById(R.id.cover_layout);
        coverLayout.setVisibility(View.VISIBLE);
        connLineLayout = (LinearLayout) findViewById(R.id.layout_conn_line);
        payIcon = (ImageView) findViewById(R.id.iv_pay);
        payText = (TextView) findViewById(R.id.tv_pay);
        // Runs before the status bean exists, so the bean check forces the link-mic option off
        // and, with the toast flag false, silently shows the gray icon.
        updateLinkMicView(false,false);
    }

    @Override
    protected void initData() {
        // Must be assigned before requestLocation, which reads the cached city from it.
        locationPrefs = LocationCache.getInstance(currentActivity.getApplicationContext());
        requestLocation();
        cachePath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";
        setupTitleEditor();
        watchTitleLength();
        initReserved();
        // Shows the member icon as the default cover until an upload replaces it.
        showCover(MemberBean.getInstance().getIcon());

        topic = getIntent().getStringExtra("topic");
        // A topic passed in, for example music, prefills the title as #music# followed by a space,
        // and the cursor moves to its end.
        if (!TextUtils.isEmpty(topic)) {
            //选择了话题
            titleEdit.setText("#" + topic + "# ");
            titleEdit.setSelection(titleEdit.getText().length());
        }
        // Runs last because its callback can close this screen or hide cover_layout, so the views
        // above must already be set up.
        requestTrueNameStatus();
    }

    /**
     * Decides from the real-name status whether the user may go live here. A failed request or a
     * null bean shows a toast, posts an ArgsHolder with code 1002 on the default EventBus and
     * finishes. A bean with agree 0 opens its agreement URL and finishes. Code 0, or progress 0 or
     * 1, keeps the screen open, hides cover_layout and opens the keyboard. Any other case, for
     * example code 2 with progress 2, opens AuthenticationActivity for request 20 and then
     * finishes this screen.
     */
    private void requestTrueNameStatus() {
        TrueNameStatusRequest request = new TrueNameStatusRequest() {
            @Override
            public void onResult(boolean success, String message, TrueNameApproveBean bean) {
                if(destroyed)
                    return;
                // Stored before the branches so updateLinkMicView can later read enable_linkmic
                // and msg_linkmic from it.
                trueNameBean = bean;
                if(!success){
                    ToastUtils.show(getApplicationContext(), message, Gravity.BOTTOM);
                    EventBus.getDefault().post(new ArgsHolder(null, 1002));
                    finish();
                }else if (null == bean) {
                    ToastUtils.show(getApplicationContext(), "请求失败请重试", Gravity.BOTTOM);
                    EventBus.getDefault().post(new ArgsHolder(null, 1002));
                    finish();
                } else {
                    if (bean.getAgree() == 0) {
                        //跳到查看协议
                        Intent intent = new Intent(XKXPrepareLiveActivity.this, WebForAgreementActivity.class);
                        intent.putExtra("url", bean.getAgreement_url());
                        startActivity(intent);
                        EventBus.getDefault().post(new ArgsHolder(null, 1002));
                        finish();
                    } else if (bean.getCode() == 0 || bean.getProgress() == 0 || bean.getProgress() == 1) {
                        initUmengAnalytics();
                        coverLayout.setVisibility(View.GONE);
                    } else if (bean.getCode() == 2 && bean.getStatus() == 1 && bean.getProgress() == 1) {
                        initUmengAnalytics();
                        coverLayout.setVisibility(View.GONE);
                    } else {
                        Intent intent = new Intent(XKXPrepareLiveActivity.this, AuthenticationActivity.class);
                        intent.putExtra("source_activity", "PublishActivity");
                        intent.putExtra("TrueNameApproveBean", bean);
                        intent.putExtra("mobile", bean.getMobile());
                        startActivityForResult(intent, 20);
                        EventBus.getDefault().post(new ArgsHolder(null, 1002));
                        finish();
                    }
                }
            }
        };
        request.checkAuthed(MemberBean.getInstance().getMemberid());
    }


    /**
     * Focuses the title field and forces the soft keyboard open; it runs when the user is cleared
     * to go live, both from the status result and after authentication returns OK.
     */
    public void initUmengAnalytics() {
        titleEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void initListeners() {
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * One handler for every clickable view, dispatched by view id; the early return while starting
     * blocks all of them, close included, during a pending create request.
     */
    @Override
    public void onClick(View v) {
        if(starting) {
            return;
        }
        int id = v.getId();
        if (id == R.id.layout_head) {

            showCoverPicker();
            AnalyticsUtils.reportEvent(currentActivity, "publish_cover", "publish_cover");
        } else if (id == R.id.btn_live) {
            // LinkMicManager is set up here with only the context, before permissions are checked;
            // onLiveStarted sets it up again with the live details when link mic is selected.
            LinkMicManager.getInstance().init(getApplicationContext());

            checkPermissionAndStartLive();
            AnalyticsUtils.reportEvent(currentActivity, "publish_livestart", "publish_livestart");
        } else if (id == R.id.btn_close) {
            hideKeyboard();
            EventBus.getDefault().post(new ArgsHolder(null, 1002));
            finish();
            overridePendingTransition(0, R.anim.anim_activity_exit);
            AnalyticsUtils.reportEvent(currentActivity, "publish_stop", "publish_stop");
        } else if (id == R.id.layout_location) {
            toggleLocation();
            AnalyticsUtils.reportEvent(currentActivity, "publish_location", "publish_location");
        } else if (id == R.id.layout_topic) {
            startActivityForResult(new Intent(currentActivity, TopicActivity.class), 0);
            AnalyticsUtils.reportEvent(currentActivity, "publish_topic", "publish_topic");

        } else if (id == R.id.layout_conn_line) {

            // Flips the current selected state; updateLinkMicView may still force it off and
            // explain why in a toast.
            boolean isSelect = !findViewById(R.id.tv_conn_line).isSelected();
            updateLinkMicView(isSelect,true);
        }
    }

    @Override
    public void onBackPressed() {
        // Posts the same 1002 ArgsHolder as the close button, after the default back handling.
        super.onBackPressed();
        EventBus.getDefault().post(new ArgsHolder(null, 1002));
    }

    /**
     * Empty or null paths are skipped, so the current image stays.
     */
    private void showCover(String path) {
        if (!TextUtils.isEmpty(path)) {
            coverView.setImageURI(Uri.parse(path));
        }
    }

    /**
     * Requests the camera, then the microphone, one at a time. Each grant comes back through
     * onRequestPermissionsResult with code 18 or 19 and re-enters this method, so granting the
     * camera leads straight to the microphone request, and granting both starts the live request.
     * A denial ends the flow with no further action.
     */
    private void checkPermissionAndStartLive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 18);
                return;
            } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 19);
                return;
            }
        }
        // network type 1: no connection
        if(NetworkUtil.getNetworkType(this) == 1){
            showLiveFailDialog();
        }else {
            // The uploaded cover URL takes precedence; without one, the member icon is sent as the
            // cover.
            if(TextUtils.isEmpty(coverUrl)){
                startLiveRequest(MemberBean.getInstance().getIcon());
            }else{
                startLiveRequest(coverUrl);
            }
        }

    }

    /**
     * Non-cancelable dialog whose single middle button only dismisses it, so the user stays on
     * this screen and can tap start again.
     */
    private void showLiveFailDialog() {
        errorDialog =  new CommonDialog.Builder(this).setTitleVisible(true).setTitle("直播无法开启")
                .setTitleColor(R.color.blackColor)
                .setContent("请检查网络后重新尝试")
                .setContentColor(R.color.grayColor)
                .setMidButtonVisible(true)
                .setMidText("完成")
                .setMidColor(R.color.whiteColor)
                .setCancelable(false)
                .setMidListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                    }
                })
                .create();

        errorDialog.show();
    }
    /**
     * Applies the link-mic choice to the icon and to tv_conn_line's selected state, which
     * startLiveRequest and onLiveStarted read back. With no status bean, or with enable_linkmic 0,
     * the choice is forced off. A toast explains this only when the user tapped and a bean exists,
     * using msg_linkmic or a default text when msg_linkmic is null.
     */
    private void updateLinkMicView(Boolean isSelect,Boolean isShowToast) {
        if (trueNameBean == null || trueNameBean.getEnable_linkmic() == 0) {
            isSelect = false;
            if (isShowToast && trueNameBean != null) {
                if (trueNameBean.getMsg_linkmic() == null) {
                    ToastUtils.show(this, "暂时无法开起直播连线", Gravity.BOTTOM);
                } else {
                    ToastUtils.show(this, trueNameBean.getMsg_linkmic(), Gravity.BOTTOM);
                }
            }
        }

        if (isSelect) {
            ((ImageView) findViewById(R.id.iv_conn_line)).setImageResource(R.drawable.mike_conn_white);
            findViewById(R.id.tv_conn_line).setSelected(true);
        } else {
            ((ImageView) findViewById(R.id.iv_conn_line)).setImageResource(R.drawable.mike_conn_gray);
            findViewById(R.id.tv_conn_line).setSelected(false);
        }

    }

    /**
     * Locks the form: hides the start button, shows the progress bar, disables sharing, sets
     * starting and stops title focus. The callback either moves on to onLiveStarted or undoes each
     * of those steps and shows the error message.
     */
    private void startLiveRequest(String cover) {
        findViewById(R.id.btn_live).setVisibility(View.GONE);
        findViewById(R.id.prepare_prograssbar).setVisibility(View.VISIBLE);
        shareView.setShareEnabled(false);
        starting = true;
        titleEdit.setFocusable(false);
        LiveCreateRequest request = new LiveCreateRequest() {
            @Override
            public void onResult(boolean success, String message, PublishLiveBean bean) {
                if (success) {
                    onLiveStarted(bean);
                } else {
                    findViewById(R.id.btn_live).setVisibility(View.VISIBLE);
                    findViewById(R.id.prepare_prograssbar).setVisibility(View.GONE);
                    shareView.setShareEnabled(true);
                    starting = false;
                    titleEdit.setFocusable(true);
                    ToastUtils.show(currentActivity, "错误：" + message, Gravity.BOTTOM);
                }
            }
        };
        // The topic is read again from the intent rather than from the field; the link-mic flag is
        // sent as 1 or 0 from tv_conn_line's selected state.
        request.createLive(cover, getIntent().getStringExtra("topic"), titleEdit.getText().toString(), getLocationText(), findViewById(R.id.tv_conn_line).isSelected() ? "1" : "0");
    }

    /**
     * The location is sent only while tv_location is selected, meaning the user has it on;
     * otherwise this returns an empty string.
     */
    public String getLocationText() {
        return locationText.isSelected() ? locationText.getText().toString() : "";
    }

    /**
     * Hands the created live over to XKXRecordActivity with the bean, the share type and the
     * link-mic flag; the bean's cover is replaced with the local file or the avatar for display
     * there.
     */
    private void onLiveStarted(PublishLiveBean bean) {

        if (findViewById(R.id.tv_conn_line).isSelected()) {
            LinkMicManager.getInstance().init(getApplicationContext(), bean.getLiveid(),bean.getRtmpurl(),bean.getWidth(),bean.getHeight());
        }
        bean.setCover(getCoverPath());
        Intent intent = new Intent(currentActivity, XKXRecordActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("share", getShareType());
        intent.putExtra("isMorLive", findViewById(R.id.tv_conn_line).isSelected());
        startActivity(intent);
        // Finishing waits one second after the record screen is started, then plays the enter and
        // exit animations.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_activity_exit);
            }
        }, 1000);
    }

    /**
     * Encodes the share toggle and the location toggle as one number: share on with location gives
     * 1, share on without location 0, share off with location -1, and both off -2.
     */
    private int getShareType() {
        if (shareView.getButton().isSelected()) {
            return locationText.isSelected() ? 1 : 0;
        } else {
            return locationText.isSelected() ? -1 : -2;
        }
    }

    private String getCoverPath() {
        String coverPath;
        if (!TextUtils.isEmpty(coverLocalPath)) {
            coverPath = "file://" + coverLocalPath;
        } else {
            coverPath = MemberBean.getInstance().getAvatar();
        }
        return coverPath;
    }


    @Override
    protected void onDestroy() {
        // Set before anything is released so that late network callbacks see it.
        destroyed = true;
        if(shareView != null){
            shareView.unregisterBindReceiver(this);
        }
        if(locationClient != null){
            // Releases the current location client, which requestLocation may have replaced
            // several times.
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Request 20 is the authentication screen: OK behaves like an approved status and returns, and
     * any other result finishes this activity. Request 100 uploads the picker's image when the
     * result is OK. Every other code, including the topic picker's 0, goes to the media picker
     * first and is then checked for a topic under the toptic extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                //认证成功
                initUmengAnalytics();
                coverLayout.setVisibility(View.GONE);
                return;
            } else {
                finish();
            }
        }

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (mediaPicker != null) {
                    uploadCover(mediaPicker.getImagePath());
                }
            }
        } else {
            if (mediaPicker != null) {
                if (mediaPicker.handleActivityResult(requestCode, resultCode, data)) {
                    uploadCover(mediaPicker.getImagePath());
                }
            }
            // Keeps the keyboard hidden when returning from the picker or topic screen.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // A chosen topic such as dance is appended to the title with a space on each side, and
            // the cursor moves to the end.
            if (data != null && data.getStringExtra("toptic") != null && !TextUtils.isEmpty(topic)) {//新选择了话题
                titleEdit.append(" " + data.getStringExtra("toptic") + " ");
                titleEdit.setSelection(titleEdit.getText().length());
            } else if (data != null && data.getStringExtra("toptic") != null && !TextUtils.isEmpty(data.getStringExtra("toptic"))) {//新选择了话题
                titleEdit.append(" " + data.getStringExtra("toptic") + " ");
                titleEdit.setSelection(titleEdit.getText().length());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug("devtag", "lalalallalalall");
        if (grantResults.length != 0) {
            // Codes 7 and 6 re-run the album or camera opener, which checks the permission again
            // and then launches the picker.
            if (requestCode == 7 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
                return;
            }
            if (requestCode == 6) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    return;
                }
            }
            // A location denial switches the location view off, so tv_location shows its off text
            // and icon.
            if (requestCode == 8) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    updateLocationView(false);
                }

            }
            // Codes 18 and 19 re-enter the start flow, which then asks for the next missing
            // permission or creates the live.
            if (requestCode == 18 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionAndStartLive();
            }
            if (requestCode == 19 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionAndStartLive();
            }
        }
    }

    /**
     * Creates a new MediaPicker on each choice; openCamera, openAlbum and onActivityResult all use
     * that field, so picking relies on this dialog having run first. Position 0 is the camera, and
     * any other position is the album.
     */
    private void showCoverPicker() {
        ActionSheetDialog.ActionSheetBuilder actionSheetBuilder = new ActionSheetDialog.ActionSheetBuilder(currentActivity);
        actionSheetBuilder.setItems("拍照", "相册");
        actionSheetBuilder.setOnItemClickListener(new ActionSheetDialog.OnActionItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View v, int position) {
                mediaPicker = new MediaPicker(currentActivity, 1, 2, 3);
                dialog.dismiss();
                if (position == 0) {
                    openCamera();

                } else {
                    openAlbum();
                }
            }
        });
        actionSheetBuilder.create().show();
    }

    /**
     * Asks for storage read permission with code 7 when it is missing; otherwise opens the album.
     * Exceptions from either call are caught and not reported.
     */
    private void openAlbum() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
            } else {
                mediaPicker.pickFromAlbum();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern for the camera: asks with code 6 when permission is missing, otherwise takes a
     * photo.
     */
    private void openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 6);
            } else {
                mediaPicker.takePhoto();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the picked image under a loading dialog. Both cover fields are updated together and
     * the remote URL is shown only on success, so a failed upload keeps the previous cover.
     */
    private void uploadCover(final String path) {
        progressDialog = new LoadingDialog(currentActivity);
        progressDialog.setMessage("正在上传");
        progressDialog.show();
        new HeadfaceUploadRequest() {
            @Override
            public void onResult(boolean success, String message, String headFaceUrl) {
                progressDialog.dismiss();
                if (success) {
                    coverLocalPath = path;
                    coverUrl = headFaceUrl;
                    showCover(coverUrl);
                } else {
                    ToastUtils.show(currentActivity, message, Gravity.BOTTOM);
                }
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }.uploadHeadface(path);

    }

    /**
     * Returns true only when a real Enter key event arrives, which marks that event handled; IME
     * actions delivered with a null event get false and the default handling.
     */
    private void setupTitleEditor() {
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }


    private void watchTitleLength() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 70: a title of #music# plus a space is 8
                // characters and shows 62. Each change also reports a publish_title event.
                titleCounter.setText("" + (70 - s.toString().length()));
                AnalyticsUtils.reportEvent(currentActivity, "publish_title", "publish_title");
            }
        });
    }

    private void initReserved() {
    }

    /**
     * Needs coarse location; without it, asks with code 8 and returns, and the answer comes back
     * to onRequestPermissionsResult. With a cached city and location already on, it only refreshes
     * the text. Otherwise it destroys any old client and starts a new one-shot, battery-saving
     * client.
     */
    private void requestLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 8);
            return;
        }

        if (!TextUtils.isEmpty(locationPrefs.getCity()) && locationText.isSelected()) {
            locationText.setText(locationPrefs.getCity());
        } else {
            if(locationClient != null){
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // The listener removes itself and stops the client after the first fix,
                    // matching the once-only option.
                    locationClient.unRegisterLocationListener(this);
                    // An error code of 0 means the fix succeeded; the city and coordinates then go
                    // to LocationCache, the static ApiRequest fields and LocationPrefs, and the
                    // view is switched on.
                    if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                        locationPrefs.setCity(amapLocation.getCity());
                        locationPrefs.setLatitude(amapLocation.getLatitude());
                        locationPrefs.setLongitude(amapLocation.getLongitude());
                        ApiRequest.longitude = amapLocation.getLongitude();
                        ApiRequest.latitude = amapLocation.getLatitude();
                        updateLocationView(true);
                        LocationPrefs.saveLocation(currentActivity, amapLocation.getLatitude(), amapLocation.getLongitude(), amapLocation.getProvince(), amapLocation.getCountry());
                    } else {
                        ToastUtils.show(currentActivity, "定位失败,请查看定位权限是否打开", Gravity.BOTTOM);
                        updateLocationView(false);
                    }
                    locationClient.stopLocation();
                }
            });
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            mLocationOption.setOnceLocation(true);
            locationClient.setLocationOption(mLocationOption);
            // A failure while starting is handled like a failed fix: the location view goes off
            // and a toast is shown.
            try {
                locationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
                updateLocationView(false);
                ToastUtils.show(currentActivity, "定位失败,请查看定位权限是否打开", Gravity.BOTTOM);
            }
        }
    }


    /**
     * tv_location's selected state is the on/off flag that getLocationText, getShareType and
     * toggleLocation read. On shows the cached city or nothing; off shows the enable prompt and
     * the closed icon.
     */
    private void updateLocationView(boolean isAuthed) {
        if (!isAuthed) {
            locationText.setSelected(false);
            locationText.setText("开启定位");
            locationIcon.setImageResource(R.drawable.close_location);
        } else {
            locationText.setSelected(true);

            if (TextUtils.isEmpty(locationPrefs.getCity())) {
                locationText.setText("");
            } else {
                locationText.setText(locationPrefs.getCity());
            }
            locationIcon.setImageResource(R.drawable.img_location);
        }
    }


    /**
     * On turns off. Off turns on at once when a city is cached; otherwise the existing client is
     * replaced by a new one. With no client yet, as before location permission, nothing happens.
     */
    private void toggleLocation() {
        if (locationText.isSelected()) {
            updateLocationView(false);
        } else {
            if (!TextUtils.isEmpty(locationPrefs.getCity())) {
                updateLocationView(true);
            } else {
                if (locationClient != null) {
                    locationClient.onDestroy();
                    requestLocation();
                }
            }
        }
    }

    /**
     * Handles a DirectorLiveStatusBean posted on EventBus, on the main thread. For status 4, when
     * isAcceptInvite in the directSP preferences is false (a missing key counts as true), it opens
     * DirectActivityDialog by class name with isShowEnd. It then sets isAcceptInvite to true and
     * isDirectRecord to false, so a repeated event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectorLiveStatusBean bean) {
        SharedPreferences sharedPreferences = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        if (bean != null) {
            if (bean.getStatus() == 4) {
                if (!sharedPreferences.getBoolean("isAcceptInvite", true)) {
                    Intent intent = new Intent();
                    intent.setClassName(currentActivity, "com.yixia.live.view.profession.DirectActivityDialog");
                    intent.putExtra("isShowEnd", true);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isAcceptInvite", true);
                    editor.putBoolean("isDirectRecord",false);
                    // commit writes synchronously, so the flag is already true if another event
                    // follows at once.
                    editor.commit();
                }
            }
        }
    }

    /**
     * Focuses the title first so that its window token is used to hide the keyboard; does nothing
     * if either the activity reference or the field is null.
     */
    private void hideKeyboard(){
        if(currentActivity!=null && titleEdit!=null) {
            titleEdit.requestFocus();
            InputMethodManager inMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
        }

    }

}
