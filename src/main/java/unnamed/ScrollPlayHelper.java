package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.yixia.xiaokaxiu.controllers.fragments.choiceness.ChoicenessLayoutManager;
import com.yixia.xiaokaxiu.view.ChoicenessRecyclerView;

/**
 * Measures how much of each row of the list is on screen.
 */
public class ScrollPlayHelper {
    private ChoicenessLayoutManager layoutManager;
    private ChoicenessRecyclerView recyclerView;
    private Rect visibleRect = new Rect();

    public ScrollPlayHelper(ChoicenessLayoutManager layoutManager, ChoicenessRecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public View getViewAt(int position) {
        return layoutManager.findViewByPosition(position);
    }

    /**
     * Visible part of the row's height in percent, 0 when the row is not laid out.
     */
    public int getVisiblePercent(int position) {
        View view = getViewAt(position);
        if (view == null || view.getHeight() == 0 || !view.getLocalVisibleRect(visibleRect)) {
            return 0;
        }
        return visibleRect.height() * 100 / view.getHeight();
    }

    /**
     * The first of the rows on screen that shows the largest part of itself, -1 for an empty list.
     */
    public int getMostVisiblePosition() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int best = -1;
        int bestPercent = 0;
        for (int position = first; position >= 0 && position <= last; position++) {
            int percent = getVisiblePercent(position);
            if (percent > bestPercent) {
                best = position;
                bestPercent = percent;
            }
        }
        return best;
    }
}
