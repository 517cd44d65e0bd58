/*
 * Caches child view lookups per parent view in a SparseArray kept as the parent's tag, so repeated
 * findView calls for one id skip findViewById. The parent's tag must be unset or this SparseArray;
 * any other tag value makes the cast fail.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder findViewById
 */
public class ViewHolderUtil {

    /**
     * View Holder
     *
     * @param view 根view
     * @param id   view id
     * @return view
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        // A failed lookup stores null, which the null check treats as a miss, so it is searched
        // again next time.
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) childView;
    }
}
