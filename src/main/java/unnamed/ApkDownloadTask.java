/*
 * Fetches an APK over HTTP into a resumable temporary file and then opens the system package
 * installer on the result. run() is meant for a worker thread. It installs straight away when
 * apkFilePath already holds a file. Otherwise it posts -3 to build the notification, streams the
 * body through downloadFile, and posts -2 on success or -1 on failure. Progress goes through the
 * same handler as message codes of 0 and up, so percentages never clash with the negative status
 * codes. The handler runs on the looper of the thread that built the task, and all notification
 * updates happen there.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.DownloadApkModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 包含apk文件下载操作及下载完成后安装<br>
 * run方法先检查sd卡上是否存在apk,不存在则执行下载操作
 */
public class ApkDownloadTask implements Runnable {
    private Intent installIntent = null;
    private PendingIntent pendingInstall = null;
    DownloadNotification notification;
    private DownloadApkModel model;
    String url;
    boolean downloaded;
    private Context context;
    private String apkFileName;
    private String apkFilePath;
    private String fileKey;
    private int notificationKey;
    /**
     * Message codes: -1 means failure, -2 means the file is complete, -3 means set up the
     * notification, and any other value is a progress percentage from sendProgress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // A failure result is shown only if the user has not cancelled and the model
                    // does not ask for a hidden notification (flag 0).
                    if (!cancelled && (model == null || model.getIsInvisibleNotification() == 0)) {
                        if (null != notification)
                            notification.showResult("文件下载失败！");
                    }
                    break;
                case -2:
                    Uri uri = Uri.fromFile(getApkFile());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

                    if (notification != null)
                        notification.showResult("下载完成！");
                    // Launches the installer, then posts the model on the EventBus so listeners
                    // learn the download ended, and finally removes the notification.
                    installApk(getApkFile(), context);
                    //事件提交
                    EventBus.getDefault().post(model);
                    if (notification != null)
                        notification.cancelNotification();

                    break;
                case -3:

                    // The notification is built only when a model is present. Its title prefers
                    // the model's display name and falls back to the generated file name. Its icon
                    // comes from the URL when one is given, otherwise from the resource id.
                    if (model != null) {
                        //初始化通知

                        installIntent = new Intent();
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent, 0);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The notification id comes from the model, so separate downloads keep
                        // separate notifications.
                        notificationKey = model.getDownloadnotificationkey();

                        //设置通知栏
                        notification = new DownloadNotification(context, pendingIntent, notificationKey);

                        String text;
                        if (!StringUtils.isEmpty(model.getDownloadApkName())) {
                            text = model.getDownloadApkName();
                        } else {
                            text = apkFileName;
                        }
                        if (!StringUtils.isEmpty(model.getDownloadApkIconUrl())) {
                            notification.showDownloadNotificationByUrl(model.getDownloadApkIconUrl(), text, R.layout.notification);
                        } else {
                            notification.showDownloadNotification(model.getDownloadApkIConRes(), text, R.layout.notification);
                        }

                        DarkToastUtil.showToast(context, "正在下载" + text + ",下载完成会提示您安装");
                    }
                    break;
                default:
                    if (!cancelled && (model == null || model.getIsInvisibleNotification() == 0)) {
                        if (null != notification)
                            notification.updateProgress(msg.what);
                    }
                    break;
            }
        }
    };
    boolean cancelled = false;
    /**
     * When the model's flag is nonzero, the download loop ignores cancel() and runs to the end of
     * the stream.
     */
    private boolean cannotCancel;

    Handler messageHandler = handler;

    public ApkDownloadTask(DownloadApkModel model, Context context) {
        this.model = model;

        // A null model is replaced by an empty one, so every later getter call on the model has an
        // object to work on.
        if (this.model == null) {
            this.model = new DownloadApkModel();
        }

        this.url = StringConvertUtils.valueOf(this.model.getDownloadApkUrl());
        Logger.debug("DownFileThread", url);
        downloaded = false;
        this.context = context;


        // The file name is the first 10 characters of the encrypted URL plus ".apk", a
        // 14-character name. The same URL therefore maps to the same file across runs, which lets
        // run() find a finished earlier download.
        fileKey = AesCipher.encrypt("%2#&(0EoF&O^D", this.url).subSequence(0, 10).toString();
        this.apkFileName = fileKey + ".apk";

        apkFilePath = StorageUtil.getFullPath("xiaokaxiu/" + apkFileName);

        cannotCancel = (this.model.getIsCanNotCancelDownload() != 0);
    }

    /**
     * Returns null when there is no path or no file at it. Callers treat null as "not yet
     * downloaded".
     */
    public File getApkFile() {
        File f = null;
        if (apkFilePath != null) {
            File tf = new File(apkFilePath);
            if (tf.exists()) {
                f = tf;
            }
        }
        return f;
    }


    /**
     * The download loop checks this flag before each read of up to 1024 bytes. The handler also
     * checks it, so late progress messages do not redraw a removed notification.
     */
    public void cancel() {
        this.cancelled = true;
        if (this.notification != null) {
            notification.cancelNotification();
        }

        Logger.info("xiaokaxiu", "interupted=" + cancelled);
    }

