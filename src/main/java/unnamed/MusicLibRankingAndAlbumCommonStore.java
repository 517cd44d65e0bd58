/*
 * Keeps one MusicLibRankingAndAlbumCommonModel per key in DataCache, encoded as Gson JSON.
 * loadRankingAndAlbum decodes on the calling thread and returns null when the key is missing,
 * empty or fails to parse. saveRankingAndAlbum ignores null and queues the encode-and-write on the
 * class's single-thread executor. Queued saves from this class run one after another in call
 * order.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRankingAndAlbumCommonModel;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 排行榜及专辑配置数据存取
 */
public class MusicLibRankingAndAlbumCommonStore {
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
     * 读取缓存数据，缓存不存在或解析失败则返回null
     */
    public static MusicLibRankingAndAlbumCommonModel loadRankingAndAlbum(String key) {
        // Null tells the caller there is no usable cached data, including after a parse error.
        MusicLibRankingAndAlbumCommonModel entity = null;
        String json = DataCache.getInstance().getStringOrDefault(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(json)) {
            try {
                Type type = new TypeToken<MusicLibRankingAndAlbumCommonModel>() {
                }.getType();
                // An exception here is printed and swallowed, so entity keeps its null value.
                entity = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * 在后台线程中存储数据
     */
    public static void saveRankingAndAlbum(final MusicLibRankingAndAlbumCommonModel entity, final String key) {

        // A null entity returns early and leaves the stored JSON untouched.
        if (entity == null) {
            return;
        }
        // Stored asynchronously. The entity is serialized on that one thread, so changes made to it
        // after this call may be saved.
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new Gson().toJson(entity);
                    DataCache.getInstance().putString(key, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
