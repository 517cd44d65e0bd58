/*
 * Generic RecyclerView adapter that keeps a synchronized list of data items and surrounds it with
 * an optional header and one footer row. Each position maps to a view type given by an ItemType
 * ordinal. Subclasses create data-row holders in onCreateViewHolder(ViewGroup) and bind them
 * through onBindHolder. Binding the loading footer calls LoadMoreListener, so reaching the end of
 * the list drives paging. None of the mutators or setHasMore notify the adapter, so callers must
 * refresh it after a change.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import tv.garvoza.library.R;

/**
 * Adapter whose rows are an optional header at position 0, then the data items, then an optional
 * loading or "no more" footer. setHasMore never leaves both footers on together.
 */
public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected RecyclerView recyclerView;
    protected ItemClickListener clickListener;
    protected ItemClickListener longClickListener;
    /**
     * Collections.synchronizedList makes each single call atomic across threads. Iterating the
     * list returned by getItems() still needs a lock on that list.
     */
    protected List<M> items = Collections.synchronizedList(new ArrayList<M>());

    /**
     * Starts true, so a new adapter shows the loading footer after its data and requests more as
     * soon as that row is bound.
     */
    private boolean loadMoreEnabled = true;
    private boolean noMoreVisible = false;
    /**
     * setHasMore shows the no-more footer only when the data count is above this value. The value
     * stays at its default of 0.
     */
    private int threshold;

    private LoadMoreListener loadMoreListener;

    /**
     * When non-null, the header occupies position 0 and shifts every data position by one.
     */
    private View headerView;

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The view types are these ordinals: header 0, item 1, loading footer 2, no-more footer 3.
     * Every data row is type 1.
     */
    enum ItemType {
        ITEM_TYPE_HEADER, ITEM_TYPE_ITEM, ITEM_TYPE_FOOT, ITEM_TYPE_NO_MORE;
    }


    /**
     * After changing data through these methods, the caller must call a notify method.
     */
    public void addAll(Collection<? extends M> collection) {
        if (collection != null) {
            items.addAll(collection);
        }
    }

    public void clear() {
        items.clear();
    }

    public void removeItem(int position) {
        // Takes a data index, not an adapter position. With a header, the index is one less than
        // the adapter position.
        items.remove(position);
    }

    public List<M> getItems() {
        return items;
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a header and load-more on give 7 rows. setHasMore never leaves
        // both footer flags on, so at most one footer is counted.
        int count = getDataCount();
        if (headerView != null) {
            count++;
        }
        if (loadMoreEnabled) {
            count++;
        }
        if (noMoreVisible) {
            count++;
        }

        return count;
    }

    public M getItem(int position) {

        // Converts an adapter position to a data index. Header and footer positions fall outside
        // the list range and give null. Example: with a header, position 1 maps to items.get(0).
        if (headerView != null) {
            position--;
        }

        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            // The header type is returned only when headerView is set, so headerView is non-null
            // here.
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == ItemType.ITEM_TYPE_FOOT.ordinal()) {
            // Inflated with a null root, so the layout_* attributes on the footer layout's root
            // are not applied and RecyclerView supplies default params.
            holder = new FootViewHolder(View.inflate(parent.getContext(), R.layout.foot_loading, null));
        } else if (viewType == ItemType.ITEM_TYPE_NO_MORE.ordinal()) {
            holder = new FootViewHolder(View.inflate(parent.getContext(), R.layout.foot_no_more, null));
        } else {
            // Every other type goes to the subclass factory, and the holder it returns is cast to
            // VH when bound.
            holder = onCreateViewHolder(parent);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The listener fires every time the loading row is bound. It can be called again if the
        // row is rebound before new data or setHasMore moves it.
        if (getItemViewType(position) == ItemType.ITEM_TYPE_FOOT.ordinal()) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (getItemViewType(position) == ItemType.ITEM_TYPE_NO_MORE.ordinal()) {
            // No op, just show the static NoMore view.
        } else if (getItemViewType(position) == ItemType.ITEM_TYPE_ITEM.ordinal()) {
            // Passes the adapter position, not the data index. With a header, subclasses must
            // subtract one or call getItem(position).
            onBindHolder((VH) holder, position);

        }
    }

    @Override
    public int getItemViewType(int position) {
        int re;

        // Checked in order: header, then the loading footer at the first position after the data
        // (items.size(), plus one with a header), then no-more at that same position. Any other
        // position is a data row. Example: with a header and 3 items, position 4 is the footer.
        if (position == 0 && headerView != null) {
            re = ItemType.ITEM_TYPE_HEADER.ordinal();

        } else if ((headerView != null && loadMoreEnabled && position == items.size() + 1)
                || (headerView == null && loadMoreEnabled && position == items.size())) {
            re = ItemType.ITEM_TYPE_FOOT.ordinal();

        } else if ((headerView != null && noMoreVisible && position == items.size() + 1)
                || (headerView == null && noMoreVisible && position == items.size())) {
            re = ItemType.ITEM_TYPE_NO_MORE.ordinal();

        } else {
            re = ItemType.ITEM_TYPE_ITEM.ordinal();
        }
        return re;
    }

    protected void performItemClick(RecyclerView.ViewHolder holder, View v) {
        if (this.recyclerView != null && clickListener != null) {
            // Reports the adapter position, which includes the header offset. RecyclerView gives
            // NO_POSITION (-1) when the row is not currently laid out.
            clickListener.onItemClick(v, this.recyclerView.getChildAdapterPosition(holder.itemView));
        }
    }

    /**
     * longClickListener has no setter in this class, so it stays null unless a subclass assigns
     * the protected field.
     */
    protected void notifyItemLongClick(RecyclerView.ViewHolder holder, View v) {
        if (this.recyclerView != null && longClickListener != null) {
            longClickListener.onItemClick(v, this.recyclerView.getChildAdapterPosition(holder.itemView));
        }
    }

    public abstract VH onCreateViewHolder(ViewGroup parent);

    /**
     * Binds a data row. Subclasses override this or onBindItemViewHolder, which it calls.
     */
    public void onBindHolder(VH holder, final int position) {
        onBindItemViewHolder(holder, position);
    }

    public void onBindItemViewHolder(VH holder, final int position) {
    }

    /**
     * Until this is called, performItemClick does nothing.
     */
    public void setOnItemClickListener(RecyclerView recyclerView, ItemClickListener listener) {
        // The RecyclerView is kept only to resolve the positions of clicked rows.
        this.recyclerView = recyclerView;
        this.clickListener = listener;
    }


    public void setHasMore(boolean enabled) {
        loadMoreEnabled = enabled;
        // Example: with 0 items, setHasMore(false) hides both footers; with 3 items it shows the
        // no-more footer. The row count changes, so notify the adapter afterwards.
        if (getDataCount() > threshold) {
            this.noMoreVisible = !enabled;
        } else {
            this.noMoreVisible = false;
        }
    }

    /**
     * Set the listener that is called when the loading footer is bound.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

}
