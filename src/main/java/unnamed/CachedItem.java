package unnamed;

/**
 * 表示一个已下载的缓存项。
 */
public class CachedItem
{
	/**
	 * 资源id。
	 */
	public String key;
	/**
	 * 缓存文件名。
	 */
	public String fileName;
	/**
	 * 缓存版本号。
	 */
	public int version;
	/**
	 * 最后一次使用时间。
	 */
	public long lastUsed;
}
