/*
 * Lets the user get a local copy of a share video and then open an external messaging app, showing
 * the share cover meanwhile. initTopNav binds the views and builds a reusable confirm-to-close
 * dialog, and initListeners reads the ShareModel extra and either enables the open button for a
 * file already on disk or starts downloadVideo. The download callbacks switch between the progress
 * ring, a retry layout and a short saved notice, then enable the open button. Whether progressView
 * is GONE acts as the shared idle flag that the close button and back key check before leaving.
 * Every exit path cancels any running DownloadTask.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.download.DownloadModel;
import com.yixia.xiaokaxiu.view.RoundNumberProgressView;

import org.apache.commons.lang3.StringUtils;

import unnamed.DownloadCallback;
import unnamed.DownloadTask;
import unnamed.FileUtils;
import unnamed.FrescoImageHelper;
import unnamed.Logger;
import unnamed.PathUtil;
import unnamed.DarkToastUtil;

public class ShareWeChatBigVideo extends SXBaseActivity {
    private Context activityContext;
    private ImageButton closeButton;
    private SimpleDraweeView coverView;
    private LinearLayout refreshLayout;
    private ImageButton refreshButton;
    private TextView refreshInfoView;
    private RoundNumberProgressView progressView;
    private LinearLayout saveVideoLayout;
    private Button openButton;
    private ShareModel shareModel;
    private DownloadTask downloadTask;
    private Dialog closeDialog;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_wechat_big_video);
        activityContext = this;
        closeButton = (ImageButton) findViewById(R.id.wechat_big_video_ib_close);
        coverView = (SimpleDraweeView) findViewById(R.id.wechat_big_video_sd_cover);
        refreshLayout = (LinearLayout) findViewById(R.id.wechat_big_video_refresh_ll);
        refreshButton = (ImageButton) findViewById(R.id.wechat_big_video_ib_refresh);
        refreshInfoView = (TextView) findViewById(R.id.wechat_big_video_tv_refresh_info);
        progressView = (RoundNumberProgressView) findViewById(R.id.wechat_big_video_rpv);
        saveVideoLayout = (LinearLayout) findViewById(R.id.wechat_big_video_save_video_ll);
        openButton = (Button) findViewById(R.id.wechat_big_video_b_open);

        TextView textView = new TextView(activityContext);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 30, 10, 10);
        textView.setTextSize(17);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(R.string.wechat_big_video_close_title);
        // Built once and reused: the negative button only dismisses, while the positive button
        // cancels any running download before finishing, so leaving mid-download never leaves the
        // task running from this screen.
        closeDialog = new AlertDialog.Builder(this, R.style.dialog)
                .setView(textView)
                .setNegativeButton(R.string.cancel,
                        null)
                .setPositiveButton(R.string.give_up,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (downloadTask != null) {
                                    downloadTask.cancel();
                                    downloadTask = null;
                                }
                                finish();
                            }
                        })
                .setCancelable(true)
                .create();
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The screen cannot work without the model, so a missing extra closes it at once, before
        // any view is touched.
        shareModel = (ShareModel) getIntent().getSerializableExtra("share_model");
        if (shareModel == null) {
            finish();
            return;
        }
        // The same string is checked as a local file path and, when absent, handed to
        // DownloadModel as the download source.
        String filePath = shareModel.getWeChatBigVideoUrl();
        String cover = shareModel.getCover();
        if (!org.apache.http.util.TextUtils.isEmpty(cover)) {
            FrescoImageHelper.setUrlOrFilePath(coverView, cover);
        }
        // With an empty value nothing is downloaded or scanned, and the open button keeps whatever
        // state the layout gave it.
        if (!org.apache.http.util.TextUtils.isEmpty(filePath)) {
            if (FileUtils.fileExists(filePath)) {
                openButton.setBackgroundResource(R.drawable.wechat_big_video_open_on);
                openButton.setEnabled(true);
                scanVideo(filePath);
            } else {
                downloadVideo(filePath);
            }
        }
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        openButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_big_video_ib_close:
                // A GONE ring means no download is in progress (never started, failed or done), so
                // the screen closes directly; while the ring is visible the user must confirm
                // giving up.
                if (progressView != null && progressView.getVisibility() == View.GONE) {
                    finish();
                } else {
                    if (closeDialog != null && !closeDialog.isShowing()) {
                        closeDialog.show();
                    }
                }
                break;
            case R.id.wechat_big_video_ib_refresh:
                // Retry starts a fresh DownloadTask from the model's value and overwrites the
                // field, so later cancels reach only the newest task.
                downloadVideo(shareModel.getWeChatBigVideoUrl());
                break;
            case R.id.wechat_big_video_b_open:
                try {
                    openWeChat(activityContext);
                } catch (ActivityNotFoundException e) {
                    DarkToastUtil.showToastRes(activityContext, R.string.sns_weixin_uninstall);
                }
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs on every finish, including the give-up dialog and the
        // missing-extra case.
        overridePendingTransition(R.anim.activity_bottom_in_login, R.anim.activity_bottom_out_login);
    }

    /**
     * 下载视频
     */
    private void downloadVideo(String url) {
        DownloadModel downloadModel = new DownloadModel(url);
        // The anonymous subclass only supplies the target directory; start, progress and cancel
        // stay with DownloadTask.
        downloadTask = new DownloadTask() {
            @Override
            protected String getDownloadDir() {
                return PathUtil.getDownloadDir();
            }
        };
        downloadTask.start(downloadModel, new DownloadCallback() {
            @Override
            public void onStart(DownloadModel downloadModel) {
                super.onStart(downloadModel);
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    progressView.setText("正在保存视频");
                    // Progress starts at 1 so the ring shows movement, with the text "saving
                    // video", before the first onProgress report arrives.
                    progressView.setProgress(1);
                }
            }

            @Override
            public void onProgress(DownloadModel downloadModel, int progress) {
                super.onProgress(downloadModel, progress);
                if (progressView != null) {
                    progressView.setProgress(progress);
                }
            }

            @Override
            public void onFinish(int statusCode, DownloadModel downloadModel) {
                // A status of zero or below counts as failure: the retry layout replaces the ring
                // and the open button is disabled; any positive status counts as success.
                if (statusCode <= 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    openButton.setEnabled(false);
                } else {
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    saveVideoLayout.setVisibility(View.VISIBLE);
                    // The saved notice stays for 1000 ms before it is hidden and the open button
                    // becomes enabled, so the button is usable only a second after success.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveVideoLayout.setVisibility(View.GONE);
                            openButton.setBackgroundResource(R.drawable.wechat_big_video_open_on);
                            openButton.setEnabled(true);
                        }
                    }, 1000);
                    // The toast names the download directory, and the scan then registers the new
                    // file with the media store so gallery apps can list it.
                    DarkToastUtil.showToast(activityContext, "视频已保存至" + downloadModel.getDownloadFileDir() + "目录");
                    scanVideo(downloadModel.getDownloadFilePath());
                }
            }
        });
    }

    /**
     * 媒体库更新视频
     */
    private void scanVideo(String filePath) {
        // Empty paths are skipped, and any exception from the scan request is printed and
        // swallowed so it cannot close the screen; the completion callback only logs.
        if (!StringUtils.isEmpty(filePath)) {
            try {
                MediaScannerConnection.scanFile(this,
                        new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Logger.debug("scanvideo", "Finished scanning " + path + " New row: " + uri);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a download still running when the activity is destroyed, for example after a
        // system kill, not only through the give-up dialog.
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    public Intent getWeChatLaunchIntent() {

        // An explicit launcher component with NEW_TASK and RESET_TASK_IF_NEEDED opens the app in
        // its own task, as a home-screen launch would.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainIntent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI"));
        return mainIntent;
    }

    /**
     * 打开微信
     */
    public void openWeChat(Context context) {
        Intent intent = getWeChatLaunchIntent();
        // resolveActivity returns null when no installed activity matches the component, so a
        // missing app gets a toast instead of an exception; onClick also catches
        // ActivityNotFoundException for the same case.
        if (intent == null || intent.resolveActivity(getPackageManager()) == null) {
            DarkToastUtil.showToastRes(context, R.string.sns_weixin_uninstall);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the close button: back leaves at once only while no download is shown in
        // progress.
        if (progressView != null && progressView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            if (closeDialog != null && !closeDialog.isShowing()) {
                closeDialog.show();
            }
        }
    }
}
