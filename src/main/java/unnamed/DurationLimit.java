/*
 * Supplies one fixed maximum duration, 1500, with no unit stated.
 */
package unnamed;

/**
 * 
 * 时长限制
 * 
 */
public class DurationLimit {

	// 最大时长
	public static int getMaxDuration() {
		return 1500;
	}

}
