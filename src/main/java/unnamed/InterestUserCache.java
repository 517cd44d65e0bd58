package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.InterestUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * 感兴趣用户列表缓存
 */
public class InterestUserCache {
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * A missing or empty cache, or JSON that fails to parse, gives an empty list.
	 */
	public static List<InterestUserModel> loadInterestUsers(String key) {
		List<InterestUserModel> interestUserList = new ArrayList<InterestUserModel>();
		String cache = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(cache)) {
			try {
				interestUserList = gson.fromJson(cache,new TypeToken<List<InterestUserModel>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return interestUserList;
	}

	public static void saveInterestUsers(final List<InterestUserModel> users, final String key) {
		// A null or empty list is ignored, so the earlier cache is kept.
		if (users == null || users.size() == 0) {
			return;
		}
		// The write runs on one thread, so a load right after may see old data. The list is
		// serialized there, so changes made to it meanwhile may be stored.
		SAVE_EXECUTOR.execute(
				new Runnable() {
					public void run() {
						try {
							Gson gson = new Gson();
							String hotSubjson = gson.toJson(users);
							DataCache.getInstance().putString(key, hotSubjson);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

}
