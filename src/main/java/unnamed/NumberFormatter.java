package unnamed;

import java.util.Locale;

/**
 * 数字格式化帮助类。
 */
public class NumberFormatter {


    /**
     * 将数字显示转换为带单位的形式 以 万和 亿为单位。
     */
    public static String formatCount(double num) {
        // Exactly 100000000 takes the 亿 branch and gives "1.0亿". 12345 gives "1.2万", and
        // 9999.6 rounds to "10000".
        if (num >= 100000000) {
            return String.format(Locale.CHINA, "%.1f亿", num / 100000000);
        } else if (num < 10000) {
            return String.format(Locale.CHINA, "%.0f", num);
        } else {
            return String.format(Locale.CHINA, "%.1f万", num / 10000);
        }
    }

}
