package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * {@link ItemRegistry} 对 {@link DefaultRegistry} 进行封装
 */

public class ItemRegistry {

    /**
     * One registry shared by the process. Entry i of getTypes pairs with entry i of getBinders,
     * and registerDefaults relies on that.
     */
    private static DefaultRegistry registry = new DefaultRegistry();

    /**
     * 获取注册的类型
     *
     * @return the {@link ArrayList} which contains registered types
     */
    @NonNull
    public static ArrayList<Class<? extends Item>> getTypes() {
        return registry.getTypes();
    }

    /**
     * 获取所有的 {@link ItemBinder}
     *
     * @return the {@link ArrayList} which contains all of {@link ItemBinder}
     */
    @NonNull
    public static ArrayList<ItemBinder> getBinders() {
        return registry.getBinders();
    }
}
