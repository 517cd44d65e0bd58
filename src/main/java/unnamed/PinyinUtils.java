/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j, either as full syllables or
 * as first letters, for uses such as sort keys. Both methods return "!" for null input.
 */
package unnamed;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtils {

    public static String toPinyin(String ch) {
        if (ch == null) return "!";
        char[] words = null;
        words = ch.toCharArray();
        String[] result = new String[words.length];
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String con = "";
        try {
            for (char word : words) {
                String str = Character.toString(word);
                // Only characters in the range U+4E00 to U+9FA5 are converted, so "A1" is copied
                // unchanged. For characters with several readings, the first reading is used.
                if (str.matches("[\\u4E00-\\u9FA5]+")) {
                    result = PinyinHelper.toHanyuPinyinStringArray(word, format);
                    con += (result[0]);
                } else {
                    con += (str);
                }
            }
        } catch (Exception e) {
            // Any exception throws away the partial result, so the whole string becomes "!".
            con = "!";
            e.printStackTrace();
        }

        return con;
    }

    public static String toPinyinInitials(String ch) {
        if (ch == null) {
            return "!";
        }
        String stringResult = "";
        for (int i = 0; i < ch.length(); i++) {//逐字取首字母
            char charAt = ch.charAt(i);
            // Uses pinyin4j's default format. Non-Chinese characters get null and are kept as they
            // are; for example, "中a" gives "za".
            String[] stirng = PinyinHelper.toHanyuPinyinStringArray(ch.charAt(i));
            if (stirng != null) {
                stringResult += stirng[0].charAt(0);
            } else {
                stringResult += charAt;
            }
        }
        return stringResult;
    }

}
