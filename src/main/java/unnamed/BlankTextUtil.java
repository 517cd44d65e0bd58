/*
 * Null-tolerant string checks and normalizers, plus a shared HH:mm formatter; VideoEffectRecorder
 * uses the blank checks to decide which settings keys to emit.
 */
package unnamed;

import java.text.SimpleDateFormat;

public class BlankTextUtil {
    /**
     * SimpleDateFormat
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm");

    public static boolean isBlank(String txt) {
        // The literal "null", in any letter case, also counts as blank, but whitespace-only text
        // does not.
        return (txt == null) || (txt.length() == 0)
                || (txt.equalsIgnoreCase("null"));
    }

    public static boolean isNotBlank(String txt) {
        return !isBlank(txt);
    }

    public static String trimOrEmpty(String txt) {
        return txt == null ? "" : txt.trim();
    }

    public static String nullToEmpty(String txt) {
        return txt == null ? "" : txt;
    }

}
