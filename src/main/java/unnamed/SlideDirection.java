package unnamed;

/**
 * Three diagonal directions only; there is no right-up constant.
 */
public enum SlideDirection {
	/**
	 * left up
	 */
	LEFT_UP,
	/**
	 * right down
	 */
	RIGHT_DOWN,
	/**
	 * left down
	 */
	LEFT_DOWN,
}
