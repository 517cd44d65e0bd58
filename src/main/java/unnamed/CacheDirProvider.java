package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录: 外部存储的应用缓存目录, 不可用时用内部缓存目录
 */
public class CacheDirProvider {

    public File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /** 创建目录 */
    public boolean prepareDir(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    /** 删除缓存文件或目录 */
    public void clearCache(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    clearCache(child);
                }
            }
        }
        file.delete();
    }
}
