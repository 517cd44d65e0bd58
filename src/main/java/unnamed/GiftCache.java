/*
 * Caches a list of gift beans as a JSON string in DataCache, keyed by the caller. Load decodes it
 * at once on the calling thread, and save encodes and writes it on a dedicated single-thread
 * executor.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

import tv.garvoza.play.bean.GiftBean;

/**
 * 礼物列表缓存
 */
public class GiftCache {
	/**
	 * Saves queued on this one thread never overlap and finish in submission order.
	 */
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	public static List<GiftBean> loadGifts(String key) {
		List<GiftBean> gifts = new ArrayList<GiftBean>();
		String cache = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(cache)) {
			try {
				// Text that does not parse is reported with a printed stack trace, and the caller
				// gets an empty list rather than an exception.
				gifts = gson.fromJson(cache,new TypeToken<List<GiftBean>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gifts;
	}

	public static void saveGifts(final List<GiftBean> data, final String key) {
		// A null or empty list leaves the existing cache entry unchanged.
		if (data == null || data.size() == 0) {
			return;
		}
		// This returns before the write completes. The list is serialized on the write thread, so
		// changes made to it meanwhile may be stored.
		SAVE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Gson gson = new Gson();
					String datajson = gson.toJson(data);
					DataCache.getInstance().putString(key, datajson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
