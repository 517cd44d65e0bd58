/*
 * Persists records of downloaded resources by forwarding each call to a CacheDatabase opened at
 * the given path when the storage is built. When no database is held, calls fall back to fixed
 * results: -1 from insert and remove, null from loadAll and false from contains, while touch and
 * close do nothing.
 */
package unnamed;

import android.content.Context;

/**
 * 素材资源文件的持久化存档。
 */
public class CacheStorage
{
	private CacheDatabase database;
	private Context context;
	private String path = null;

	public CacheStorage(Context context, String path)
	{
		this.path = path;
		this.context = context;
		this.database = new CacheDatabase(this.context, this.path);
	}

	public long insert(String name, int version, String url)
	{
		if (database != null)
		{
			return database.insert(name, version, url);
		}
		return -1;
	}

	public void touch(String key)
	{
		if (database != null)
		{
			database.touch(key);
		}
	}

	public CachedItem[] loadAll()
	{
		if (database != null)
		{
			return database.loadAll();
		}
		return null;
	}

	public void close()
	{
		if (database != null)
		{
			database.close();
		}
	}

	public boolean contains(String resId)
	{
		if (database != null)
		{
			return database.contains(resId);
		}
		return false;
	}

	public int remove(String key)
	{
		if (database != null)
		{
			return database.delete(key);
		}
		return -1;
	}
}
