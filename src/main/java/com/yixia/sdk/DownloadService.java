package com.yixia.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.CacheEntry;
import unnamed.DownloadStateStore;
import unnamed.StorageManager;

/**
 * 广告视频下载服务: 把视频下载到素材的 media 目录, 保存为 标题.mp4,
 * 并以广播 com.yixia.sdk:action_download_broad_cast 通知下载状态 (VideoDownloader 接收)。
 * 状态放在 CacheEntry 的 expireTime 中: 8 开始, 1 正在连接, 3 下载中, 6 下载完成, 5 下载失败。
 */
public class DownloadService extends IntentService {
    private static final String ACTION_BROADCAST = "com.yixia.sdk:action_download_broad_cast";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_APP_INFO = "extra_app_info";
    private static final String EXTRA_TAG = "extra_tag";

    public DownloadService() {
        super("DownloadService");
    }

    public static void startDownload(Context context, int position, String tag, CacheEntry entry) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_APP_INFO, entry);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int position = intent.getIntExtra(EXTRA_POSITION, -1);
        CacheEntry entry = (CacheEntry) intent.getSerializableExtra(EXTRA_APP_INFO);
        if (entry == null || entry.getUrl() == null || entry.getUrl().length() == 0) {
            return;
        }
        String url = entry.getUrl();
        File dir = new File(StorageManager.getInstance().getDirectory(StorageManager.StorageType.MEDIA));
        File target = new File(dir, entry.getTitle() + ".mp4");
        File partial = new File(dir, entry.getTitle() + ".tmp");
        DownloadStateStore store = DownloadStateStore.getInstance(this);
        notifyStatus(position, entry, 8);
        HttpURLConnection connection = null;
        try {
            notifyStatus(position, entry, 1);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("http " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            store.saveSize(url, total);
            notifyStatus(position, entry, 3);
            long finished = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    finished += count;
                }
            } finally {
                out.close();
                in.close();
            }
            if (!partial.renameTo(target)) {
                throw new java.io.IOException("rename failed: " + target);
            }
            store.saveFinishedValue(url, finished);
            notifyStatus(position, entry, 6);
        } catch (Exception e) {
            partial.delete();
            notifyStatus(position, entry, 5);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyStatus(int position, CacheEntry entry, int status) {
        entry.setExpireTime(status);
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_APP_INFO, entry);
        sendBroadcast(intent);
    }
}
