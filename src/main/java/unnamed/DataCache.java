/*
 * Persists strings and Gson-serialized objects in one SharedPreferences file, each under the
 * caller's key formatted with KEY_FORMAT, and keeps a JSON map of the caller's keys under KEYS_KEY
 * as an index. putString, putObject and remove update value and index while holding this
 * instance's lock, and the reads go straight to preferences without it. Every storage call goes
 * through SXBaseApplication.getInstance(); when that returns null, writes do nothing and reads
 * return null or false.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yixia.libs.android.SXBaseApplication;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    /** 存储名 */
    private final String CACHE_FILE_NAME = "SXCacheFile";
    /** 内存缓存keys的key */
    private final String MEMORY_KEYS_KEY = "SX_KEY_MEMORY_DATA_CACHE_KEYS";
    /** 硬盘缓存keys的key */
    private final String KEYS_KEY = "SX_KEY_DATA_CACHE_KEYS";
    /** 数据缓存Key文本格式 */
    private final String KEY_FORMAT = "SX_KDCO_%s";

    /** 内存缓存表 */
    private Map<String, String> stringCache;
    private Map<String, Object> objectCache;

    /** 单例实例 */
    private static DataCache instance;

    /**
     * An instance made with new skips initMaps, so its maps stay null; getInstance is the path
     * that creates them.
     */
    public DataCache() {

    }

    /**
     * 获取单例
     *
     * @return 单例实例
     */
    public static DataCache getInstance() {
        synchronized (DataCache.class) {
            if (instance == null) {
                instance = new DataCache();
                instance.initMaps();
            }
        }
        return instance;
    }

    /**
     * 功能描述: 初始化缓存表
     *
     * @return void
     */
    private void initMaps() {
        this.stringCache = new HashMap<String, String>();
        this.objectCache = new HashMap<String, Object>();
    }

    /**
     * 写数据进入硬盘
     *
     * @param key
     *            键
     * @param value
     *            值
     */
    private void writePref(String key, String value) {
        Application application = SXBaseApplication.getInstance();
        if (application != null) {
            SharedPreferences.Editor editor = application.getApplicationContext()
                    .getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread; its returned status is not
            // checked.
            editor.commit();
        }
    }
    private void writeObject(String key, Object value) {
        Application application = SXBaseApplication.getInstance();
        Gson gson = new Gson();
        // Gson turns a null value into the text "null", so valueStr is non-null here and a later
        // read deserializes it back to null.
        String valueStr = gson.toJson(value);
        if (application != null && valueStr != null) {
            SharedPreferences.Editor editor = application.getApplicationContext()
                    .getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
            editor.putString(key, valueStr);
            editor.commit();
        }
    }

    /**
     * 从硬盘中获取数据
     *
     * @param key
     *            键
     * @return 值
     */
    private String readPref(String key) {
        Application application = SXBaseApplication.getInstance();
        if (application != null) {
            return application.getApplicationContext()
                    .getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).getString(key, null);
        }
        return null;
    }

    private boolean hasPref(String key) {
        Application application = SXBaseApplication.getInstance();
        if (application != null) {
            return application.getApplicationContext()
                    .getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).contains(key);
        }
        return false;
    }

    private <T> T readObject(String key, Class<T> clazz) {
        Application application = SXBaseApplication.getInstance();
        if (application != null) {
            String value = application.getApplicationContext()
                    .getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).getString(key, null);
            if(value != null){
                Gson gson = new Gson();
                // Any JSON stored under the key is parsed into clazz; for the index a raw HashMap
                // class is passed, because generic type arguments are erased at runtime.
                T t = gson.fromJson(value, clazz);
                return t;
            }
        }
        return null;
    }



    /**
     * 功能描述: 将数据从硬盘中删除
     *
     * @param key
     *            要删除缓存键名
     * @return void
     */
    private void removePref(String key){
        Application application = SXBaseApplication.getInstance();
        if (application != null) {
            SharedPreferences.Editor editor = application.getApplicationContext()
                    .getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
            editor.remove(key);
            editor.commit();
        }
    }
    /**
     * 写入数据
     *
     * @param key
     *            键
     * @param value
     *            值
     * @return 是否写入成功
     */
    public boolean putString(String key, String value) {
        synchronized (this) {
            writePref(String.format(KEY_FORMAT, key), value);

            // Example: after putString("a","1") and putString("b","2") the index holds
            // {"a":"a","b":"b"} and the values sit under "SX_KDCO_a" and "SX_KDCO_b". KEYS_KEY
            // lacks the value prefix, so no value key can overwrite the index.
            Map<String, String> cacheKeys = this.readObject(KEYS_KEY, new HashMap<String, String>().getClass());
            if (cacheKeys == null) {
                cacheKeys = new HashMap<String, String>();
            }
            if (cacheKeys != null) {
                cacheKeys.put(key, key);
                this.writeObject(KEYS_KEY, cacheKeys);
            }
            // Returns true whether or not the application was available to write to.
            return true;
        }
    }

    public boolean putObject(String key, Object value) {
        synchronized (this) {
            // The value is stored as JSON; read it back with getObject and the same class.
            writeObject(String.format(KEY_FORMAT, key), value);

            Map<String, String> cacheKeys = this.readObject(KEYS_KEY, new HashMap<String, String>().getClass());
            if (cacheKeys == null) {
                cacheKeys = new HashMap<String, String>();
            }
            if (cacheKeys != null) {
                cacheKeys.put(key, key);
                this.writeObject(KEYS_KEY, cacheKeys);
            }
            return true;
        }
    }

    public String getString(String key) {
        String result = null;
        // Keys share one prefix and file, so calling this on a key stored with putObject returns
        // the raw JSON text.
        result = readPref(String.format(KEY_FORMAT, key));

        return result;
    }

    public String getStringOrDefault(String key, String defValue) {
        String value = readPref(String.format(KEY_FORMAT, key));
        return value != null ? value : defValue;
    }

    public <T> T getObject(String key, Class<T> clazz) {

        return readObject(String.format(KEY_FORMAT, key),clazz);
    }

    public boolean contains(String key) {
        // Checks the value entry itself, not the key index.
        boolean result = hasPref(String.format(KEY_FORMAT, key));
        return result;
    }

    /**
     * 移除制定键的缓存数据
     *
     * @param key
     * @return
     */
    public boolean remove(String key) {
        synchronized (this) {
            String cacheKey = String.format(KEY_FORMAT, key);
            // The index entry is dropped first, then the value; a key that was never stored still
            // returns true.
            Map<String, String> cacheKeys = this.readObject(KEYS_KEY,  new HashMap<String, String>().getClass());
            if (cacheKeys != null) {
                cacheKeys.remove(key);
                this.writeObject(KEYS_KEY, cacheKeys);
            }
            this.removePref(cacheKey);
            return true;
        }
    }

}
