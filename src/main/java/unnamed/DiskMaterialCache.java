/*
 * Disk-backed material cache. Files live in one directory under the external cache dir, their
 * records persist in a CacheStorage database, and an in-memory LruDiskCache loaded from that
 * database serves lookups. Lookups refresh both the database record and the LRU order. Downloads
 * run as MaterialDownloadTask instances on the AsyncTask thread pool, at most one per material id.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

/**
 * 基于磁盘缓存的素材引用器实现。
 */
class DiskMaterialCache extends MaterialCacheBase
{
	private static final String TAG = DiskMaterialCache.class.getSimpleName();
	CacheStorage storage = null;
	LruDiskCache cache = null;
	/**
	 * Running downloads keyed by material id, so a second request for the same id reuses the task
	 * instead of starting another.
	 */
	HashMap<String, MaterialDownloadTask> downloadTasks = new HashMap<String, MaterialDownloadTask>();
	private MaterialDownloadTask.DownloadCallback downloadCallback = new DownloadAdapterListener(this);

	LruDiskCache.EvictListener evictListener = new LruEvictListener(this);

	/**
	 * Field initializers run after the super constructor, so context is already set when this path
	 * is built.
	 */
	private String cacheDir = context.getExternalCacheDir() + File.separator + "SARA_fpQN6O";

	protected DiskMaterialCache(Context context)
	{
		super(context);

		File dir = new File(cacheDir);
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		storage = new CacheStorage(context, cacheDir);
		// Storage must exist before this call, because initCache does nothing while storage is
		// null.
		initCache(262144000);
	}

	/**
	 * 递归删除所有文件。
	 */
	public static boolean deleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.exists())
		{
			File[] files = fileOrDirectory.listFiles();
			if (files == null)
			{
				return true;
			}
			for (int i = 0; i < files.length; i += 1)
			{
				if (files[i].isDirectory())
				{
					deleteRecursive(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		// Children are removed first because File.delete cannot remove a non-empty directory; the
		// result reflects only the top-level delete.
		return fileOrDirectory.delete();
	}

	/**
	 * 创建路径。
	 */
	private void prepareStorage()
	{
		File dir = new File(cacheDir);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		if (storage == null)
		{
			storage = new CacheStorage(context, cacheDir);
		}
	}

	/**
	 * 初始化缓存。
	 */
	private void initCache(int cacheSize)
	{
		if (storage != null)
		{
			prepareStorage();
			cache = new LruDiskCache(cacheSize, cacheDir);
			// 从数据库中加载出已有缓存
			CachedItem[] items = storage.loadAll();
			if (items != null)
			{
				for (int i = 0; i < items.length; i++)
				{
					cache.put(items[i].key, new LruDiskCache.Entry(items[i].version, items[i].fileName));
				}
			}
			cache.setLoadListener(new LoadListener(this));
		}
	}

	@Override
	public String getPath(String resourceId)
	{
		LruDiskCache.Entry entry = cache.get(resourceId);
		if (entry == null)
		{
			return null;
		}
		// Touching the record and putting the entry again makes this id the most recently used in
		// both the database and the LRU.
		storage.touch(resourceId);
		// 更新缓存
		cache.put(resourceId, entry);
		return cacheDir + File.separator + entry.getFileName();
	}

	@Override
	public void clear()
	{
		File dir = new File(cacheDir);
		if (storage != null)
		{
			// Storage is closed and dropped before the directory is deleted; the next
			// prepareStorage call reopens it.
			storage.close();
			storage = null;
		}
		deleteRecursive(dir);
		cache.clear();
	}

	@Override
	public void setCacheSize(int size)
	{
		// On Lollipop and later the LRU is resized in place; older versions rebuild it from the
		// database records through initCache.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			cache.resize(size);
		}
		else
		{
			initCache(size);
		}
	}

	@Override
	public void downloadMaterial(FaceAnimationEvent material, MaterialDownloader.MaterialDownloadListener listener)
	{
		Logger.debug(TAG, "downloadMaterial:" + material.id);
		prepareStorage();
		URL url;
		try
		{
			// A malformed downloadUrl throws here and is only printed, so the listener gets no
			// call.
			url = new URL(material.downloadUrl);
			if (cache.get(material.id) != null)
			{
				Logger.debug(TAG, "ad is alrealdy download");
				if (listener != null)
				{
					listener.onSuccess(material);
				}
			}
			else
			{
				MaterialDownloadTask task = downloadTasks.get(material.id);
				Logger.debug(TAG, "go to download ad materials");
				if (task == null)
				{
					Logger.debug(TAG, "task is null");
					task = new MaterialDownloadTask(material, url, cacheDir, listener, downloadCallback);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					downloadTasks.put(material.id, task);
				}
				else
				{
					Logger.debug(TAG, "task is not null");
					// The running task keeps going and gets this listener in place of its previous
					// one.
					task.setListener(listener);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean isCached(String resId)
	{
		prepareStorage();
		if (cache != null)
		{
			return cache.get(resId) != null;
		}
		else
		{
			return storage.contains(resId);
		}
	}
}