    @Override
    public void run() {
        // A file that already exists is installed without a notification, and the model is still
        // posted so listeners get the same event as after a download.
        if (getApkFile() != null) {
            installApk(getApkFile(), context);
            //事件提交
            EventBus.getDefault().post(model);
        } else {
            messageHandler.sendEmptyMessage(-3);
            // The third argument is an offset added to every percentage; 0 keeps progress in 0 to
            // 100. Only the result "1" counts as success.
            String result = downloadFile(url, apkFileName, 0);
            if (result != null && result.equals("1")) {
                downloaded = true;
                messageHandler.sendEmptyMessage(-2);
            } else {
                messageHandler.sendEmptyMessage(-1);
                //事件提交
                EventBus.getDefault().post(model);
            }
        }
    }

    /**
     * The installer intent uses a file URI with the APK MIME type. FLAG_ACTIVITY_NEW_TASK lets the
     * context be a non-Activity context.
     */
    protected void installApk(File tf, Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(tf), "application/vnd.android.package-archive");
        context.startActivity(intent);
        Logger.info("DownFileThread", "install apk" + getApkFile().getAbsolutePath());
    }

    /**
     * Returns "1" only when the byte count reached equals the expected total. An HTTP status other
     * than 200/206, a cancelled or short read, or any exception gives null.
     */
    private String downloadFile(String fileUrl, String fileName, int otherProcess) {
        String res = null;
        try {
            OutputStream os = null;
            InputStream in = null;
            HttpURLConnection conn_down = null;
            long totalSize;
            String path = "xiaokaxiu/";
            try {
                StorageUtil.createDir(path);
                // Partial data goes to fileName + "copy" under xiaokaxiu/. The length this file
                // already has is the resume offset.
                String saveName = path + fileName + "copy";
                File tempFile = StorageUtil.createFile(saveName);


                //先判断是否已经下载 初始化断点
                long tempFileLength = tempFile.length();

                URL url = new URL(fileUrl);
                conn_down = (HttpURLConnection) url.openConnection();
                conn_down.setRequestMethod("GET");
                // Asks the server to start at the resume offset. HTTP header names are
                // case-insensitive, so the lowercase "range" still works.
                conn_down.setRequestProperty("range", "bytes=" + tempFileLength + "-");
                conn_down.connect();


                int responseCode = conn_down.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        tempFileLength = 0;
                    }
                    // For example, with 400000 bytes on disk and a 206 reply of 600000 bytes, the
                    // total is 1000000. getContentLength returns -1 when the length is unknown.
                    totalSize = tempFileLength + conn_down.getContentLength(); //获取全部大小
                    // A chunked 206 reply or one over 2 GB has no usable length, so the total after
                    // "/" in Content-Range counts.
                    String contentRange = conn_down.getHeaderField("Content-Range");
                    // The pattern only accepts a numeric total. "bytes 400000-999999/1000000"
                    // gives 1000000, while a total of "*" leaves the earlier sum in place.
                    if (contentRange != null && contentRange.matches("bytes \\d+-\\d+/\\d+")) {
                        totalSize = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1));
                    }

                    in = conn_down.getInputStream();

                    os = new BufferedOutputStream(new FileOutputStream(tempFile, responseCode == HttpURLConnection.HTTP_PARTIAL));

                    byte[] buffer = new byte[1024];
                    int readLen;
                    long readLength = tempFileLength;
                    // The starting percentage reflects bytes already on disk: 400000*100/1000000
                    // gives 40. A total of 0 throws ArithmeticException, which is caught below,
                    // and the method returns null.
                    int progressToSend = (int) (otherProcess + readLength * 100L / totalSize);
                    sendProgress(progressToSend);


                    // The cancel check comes before the read, so a cancelled download stops
                    // without reading another buffer.
                    while ((cannotCancel || !cancelled) && ((readLen = in.read(buffer)) != -1)) {
                        os.write(buffer, 0, readLen);
                        readLength += readLen;

                        final int tempProgress = (int) (otherProcess + readLength * 100L / totalSize);
                        // A message is sent only when the whole-number percentage rises, so a
                        // download produces at most about 101 progress messages.
                        if (tempProgress > progressToSend) {
                            progressToSend = tempProgress;
                            sendProgress(progressToSend);
                        }
                    }
                    os.close();

                    // If the count falls short, the temporary file stays on disk, and its length
                    // becomes the resume offset for the next run.
                    if (readLength == totalSize) {
                        // Hands the temporary file and the final name to
                        // StorageUtil.uploadAndDelete, then reports the final percentage before
                        // returning success.
                        StorageUtil.uploadAndDelete(tempFile, fileName);
                        progressToSend = (int) (otherProcess + readLength * 100L / totalSize);
                        sendProgress(progressToSend);
                        return "1";
                    }


                    return null;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on the early returns too, so the streams and the
                // connection are released on every path.
                IoUtils.closeQuietly(os);
                IoUtils.closeQuietly(in);
                if (conn_down != null) {
                    conn_down.disconnect();
                }
            }
        } catch (Throwable e) {

        }
        return res;
    }

    private void sendProgress(int tempProgress) {
        Message msg = Message.obtain();
        // Negative values are clamped to 0 so a progress message can never be mistaken for the -1,
        // -2 or -3 status codes.
        msg.what = tempProgress < 0 ? 0 : tempProgress;
        messageHandler.sendMessage(msg);
    }
}
