/*
 * Persists lists of MaterialInfo as Gson JSON in DataCache. loadMaterials parses on the caller's
 * thread and falls back to an empty list. saveMaterials copies up to 22 leading items, clears
 * their selected flag and queues the JSON write on a single-thread executor, so this class's
 * writes run one at a time in call order.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.MaterialInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 MaterialInfo实体存储类
 */
public class MaterialInfoListStore {
	private static final ExecutorService WRITE_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * 读取缓存数据，缓存不存在或解析失败则返回空列表
	 */
	public static List<MaterialInfo> loadMaterials(String key) {

		// This empty list is what callers get when nothing is stored or parsing fails.
		List<MaterialInfo> entitys = new ArrayList<MaterialInfo>();

		String json = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(json)) {
			try {
				Type type = new TypeToken<List<MaterialInfo>>() {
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
	 * 存储缓存
	 */
	public static void saveMaterials(final List<MaterialInfo> entitys, final String key) {

		if (entitys == null || entitys.size() == 0) {
			return;
		}
		// 只保存前面的部分数据，并清除选中状态
		final List<MaterialInfo> mMaterialInfoEntitys = new ArrayList<MaterialInfo>();
		for (int i = 0; i < entitys.size(); i++) {
			// Null entries are skipped but still use up an index, so the stored list can hold
			// fewer than 22 items.
			if (entitys.get(i) != null) {
				// The flag is cleared on the caller's own objects, so the caller sees selected set
				// to false right away.
				entitys.get(i).selected = false;
				mMaterialInfoEntitys.add(entitys.get(i));
			}
			// The check follows the add, so indices 0 to 21 are considered, giving up to 22 items.
			if (i > 20) {
				break;
			}
		}
		// The trimmed list is built before the write is queued, so later changes to the caller's
		// list do not change which items are stored.
		WRITE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String json = new Gson().toJson(mMaterialInfoEntitys);
					DataCache.getInstance().putString(key, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
