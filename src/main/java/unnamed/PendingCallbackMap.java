package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按临时文件路径保存待通知的素材回调
 */
@SuppressWarnings("serial")
public class PendingCallbackMap extends
		HashMap<String, ArrayList<MaterialLoader.MaterialCallback>> {

	@Override
	public boolean containsKey(Object key) {
		// A key whose list TextUtil.isListEmpty reports as empty counts as absent, so notify calls
		// skip it.
		return super.containsKey(key) && !TextUtil.isListEmpty(super.get(key));
	}

	public boolean addCallback(String key, MaterialLoader.MaterialCallback callback) {
		ArrayList<MaterialLoader.MaterialCallback> cbs = null;
		// super.containsKey is used so an existing empty list is reused rather than replaced.
		if (super.containsKey(key)) {
			cbs = super.get(key);
		}
		if (cbs == null) {
			cbs = new ArrayList<MaterialLoader.MaterialCallback>();
			super.put(key, cbs);
		}
		return cbs.add(callback);
	}

	/**
	 * 通知成功<br>
	 * 
	 * @param key
	 * @param result
	 */
	void notifySuccess(String key, MaterialResult.MaterialSuccess result) {
		if (containsKey(key)) {
			// remove detaches the whole list before any callback runs. Each queued callback fires
			// once per result, and callers added meanwhile wait for the next result.
			for (MaterialLoader.MaterialCallback callback : remove(key)) {
				callback.onSuccess(result);
			}
		}
	}

	/**
	 * 通知失败<br>
	 * 
	 * @param key
	 * @param error
	 */
	void notifyError(String key, MaterialResult.MaterialError error) {
		if (containsKey(key)) {
			for (MaterialLoader.MaterialCallback callback : remove(key)) {
				callback.onError(error);
			}
		}
	}
}
