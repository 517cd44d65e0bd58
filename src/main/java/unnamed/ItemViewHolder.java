package unnamed;

import android.view.View;

/**
 * A list row that ScrollPlayController can activate (click, child click) and deactivate (the long
 * variants).
 */
public interface ItemViewHolder {

    void onItemClick(View view, int position, int viewType);

    void onItemLongClick(View view, int position, int viewType);

    void onItemChildClick(View view, int position, int viewType);

    void onItemChildLongClick(View view, int position, int viewType);
}
