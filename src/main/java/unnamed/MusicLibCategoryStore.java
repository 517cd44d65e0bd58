/*
 * Stores one MusicLibCategoryModel per key in DataCache as Gson JSON. loadCategory parses on the
 * calling thread and returns null when the key is missing, empty or unparseable. saveCategory
 * drops null input and queues serialization and the write on this class's own single-thread
 * executor, which orders this class's saves but not those of the other store classes.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryModel;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 音乐库分类配置数据存取
 */
public class MusicLibCategoryStore {
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
     * 读取分类配置缓存数据，缓存不存在或解析失败则返回null
     */
    public static MusicLibCategoryModel loadCategory(String key) {
        MusicLibCategoryModel entity = null;
        // A missing key comes back as "", which fails the isNotEmpty check, so entity stays null.
        String json = DataCache.getInstance().getStringOrDefault(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(json)) {
            try {
                Type type = new TypeToken<MusicLibCategoryModel>() {
                }.getType();
                // Parse errors are only printed, and entity stays null.
                entity = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * 在后台线程中存储分类配置
     */
    public static void saveCategory(final MusicLibCategoryModel entity, final String key) {

        // A null entity leaves the stored value as it was, so there is no way to delete through
        // this method.
        if (entity == null) {
            return;
        }
        // The write runs on one thread, so this returns before the data is stored and a later
        // load can race with it.
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Serialization happens on the worker thread at run time, not at the moment of
                    // the call.
                    String json = new Gson().toJson(entity);
                    DataCache.getInstance().putString(key, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
