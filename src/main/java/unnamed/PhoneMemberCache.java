package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.PhoneMemberModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * 手机用户列表缓存
 */
public class PhoneMemberCache {
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * A missing or empty cache returns an empty list. Unparseable JSON is caught and also gives an
	 * empty list.
	 */
	public static List<PhoneMemberModel> loadPhoneMembers(String key) {
		List<PhoneMemberModel> phoneMembers = new ArrayList<PhoneMemberModel>();
		String cache = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(cache)) {
			try {
				phoneMembers = gson.fromJson(cache,new TypeToken<List<PhoneMemberModel>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return phoneMembers;
	}

	/**
	 * Unlike the other caches, an empty list is still saved, which overwrites earlier data.
	 */
	public static void savePhoneMembers(final List<PhoneMemberModel> data, final String key) {
		if (data == null) {
			return;
		}
		// The write runs on one thread and the method returns before it finishes. A load right
		// after may see the old value. The list is serialized later, so changes made to it
		// meanwhile may be stored.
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
