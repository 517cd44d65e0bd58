/*
 * Started service that downloads APKs on one new thread per request, using models passed in the
 * start intent. It keeps two parallel lists, downloadModels and downloadTasks, where the same
 * index holds a model and its task. Cancelling looks up a model's index, then cancels and removes
 * both entries. Cancel requests arrive over EventBus on the main thread, either as a
 * DownloadApkModel or as a notification id string, and destroying the service cancels every task.
 * The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.yixia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yixia.xiaokaxiu.model.DownloadApkModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApkDownloadTask;
import unnamed.Logger;
import org.greenrobot.eventbus.EventBus;
import unnamed.StorageUtil;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;

public class DownloadServices extends Service {

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        Logger.debug("DownloadServices", "onCreate");

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.debug("DownloadServices", "onDestroy");
        cancelAllDownloads();
        stopSelf();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 下载任务在新线程中执行
        Logger.debug("service", "onStartCommand");
        DownloadApkModel downloadModel = null;
        // A null intent leaves the model null, so nothing is started.
        if (intent != null) {
            downloadModel = (DownloadApkModel) intent.getSerializableExtra("DOWNLOAD_APK_MODEL");
        }
        if (downloadModel != null && !StringUtils.isEmpty(downloadModel.getDownloadApkUrl())) {
            // A model already queued (matched by equals) gets a toast and no second task.
            if (downloadModels != null && downloadModels.contains(downloadModel)) {
                DarkToastUtil.showToast(this, downloadModel.getDownloadApkName() + "已在下载队列中,下载完成会提示您安装");
                return super.onStartCommand(intent, flags, startId);
            }
            // If storage is not available, the request is dropped after a toast.
            if (!StorageUtil.isStorageAvailable()) {
                DarkToastUtil.showToast(this, "请插入sd卡");
                return super.onStartCommand(intent, flags, startId);
            }
            Logger.error("DownloadServices", downloadModel.getDownloadApkUrl());
            if (downloadTasks == null) {
                downloadTasks = new ArrayList<ApkDownloadTask>();
            }
            // downloadTask holds only the most recently started task. The list keeps all of them.
            downloadTask = new ApkDownloadTask(downloadModel, this);
            new Thread(downloadTask).start();
            // The model and its task are appended together so that their indexes stay aligned for
            // cancelDownload.
            downloadModels.add(downloadModel);
            downloadTasks.add(downloadTask);
            Logger.debug("DownloadServices", "mDownloadServiceList.size=" + downloadTasks.size());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        Logger.debug("service", "onStart");

        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("service", "onBind");
        return null;
    }

    /**
     * 取消所有已开始的下载任务
     */
    private void cancelAllDownloads() {
        if (downloadModels != null) {
            downloadModels.clear();
        }
        if (downloadTasks != null) {
            for (int i = 0; i < downloadTasks.size(); i++) {
                if (downloadTasks.get(i) != null) {
                    downloadTasks.get(i).cancel();
                }
            }
        }
    }

    //取消对应的下载任务
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadApkModel message) {
        cancelDownload(message);
    }

    /**
     * 取消下载任务
     *
     * @param downloadModel 下载实体
     */
    private void cancelDownload(DownloadApkModel downloadModel) {
        if (downloadModel != null && downloadTasks != null) {
            // The model is located by equals, and its index is checked against the task list's
            // bounds before use.
            if (downloadModels.contains(downloadModel)) {
                int index = downloadModels.indexOf(downloadModel);
                if (downloadTasks == null || downloadTasks.size() <= index || index < 0) {
                    return;
                }
                try {
                    downloadTasks.get(index).cancel();
                    // Removing by index from both lists keeps them aligned. If cancel throws, both
                    // removals are skipped and the exception is only logged.
                    downloadModels.remove(index);
                    downloadTasks.remove(index);
                } catch (Exception e) {
                    Logger.error("xiaokaxiu", "interuptThread exception=" + e.toString());
                }
            }
        }
    }

    //取消正在下载的应用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String notificationId) {
        if (notificationId != null && notificationId.startsWith("download_notification_id")) {
            // The id is split on its prefix. For example, download_notification_id42 yields an
            // empty string and 42, and element 1 is parsed as the key.
            String[] notificationStr = notificationId.split("download_notification_id");
            if (notificationStr != null && notificationStr.length > 1) {
                int key = StringConvertUtils.parseInt(notificationStr[1]);
                // A fresh model carrying only the key is passed to cancelDownload. It cancels a
                // task only if the queued list holds a model equal to it.
                DownloadApkModel downloadModel = new DownloadApkModel();
                downloadModel.setDownloadnotificationkey(key);
                cancelDownload(downloadModel);
            }
        }
    }

    public List<DownloadApkModel> downloadModels = new ArrayList<DownloadApkModel>(); //正在下载的app列表
    public List<ApkDownloadTask> downloadTasks = new ArrayList<ApkDownloadTask>(); //正在下载的任务列表
    ApkDownloadTask downloadTask;
}
