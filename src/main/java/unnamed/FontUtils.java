/*
 * Picks and caches typefaces for TextViews: text made only of ASCII letters gets the English asset
 * font, anything else the Chinese one. Each typeface is loaded from the app assets on first use
 * and kept in a static field. getFontPath separately makes sure the Chinese font file exists on
 * external storage and returns its path.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

public class FontUtils {
    /**
     * Cached external path, reused only while the file it names still exists.
     */
    public static String fontPath;

    public static void applyFont(Activity act, TextView textView, String text) {
        // Null or empty text leaves the view's typeface unchanged.
        if (textView == null || text == null || text.equals("")) {
            return;
        }
        textView.setTypeface(isEnglishText(text) ? getEnglishTypeface(act) : getChineseTypeface(act));
    }

    /**
     * 获取字体路径
     */
    public static String getFontPath(Activity act) {
        if (fontPath != null && new File(fontPath).exists()) {
            return fontPath;
        }
        fontPath = Environment.getExternalStorageDirectory() + "/xiaokaxiu/fonts/chinese_yahei.ttf";
        File file = new File(fontPath);
        // When the file is absent StorageUtil is asked to create the directory and copy the asset
        // out; the path is returned without checking that the copy succeeded.
        if (!file.exists()) {
            StorageUtil.createDir("xiaokaxiu//fonts/");
            StorageUtil.copyAssetIfMissing(act, "xiaokaxiu/", "fonts/chinese_yahei.ttf");
        }

        return fontPath;
    }

    private static Typeface chineseTypeface;
    private static Typeface englishTypeface;

    public static Typeface getChineseTypeface(Activity act) {
        // A failed load leaves the cache null, so the next call tries the asset again.
        if (chineseTypeface != null) {
            return chineseTypeface;
        }

        String fontPath = "fonts/chinese_yahei.ttf";
        chineseTypeface = loadTypeface(act, fontPath);

        return chineseTypeface;
    }

    public static Typeface getEnglishTypeface(Activity act) {
        if (englishTypeface != null) {
            return englishTypeface;
        }

        String fontPath = "fonts/english_emiboldItalic.ttf";
        englishTypeface = loadTypeface(act, fontPath);

        return englishTypeface;
    }

    private static Typeface loadTypeface(Activity act, String path) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(act.getAssets(), path);
        } catch (Exception ex) {
            return null;
        }
        return typeface;
    }

    /**
     * 判断是否为英文
     */
    public static boolean isEnglishText(String text) {
        // String.matches needs the whole text to match, so "Hello" counts as English while "Hi
        // there" (space) and "abc1" do not.
        return text.matches("^[a-zA-Z]*");
    }
}
