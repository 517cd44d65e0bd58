/*
 * Base for material caches with no-op defaults. It also holds one process-wide instance, which
 * getInstance always creates as a DiskMaterialCache.
 */
package unnamed;

import android.content.Context;

class MaterialCacheBase
{
	private static volatile MaterialCacheBase instance = null;
	protected Context context;

	protected MaterialCacheBase(Context context)
	{
		this.context = context;
	}

	public static MaterialCacheBase getInstance(Context context)
	{
		// Double-checked locking on the volatile field; only the first caller's context is ever
		// used.
		if (instance == null)
		{
			synchronized (MaterialCacheBase.class)
			{
				if (instance == null)
				{
					instance = new DiskMaterialCache(context);
				}
			}
		}
		return instance;
	}

	public String getPath(String id)
	{
		return null;
	}

	public void clear()
	{
		;
	}

	public void setCacheSize(int maxSize)
	{
		;
	}

	public void downloadMaterial(FaceAnimationEvent adMaterial, MaterialDownloader.MaterialDownloadListener listener)
	{

	}

	public boolean isCached(String materialId)
	{
		return false;
	}
}
