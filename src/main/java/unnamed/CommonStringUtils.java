/*
 * String helpers: an emptiness check that also treats the text "null", in any letter case, as
 * empty, and a short formatter for large counts.
 */
package unnamed;

import java.text.DecimalFormat;

public class CommonStringUtils {

	public static boolean isEmpty(String aStr) {
		return aStr == null || aStr.length() == 0 ||aStr.equalsIgnoreCase("null");
	}

	public static boolean isNotEmpty(String aStr) {
		return !isEmpty(aStr);
	}

	public static String formatCount(int count){
		DecimalFormat decimalFormat = new DecimalFormat("#.0");
		if(count < 10000){
			return count + "";
		}else if(count < 100000000){
			// For example, 12345 divides to 1.2345 and formats with one decimal place as "1.2万".
			return decimalFormat.format(count/(double)10000) + "万";
		}else {
			return decimalFormat.format(count/(double)100000000) + "亿";
		}
	}

}
