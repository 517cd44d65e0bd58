/*
 * Caches one SQLite helper per Config object, creating DatabaseHelperImpl instances whose schema
 * creation and upgrade are passed to the Config's Callback. Callers get a helper through
 * getInstance, with null meaning the shared default Config, and then call getDatabase on it.
 * Config can only be built through getDefault or create; it defines no equals or hashCode, so the
 * cache keys by identity and two create calls with equal values produce two separate helpers.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * SQLite helper，按数据库配置缓存实例，并把建表和升级交给配置中的回调。
 */
public abstract class ConfigDatabaseHelper extends SQLiteOpenHelper {
    // 每个配置只创建一个helper实例
    private final static HashMap<Config, ConfigDatabaseHelper> instances = new HashMap<Config, ConfigDatabaseHelper>();

    /**
     * Assigned by getInstance right after construction, not in the constructor; the subclass
     * callbacks check it for null before use.
     */
    Config config;

    public static synchronized ConfigDatabaseHelper getInstance(Context context, Config config) {
        // The default Config keeps the field defaults for name and version and has no callback, so
        // its database gets no schema work done.
        if (config == null) {
            config = Config.getDefault();
        }
        ConfigDatabaseHelper h = instances.get(config);
        if (h == null) {
            // The enclosing static synchronized method already holds this class lock, so this
            // block re-enters the same lock and the second lookup sees the same map state.
            synchronized (ConfigDatabaseHelper.class) {
                h = instances.get(config);
                if (h == null) {
                    // The application context is stored so the cached helper does not keep a
                    // short-lived context such as an Activity alive.
                    h = new DatabaseHelperImpl(context.getApplicationContext(), config.name, null, config.version);
                    // Must be set before the helper is handed out, since onCreate and onUpgrade
                    // read it when the database is first opened.
                    h.config = config;
                    instances.put(config, h);
                }
            }
        }
        return h;
    }

    protected ConfigDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 获取可写的数据库对象
     * 
     * @throws NullDatabaseException
     *             数据库对象获取失败抛出
     */
    abstract public SQLiteDatabase getDatabase() throws NullDatabaseException;

    public static interface Callback {

        /**
         * 当onCreate()被调用时触发.
         * 
         * @param db
         *            onCreate参数
         */
        public void onCreate(SQLiteDatabase db);

        /**
         * 当onUpgrade()被调用时触发.
         * 
         * @param db
         *            onUpgrade参数
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * 数据库对象获取失败抛出
     */
    public static class NullDatabaseException extends Exception {
        public NullDatabaseException() {
            super("database is null");
        }
    }

    /**
     * 数据库配置
     */
    public static class Config {
        private String name = "database";
        private int version = 1;
        private Callback listener;

        /**
         * volatile lets the double-checked creation in getDefault publish a fully built Config to
         * other threads.
         */
        private static volatile Config defaultConfig;

        private Config() {
        }

        /**
         * 获取默认的配置
         */
        public static Config getDefault() {
            if (defaultConfig == null) {
                synchronized (ConfigDatabaseHelper.class) {
                    if (defaultConfig == null) {
                        defaultConfig = new Config();
                    }
                }
            }
            return defaultConfig;
        }

        /**
         * 创建一个数据库配置
         * 
         * @param name
         *            数据库名称，如果传入的是null或空字符串，则会设置默认值
         * @param version
         *            数据库版本
         */
        public static Config create(String name, int version, Callback listener) {
            Config c = new Config();
            // A null or empty name keeps the default field value; String.valueOf on a String
            // returns that same string.
            c.name = (TextUtils.isEmpty(name) ? String.valueOf(c.name) : name);
            // The version is not checked here; SQLiteOpenHelper's constructor rejects values below
            // 1 when getInstance builds the helper.
            c.version = version;
            c.listener = listener;
            return c;
        }

        public Callback getListener() {
            return listener;
        }

    }
}
