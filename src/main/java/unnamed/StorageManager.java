package unnamed;

import android.content.Context;

import com.yixia.libs.android.SXBaseApplication;

import java.io.File;

/**
 * 广告素材的存储目录: 应用缓存目录下 ad/ 中按类型分的子目录
 */
public class StorageManager {
    private static StorageManager instance;

    /**
     * 素材类型对应的子目录
     */
    public enum StorageType {
        IMAGE("image"), MEDIA("media"), OTHER("other");

        private final String dirName;

        StorageType(String dirName) {
            this.dirName = dirName;
        }
    }

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    /**
     * 类型对应的目录, 不存在时创建
     */
    public String getDirectory(StorageType type) {
        Context context = SXBaseApplication.getInstance();
        File dir = new File(new CacheDirProvider().getCacheDir(context), "ad" + File.separator + type.dirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
