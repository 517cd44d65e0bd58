/*
 * Reports a click as fast when it comes within 500 ms of the last accepted one.
 */
package unnamed;

public class FastClickDetector {
	private static long lastCallTime = 0;

	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastCallTime < 500) {
			return true;
		} else {
			lastCallTime = time;
			return false;
		}
	}
}
