package unnamed;

import android.app.Application;

import java.io.File;

/**
 * 文件删除与判断
 */
public class FileDeleter {

    /**
     * 删除目录及其中所有文件
     */
    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** 存在且不为空的文件 */
    public static boolean isValidFile(String path) {
        return path != null && isValidFile(new File(path));
    }

    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** 路径的最后一级名称, 如 "/sdcard/DCIM/Camera" 得到 "Camera" */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String joinPath(String dir, String name) {
        if (dir.endsWith(File.separator)) {
            return dir + name;
        }
        return dir + File.separator + name;
    }

    /**
     * 应用外部存储 files 下的子目录, 外部存储不可用时用内部 files 目录
     */
    public static File getDir(Application application, String name) {
        File dir = application.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(application.getFilesDir(), name);
        }
        return dir;
    }
}
