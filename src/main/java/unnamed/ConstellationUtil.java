/*
 * Maps a month-day value to a Chinese zodiac sign name, and parses yyyy-MM-dd strings into that
 * value.
 */
package unnamed;

public class ConstellationUtil {
	/**
	 * 根据日期获取所属的星座(MMdd)
	 */
	public static String getConstellation(int date) {
		// date is month*100+day, so February 15 is 215, which falls in this first range.
		if (date >= 121 && date <= 219) {
			return "水瓶座";
		}
		if (date >= 220 && date <= 320) {
			return "双鱼座";
		}
		if (date >= 321 && date <= 420) {
			return "白羊座";
		}
		if (date >= 421 && date <= 521) {
			return "金牛座";
		}
		if (date >= 522 && date <= 621) {
			return "双子座";
		}
		if (date >= 622 && date <= 722) {
			return "巨蟹座";
		}
		if (date >= 723 && date <= 823) {
			return "狮子座";
		}
		if (date >= 824 && date <= 923) {
			return "处女座";
		}
		if (date >= 924 && date <= 1023) {
			return "天秤座";
		}
		if (date >= 1024 && date <= 1122) {
			return "天蝎座";
		}
		if (date >= 1123 && date <= 1221) {
			return "射手座";
		}
		// Capricorn wraps the year end, so every int not caught above lands here, including
		// invalid values such as 0 or 1300.
		if (date >= 1222 || date <= 120) {
			return "魔羯座";
		}
		return "";
	}

	/**
	 * 根据 yyyy-MM-dd 日期获得星座
	 */
	public static String getConstellationFromDate(String date) {
		String result = "";
		if (date == null || date.equals("null") || date.equals("")) {
			result += "";
		} else {
			try {
				// Example: "1990-03-25" gives "03"+"25" = "0325", parsed as 325. Short or
				// non-numeric input throws, the exception is swallowed, and "" is returned.
				String month = date.substring(5, 7);
				month += date.substring(8, 10);
				result += getConstellation(Integer.parseInt(month));
			} catch (Exception e) {

			}

		}
		return result;

	}
}
