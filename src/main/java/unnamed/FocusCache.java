/*
 * Keeps a list of focus models as JSON in DataCache under the given key and loads it back. Parsing
 * runs on the caller's thread, and writing runs on a single background thread owned by this class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.FocusModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class FocusCache {
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	public static List<FocusModel> loadFocusList(String key) {
		List<FocusModel> focusList = new ArrayList<FocusModel>();
		String cache = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(cache)) {
			try {
				// On a parse error the stack trace is printed and the preset empty list is
				// returned.
				focusList = gson.fromJson(cache,new TypeToken<List<FocusModel>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return focusList;
	}

	public static void saveFocusList(final List<FocusModel> data, final String key) {
		// Null or empty input is skipped and the old cached list stays. Otherwise the write
		// happens after this method returns.
		if (data == null || data.size() == 0) {
			return;
		}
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
