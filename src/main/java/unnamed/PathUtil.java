package unnamed;

import android.app.Application;

import java.io.File;

/**
 * 视频存储目录. Application.initStorage sets the root (DCIM/Camera/huangka/) before init; the
 * recorded and edited videos go straight into it, downloads into its "download" folder.
 */
public class PathUtil {

    private static String rootPath;
    private static boolean debug;

    /** path ends with "/" */
    public static void setRootPath(String path) {
        rootPath = path;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void init(Application app) {
        prepare();
    }

    /**
     * 创建根目录和下载目录
     */
    public static void prepare() {
        if (rootPath == null) {
            return;
        }
        new File(getDownloadDir()).mkdirs();
    }

    /** 视频目录, 以 "/" 结尾 */
    public static String getVideoDir() {
        return rootPath;
    }

    /** 下载目录, 不以 "/" 结尾 */
    public static String getDownloadDir() {
        return rootPath + "download";
    }
}
