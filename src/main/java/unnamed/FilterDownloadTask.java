/*
 * Downloads a theme zip into the Downloads theme folder in the background, resuming from any
 * partial zip, then unpacks it and copies in shared assets. doInBackground skips the network when
 * the theme already exists, and downloadFile streams the bytes, updating the entity's progress and
 * notifying the listener after each chunk. The string "1" is the only success marker.
 * onPostExecute turns anything else into onError and deletes both the theme folder and the zip.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.yixia.xiaokaxiu.model.ViewEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FilterDownloadTask extends AsyncTask<Void, Void, String> {
    private String url;
    private Activity activity;
    private FilterDownloadListener listener;
    private String result;
    private String themeName;
    private ViewEntity entity;

    public FilterDownloadTask(Activity activity, String url, String themeName, FilterDownloadListener listener, ViewEntity entity) {
        this.url = url;
        this.activity = activity;
        this.listener = listener;
        this.themeName = themeName;
        this.entity = entity;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart(entity);
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            // An already present theme counts as success at once, so onComplete fires without any
            // request.
            if (ThemeStorage.themeExists("Downloads", themeName, activity)) {
                result = "1";
            } else {
                result = downloadFile(url, themeName, 0);
            }
            this.result = result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally drops any exception, so a failure anywhere leaves result null
            // and reaches onPostExecute as an error.
            return result;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null && result.equals("1")) {
            listener.onComplete(result,entity);
        } else {
            listener.onError(entity);
            // Deleting the partial zip as well means the next attempt starts from byte zero
            // instead of resuming.
            ThemeStorage.deleteTheme("Downloads", themeName, activity);
            ThemeStorage.deleteThemeZip("Downloads", themeName, activity);
        }
    }

    /**
     * Progress is offset plus range times the fraction done: with offset 0 and range 100, 300 of
     * 1200 bytes gives 25. Returns "1" only after a full download, a passing entry check, the
     * unzip and the asset copy; otherwise it returns null.
     */
    private String downloadFile(String urlStr, String offsetFileName, int offset) {
        String result = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            File file = ThemeStorage.getThemeFile(activity, "Downloads", themeName + ".zip");
            File dir = ThemeStorage.getThemeSubDir(activity, "Downloads");
            int range = 100;
            long alreadydownlength = file.length();
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            // The existing zip length becomes the start of the requested byte range. Only a 206
            // partial reply is read, so any other status leaves result null.
            conn.setRequestProperty("range", "bytes=" + alreadydownlength + "-");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                int filelength = conn.getContentLength();
                // The total is what remains plus what is already on disk: 400 bytes held and 600
                // announced gives 1000.
                long sumfilelength = filelength + alreadydownlength;
                System.out.println("服务器返回的长度:" + filelength);
                System.out.println("这次从哪开开始写:" + alreadydownlength);
                is = conn.getInputStream();
                os = new BufferedOutputStream(new FileOutputStream(file, true));
                byte[] buffer = new byte[1024];
                int length = 0;

                entity.setProgress((int) (offset + range * alreadydownlength / sumfilelength));
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                    alreadydownlength += length;
                    entity.setProgress((int) (offset + range * alreadydownlength / sumfilelength));
                    Logger.debug("xiaokaxiu","theme progress==" + 100 * alreadydownlength / sumfilelength);
                    listener.onProgress(entity);
                }
                os.close();

                // A stream that ends early leaves the counts unequal, so the zip keeps its partial
                // bytes and result stays null.
                if (alreadydownlength == sumfilelength) {
                    entity.setProgress((int) (offset + range * alreadydownlength / sumfilelength));
                    // The entry check runs before the unzip, so an escaping entry throws, is
                    // caught below, and nothing is extracted.
                    checkZipEntries(file, dir);
                    ZipUtils.unzip(file.getAbsolutePath(), dir.getAbsolutePath());
                    
                    Long copyStartTime = System.currentTimeMillis();
                    
                    // The shared base and default.img under PipAssets/XKXRGBA are copied into the
                    // theme's own folder, Downloads/<themeName>.
                    String base = ThemeStorage.getThemeDir(activity).getAbsolutePath() + "/PipAssets/XKXRGBA/base";
                    String defaultImg = ThemeStorage.getThemeDir(activity).getAbsolutePath() + "/PipAssets/XKXRGBA/default.img";
                    String themedestdir = ThemeStorage.getThemeFile(activity, "Downloads", themeName).getAbsolutePath();
                    StorageUtil.copyFile(base, themedestdir + "/base");
                    StorageUtil.copyFile(defaultImg, themedestdir + "/default.img");
                    Logger.info("themedownload","copy time="+(System.currentTimeMillis()-copyStartTime));
                    
                    
                    result = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
            return result;
        }
    }

    /**
     * Resolves each entry name against dir by canonical path and throws if the result is neither
     * dir itself nor under it, so an entry named "../x" is rejected. Comparing against the path
     * plus a separator keeps a sibling folder such as DownloadsX from matching the prefix.
     */
    private static void checkZipEntries(File zip, File dir) throws IOException {
        String basePath = dir.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryPath = new File(dir, zipEntry.getName()).getCanonicalPath();
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * onStart, onComplete and onError are called from UI-thread callbacks, and onProgress from the
     * background loop. onComplete's first argument receives the result string "1".
     */
    public interface FilterDownloadListener {
        void onError(ViewEntity item);

        void onProgress(ViewEntity item);

        void onComplete(String url,ViewEntity item);
        
        void onStart(ViewEntity item);
    }
}
