/*
 * Keeps VoiceModel lists in DataCache as Gson JSON and maintains a recently used list under a
 * fixed key. loadVoices parses on the calling thread with an empty-list fallback, while
 * saveVoices, addRecentVoice and updateRecentVoice each start a new thread per call. The two
 * recent-list methods read, edit and write that key while holding RECENT_LOCK, so their updates do
 * not interleave with each other. saveVoices does not take the lock.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 VoiceModelStore实体存储类
 */
public class VoiceModelStore {
	/**
	 * This lock guards the read-modify-write of the recent list shared by addRecentVoice and
	 * updateRecentVoice.
	 */
	private static final Object RECENT_LOCK = new Object();

	/**
	 * 读取缓存数据，缓存不存在或解析失败则返回空列表
	 */
	public static List<VoiceModel> loadVoices(String key) {
		List<VoiceModel> entitys = new ArrayList<VoiceModel>();

		String json = DataCache.getInstance().getStringOrDefault(key, "");
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(json)) {
			try {
				Type type = new TypeToken<List<VoiceModel>>() {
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
	public static void saveVoices(final List<VoiceModel> entitys, final String key) {
		// Only null is rejected, so an empty list overwrites the stored value.
		if (entitys == null) {
			return;
		}
		// Each call starts its own thread, so two saves to the same key have no guaranteed order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = new Gson().toJson(entitys);
					DataCache.getInstance().putString(key, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 添加一个最近使用的VoiceModel
	 */
	public static void addRecentVoice(final VoiceModel entity) {

		if (entity == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (RECENT_LOCK) {
				try {
					// The load, the edit and the write run on this worker thread under one lock.
					List<VoiceModel> lists = loadVoices("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
					if (lists == null)
						return;
					int number = lists.size();
					// With an empty stored list, the entity simply becomes the only entry.
					if (number == 0) {
						lists.add(entity);
					} else {
						// Matching uses VoiceModel.equals. Adding B to [A,B,C]: at i=0, A does not
						// match and i is not 2; at i=1, B matches, so it is removed and put first,
						// giving [B,A,C]. Adding D instead runs on to i=2 and inserts at the
						// front, giving [D,A,B,C].
						for (int i = 0; i < number; i++) {
							// 有相同的放到最前面
							if (entity.equals(lists.get(i))) {
								lists.remove(lists.get(i));
								lists.add(0, entity);
								break;
								// 已有100个时移除最后一个并放到最前面
							} else if (number == 100 && !lists.contains(entity)) {
								// With exactly 100 entries and no match anywhere, the last one is
								// dropped before inserting at the front, so the list stays at 100.
								lists.remove(number - 1);
								lists.add(0, entity);
								break;
								// 遍历一遍没有就添加
							} else if (i == number - 1) {
								lists.add(0, entity);

							}
						}
					}
					// The edited list is written back under the same key while the lock is still
					// held.
					DataCache.getInstance().putString("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST", new Gson().toJson(lists));
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}).start();
	};
	/**
	 * 更新最近使用列表中对应VoiceModel的收藏状态
	 */
	public static void updateRecentVoice(final VoiceModel entity) {

		if (entity == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (RECENT_LOCK) {
				try {
					List<VoiceModel> lists = loadVoices("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
					if (lists == null)
						return;
					int number = lists.size();
					// indexOf finds the first entry equal to entity; only its collect flag is
					// copied, the list is written once, and the loop stops.
					for (int i = 0; i < number; i++) {
						int index = lists.indexOf(entity);
						if (index >= 0 && lists.get(index) != null) {
							lists.get(index).setIsCollect(entity.getIsCollect());
							// The write happens only on a match, so an entity that is not in the
							// recent list leaves storage untouched.
							DataCache.getInstance().putString("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST", new Gson().toJson(lists));
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}).start();
	};
	
	/**
	 * Implementers receive an index together with the model on a change, and only the model on a
	 * selection.
	 */
	public interface VoiceModelCallback {

		public void onVoiceModelChanged(int index, VoiceModel selectedVoiceModel);

		public void onVoiceModelSelected(VoiceModel selectedVoiceModel);
	};
}
