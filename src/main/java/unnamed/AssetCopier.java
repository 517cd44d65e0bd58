/*
 * Copies one bundled asset into a file at the given path and reports success as a boolean instead
 * of throwing.
 */
package unnamed;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets文件拷贝类
 */

public class AssetCopier {
    public static boolean copyAsset(Context context, String source, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(source);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and a blocking read into a non-empty buffer
            // returns at least one byte otherwise, so the loop copies the whole asset.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
            return false;
        } finally {
            // Both streams are closed on the success and failure paths, and close errors are
            // swallowed so they cannot change the returned result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        return true;
    }
}
