package unnamed;

import android.content.Context;

/**
 * 素材加载器<br>
 * 用于缓存广告素材.(仅支持图片,视频,其他类型统一归到other中)<br>
 * 
 * @see PendingCallbackMap
 */
public abstract class MaterialLoader {
	private static volatile MaterialLoader instance;
	/**
	 * Log tag used by subclasses in their debug and error messages.
	 */
	protected final String tag = "DownloadMaterial";

	/**
	 * 获得单例对象<br>
	 * 
	 * @return 素材加载器
	 */
	public static MaterialLoader getInstance() {
		// Double-checked creation. The instance is always a DefaultMaterialLoader.
		if (instance == null) {
			synchronized (MaterialLoader.class) {
				if (null == instance) {
					instance = new DefaultMaterialLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化<br>
	 * 
	 * @param context
	 *            上下文对象
	 * @param debug
	 *            缓存开关
	 */
	public abstract void init(Context context, boolean debug);

	/**
	 * 加载素材(目前仅支持图片)<br>
	 * 
	 * @param url
	 *            素材地址
	 * @param callback
	 *            加载回调
	 */
	public abstract void load(String url, MaterialCallback callback);

	/**
	 * 素材类型
	 * 
	 * @see StorageManager.StorageType
	 */
	enum MaterialType {
	/**
	 * typeName becomes the extension of the cached file, and category picks the storage directory.
	 */
	IMG("img", StorageManager.StorageType.IMAGE),
	MEDIA("video", StorageManager.StorageType.MEDIA), OTHER("other", StorageManager.StorageType.OTHER);

	/**
	 * subDirName is stored as typeName, and createPaths appends it after the key as the file
	 * extension.
	 */
	MaterialType(String subDirName, StorageManager.StorageType category) {
		this.typeName = subDirName;
		this.category = category;
	}

	private String typeName;
	private StorageManager.StorageType category;

	public String getTypeName() {
		return typeName;
	}

	public StorageManager.StorageType getCategory() {
		return category;
	}
}

	/**
	 * 素材加载回调<br>
	 * <p>
	 * 成功或者失败时被触发.<br>
	 */
	public interface MaterialCallback {

		/**
		 * 成功响应回调<br>
		 * 
		 * @param result
		 *            成功回调结果
		 */
		void onSuccess(MaterialResult.MaterialSuccess result);

		/**
		 * 失败响应回调<br>
		 * 
		 * @param error
		 *            失败回调结果
		 */
		void onError(MaterialResult.MaterialError error);

	}
}
