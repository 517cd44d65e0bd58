package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter of a list whose rows fall into groups, each group under one header. Rows of one group
 * return the same header id; CountryItemDecoration draws the headers.
 */
public interface StickyHeaderAdapter {

    long getHeaderId(int position);

    RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent);

    void onBindSectionHeader(RecyclerView.ViewHolder holder, int position);
}
