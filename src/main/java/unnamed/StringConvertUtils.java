package unnamed;

/**
 * Converts values to the strings sent in requests and stored in caches, and parses them back. A
 * null value gives "", text that is not a number gives 0.
 */
public class StringConvertUtils {

	public static String valueOf(Object value) {
		return value == null ? "" : value.toString();
	}

	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Text longer than length is cut to length characters and ends in "...", e.g. ("abcdef", 3)
	 * gives "abc...". Null gives "".
	 */
	public static String ellipsize(String text, int length) {
		if (text == null) {
			return "";
		}
		return text.length() > length ? text.substring(0, length) + "..." : text;
	}

}
