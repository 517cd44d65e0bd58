/*
 * Static helpers for local files and Android storage. normalizePath cleans path text and
 * getParentPath cuts it. createParentDirs builds on both, so renameFile, renameFileWithCallback
 * and copyFile can write into folders that do not exist yet. The delete methods walk directories
 * depth first, removing each child before the folder that holds it and stopping at the first
 * failure. The storage helpers read Environment and StatFs to give the external root, a cache
 * folder and free space in whole megabytes, and many methods report failure through a false, empty
 * or null result rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

public final class FileUtils {

    /**
     * 判断路径是否存在
     */
    public static boolean fileExists(String path) {
        // Null and "" both give false without touching the file system.
        if (StringUtils.isNotEmpty(path)) {
            return new File(path).exists();
        }

        return false;
    }

    public static String normalizePath(String path) {
        if (StringUtils.isNotEmpty(path)) {
            // Backslashes become "/" first, so a Windows-style "C:\dir\f" comes out as "C:/dir/f".
            // The "//" replacement is a single left-to-right pass, so "a///b" becomes "a//b", not
            // "a/b".
            return path.replace("\\", "/").replace("//", "/");
        }

        return "";
    }

    public static String getParentPath(String path) {
        if (StringUtils.isNotEmpty(path)) {
            final String newPath = FileUtils.normalizePath(path);
            // A path with no "/" gives "". "/f" gives "".
            final int index = newPath.lastIndexOf("/");
            // For "a/b/c.txt" the result is "a/b". A trailing slash counts as the last separator,
            // so "a/b/" also gives "a/b".
            return index < 0 ? "" : newPath.substring(0, index);
        }
        return "";
    }

    /**
     * 创建文件夹
     */
    public static boolean createParentDirs(String path) {
        final String parentPath = getParentPath(path);
        // An empty parent (bare name or "/f") or a folder that already exists returns true. Only a
        // failed mkdirs gives false, and mkdirs creates every missing level, e.g. both "x" and
        // "x/y" for "x/y/f.txt".
        if (StringUtils.isNotEmpty(parentPath)) {
            File parent = new File(parentPath);
            if (!parent.exists()) {
                return parent.mkdirs();
            }
        }

        return true;
    }

    /**
     * 移动文件或文件夹(要求目标文件夹或文件未(存在或不存在)，源头文件夹或文件已经存在并有权访问)
     *
     * @param srcPath  源路径
     * @param destPath 目标路径
     */
    public static boolean renameFile(final String srcPath, final String destPath) {
        // Starts as true, so null or empty paths return true with nothing moved.
        boolean result = true;
        if (StringUtils.isNotEmpty(srcPath) && StringUtils.isNotEmpty(destPath)) {
            final File src = new File(srcPath);
            final File dest = new File(destPath);
            try {
                // The result of createParentDirs is not checked. A missing parent shows up as a
                // false from renameTo instead.
                createParentDirs(dest.getPath());
                if (src.renameTo(dest)) {
                    result = true;
                } else {
                    result = false;
                }

            } catch (final Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 复制一个文件
     */
    public static boolean copyFile(final String oldPath, final String newPath) {
        boolean result = true;
        if (StringUtils.isNotEmpty(oldPath) && StringUtils.isNotEmpty(newPath)) {
            final File oldFile = new File(oldPath);
            final File newFile = new File(newPath);
            InputStream streamFrom = null;
            OutputStream streamTo = null;
            try {

                createParentDirs(newFile.getPath());

                // An existing destination is truncated by FileOutputStream. A missing source
                // throws here and the method returns false.
                streamFrom = new FileInputStream(oldFile);
                final BufferedInputStream inBuff = new BufferedInputStream(
                        streamFrom, 2024);
                streamTo = new FileOutputStream(newFile);
                final BufferedOutputStream outBuff = new BufferedOutputStream(
                        streamTo, 2024);
                // Copies one byte per call, and the buffered streams keep each call from reaching
                // the disk.
                int oneChar = -1;
                while ((oneChar = inBuff.read()) != -1) {
                    outBuff.write(oneChar);
                }
                // Closing the buffered wrappers flushes the output before the raw streams close.
                // The finally block closes the raw streams again so that they are also released
                // when an exception skips these lines.
                inBuff.close();
                streamFrom.close();
                outBuff.close();
                streamTo.close();
            } catch (final Exception e) {
                result = false;
            } finally {
                IoUtils.closeQuietly(streamFrom);
                IoUtils.closeQuietly(streamTo);
            }
        }
        return result;
    }

    public static boolean copyFileReplacing(final String oldPath, final String newPath,
                                            boolean overwrite) {
        // An empty newPath gives false, and so does an existing destination when overwrite is
        // false: it is left as it is.
        boolean result = false;
        if (StringUtils.isNotEmpty(newPath)) {
            File dest = new File(newPath);
            // With overwrite the old destination is deleted before the copy. The delete result is
            // ignored, and copyFile then truncates whatever remains.
            if (overwrite && dest.exists()) {
                dest.delete();
            } else if (dest.exists()) {
                return false;
            }
            result = copyFile(oldPath, newPath);
        }
        return result;
    }

    public static boolean deleteFile(final String path) {
        // A null path makes the File constructor throw a NullPointerException.
        final File file = new File(path);
        // Directories and missing paths give false. Only regular files are removed.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 递归删除某个文件夹
     */
    public static boolean deleteDirectoryRecursive(final String path) {
        boolean deleted = false;
        String filePath = path;
        // The separator is appended before the File is built. The check below then only passes for
        // an existing directory, so a plain file or a missing path returns false.
        if (!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }
        final File dir = new File(filePath);
        if (dir.exists() && dir.isDirectory()) {
            final File[] files = dir.listFiles();
            // listFiles returns null when the folder cannot be read, and that counts as failure.
            if (files == null) {
                return false;
            }
            // 空目录可以直接删除
            deleted = true;
            // Stops at the first child that cannot be removed. Children already deleted stay
            // deleted, so a failure can leave the folder partly emptied.
            for (int i = 0; i < files.length; i++) {
                // 删除子文件
                if (files[i].isFile()) {
                    deleted = deleteFile(files[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                } else {
                    deleted = deleteDirectoryRecursive(files[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                }
            }
            if (deleted) {
                return dir.delete();
            }
        }

        return deleted;
    }

    /**
     * 获取SD卡根目录
     */
    public static String getExternalStoragePath() {
        // This is the root of shared external storage as Environment reports it, whether or not it
        // is mounted.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 传入一个相对路径，拼接上SDcard根路径返回
     *
     * @param relativPath 相对路径
     */
    public static String joinExternalPath(String relativPath) {
        // Plain concatenation: "Music" gives "<root>/Music", while "/Music" gives a doubled slash,
        // because no normalizePath is applied.
        return getExternalStoragePath() + "/" + relativPath;
    }

    /**
     * 创建一个文件
     */
    public static File createFile(String path) {
        // Null or empty gives null. An existing path is returned untouched, even when it is a
        // directory.
        if (TextUtils.isEmpty(path))
            return null;
        File file = new File(path);
        if (!file.exists()) {
            try {
                // A bare file name has no parent and is created as is. On failure the exception is
                // printed and the File is still returned, so callers must check exists() themselves.
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * True when path names an existing directory that can be written to.
     */
    public static boolean isDirectoryUsable(String path) {
        // A missing path, or one that names a file, also gives false through isDirectory.
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() && dir.canWrite();
    }

    public static boolean isPathExists(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        return new File(path).exists();
    }

    public static String getCacheDirectory(Context context) {
        // Without a Context no cache folder can be found, so "" is returned.
        if (context == null)
            return "";
        // Internal cache fallback, used when external storage is usable but getExternalCacheDir()
        // returns null.
        String cacheDirectory = context.getCacheDir().getPath();

        // External cache is preferred when storage is mounted or is built in and not removable.
        // Otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {

            if (context.getExternalCacheDir() != null)
                cacheDirectory = context.getExternalCacheDir().getPath();
        } else {
            cacheDirectory = context.getCacheDir().getPath();
        }

        return cacheDirectory;
    }

    /**
     * <p/>
     * 描述：删除文件夹里的文件
     *
     * @param path      文件夹路径
     * @param onDeleted 删除完成回调
     * @return boolean
     */
    public static boolean deleteDirectory(String path, DeleteCallback onDeleted) {
        boolean deleted = false;
        String filePath = path;
        if (!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }
        final File dir = new File(filePath);
        if (dir.exists() && dir.isDirectory()) {
            // Unlike deleteDirectoryRecursive, an unreadable listing is treated as empty, so the
            // method goes straight to deleting the folder itself.
            File[] files = dir.listFiles();
            if (files == null) {
                files = new File[]{};
            }
            // 空目录可以直接删除
            deleted = true;
            for (int i = 0; i < files.length; i++) {
                // 删除子文件
                if (files[i].isFile()) {
                    deleted = deleteFile(files[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                } else {
                    deleted = deleteDirectoryRecursive(files[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                }
            }
            // The callback reports only whether the contents were removed. onDeleteSuccess runs
            // before dir.delete, so it can fire even when the returned value is false because the
            // folder itself stayed.
            if (!deleted) {
                if (onDeleted != null) onDeleted.onDeleteFailed();
                return deleted;
            } else {
                if (onDeleted != null) onDeleted.onDeleteSuccess();
                return dir.delete();
            }
        } else {
            // A missing path or a non-directory gets onDeleteSuccess, yet the method returns
            // false.
            if (onDeleted != null) onDeleted.onDeleteSuccess();
            return deleted;
        }

    }

    public static boolean renameFileWithCallback(final String srcPath, final String destPath, RenameCallback callback) {
        // Unlike renameFile, empty paths here give false and call onRenameFailed.
        boolean result = true;
        if (StringUtils.isNotEmpty(srcPath) && StringUtils.isNotEmpty(destPath)) {
            final File src = new File(srcPath);
            final File dest = new File(destPath);
            try {
                createParentDirs(dest.getPath());
                result = src.renameTo(dest);
                // The callback matches the value that renameTo returned.
                if (callback != null) {
                    if (result) {
                        callback.onRenameSuccess();
                    } else {
                        callback.onRenameFailed();
                    }
                }
            } catch (final Exception e) {
                if (callback != null)
                    callback.onRenameFailed();
                result = false;
            }
        } else {
            if (callback != null) callback.onRenameFailed();
            result = false;
        }
        return result;
    }

    /**
     * <p/>
     * 描述：获取可用空间(MB)
     *
     * @param file 文件
     * @return long
     */
    public static long getAvailableSpaceMb(File file) {
        if (file == null) {
            return 0;
        }
        // StatFs reports on the file system that holds this path, not on the file itself.
        final StatFs fs = new StatFs(file.getPath());
        long used;
        // JELLY_BEAN_MR2 added the long getters. Older versions have only the int ones, and those
        // are widened through the long blockSize before multiplying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final long blockSizeLong = fs.getBlockSizeLong();
            // Integer division rounds down: 1000 free blocks of 4096 bytes are 4,096,000 bytes,
            // and dividing by 1,048,576 gives 3 MB.
            used = fs.getAvailableBlocksLong() * blockSizeLong / (1024 * 1024);
        } else {
            final long blockSize = fs.getBlockSize();
            used = fs.getAvailableBlocks() * blockSize / (1024 * 1024);
        }
        return used;
    }

    /**
     * <p/>
     * 描述：检查SD空间是否足够
     *
     * @param spare 预留空间
     */
    public static boolean hasEnoughSpace(int spare) {
        boolean enough = false;
        try {
            final String sDStateString = Environment.getExternalStorageState();
            // Only MEDIA_MOUNTED counts. A read-only or removed card gives false.
            if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
                final long availableSpare = FileUtils
                        .getAvailableSpaceMb(Environment.getExternalStorageDirectory());
                Logger.debug("availableSpare = " + availableSpare);
                // The test is strict and both sides are in MB, so with spare = 100 an available
                // 100 MB is not enough and 101 MB is.
                if (availableSpare > spare) {
                    enough = true;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return enough;
    }

    /**
     * <p/>
     * 描述：SD卡检查
     *
     * @return boolean
     */
    public static boolean isExternalStorageMounted() {
        final String sDStateString = Environment.getExternalStorageState();
        // The match is exact, so MEDIA_MOUNTED_READ_ONLY gives false.
        if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

}
