// Stand-in for the ListViewAnimations fork's DynamicListView
// (com.nhaarman.listviewanimations.itemmanipulation), written from the project's calls: a ListView
// whose rows can be dragged to a new place once drag and drop is enabled. startDragging picks up a
// row; while the finger moves, the row is swapped with the one under it in the adapter (a
// Swappable, such as the served lib-core ArrayAdapter); on release the listener hears where it went
// and that the move is finished.
package com.nhaarman.listviewanimations.itemmanipulation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.util.Swappable;

public class DynamicListView extends ListView {
    private boolean dragAndDropEnabled;
    private OnItemMovedListener onItemMovedListener;
    private ListAdapter adapter;
    private int originalPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void enableDragAndDrop() {
        dragAndDropEnabled = true;
    }

    public void setOnItemMovedListener(OnItemMovedListener onItemMovedListener) {
        this.onItemMovedListener = onItemMovedListener;
    }

    /** Picks up the row at this adapter position; the current touch gesture moves it. */
    public void startDragging(int position) {
        if (!dragAndDropEnabled || !(adapter instanceof Swappable) || position < 0 || position >= adapter.getCount()) {
            return;
        }
        originalPosition = position;
        dragPosition = position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
                if (position >= 0 && position < adapter.getCount() && position != dragPosition) {
                    ((Swappable) adapter).swapItems(dragPosition, position);
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = originalPosition;
                int to = dragPosition;
                originalPosition = INVALID_POSITION;
                dragPosition = INVALID_POSITION;
                if (onItemMovedListener != null) {
                    if (from != to) {
                        onItemMovedListener.onItemMoved(from, to);
                    }
                    onItemMovedListener.onMoveFinished();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
