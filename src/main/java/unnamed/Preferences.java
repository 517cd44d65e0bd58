package unnamed;

import java.util.Map;

/**
 * <p>本地存储操作接口，提供String、boolean、int、long、float类型的存储操作。
 */
public interface Preferences {

    /**
     * 编辑器，用于修改本地存储数据，支持链式调用，修改完毕后使用<i>commit</i>提交。
     */
    interface Editor {

        /**
         * 移除本地配置文件该key。
         * @return 用于链式调用.
         */
        Editor remove(final String key);

        /**
         * 将本地配置文件该key对应的值设置为String。
         * @return 用于链式调用.
         */
        Editor putString(final String key, final String value);

        /**
         * 将本地配置文件该key对应的值设置为boolean。
         * @return 用于链式调用.
         */
        Editor putBoolean(final String key, final boolean value);

        /**
         * 将本地配置文件该key对应的值设置为float。
         * @return 用于链式调用.
         */
        Editor putFloat(final String key, final float value);

        /**
         * 将本地配置文件该key对应的值设置为int。
         * @return 用于链式调用.
         */
        Editor putInt(final String key, final int value);

        /**
         * 将本地配置文件该key对应的值设置为long。
         * @return 用于链式调用.
         */
        Editor putLong(final String key, final long value);

        /**
         * 提交修改。
         * @return 成功或失败
         */
        boolean commit();

        /**
         * 清空本地配置文件所有数据
         * @return 用于链式调用
         */
        Editor clear();

    }

    /**
     * 监听本地配置文件数据的修改。
     */
    interface ChangeListener {

        /**
         * 本地配置发生了修改。
         * @param Preferences 哪个配置发生了修改
         * @param Key 哪个键值发生了修改
         */
        void onChanged(Preferences Preferences, String Key);

    }

    /**
     * 获取本地键值key对应的值，如果没有存储，则返回默认值。
     */
    String getString(final String key, final String defValue);

    /**
     * 获取本地键值key对应的long值，如果没有存储，则返回默认值。
     */
    long getLong(final String key, final long defValue);

    /**
     * 获取本地存储所有数据
     * @return key为字符串的Map数据
     */
    Map<String, ?> getAll();
    // 本地存储数据是否为空
    boolean isEmpty();
    /**
     * 获取一个编辑器，用于修改本地存储数据
     * {@link Editor}
     */
    Editor edit();

}
