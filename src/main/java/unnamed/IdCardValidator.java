package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号的前端校验：15 位为全数字且出生日期有效；18 位还要校验最后一位校验码（可为 X）
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid15(String id) {
        if (id == null || !id.matches("\\d{15}")) {
            return false;
        }
        return isValidDate("19" + id.substring(6, 12));
    }

    public static boolean isValid18(String id) {
        if (id == null || !id.matches("\\d{17}[0-9xX]")) {
            return false;
        }
        if (!isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }

    // yyyyMMdd，不能晚于今天
    private static boolean isValidDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
