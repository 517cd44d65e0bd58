package unnamed;

import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a theme zip into getDownloadDir() and unzips it there, so the theme ends up in
 * getDownloadDir()/getThemeName(). Throws on any failure; the zip is removed either way.
 */
public abstract class ThemeDownloadBase {

    protected abstract String getDownloadDir();

    protected abstract String getThemeName();

    protected String getThemeRootDir() {
        return getDownloadDir();
    }

    public boolean download(DownloadModel model) throws Exception {
        File dir = new File(getDownloadDir());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("no theme dir " + dir);
        }
        File zip = new File(dir, getThemeName() + ".zip");
        model.setDownloadFileDir(dir.getAbsolutePath());
        model.setDownloadFilePath(zip.getAbsolutePath());
        HttpURLConnection conn = (HttpURLConnection) new URL(model.getDownloadUrl()).openConnection();
        conn.setConnectTimeout(5 * 1000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("theme download status " + conn.getResponseCode());
            }
            InputStream is = conn.getInputStream();
            OutputStream os = new BufferedOutputStream(new FileOutputStream(zip));
            try {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
                is.close();
            }
            ZipUtils.unzip(zip.getAbsolutePath(), dir.getAbsolutePath());
            return true;
        } finally {
            conn.disconnect();
            zip.delete();
        }
    }
}
