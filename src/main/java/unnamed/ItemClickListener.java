/*
 * Callback for row clicks that receives the clicked view and its adapter position.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
