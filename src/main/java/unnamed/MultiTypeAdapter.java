package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用以多类型展示
 */

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Registry {

    /**
     * The {@link List} which hold the data
     */
    @NonNull
    protected final List<? extends Item> items;

    /**
     * The {@link LayoutInflater} which used to inflate layout resource
     */
    protected LayoutInflater inflater;

    /**
     * The {@link Registry} which to resolve mappings
     */
    protected Registry registry = new DefaultRegistry();

    /**
     * Provide the construct to inject the {@link List} by constructor
     *
     * @param items the {@link List} which to hold the data
     */
    public MultiTypeAdapter(@NonNull List<? extends Item> items) {
        // The list is held, not copied; changes to it need the adapter's notify calls.
        this.items = items;
    }

    /**
     * 获取 {@link Item} 子类的 {@link Class}
     *
     * @param item the data asset which contains the raw type
     * @return the {@link Class}
     */
    @NonNull
    public Class getItemClass(@NonNull Item item) {
        return item.getClass();
    }

    /**
     * 通过这个方法，将 raw type 转为对应的 subtype
     * <p>
     * 该方法会在 {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} 中调用
     *
     * @param item the data asset which may be contain the raw type
     * @return subtype or raw type
     */
    @NonNull
    public Item mapItem(@NonNull Item item) {
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the index of the registered class or its first registered supertype. An
        // unregistered class throws UnregisteredTypeException.
        return getTypeIndex(getItemClass(items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for all holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return getBinder(viewType).createViewHolder(inflater, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);
        // The binder is chosen by the original item's class but receives mapItem's result, which
        // must be a type that binder accepts.
        getBinderOf(getItemClass(item)).bindViewHolder(holder, mapItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 配置默认的 {@link ItemBinder}
     */
    public void registerDefaults() {
        // Types already registered on this adapter are skipped, so adapter registrations win over
        // defaults.
        for (int i = 0; i < ItemRegistry.getTypes().size(); i++) {
			Class<? extends Item> clazz = ItemRegistry.getTypes().get(i);
			ItemBinder binder = ItemRegistry.getBinders().get(i);
			if (!getTypes().contains(clazz)) {
				register(clazz,binder);
			}
		}
    }

    @Override
    public void register(@NonNull Class<? extends Item> clazz, @NonNull ItemBinder binder) {
        registry.register(clazz, binder);
    }

    @Override
    public int getTypeIndex(@NonNull Class<? extends Item> clazz) throws UnregisteredTypeException {
        int index = registry.getTypeIndex(clazz);
        // Turns a negative index into an exception, so getItemViewType never returns -1.
        if (index < 0) {
            throw new UnregisteredTypeException(clazz);
        }
        return index;
    }

    @NonNull
    @Override
    public ArrayList<Class<? extends Item>> getTypes() {
        return registry.getTypes();
    }

    @NonNull
    @Override
    public ItemBinder getBinder(int type) {
        return registry.getBinder(type);
    }

    @NonNull
    @Override
    public <T extends ItemBinder> T getBinderOf(@NonNull Class<? extends Item> clazz) {
        return registry.getBinderOf(clazz);
    }


}
