/*
 * Single callback passing the view that was clicked.
 */
package unnamed;

import android.view.View;

public interface ViewClickListener {
    void onViewClicked(View view);
}
