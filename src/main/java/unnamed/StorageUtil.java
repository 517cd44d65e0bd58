package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StorageUtil {

    /**
     * The base path ends with "/". Every relative path here is appended directly, so callers pass
     * paths without a leading slash.
     */
    private static String baseDir = Environment.getExternalStorageDirectory() + "/";

    public static String getBaseDir() {
        return baseDir;
    }

    /**
     * Only resets the static base path. Static callers see the value set at class load until an
     * instance is made.
     */
    public StorageUtil() {
        baseDir = Environment.getExternalStorageDirectory() + "/";
    }

    /**
     * An existing file is returned as is, not truncated. createNewFile throws IOException when the
     * parent directory is missing.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(baseDir + path);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * mkdirs()和mkdir()的区别 : 需要创建的文件夹不存在时:
     * mkdirs(): 创建的文件的路径中任何一级目录不存在 , mkdirs()都会将其一一创建..
     * mkdir():创建的文件的路径中任意一级目录不存在..将不进行任何操作 一级目录存在的情况下: mkdirs()和mkdir()都能创建文件夹
     * 共同点: 在需要创建文件夹存在时,两者均不进行任何操作
     * 这里使用mkdir()
     */
    public static File createDir(String path) {
        // The result of mkdir is not checked, so the returned File may not exist.
        File file = new File(baseDir + path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * 检测基础目录下指定的文件是否存在
     */
    public boolean hasFile(String path) {
        boolean flag = false;
        File file = new File(baseDir + path);
        if (file.exists()) {
            flag = true;
        }
        return flag;
    }

    public static boolean isFileExists(String path) {
        try {
            return (new File(baseDir + path)).exists();
        } catch (Exception e) {
        }
        return false;

    }

    public static boolean isLargeFile(String filepath) {
        File file = new File(baseDir + filepath);
        boolean result = false;
        if (file != null) {
            long filesize = file.length();
            // The threshold is 10 * 1024 = 10240 bytes. A missing file reports length 0 and so is
            // never large.
            if (filesize > 10 * 1024) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 返回基础目录下的完整路径
     */
    public static String getFullPath(String path) {
        return baseDir + path;
    }

    /**
     * 删除基础目录下的指定文件
     */
    public static boolean deleteFile(String filePath) {
        try {
            File file = new File(baseDir + filePath);
            if (file != null) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * saveStream catches its own errors, so the source is deleted only when the saved copy has
     * the same length as the source.
     */
    public static void uploadAndDelete(File file, String fileName) {
        try {
            FileInputStream in = new FileInputStream(file);
            File saved = saveStream("xiaokaxiu/", fileName, in);
            IoUtils.closeQuietly(in);
            if (saved != null && saved.length() == file.length()) {
                file.delete();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * dir is relative to the base path and must end with a separator, because it is joined
     * directly to fileName ("a/" + "b.txt"). The caller keeps ownership of in, which is not closed
     * here. The returned File may be null or only partly written.
     */
    public static File saveStream(String dir, String fileName, InputStream in) {
        try {
            Logger.info("test", "inputLength==" + in.available());
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        File file = null;

        String filePath = null;
        FileOutputStream out = null;
        try {
            // Creates only the last level of dir, so its parent must already exist.
            StorageUtil.createDir(dir);
            filePath = dir + fileName;
            file = StorageUtil.createFile(filePath);

            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0, len_all = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                len_all += len;
            }
            out.flush();
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
        return file;
    }

    /**
     * 指定文件和基础目录下的dir中都不存在时，将assets中的文件复制到基础目录下的dir中
     */
    public static boolean copyAssetIfMissing(Context mContext, String dir,
                                             String filename) {

        File file;
        boolean result = true;
        // Copies only when filename is absent both as a given path and under the base path plus
        // dir. Returns true when no copy was needed.
        if (!(new File(filename)).exists()
                && !(new File(StorageUtil.baseDir + dir + filename)).exists()) {
            try {
                InputStream is = mContext.getAssets().open(filename);
                file = StorageUtil.saveStream(dir, filename, is);
                IoUtils.closeQuietly(is);

                if (file == null || !file.exists()) {
                    result = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 存储卡是否可用
     */
    public static boolean isStorageMounted() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        // MEDIA_MOUNTED_READ_ONLY and every other state count as unavailable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }

    public static boolean isStorageAvailable() {
        String sDCStatus = Environment.getExternalStorageState();
        if (sDCStatus.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    public static void copyFile(String from, String to) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File toFile = new File(to);
            // Deleting the target first means a missing source leaves nothing at "to".
            toFile.delete();

            File oldfile = new File(from);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(from); // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(to);
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    IoUtils.closeQuietly(fs);
                    IoUtils.closeQuietly(inStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public static Bitmap captureView(View view) {
        return captureView(view, Bitmap.Config.RGB_565);
    }

    /**
     * 对指定的view进行截图
     *
     * @return 截图之后的Bitmap
     */
    public static Bitmap captureView(View view, Bitmap.Config bmpConfig) {

        if (view == null) {
            return null;
        }

        if (bmpConfig == null) {
            bmpConfig = Bitmap.Config.RGB_565;
        }

        int width = view.getWidth();
        int height = view.getHeight();

        // createBitmap throws for a width or height of 0, so the view must already be laid out.
        Bitmap bmp = Bitmap.createBitmap(width, height, bmpConfig);
        Canvas c = new Canvas(bmp);
        view.draw(c);

        return bmp;

    }

    /**
     * 从assets目录直接读取文本中的内容
     */
    public static String readAssetText(Context context, String assetName) {
        StringBuilder buf = new StringBuilder();
        AssetManager am = context.getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    am.open(assetName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so "a\nb" becomes "ab". A read failure
                // returns an empty string.
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            buf.delete(0, buf.length());
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return buf.toString().trim();
    }

}
