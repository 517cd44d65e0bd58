package unnamed;

/**
 * 防止连续点击: 距上次放行不足 interval 毫秒的点击被忽略
 */
public class ClickThrottle {
	private static long lastAcquireTime = 0;

	public static synchronized boolean tryAcquire(int interval) {
		long time = System.currentTimeMillis();
		if (time - lastAcquireTime < interval) {
			return false;
		}
		lastAcquireTime = time;
		return true;
	}
}
