/*
 * Reads and writes one MusicLibCategoryAlbumContentModel as Gson JSON in DataCache. loadContent
 * runs on the caller's thread and yields null when nothing usable is stored. saveContent
 * serializes the model later, on a dedicated single-thread executor. Because the write is queued,
 * a load made right after a save can still return the previous value.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryAlbumContentModel;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 专辑配置数据存取
 */
public class MusicLibCategoryAlbumContentStore {
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
     * 读取专辑配置缓存数据，缓存不存在或解析失败则返回null
     */
    public static MusicLibCategoryAlbumContentModel loadContent(String key) {
        MusicLibCategoryAlbumContentModel model = null;
        // With an empty-string default, a missing key and an empty stored value take the same path
        // and skip parsing.
        String json = DataCache.getInstance().getStringOrDefault(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(json)) {
            try {
                Type type = new TypeToken<MusicLibCategoryAlbumContentModel>() {
                }.getType();
                // A parse failure is printed and swallowed and leaves model null, so callers must
                // check for null.
                model = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * 在后台线程中存储专辑配置
     */
    public static void saveContent(final MusicLibCategoryAlbumContentModel model, final String key) {
	
        // Null is ignored, so this method cannot clear a stored entry.
        if (model == null) {
            return;
        }
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The model is serialized when the task runs, so edits made to it before then
                    // end up in the stored JSON.
                    String json = new Gson().toJson(model);
                    DataCache.getInstance().putString(key, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
