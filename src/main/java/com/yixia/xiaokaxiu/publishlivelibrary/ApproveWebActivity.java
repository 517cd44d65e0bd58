/*
 * Hosts a real-name approval web page in a WebView and turns certain page navigations into native
 * actions. initData configures the WebView, loads the url given as the "url" intent extra and
 * sends navigations through shouldOverrideUrlLoading. Depending on the url, that method starts
 * Weibo authorization, opens a photo picker, posts a success event or returns a result to the
 * caller. Picked photos come back through onActivityResult, are uploaded, and the upload result is
 * handed to the page's loadimg JavaScript function. A Weibo authorization result is submitted as a
 * bind request, then the approval status is queried to either start recording or reopen this
 * activity on the returned auth url.
 */
package com.yixia.xiaokaxiu.publishlivelibrary;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yixia.xiaokaxiu.publishlivelibrary.bean.TrueNameApproveBean;
import com.yixia.xlibrary.base.BaseFragmentActivity;
import com.yixia.xlibrary.view.HeaderView;

import java.util.Locale;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.publish.activity.RecordActivity;

import unnamed.ActionSheetDialog;
import unnamed.AsyncRequest;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileUploadRequest;
import unnamed.Logger;
import unnamed.LoadingDialog;
import unnamed.MediaPicker;
import unnamed.DarkToastUtil;
import unnamed.TrueNameStatusRequest;
import unnamed.AppMetaData;
import unnamed.WeiboBindRequest;

/**
 * @ClassName: ApproveWebActivity
 * @Description: 实名认证 --webview 页面
 */

public class ApproveWebActivity extends BaseFragmentActivity implements View.OnClickListener {

    private HeaderView approveHeaderView;

