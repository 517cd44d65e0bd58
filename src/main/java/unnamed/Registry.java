package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * {@link Registry} 提供 register 及 getter 系列方法
 *
 */

public interface Registry {

    /**
     * 注册 {@link Item} 与 {@link ItemBinder}
     *
     * @param clazz  the {@link Item}
     * @param binder the equivalence {@link ItemBinder}
     */
    void register(@NonNull Class<? extends Item> clazz, @NonNull ItemBinder binder);

    /**
     * type is an index returned by getTypeIndex.
     */
    @NonNull
    ItemBinder getBinder(int type);

    /**
     * Negative when neither the class nor any supertype is registered.
     */
    int getTypeIndex(@NonNull Class<? extends Item> clazz);

    @NonNull
    ArrayList<Class<? extends Item>> getTypes();

    @NonNull
    <T extends ItemBinder> T getBinderOf(@NonNull Class<? extends Item> clazz);
}
