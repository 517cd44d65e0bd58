// Stand-in for the ListViewAnimations fork's dragdrop.OnItemMovedListener: hears where a dragged row
// was dropped, and that the drag is over.
package com.nhaarman.listviewanimations.itemmanipulation.dragdrop;

public interface OnItemMovedListener {

    void onItemMoved(int originalPosition, int newPosition);

    void onMoveFinished();
}
