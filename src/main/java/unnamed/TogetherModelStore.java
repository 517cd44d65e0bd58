/*
 * Stores lists of TogetherModel as Gson JSON in DataCache. loadTogethers returns the parsed list
 * or an empty one. saveTogethers skips null or empty input, which leaves the previous cache in
 * place, and writes the whole list on a single-thread executor.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.TogetherModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 TogetherModel数据存取
 */
public class TogetherModelStore {
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * 读取TogetherModel缓存数据，缓存不存在或解析失败则返回空列表
	 */
	public static List<TogetherModel> loadTogethers(String key) {

		// This empty list is returned when nothing is cached or the JSON cannot be parsed.
		List<TogetherModel> entitys = new ArrayList<TogetherModel>();

		String json = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(json)) {
			try {
				Type type = new TypeToken<List<TogetherModel>>() {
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
	 * 在后台线程中存储TogetherModel列表
	 */
	public static void saveTogethers(final List<TogetherModel> entitys, final String key) {

		// Because empty lists are skipped, an empty result can never overwrite entries cached
		// earlier.
		if (entitys == null || entitys.size() == 0) {
			return;
		}
		SAVE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The list is read at run time on the worker thread, so it reflects any
					// changes made after saveTogethers returned.
					String json = new Gson().toJson(entitys);
					DataCache.getInstance().putString(key, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
