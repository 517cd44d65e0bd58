/*
 * Stores a whole hot list as JSON in DataCache and hands it back one page at a time. Each load
 * parses the full cached list and copies out the slice for the requested page. Each save replaces
 * the whole list on a background thread.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.HotBangModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class HotBangCache {
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * currentPage counts from 1. For example, with 25 cached items and a size of 10, page 2 runs
	 * from index 10 to min(20, 25) = 20, giving items 10 to 19. Page 3 gives items 20 to 24. Page
	 * 4 starts at 30, which is past the size, so an empty list is returned.
	 */
	public static List<HotBangModel> loadHotBangPage(String key,int currentPage,int pageSize) {
		List<HotBangModel> pageHotBangs = new ArrayList<HotBangModel>();
		String cache = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(cache)) {
			try {
                List<HotBangModel> hotLists = gson.fromJson(cache,new TypeToken<List<HotBangModel>>() {}.getType());
                if (cache != null && hotLists.size() != 0 && hotLists.size() > (currentPage - 1) * pageSize) {
					int end = currentPage * pageSize <= hotLists.size() ? currentPage * pageSize
							: hotLists.size();
					for (int i = (currentPage - 1) * pageSize; i < end; i++) {
						pageHotBangs.add(hotLists.get(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pageHotBangs;
	}

	public static void saveHotBangs(final List<HotBangModel> data, final String key) {
		// Null or empty data is not written, so the previously cached list survives.
		if (data == null || data.size() == 0) {
			return;
		}
		// The write is asynchronous, and the list is serialized on the write thread.
		SAVE_EXECUTOR.execute(
				new Runnable() {
					public void run() {
						try {
							Gson gson = new Gson();
							String hotSubjson = gson.toJson(data);
							DataCache.getInstance().putString(key, hotSubjson);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
	}
}
