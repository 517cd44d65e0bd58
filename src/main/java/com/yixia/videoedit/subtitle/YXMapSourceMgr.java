/*
 * Caches gradient and shadow-layer parameter sets in one static map, keyed by a string formatted
 * from their values, so equal parameter sets share a single entry and key. Each add method builds
 * a param object and derives its key with toKeyString. Only when the key is new does it store the
 * object, wrapped in an SYXMapValue with a running ID, and it returns the key either way. Callers
 * keep that key and later pass it to the matching get method, which returns a fresh copy, or to
 * removeSourceByKey. All state is static and held in a plain HashMap with no locking.
 */
package com.yixia.videoedit.subtitle;

import android.graphics.Shader;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/***
 * 统一管理渐变、阴影等参数资源，按参数生成的key缓存，取值时返回副本。
 * **/
public class YXMapSourceMgr {
    private static String TAG = YXMapSourceMgr.class.getSimpleName();
    /**
     * Each value wraps the param object with its class name and ID; gradient and shadow entries
     * share this map and are told apart only by their key text.
     */
    private static Map<String, SYXMapValue> s_mapSourceObjects = new HashMap<String, SYXMapValue>();
    /**
     * Next ID to hand out; it starts at 0 and grows by one for each new entry, and removal does
     * not give IDs back.
     */
    private static long generateID = 0;
    /**
     * Set by the first add call, which empties the map once; removeSourceByKey and the getters do
     * not read it.
     */
    private static boolean s_bIsInited = false;

    private static long generateSourceID() {
        // Post-increment returns the current value, so the first stored entry gets ID 0 and the
        // second gets 1.
        return generateID++;
    }

    /**
     * Arguments of a two-color linear gradient from (x0,y0) to (x1,y1); the defaults are all zero,
     * with fully transparent colors and CLAMP tiling.
     */
    static class SYXGradientParam {
        float x0;
        float y0;
        float x1;
        float y1;

        int color0;
        int color1;
        Shader.TileMode tile;

        SYXGradientParam() {
            x0 = 0;
            y0 = 0;

            x1 = 0;
            y1 = 0;

            color0 = 0x00000000;
            color1 = 0x00000000;

            tile = Shader.TileMode.CLAMP;
        }

        /**
         * Field-by-field copy used by the getter, so callers can edit the result without changing
         * the cached object.
         */
        SYXGradientParam(SYXGradientParam other) {
            this.x0 = other.x0;
            this.y0 = other.y0;
            this.x1 = other.x1;
            this.y1 = other.y1;
            this.color0 = other.color0;
            this.color1 = other.color1;
            this.tile = other.tile;
        }

        /**
         * Floats are rounded to two decimals, so an x0 of 1.004 and one of 1.001 both print as
         * 1.00 and map to the same entry, which keeps whichever was added first. Colors print as
         * hex, so 0xFF0000FF gives ff0000ff. Locale.getDefault sets the decimal separator, so keys
         * must be built and looked up under the same locale.
         */
        String toKeyString() {
            return String.format(Locale.getDefault(),
                    "x0=%.2f;y0=%.2f;x1=%.2f;y1=%.2f;color0=%x;color1=%x;tile=%s",
                    this.x0, this.y0, this.x1, this.y1, this.color0, this.color1, this.tile.name());
        }
    }

    static class SYXShadowLayerParam {
        int enable0;
        float radius0;
        float dx0;
        float dy0;
        int shadowColor0;
        float strokeWidth;
        float strokeMiter;

        SYXShadowLayerParam() {
            enable0 = 0;
            radius0 = 0;
            dx0 = 0.0f;
            dy0 = 0.0f;
            shadowColor0 = 0x00000000;
            strokeWidth = 0.0f;

            // Default miter limit is 2, unlike the zero defaults of the other fields.
            strokeMiter = 2.0f;
        }

        SYXShadowLayerParam(SYXShadowLayerParam other) {
            enable0 = other.enable0;
            radius0 = other.radius0;
            dx0 = other.dx0;
            dy0 = other.dy0;
            shadowColor0 = other.shadowColor0;
            strokeWidth = other.strokeWidth;
            strokeMiter = other.strokeMiter;
        }

        /**
         * Uses the same two-decimal rounding as the gradient key, but the shadow color prints in
         * decimal, so opaque black becomes -16777216.
         */
        String toKeyString() {
            return String.format(Locale.getDefault(), "enable=%d;radius0=%.2f;dx0=%.2f;dy0=%.2f;shadowColor0=%d;strokeWidth=%.2f;strokeMiter=%.2f;",
                    this.enable0, this.radius0, this.dx0, this.dy0, this.shadowColor0, this.strokeWidth, this.strokeMiter);
        }
    }

    public static void removeSourceByKey(String key) {
        if (key == null) {
            return;
        }
        // Repeated adds of equal parameters return one shared key, so removing it drops the entry
        // for every caller holding that key; an unknown key only logs a warning.
        SYXMapValue sourceController = s_mapSourceObjects.remove(key);
        if (sourceController != null) {
            Log.i(TAG, "remove key[" + key + "] ID=[" + sourceController.sourceID + "]");
        } else {
            Log.w(TAG, "remove key[" + key + "] is NULL!!!");
        }
    }