    private Context context;
    private WebView webView;
    /**
     * Start address read from the "url" intent extra; when this activity reopens itself from
     * initUmengActivity, it is the returned auth url plus the secdata query parameter.
     */
    private String url;
    /**
     * 选择照片
     */
    private MediaPicker picker;
    private String imagePath;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_approve_web_view;
    }
    @Override
    protected String getHeaderTitle() {
        return "";
    }
    @Override
    protected void initViews() {
        approveHeaderView = (HeaderView)findViewById(com.yixia.xlibrary.R.id.header_view);
        webView = (WebView) findViewById(R.id.web_view);
    }
    @Override
    protected void initData() {
        //认证上传图片
        imagePath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";
        context = this;
        url = getIntent().getStringExtra("url");
        Logger.debug("request url", url);
        // Guards against a layout that has no library header view.
        if (approveHeaderView!=null) {
            approveHeaderView.setLeftButton(R.drawable.btn_back);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to run and for the javascript:loadimg(...) call in
        // uploadImage to reach it.
        webSettings.setJavaScriptEnabled(true);
        // Cached copies are served whenever present, even if expired, and the network is used only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置UA
        webSettings.setUserAgentString(String.format(
                Locale.CHINA,
                "", webSettings.getUserAgentString() , new AppMetaData(getApplication()).getVersionName()));
        webSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes of application cache, stored under the activity's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only a non-empty page title replaces the header title, so a page without a title
                // leaves the header unchanged.
                if (!TextUtils.isEmpty(title)) {
                    approveHeaderView.setTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(webView.canGoBack()) {//网页页面可以后退
                    if (webView.canGoBack()) {
                    }
                }

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("www")){
                    url = "http://"+url;
                }
                // Checks run in order and the first match wins: a url containing both "weibo-bind"
                // and "upload_profile" only starts Weibo authorization. None of these first four
                // branches loads the url in the WebView.
                if (!TextUtils.isEmpty(url)&&url.contains("weibo-bind")) {
                    startWeiboAuth();
                } else if(!TextUtils.isEmpty(url)&&url.contains("upload_profile")){
                    showPickerDialog();
                }else if (!TextUtils.isEmpty(url)&&url.contains("/auth/commit.html?status=1")){
                    notifyBindSucceededAndFinish();
                }else if (!TextUtils.isEmpty(url)&&url.contains("apply_check_commit")){//点击实名认证页面的“确认”按钮，判断一下页面跳转
                    // Hands the approve_commit flag back to the calling activity with result code
                    // 0 and closes this page.
                    Intent intent = new Intent();
                    intent.putExtra("approve_commit",true);
                    setResult(0,intent);
                    finish();
                } else if (url.startsWith("") || url.startsWith("") || url.startsWith("shaker://") || url.startsWith("sinaweibo://")) {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // resolveActivity returns null when no installed app handles the link, so the
                    // url is logged instead of startActivity throwing ActivityNotFoundException.
                    if(it.resolveActivity(getPackageManager()) != null) {
                        startActivity(it);
                    } else {
                        Logger.error(url + "error:app no install");
                    }
                } else {
                    // Any url not matched above is loaded in this same WebView.
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own; each navigation is
                // carried out by one of the branches above.
                return true;
            }
        });

        // First load of the start address, after the settings and both clients are in place.
        webView.loadUrl(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//更早的系统会把所有公开方法连同反射一并暴露给页面
            webView.addJavascriptInterface(this, "loadimg");//以“loadimg”为名向页面暴露 JS 接口
        }
    }

    /**
     * 认证通过，关闭 页面
     */
    private void notifyBindSucceededAndFinish() {
        // Posts an EventBusBean with code 8 and an empty message to the default bus for
        // subscribers elsewhere, then closes this page.
        EventBusBean eventBean = new EventBusBean(8, "");
        EventBus.getDefault().post(eventBean);
        finish();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    protected  void onPause() {
        super.onPause();
        webView.onPause();
    }
    @Override
    protected  void onResume() {
        super.onResume();
        webView.onResume();
    }
    @Override
    protected void onDestroy() {
        // The WebView is destroyed first, before the base class tears down the activity.
        webView.destroy();
        super.onDestroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is always consumed here: it steps back through the page history and closes
        // the activity only when there is no earlier page.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * ----------- 选择照片 ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    private void showPickerDialog() {
        ActionSheetDialog.ActionSheetBuilder sheetBuilder = new ActionSheetDialog.ActionSheetBuilder(activity);
        sheetBuilder.setItems("", "", "");
        sheetBuilder.setOnItemClickListener(new ActionSheetDialog.OnActionItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int which) {
                // A new MediaPicker is made on every choice and kept in the field, because
                // onActivityResult later asks it to handle the result and give the image path.
                picker = new MediaPicker(activity, 1, 2, 3);
                dialog.dismiss();

                // Index 0 opens the camera, 1 opens the album, and any other index only dismisses
                // the sheet.
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    openAlbum();
                } else {
                    dialog.dismiss();
                }


            }
        });
        sheetBuilder.create().show();
    }

    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 (M) and later the camera permission is checked at run time; without
            // it the permission is requested with code 6 and no photo is taken on this tap.
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                picker.takePhoto();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 6);
            }
        } else {
            picker.takePhoto();
        }
    }

    private void openAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same run-time check for reading external storage; without it the permission is
            // requested with code 7 and the album is not opened on this tap.
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                picker.pickFromAlbum();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
            }
        } else {
            picker.pickFromAlbum();
        }
    }


    /**
     * ---- 上传图片 -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */


    private void uploadImage(String path) {
        // Loading dialog shown for the whole upload and dismissed on any result, success or
        // failure.
        final LoadingDialog progressDialog = new LoadingDialog(activity);
        progressDialog.setMessage("");
        progressDialog.show();
        new FileUploadRequest() {
            @Override
            public void onResult(boolean success, String msg, String result) {
                progressDialog.dismiss();
                if (success) {
                    // The upload result is passed as a single-quoted string to the page's loadimg
                    // function; a result abc runs javascript:loadimg('abc').
                    webView.loadUrl("javascript:loadimg('"+result+"')");
                } else {
                    DarkToastUtil.showToast(activity, msg);
                }
            }

            @Override
            public void onProgress(final int percent) {
                // Progress updates are posted to the UI thread before touching the dialog; a
                // percent of 42 shows as "42%".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(percent + "%");
                    }
                });

            }
        }.uploadFile(path);
    }
    private void goBackOrFinish(){
        // Steps back in page history when possible; otherwise the activity is closed.
        if(webView.canGoBack()) {//网页页面可以后退
            webView.goBack();
        }else{//网页页面不可以后退
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 skips the picker's own result handling: only RESULT_OK with an existing
        // picker uploads the picker's image path.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && picker != null){
                uploadImage(picker.getImagePath());
            }
        }else{
            if (picker != null) {
                // Every other code goes to the picker first; when it returns true, the picker's
                // image path is uploaded.
                if (picker.handleActivityResult(requestCode, resultCode, data)) {
                    uploadImage(picker.getImagePath());
                }
            }
            // 19 is the request code startWeiboAuth uses for WBAuthActivity.
            if (requestCode == 19 && resultCode == RESULT_OK) {
                // 调用新浪授权成功接口, 提交绑定信息
                submitAuthResult(data);

            }
        }
    }
    /**
     * ---- 微 博 认证 -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    /**
     * 启动微博授权页面
     */
    private void startWeiboAuth() {
        Intent intent = new Intent(activity, WBAuthActivity.class);
        // The authorization result returns to onActivityResult under request code 19.
        startActivityForResult(intent, 19);
    }
    /**
     * 提交新浪授权结果
     */
    private void submitAuthResult(Intent data) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("");
        dialog.show();
        // Sends the member id as a string together with the openid, token, refreshtoken and
        // refreshtime extras from the Weibo result; a successful bind moves on to the approval
        // status query.
        new WeiboBindRequest() {
            @Override
            public void onResult(boolean success, String msg, MemberBean memberBean) {
                dialog.dismiss();
                if (success) {
                    initUmengActivity();
                } else {
                    DarkToastUtil.showToast(ApproveWebActivity.this, msg);
                }
            }
        }.bindWeibo("" + MemberBean.getInstance().getMemberid(), data.getStringExtra("openid"), data.getStringExtra("token"), data.getStringExtra("refreshtoken"), data.getStringExtra("refreshtime"));
    }

    /**
     * 查询实名认证状态
     */
    public void initUmengActivity() {
        // Queries the approval status for the current member; if the request fails, or succeeds
        // with null data, this activity stays open.
        new TrueNameStatusRequest() {
            @Override
            public void onResult(boolean success, String msg, TrueNameApproveBean data) {
                if (success) {
                    if (data != null){
                        // Code 0 or progress 0 counts as approved, as does code 2 with status 1
                        // and progress 1; any other combination reopens this activity on the
                        // returned auth url with the secdata query parameter.
                        if (data.getCode() == 0 || data.getProgress() == 0){
                            DarkToastUtil.showToast(ApproveWebActivity.this, "微博绑定成功，开始直播吧");
                            startRecordAfterApprove();
                        }else if (data.getCode() ==2 && data.getStatus() == 1 && data.getProgress() == 1){
                            DarkToastUtil.showToast(ApproveWebActivity.this, "微博绑定成功，开始直播吧");
                            startRecordAfterApprove();
                        }else {
                            DarkToastUtil.showToast(ApproveWebActivity.this, "微博未进行过实名认证，请实名认证后开播");
                            Intent intent = new Intent(ApproveWebActivity.this,ApproveWebActivity.class);
                            intent.putExtra("url",data.getAuth_url()+"?secdata="+AsyncRequest.getSecData());
                            startActivity(intent);
                        }
                        // Once data is present, this activity finishes after whichever of the
                        // three branches ran.
                        finish();
                    }

                } else {
                    DarkToastUtil.showToast(ApproveWebActivity.this, msg);
                }
            }
        }.checkAuthed(MemberBean.getInstance().getMemberid());

    }

    /**
     * 绑定成功，直接开播
     */
    private void startRecordAfterApprove() {
        // Posts an event with code 515 and a null payload, then starts RecordActivity with isJump
        // set to true.
        EventBusBean eventBean = new EventBusBean(515, null);
        EventBus.getDefault().post(eventBean);
        Intent intentRecord = new Intent(activity, RecordActivity.class);
        intentRecord.putExtra("isJump",true);
        startActivity(intentRecord);
    }
}
