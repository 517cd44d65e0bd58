/*
 * Caches lists of ListItemModel as Gson JSON strings in DataCache under a key the caller supplies.
 * loadItems reads and parses on the calling thread and falls back to an empty list. saveItems
 * copies a leading slice of the list and writes it on one shared background thread, so queued
 * saves run in call order.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 ListItemModelStore实体存储类
 */
public class ListItemModelStore {
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * 读取缓存数据，缓存不存在或解析失败则返回空列表
	 */
	public static List<ListItemModel> loadItems(String key) {
		// This list is returned unchanged when the key is absent, the stored string is empty or
		// parsing throws.
		List<ListItemModel> entitys = new ArrayList<ListItemModel>();

		String json = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(json)) {
			try {
				Type type = new TypeToken<List<ListItemModel>>() {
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
	public static void saveItems(final List<ListItemModel> entitys, final String key) {

		if (entitys == null || entitys.size() == 0) {
			return;
		}
		// 只保存前面的部分数据
		final List<ListItemModel> mListItemModels = new ArrayList<ListItemModel>();
		// The break comes after the add at index 21, so at most 22 items are kept; a 30-item list
		// stores indices 0 to 21.
		for (int i = 0; i < entitys.size(); i++) {
			mListItemModels.add(entitys.get(i));
			if (i > 20) {
				break;
			}
		}
		// Only the copied slice is captured, so later changes to the caller's list do not change
		// which items are written, though the item objects themselves are shared.
		SAVE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String json = new Gson().toJson(mListItemModels);
					DataCache.getInstance().putString(key, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
