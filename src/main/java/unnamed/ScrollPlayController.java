package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Auto-play of a scrolling list: when the list comes to rest, the row that shows most of itself
 * becomes the current one and plays; while the list moves, the current row is stopped once less
 * than half of it is on screen.
 */
public class ScrollPlayController {
    private static final int MIN_VISIBLE_PERCENT = 50;

    private CountableAdapter adapter;
    private ScrollPlayHelper helper;
    private int currentPosition = -1;

    public ScrollPlayController(CountableAdapter adapter, ScrollPlayHelper helper) {
        this.adapter = adapter;
        this.helper = helper;
    }

    public void onScrollIdle() {
        int position = helper.getMostVisiblePosition();
        if (position < 0 || position >= adapter.itemCount() || position == currentPosition) {
            return;
        }
        ItemViewHolder holder = adapter.getViewHolderAt(position);
        if (holder == null) {
            return;
        }
        deactivateCurrent();
        currentPosition = position;
        holder.onItemChildClick(helper.getViewAt(position), position, 0);
        holder.onItemClick(helper.getViewAt(position), position, 0);
    }

    public void onScrolled(int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE || currentPosition < 0) {
            return;
        }
        if (helper.getVisiblePercent(currentPosition) < MIN_VISIBLE_PERCENT) {
            deactivateCurrent();
        }
    }

    /**
     * Forgets the current row, e.g. after the list was reloaded; the next rest activates a row
     * again.
     */
    public void reset() {
        currentPosition = -1;
    }

    private void deactivateCurrent() {
        if (currentPosition < 0) {
            return;
        }
        ItemViewHolder holder = adapter.getViewHolderAt(currentPosition);
        if (holder != null) {
            holder.onItemChildLongClick(helper.getViewAt(currentPosition), currentPosition, 0);
        }
        currentPosition = -1;
    }
}
