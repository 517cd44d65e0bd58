/*
 * Static accessors over one private SharedPreferences file holding first-run flags and share-text
 * strings. init must run with the Application before any getter or setter, since every accessor
 * dereferences p. Getters supply defaults when a key is absent: four of the five is_first_ flags
 * default to true, is_first_show_sync_org_tog and main_fragment_show_start default to false, and
 * text values default to empty. Every setter goes through put, which writes one key and commits
 * immediately.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class GuideConfig {

    /**
     * Null until init runs; calling an accessor earlier throws NullPointerException.
     */
    private static SharedPreferences p;

    public static void init(Application application) {
        // MODE_PRIVATE limits the file to this app; calling init again replaces p with the same
        // file's preferences.
        p = application.getSharedPreferences("Xiaokaxiu", Context.MODE_PRIVATE);
    }

    public static boolean isFirstV121() {
        return p.getBoolean("is_first_v1_2_1", true);
    }

    public static void setFirstV121(boolean v) {
        put("is_first_v1_2_1", v);
    }

    public static void setFirstCheckSd(boolean v) {
        put("is_first_check_sd", v);
    }

    public static boolean isFirstCheckSd() {
        return p.getBoolean("is_first_check_sd", true);
    }

    // shareWeiboTxt
    public static void setShareWeiboTxt(String v) {
        put("share_weibo_txt", v);
    }

    public static String getShareWeiboTxt() {
        return p.getString("share_weibo_txt", "");
    }

    /**
     * Each share-text setter overwrites one string key, and its getter returns empty until the key
     * is set.
     */
    public static void setShareWxTxt(String v) {
        put("share_wx_txt", v);
    }

    public static String getShareWxTxt() {
        return p.getString("share_wx_txt", "");
    }

    public static void setShareWxFriendsTxt(String v) {
        put("share_wx_friends_txt", v);
    }

    public static String getShareWxFriendsTxt() {
        return p.getString("share_wx_friends_txt", "");
    }

    public static void setShareQqTxt(String v) {
        put("share_qq_txt", v);
    }

    public static String getShareQqTxt() {
        return p.getString("share_qq_txt", "");
    }

    public static void setShareQqZoneTxt(String v) {
        put("share_qq_zone_txt", v);
    }

    public static String getShareQqZoneTxt() {
        return p.getString("share_qq_zone_txt", "");
    }

    public static boolean isMainFragmentShowStart() {
        return p.getBoolean("main_fragment_show_start", false);
    }

    public static void setMainFragmentShowStart(boolean v) {
        put("main_fragment_show_start", v);
    }

    public static boolean isFirstPreviewVideo() {
        return p.getBoolean("is_first_preview_video", true);
    }

    public static void setFirstPreviewVideo(boolean v) {
        put("is_first_preview_video", v);
    }

    public static boolean isFirstShowSyncOrgTog() {
        return p.getBoolean("is_first_show_sync_org_tog", false);
    }

    public static void setFirstShowSyncOrgTog(boolean v) {
        put("is_first_show_sync_org_tog", v);
    }

    public static boolean isFirstEditImage() {
        return p.getBoolean("is_first_edit_image", true);
    }

    public static void setFirstEditImage(boolean v) {
        put("is_first_edit_image", v);
    }

    /**
     * Picks the editor method by the exact runtime class of value, so a subclass or unmatched type
     * writes nothing and a null value throws; the shown setters pass only autoboxed Booleans and
     * Strings.
     */
    private static void put(String key, Object value) {
        SharedPreferences.Editor e = p.edit();
        if (value.getClass() == Boolean.class) {
            e.putBoolean(key, (boolean) value);
        }
        if (value.getClass() == String.class) {
            e.putString(key, (String) value);
        }
        if (value.getClass() == Integer.class) {
            e.putInt(key, (int) value);
        }
        if (value.getClass() == Float.class) {
            e.putFloat(key, ((Float) value).intValue());
        }
        if (value.getClass() == Long.class) {
            e.putLong(key, ((Long) value).intValue());
        }
        // commit writes synchronously, so each setter blocks until the file is saved; its success
        // result is not checked.
        e.commit();
    }

}
