/*
 * Fetches ad material files into local storage and passes each download's outcome to every caller
 * queued for the same URL. Each request maps its URL through createPaths to a directory, a final
 * file name and a partial-file key. With caching on, an existing final file is returned at once.
 * Callers are queued in a PendingCallbackMap under the partial path, and a new download starts
 * unless a partial file already exists with callers queued for it. The download's result notifies
 * and removes the whole queue. init must run before load so the downloader is set.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 默认素材加载器<br>
 * <p>
 * <ul>
 * <strong>缓存模式</strong>
 * <p>
 * <li>是否使用缓存机制;缓存默认关闭.</li>
 * </ul>
 */
class DefaultMaterialLoader extends MaterialLoader {
	/** 是否缓存 */
	private boolean useCache;
	/** 下载器 */
	private AdLoader loader;
	/** 待回调图片集合 */
	private PendingCallbackMap callbacks;

	/**
	 * 构造函数<br>
	 */
	DefaultMaterialLoader() {
		super();
		this.useCache = false;
		this.callbacks = new PendingCallbackMap();
	}

	@Override
	public void init(Context context, boolean useCache) {
		// The downloader is assigned only here, so a load that reaches the download step before
		// init fails inside the catch and is reported as code 103.
		this.useCache = useCache;
		this.loader = AdLoaderFactory.getInstance();
	}

	@Override
	public void load(String url, MaterialCallback callback) {
		// The public entry point always treats the material as an image.
		loadMaterial(MaterialType.IMG, url, callback);
	}

	/**
	 * 执行下载<br>
	 * 首先获取保存路径和名称.<br>
	 * 后获取临时文件路径<br>
	 * 
	 * @param type
	 *            素材类型
	 * @param url
	 *            素材地址
	 * @param callback
	 *            回调
	 */
	public void loadMaterial(MaterialType type, final String url,
			MaterialCallback callback) {
		try {
			MaterialPaths paths = createPaths(type, url);
			File imgFile = null;
			// The final file is checked only when init enabled caching; otherwise every call
			// continues to the partial-file logic even if the final file exists.
			if (useCache) {
				imgFile = new File(paths.getFilePath());
				if (paths.isExistingFile(imgFile)) {
					callback.onSuccess(MaterialResult.MaterialSuccess.create(url,
							imgFile.getAbsolutePath(), 0));
					AdSdkLogger.logDebug(tag, "success: load material: " + url
							+ ". msg: cache found.");
					return;
				}
			}
			// 临时文件存在
			if (paths.isExistingPath(paths.getPartialPath())
					&& callbacks.containsKey(paths.getPartialPath())) {
				// The caller gets an immediate 104 error and is also queued below, so it may later
				// receive the download's success or error as well.
				callback.onError(MaterialResult.MaterialError.create(url,
						104,
						"download not completed.", 0));
				AdSdkLogger.logDebug(tag, "failed: load material: " + url
						+ ". msg: download not completed.");
				callbacks.addCallback(paths.getPartialPath(), callback);
			} else {
				// The callback is queued before the download starts, so a result that arrives at
				// once still finds it.
				callbacks.addCallback(paths.getPartialPath(), callback);
				// 下载文件
				loader.download(url, paths.directory, paths.key, false,
						new MaterialResult(paths) {

							@Override
							public void onSuccess(MaterialSuccess result) {
								// Both outcomes notify by the same partial path used when queuing,
								// and PendingCallbackMap removes the queue while notifying, so
								// each registration is called once.
								callbacks.notifySuccess(materialPaths.getPartialPath(),
										result);
							}

							@Override
							public void onError(MaterialError e) {
								callbacks.notifyError(materialPaths.getPartialPath(), e);
							}
						});
			}
		} catch (Exception e) {
			// Any exception in this method, from path creation or from starting the download, is
			// reported to this caller as code 103.
			callback.onError(MaterialResult.MaterialError.create(url,
					103, e.getMessage(),
					-1));
			AdSdkLogger.logErrorWithCause(tag, "load material: " + url + " failed",
					e);
		}
	}

	/**
	 * 创建文件保存路径信息对象,关联键,文件名,目录<br>
	 * 
	 * @param type
	 *            文件类型
	 * @param url
	 *            文件地址
	 * @return 路径信息对象,包含临时文件的保存路径和最终完整的路径
	 */
	public MaterialPaths createPaths(MaterialType type, String url) {
		// The URL's MD5 is the key, so the same URL always maps to the same files. Example: type
		// IMG gives the final path <dir>/<md5>.img and the partial path <dir>/<md5>.
		String key = FileNameUtils.md5(url);

		String directory = StorageManager.getInstance().getDirectory(type.getCategory());
		String fileName = key + "." + type.getTypeName();
		return new MaterialPaths(directory, fileName, key);
	}

	/**
	 * 素材文件路径信息类<br>
	 * <p>
	 * 用于管理文件的保存目录,保存名称.<br>
	 */
	class MaterialPaths {
		/** 保存目录 */
		private String directory;
		/** 保存文件名 */
		private String fileName;
		/** 保存临时文件键 */
		private String key;

		/**
		 * 构造函数<br>
		 * 
		 * @param directory
		 *            保存目录
		 * @param fileName
		 *            保存文件名
		 * @param key
		 *            保存临时文件键
		 */
		MaterialPaths(String directory, String fileName, String key) {
			super();
			this.setDirectory(directory);
			this.fileName = fileName;
			this.key = key;
		}

		/**
		 * 设置保存路径,并创建该目录
		 * 
		 * @param directory
		 */
		private void setDirectory(String directory) {
			this.directory = directory;
			// Constructing a MaterialPaths creates the directory as a side effect, so createPaths
			// touches storage.
			FileUtil.makeDirs(directory);
		}

		/**
		 * 获取最终文件路径
		 * 
		 * @return 最终文件绝对路径
		 */
		String getFilePath() {
			return directory + "/" + fileName;
		}

		/**
		 * 获取临时文件路径
		 * 
		 * @return 临时文件绝对路径
		 */
		String getPartialPath() {
			return directory + "/" + key;
		}

		/**
		 * 是否存在文件<br>
		 * 
		 * @param path
		 *            文件路径
		 * @return true or false
		 */
		public boolean isExistingPath(String path) {
			boolean flag = false;
			try {
				// Any exception while checking, such as a SecurityException, counts as the file
				// being absent.
				flag = new File(path).exists();
			} catch (Exception ignored) {
			}
			return flag;
		}

		/**
		 * 是否存在当前文件<br>
		 * 
		 * @param file
		 *            文件
		 * @return true or false
		 */
		public boolean isExistingFile(File file) {
			boolean flag = false;
			try {
				flag = file.exists();
			} catch (Exception ignored) {
			}
			return flag;
		}
	}
}
