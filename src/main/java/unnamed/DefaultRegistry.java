/*
 * Maps item classes to binders through two parallel lists, where position i of types and binders
 * form one pair and i is the view type number. Registering a class again replaces its binder in
 * place, so its index stays the same. Lookup tries an exact class match first, then the first
 * registered type that the class can be assigned to.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;

public final class DefaultRegistry implements Registry {

    /**
     * The tag for logging
     */
    private final String tag = DefaultRegistry.class.getSimpleName();

    /**
     * The {@link ArrayList} which stores all of types
     */
    private ArrayList<Class<? extends Item>> types;

    /**
     * The {@link ArrayList} which store all of ItemBinders
     */
    private ArrayList<ItemBinder> binders;

    public DefaultRegistry() {
        types = new ArrayList<Class<? extends Item>>();
        binders = new ArrayList<ItemBinder>();
    }

    @Override
    public void register(@NonNull Class<? extends Item> clazz, @NonNull ItemBinder binder) {
        // Class equality is identity, so a subclass counts as a new type here even when a
        // supertype is already registered.
        if (!types.contains(clazz)) {
            types.add(clazz);
            binders.add(binder);
        } else {
            int index = types.indexOf(clazz);
            // Replacing at the existing index keeps the view type numbers that were handed out
            // earlier valid.
            binders.set(index, binder);
            String typeName = clazz.getSimpleName();
            Log.w(tag, "You have registered the " + typeName + " type. It will override the original provider.");
        }
    }

    @Override
    public int getTypeIndex(@NonNull Class<? extends Item> clazz) {
        // Example: with types [A, B] where C extends B, a lookup of B returns 1 exactly; C has no
        // exact match, so the scan returns 1, or 0 if C also extends A, because the earlier entry
        // wins.
        int index = types.indexOf(clazz);
        if (index < 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).isAssignableFrom(clazz)) {
                    index = i;
                    break;
                }
            }
        }
        // Stays -1 when neither an exact nor an assignable type is registered.
        return index;
    }

    @NonNull
    @Override
    public ArrayList<Class<? extends Item>> getTypes() {
        // Returns the live list; adding to it or removing from it outside register breaks the
        // pairing with binders.
        return types;
    }

    @NonNull
    public ArrayList<ItemBinder> getBinders() {
        return binders;
    }

    @NonNull
    @Override
    public ItemBinder getBinder(int index) {
        // An index of -1 or one past the end throws IndexOutOfBoundsException.
        return binders.get(index);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ItemBinder> T getBinderOf(@NonNull Class<? extends Item> clazz) {
        // An unregistered class yields index -1, so getBinder throws; the cast to T is unchecked,
        // and a mismatch only shows where the result is used.
        return (T) getBinder(getTypeIndex(clazz));
    }
}
