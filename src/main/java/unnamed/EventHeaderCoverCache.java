/*
 * Stores a list of event header cover models as a JSON string in DataCache under a key the caller
 * picks, and reads it back. Loading parses on the caller's thread, and saving encodes and writes
 * on a background thread that belongs to this class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.EventHeaderCoverModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * 活动封面列表缓存
 */
public class EventHeaderCoverCache {
	/**
	 * A single worker thread, so saves queued here run one after another in the order they were
	 * submitted, and the last save queued for a key is the one that stays.
	 */
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	public static List<EventHeaderCoverModel> loadEventHeaderCovers(String key) {
		List<EventHeaderCoverModel> eventHeaderCovers = new ArrayList<EventHeaderCoverModel>();
		String cache = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(cache)) {
			try {
				// If the stored text does not parse, the error is printed and the empty list
				// created above is returned instead.
				eventHeaderCovers = gson.fromJson(cache,new TypeToken<List<EventHeaderCoverModel>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return eventHeaderCovers;
	}

	public static void saveEventHeaderCovers(final List<EventHeaderCoverModel> data, final String key) {
		// Null or empty lists are never written, so emptying the list leaves the earlier cached
		// value in place.
		if (data == null || data.size() == 0) {
			return;
		}
		// The write happens on the write thread after this method returns. The list is read there,
		// so later changes to it may be stored.
		SAVE_EXECUTOR.execute(
				new Runnable() {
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
				}
		);
	}

}
