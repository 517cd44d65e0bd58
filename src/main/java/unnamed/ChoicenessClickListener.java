package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * What a featured-list row reports to its screen: click plays the row, child click makes it the
 * current row, and the two long variants undo them. ScrollPlayController drives them as rows
 * scroll in and out.
 */
public interface ChoicenessClickListener {

    void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position, int viewType);

    void onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position, int viewType);

    void onItemChildClick(View view, RecyclerView.ViewHolder viewHolder, int position, int viewType);

    void onItemChildLongClick(View view, RecyclerView.ViewHolder viewHolder, int position, int viewType);
}