    public static String addGradientSource(float x0, float y0, float x1, float y1, int color0, int color1, Shader.TileMode tile) {
        // Anything in the map before the first add is dropped here; after that, entries persist
        // across calls.
        if (!s_bIsInited) {
            s_mapSourceObjects.clear();
            s_bIsInited = true;
        }
        SYXGradientParam gradient = new SYXGradientParam();
        gradient.x0 = x0;
        gradient.y0 = y0;
        gradient.x1 = x1;
        gradient.y1 = y1;
        gradient.color0 = color0;
        gradient.color1 = color1;
        gradient.tile = tile;

        String strKey = gradient.toKeyString();
        // A repeat of an already stored parameter set keeps the existing entry and its ID, and
        // still returns the same key.
        if (!s_mapSourceObjects.containsKey(strKey)) {
            SYXMapValue valueEntry = new SYXMapValue();
            valueEntry.className = SYXGradientParam.class.getSimpleName();
            valueEntry.sourceID = generateSourceID();
            valueEntry.sourceObj = gradient;
            s_mapSourceObjects.put(strKey, valueEntry);
        }
        return strKey;
    }

    public static String addGradientSource(SYXGradientParam params) {
        return addGradientSource(params.x0, params.y0, params.x1, params.y1, params.color0, params.color1, params.tile);
    }


    /**
     * 根据Key来获取渐变的参数值；
     *
     * @param key 注册进来的key;
     * @return 返回 SYXGradientParam 副本，找不到时返回 null;
     */
    public static SYXGradientParam getGradientValueByKey(String key) {
        SYXGradientParam shaderParam = null;
        if (key != null) {
            // The key must come from addGradientSource, because an entry holding a shadow param
            // makes the cast throw ClassCastException; a key not in the map returns null without
            // logging.
            if (s_mapSourceObjects.containsKey(key)) {
                Object valueObject = s_mapSourceObjects.get(key);
                if (valueObject != null) {
                    shaderParam = new SYXGradientParam((SYXGradientParam) ((SYXMapValue) valueObject).sourceObj);
                } else {
                    Log.e(TAG, "I cannot find value match key:[" + key + "];");
                }
            }
        }
        return shaderParam;
    }

    /**
     * Same flow as addGradientSource, applied to shadow and stroke settings.
     */
    public static String addShadowLayerSource(int enable, float radius0, float dx0, float dy0, int shadowColor0,
                                              float strokeWidth, float strokeMiter) {
        if (!s_bIsInited) {
            s_mapSourceObjects.clear();
            s_bIsInited = true;
        }
        SYXShadowLayerParam shadowLayerParam = new SYXShadowLayerParam();
        shadowLayerParam.enable0 = enable;
        shadowLayerParam.radius0 = radius0;
        shadowLayerParam.dx0 = dx0;
        shadowLayerParam.dy0 = dy0;
        shadowLayerParam.shadowColor0 = shadowColor0;
        shadowLayerParam.strokeWidth = strokeWidth;
        shadowLayerParam.strokeMiter = strokeMiter;

        String strKey = shadowLayerParam.toKeyString();
        if (!s_mapSourceObjects.containsKey(strKey)) {
            SYXMapValue valueEntry = new SYXMapValue();
            valueEntry.className = SYXShadowLayerParam.class.getSimpleName();
            valueEntry.sourceID = generateSourceID();
            valueEntry.sourceObj = shadowLayerParam;
            s_mapSourceObjects.put(strKey, valueEntry);
        }
        return strKey;
    }

    public static String addShadowLayerSource(SYXShadowLayerParam params) {
        return addShadowLayerSource(params.enable0, params.radius0, params.dx0, params.dy0, params.shadowColor0,
                params.strokeWidth, params.strokeMiter);
    }

    public static SYXShadowLayerParam getShadowLayerValueByKey(String key) {
        SYXShadowLayerParam paramValue = null;
        if (key != null) {
            // As in getGradientValueByKey, the key must come from addShadowLayerSource or the cast
            // throws, and a key not in the map yields null.
            if (s_mapSourceObjects.containsKey(key)) {
                Object valueObject = s_mapSourceObjects.get(key);
                if (valueObject != null) {
                    paramValue = new SYXShadowLayerParam((SYXShadowLayerParam) ((SYXMapValue) valueObject).sourceObj);
                } else {
                    Log.e(TAG, "I cannot find value match key:[" + key + "];");
                }
            }
        }
        return paramValue;
    }

    /**
     * sourceID stays -1 until an add method assigns one.
     */
    public static class SYXMapValue {
        String className;
        long sourceID;
        Object sourceObj;

        SYXMapValue() {
            this.className = null;
            this.sourceID = -1;
            this.sourceObj = null;
        }
    }
}
