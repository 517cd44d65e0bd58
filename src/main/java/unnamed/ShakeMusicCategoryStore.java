/*
 * Caches the shake category list as Gson JSON in DataCache. loadShakeMusicCategories parses on the
 * caller's thread and falls back to an empty list. saveShakeMusicCategories rejects only null and
 * queues the whole list, untrimmed, on a single-thread executor.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.ShakeMusicCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 摇一摇配置数据存取
 */
public class ShakeMusicCategoryStore {
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * 读取摇一摇分类缓存数据，缓存不存在或解析失败则返回空列表
	 */
	public static List<ShakeMusicCategoryModel> loadShakeMusicCategories(String key) {

		// The caller gets this empty list when the key is missing or parsing throws.
		List<ShakeMusicCategoryModel> entitys = new ArrayList<ShakeMusicCategoryModel>();

		String json = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(json)) {
			try {
				Type type = new TypeToken<List<ShakeMusicCategoryModel>>() {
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
	 * 在后台线程中存储摇一摇分类
	 */
	public static void saveShakeMusicCategories(final List<ShakeMusicCategoryModel> entitys, final String key) {

		// An empty list passes this check and overwrites the cache with "[]".
		if (entitys == null) {
			return;
		}
		
		SAVE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The caller's list is serialized when the task runs, not copied at call time,
					// so edits made before then are saved.
					String json = new Gson().toJson(entitys);
					DataCache.getInstance().putString(key, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
