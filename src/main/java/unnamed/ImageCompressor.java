/*
 * Re-encodes an image file as a low-quality JPEG in a fixed folder under DCIM. It returns the new
 * path, or null on failure. The source is decoded fully into memory and written through a buffered
 * stream. The bitmap is recycled in the finally block whatever the outcome.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    public static String compressImage(@NonNull String sourcePath) {
        Bitmap sourceBitmap = BitmapFactory.decodeFile(sourcePath);
        // A file that cannot be decoded gives null here, so callers get the same null for
        // unreadable input and for failed writes.
        if (sourceBitmap == null) return null;

        if (sourceBitmap.isRecycled()) {
            return null;
        }

        BufferedOutputStream fos = null;
        String file = null;
        try {
            file = createOutputPath();
            fos = new BufferedOutputStream(new FileOutputStream(new File(file)));
            // Quality is 30 out of 100. The path is returned only when compress reports success.
            boolean sucess = sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            if (sucess) {
                return file;
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    // The finally block runs after the return value is chosen but before the
                    // method returns, so the file is flushed and closed by the time the caller
                    // gets the path.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Frees the decoded pixels on every path, including the failure returns.
            sourceBitmap.recycle();
        }
    }

    // removes earlier files in the folder before returning a new path
    private static String createOutputPath() {
        String string = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "一直播";
        File dir = new File(string);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
        // The name ends with the current time in milliseconds, so calls made at different
        // milliseconds get different names.
        return string + File.separator + "xiaokatv" + System.currentTimeMillis() + ".jpg";
    }
}
