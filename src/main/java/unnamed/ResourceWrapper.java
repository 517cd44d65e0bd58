package unnamed;

/**
 * Adds nothing to CacheWrapperBase; it only forwards the config.
 */
class ResourceWrapper extends CacheWrapperBase
{
	public ResourceWrapper(CacheConfig cacheConfig)
	{
		super(cacheConfig);
	}
}
