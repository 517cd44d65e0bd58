/*
 * Caches VideoModel lists in DataCache as Gson JSON. loadVideos parses on the calling thread,
 * times the read and parse, and logs the elapsed milliseconds at debug level. saveVideos skips
 * null or empty input and writes the full list on a single-thread executor.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 VideoModel实体存储类
 */
public class VideoModelListStore {
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * 读取缓存数据，缓存不存在或解析失败则返回空列表
	 */
	public static List<VideoModel> loadVideos(String key) {
		// Timing starts before the cache read, so the logged figure covers the lookup, the parse
		// and any failure path.
		long beginTime = System.currentTimeMillis();
		List<VideoModel> entitys = new ArrayList<VideoModel>();

		String json = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(json)) {
			try {
				Type type = new TypeToken<List<VideoModel>>() {
				}.getType();
				// There is no early return, so every path reaches the timing log; on failure the
				// empty list is returned.
				entitys = gson.fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This holds elapsed milliseconds: a start of 1000 and a current time of 1045 give 45.
		long endTime = System.currentTimeMillis() - beginTime;
		
		LiveLogUtil.debug("PlayerListFragment", "time e = " + endTime);
		return entitys;
	}

	/**
	 * 存储缓存
	 */
	public static void saveVideos(final List<VideoModel> entitys, final String key) {
		if (entitys == null || entitys.size() == 0) {
			return;
		}
		SAVE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String json = new Gson().toJson(entitys);
					DataCache.getInstance().putString(key, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
