/*
 * Turns a count of seconds into a clock string with every part padded to two digits.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;

public class TimeFormatter {

	private static ConcurrentHashMap<String, SimpleDateFormat> formatterCache = new ConcurrentHashMap<String, SimpleDateFormat>();
	
	public static String formatDuration(int seconds){
		String text = "00:00";
		if(seconds > 0){
			StringBuffer sb = new StringBuffer();
			Integer m = seconds / 60;
			Integer s = seconds % 60;
			// 时间大于60分钟 
			if (m > 60) {
				Integer h = m / 60;
				if (h < 10) {
					sb.append("0" + h);
				} else {
					sb.append(h);
				}
				sb.append(":");
				m = m % 60;
				if (m < 10) {
					sb.append("0" + m);
				} else {
					sb.append(m);
				}
			} else {
				if (m < 10) {
					sb.append("0" + m);
				} else {
					sb.append(m);
				}
			}
			sb.append(":");
			if (s < 10) {
				sb.append("0" + s);
			} else {
				sb.append(s);
			}
			text = sb.toString();
		}
		return text;
	}
}
