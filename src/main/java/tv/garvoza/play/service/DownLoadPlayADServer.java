/*
 * Downloads an ad video from the "url" extra into a cache subdirectory named by the "file" extra,
 * on a new thread for each start command, as a file named by FileNameUtils.md5 of the URL plus
 * ".mp4". It offers no binding and ignores download progress and results.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

import unnamed.CacheDirProvider;
import unnamed.FileDownloader;
import unnamed.FileNameUtils;
import unnamed.ProgressCallback;

/**
 * 下载广告的服务
 */

public class DownLoadPlayADServer extends Service {


    private String fileName;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns START_STICKY without downloading.
        if (intent == null) return START_STICKY;
        String url = intent.getStringExtra("url");
        // Stored in a field that the download thread reads when it builds the directory.
        fileName = intent.getStringExtra("file");
        if (!TextUtils.isEmpty(url)) {
            downloadAd(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 下载广告
     */
    private void downloadAd(final String url) {
        new Thread() {
            @Override
            public void run() {
                // The directory is the "file" extra under the cache directory, prepared before the
                // existence check.
                File dir = new File(new CacheDirProvider().getCacheDir(DownLoadPlayADServer.this), fileName);
                new CacheDirProvider().prepareDir(dir);
                // Downloads only when the directory exists or can be made; otherwise this start
                // does nothing.
                if (dir.exists() || dir.mkdirs()) {
                    File file = new File(dir, FileNameUtils.md5(url) + ".mp4");
                    new FileDownloader() {
                        @Override
                        public String getUrl() {
                            return url;
                        }
                    }.download(null, file, new ProgressCallback() {
                        @Override
                        public void onLength(long current) {

                        }

                        @Override
                        public void onProgress(long progress) {

                        }

                        @Override
                        public void onDone(boolean success) {

                        }
                    });
                }
            }
        }.start();
    }
}
