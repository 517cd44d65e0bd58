/*
 * Caches a list of MusicLibItemAlbumsCategoryModel under a key in DataCache as Gson JSON. loadList
 * parses on the caller's thread and returns an empty list when nothing is stored or parsing fails.
 * saveList queues the write on a static single-thread executor. It does not trim the list and it
 * accepts an empty one, so saving an empty list overwrites the cached data with "[]".
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 音乐库配置数据存取
 */
public class MusicLibItemAlbumsCategoryStore {
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
     * 读取item分类缓存数据，缓存不存在或解析失败则返回空列表
     */
    public static List<MusicLibItemAlbumsCategoryModel> loadList(String key) {
        // This empty list is the fallback for the missing-key, empty-string and parse-failure
        // paths.
        List<MusicLibItemAlbumsCategoryModel> entitys = new ArrayList<MusicLibItemAlbumsCategoryModel>();
        String json = DataCache.getInstance().getStringOrDefault(key, "");
        Gson gson = new Gson();
        // isNotEmpty is false for both null and "", so only a non-empty string reaches Gson.
        if (StringUtils.isNotEmpty(json)) {
            try {
                Type type = new TypeToken<List<MusicLibItemAlbumsCategoryModel>>() {
                }.getType();
                entitys = gson.fromJson(json, type);
                return entitys;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entitys;
        }
        return entitys;
    }

    /**
     * 在后台线程中存储item分类数据
     */
    public static void saveList(final List<MusicLibItemAlbumsCategoryModel> models, final String key) {
	
        // Only null is rejected; an empty list passes and replaces what was cached before.
        if (models == null) {
            return;
        }
        // The list is serialized later, on the write thread. Edits made before that run can reach
        // the stored JSON, and an immediate load may still see the old value.
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new Gson().toJson(models);
                    DataCache.getInstance().putString(key, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
