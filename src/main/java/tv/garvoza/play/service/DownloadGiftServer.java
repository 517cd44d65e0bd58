package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;
import unnamed.CacheDirProvider;
import unnamed.GiftDao;
import unnamed.AllGiftListRequest;

/**
 * 下载礼物资源：刷新本地礼物表，再把每个礼物的动画文件下载到缓存目录 gift/礼物id/ 下，记入礼物表.
 * 已下载的不再下载.
 */
public class DownloadGiftServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new AllGiftListRequest(getApplicationContext()) {
            @Override
            public void onResult(boolean result, String msg, GiftResponseBean data) {
                if (!result) {
                    stopSelf(startId);
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        downloadAll();
                        stopSelf(startId);
                    }
                }.start();
            }
        }.fetchGiftList(String.valueOf(MemberBean.getInstance().getLastloginip()), true);
        return START_NOT_STICKY;
    }

    private void downloadAll() {
        GiftDao dao = GiftDao.getInstance(getApplicationContext());
        File giftDir = new File(new CacheDirProvider().getCacheDir(getApplicationContext()), "/gift/");
        List<GiftBean> gifts = new ArrayList<GiftBean>(dao.getGiftMap().values());
        for (GiftBean gift : gifts) {
            String url = gift.getWebpurl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            File dir = new File(giftDir, String.valueOf(gift.getGiftid()));
            File file = new File(dir, fileName(url));
            if (file.exists() && file.length() > 0) {
                continue;
            }
            if ((dir.exists() || dir.mkdirs()) && download(url, file)) {
                dao.updateFilePath(gift.getGiftid(), file.getAbsolutePath());
            }
        }
    }

    private static String fileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    private static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        File temp = new File(file.getPath() + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(file);
        } catch (Exception e) {
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
