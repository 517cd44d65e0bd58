package unnamed;

/**
 * 上传用的系统名称和上传回调
 */
public class OsUtils {

    private static String osName;

    /** 设置系统名称，用于区分其它平台 */
    public static void setOsName(String name) {
        osName = name;
    }

    public static String getOsName() {
        return osName;
    }

    /**
     * 上传进度
     */
    public interface ProgressListener {
        boolean onProgress(int type, long count, Object data);
    }

    /**
     * 上传出错
     */
    public interface ErrorListener {
        boolean onError(int code, long result);
    }
}
