/*
 * Formats two byte counts as megabytes with two decimals, e.g. 1572864 and 3145728 give
 * "1.50M/3.00M".
 */
package unnamed;

import java.text.DecimalFormat;

public class ByteSizeFormatter {
    private static final DecimalFormat FORMATTER = new DecimalFormat("0.00");

    public static String format(long downloaded, long total) {
        return FORMATTER.format(downloaded / (1024f * 1024)) + "M/"
                + FORMATTER.format(total / (1024f * 1024)) + "M";
    }

}
