/*
 * Shows a download notification with a custom RemoteViews layout and a progress bar, then swaps it
 * for a plain result notification. buildNotification must run first, because updateProgress uses
 * the notification and views it creates. showResult replaces the notification object with one made
 * by a builder under the same id, so the system updates the entry instead of adding another. Every
 * variant shares notificationId, which also keys the delete broadcast sent to
 * DownloadNotificationReceiver.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.receiver.DownloadNotificationReceiver;

import org.apache.commons.lang3.StringUtils;

public class DownloadNotification {

    PendingIntent contentIntent;

    Context context;

    Notification notification;

    int notificationId;

    NotificationManager notificationManager;

    String title;

    /**
     * Fixed at construction, so every rebuild shows the same time.
     */
    @SuppressWarnings("deprecation")
    long timestamp = System.currentTimeMillis();

    RemoteViews remoteViews = null;

    public DownloadNotification(Context context, PendingIntent contentIntent, int id) {
        this.context = context;
        this.notificationId = id;
        this.contentIntent = contentIntent;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示通知
     *
     * @param res
     * @param title
     * @param layout
     */
    @SuppressWarnings("deprecation")
    public void showDownloadNotification(int res, String title, int layout) {
        buildNotification(res, "", title, layout);
    }
    /**
     * 显示通知
     *
     * @param url      头像地址
     * @param title     标题
     * @param layout    layout文件
     */
    public void showDownloadNotificationByUrl(String url, String title, int layout) {
        buildNotification(0, url, title, layout);
    }

    /**
     * The delete intent uses the notification id as its request code, so each download has its own
     * PendingIntent. FLAG_CANCEL_CURRENT replaces an earlier one with the same code.
     */
    public void buildNotification(int res, String url, String title, int layout) {
        this.title = title;
        notification = new Notification(R.drawable.icon, "正在下载 " + title, timestamp);
        Intent intent = new Intent();
        intent.putExtra("download_notification_id", notificationId);
        intent.setClass(context, DownloadNotificationReceiver.class);
        intent.setAction("com.yixia.xiaokaxiu.receiver.action.downloadnotification.remove.huangka");
        notification.deleteIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = contentIntent;

        // The views are created only on the first call. Later calls reuse them with their original
        // title, icon and progress, so a second call's url, res and layout have no effect on the
        // views.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), layout);
            remoteViews.setTextViewText(R.id.tvTitle, title);
            remoteViews.setProgressBar(R.id.pbNotification, 100, 0, false);
            notification.contentView = remoteViews;
            if (!StringUtils.isEmpty(url)) {
                // The image loads asynchronously. The bitmap lands on remoteViews after notify has
                // run, so it shows up at the next notify, such as the next progress update.
                FrescoImageHelper.loadImageWithExecutor(context, url, FrescoImageHelper.ExecutorType.UiThreadImmediateExecutorServiceIns, new FrescoImageHelper.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        remoteViews.setImageViewBitmap(R.id.ivNotification, bitmap);
                    }

                    @Override
                    public void onFailure() {

                    }

                });

            } else {
                if (res != 0) {
                    remoteViews.setImageViewResource(R.id.ivNotification, res);
                }
            }
        }

        notification.contentView = remoteViews;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * A value of -1 shows the failure text, 100 shows the completion text, and anything else is
     * shown as a percentage. The bar's maximum is 100, and every call notifies again with the same
     * id.
     */
    public void updateProgress(int process) {

        if (notification.contentView != null) {
            remoteViews.setTextViewText(R.id.tvTitle, title);
            if(process == -1){
                notification.contentView.setTextViewText(R.id.tvTip, "下载失败！ ");
            }else if (process == 100) {
                notification.contentView.setTextViewText(R.id.tvTip, "下载完成");
            } else {
                notification.contentView.setTextViewText(R.id.tvTip, process + "%");
            }
            notification.contentView.setProgressBar(R.id.pbNotification, 100, process, false);
        }
        notificationManager.notify(notificationId, notification);
    }

    @SuppressWarnings("deprecation")
    public void showResult(String result) {

        // Notification.Builder.build() exists from API 16. Older releases use getNotification(),
        // which gives the same result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context).setContentIntent(contentIntent)
                    .setContentInfo(result).setContentTitle(title);

            notification = builder.getNotification();
        } else {
            Notification.Builder builder = new Notification.Builder(context).setContentIntent(contentIntent)
                    .setContentInfo(result).setContentTitle(title);

            notification = builder.build();
        }
        notificationManager.notify(notificationId, notification);
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }
}
