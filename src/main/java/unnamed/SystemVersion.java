package unnamed;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SystemVersion {

    /** Environment.isExternalStorageRemovable 从 2.3 开始提供 */
    public static boolean supportsRemovableStorageCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
