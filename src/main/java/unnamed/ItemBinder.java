package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * {@link ItemBinder} 对 {@link Item} 与 {@link RecyclerView.ViewHolder} 进行绑定
 *
 */

public abstract class ItemBinder<C extends Item, V extends RecyclerView.ViewHolder> {

    /**
     * 创建 {@link RecyclerView.ViewHolder}
     *
     * @param inflater the {@link LayoutInflater} which used to inflate the view
     * @param parent   the {@link RecyclerView}. It is the parent of the view
     * @return the {@link RecyclerView.ViewHolder} which may be holded for later
     */
    @NonNull
    protected abstract V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /**
     * 绑定 {@link RecyclerView.ViewHolder} 至对应的 {@link Item}
     *
     * @param holder the {@link RecyclerView.ViewHolder} for once creation
     * @param item   the data of {@link Item}
     */
    protected abstract void bindViewHolder(@NonNull V holder, @NonNull C item);
}
