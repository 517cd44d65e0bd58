/*
 * Null-tolerant emptiness checks for lists, maps and arrays, plus joining and hex formatting built
 * on them. joinObjects wraps its arguments in a list and passes through the char overload of
 * joinList to the String overload, which does the work. An empty or null input yields an empty
 * string rather than null.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TextUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 判断集合是否为空
	 * 
	 * @param list
	 *            集合
	 */
	public static boolean isListEmpty(List<?> list) {
		if (list == null || list.size() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断Map集合是否为空
	 */
	public static <K, V> boolean isMapEmpty(Map<K, V> map) {
		if (map == null || map.size() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断数组是否为空
	 * 
	 * @param array
	 *            数组
	 */
	public static <T> boolean isArrayEmpty(T... array) {
		if (array == null || array.length <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 以指定字符分割数组中的元素
	 * 
	 * @param separator
	 *            字符分隔符
	 * @param objects
	 *            要组成的元素
	 */
	public static String joinObjects(char separator, Object... objects) {
		return isArrayEmpty(objects) ? "" : joinList(Arrays.asList(objects),
				separator);
	}

	/**
	 * 以指定字符分割集合中的元素
	 */
	public static <T> String joinList(List<T> list, char separator) {
		return joinList(list, String.valueOf(separator));
	}

	/**
	 * 以指定字符分割集合中的元素
	 */
	public static <T> String joinList(List<T> list, String separator) {
		if (isListEmpty(list)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// Null elements become empty text, so [a, null, b] joined with "," gives "a,,b".
			sb.append(list.get(i) == null ? "" : String.valueOf(list.get(i)));
		}
		return sb.toString();
	}

	/**
	 * 獲得16進制字符串
	 */
	public static String toHexString(byte[] bs) {
		if (bs == null || bs.length <= 0) {
			return "";
		}

		StringBuffer hexString = new StringBuffer(bs.length);

		for (byte b : bs) {
			// Masking with 0xff turns a negative byte into 0 to 255, e.g. -1 gives ff, and single
			// digits get a leading zero, so each byte yields exactly two lowercase characters.
			String hex = Integer.toHexString(0xff & b);

			if (hex.length() == 1) {
				hexString = hexString.append("0").append(hex);
			} else {
				hexString = hexString.append(hex);
			}
		}
		return String.valueOf(hexString);
	}

}
