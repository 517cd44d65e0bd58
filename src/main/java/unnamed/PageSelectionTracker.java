/*
 * Turns ViewPager scroll callbacks into per-item selection and scroll-progress events for a
 * listener, over a fixed count of items. setItemCount must come first, as every loop is bounded by
 * it, and setSelectedItem fires the selected and deselected events. In scroll mode 0 each scroll
 * callback resets every other item and re-notifies the selected one; any other mode reports how
 * far the two pages being crossed have moved.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class PageSelectionTracker {

	private PageSelectionListener listener;
	private SparseBooleanArray deselected = new SparseBooleanArray();
	/**
	 * Last percentage sent per index: the neighbor value, or 1 minus the item value; missing
	 * entries read as 0, so the first reset of any item fires.
	 */
	private SparseArray<Float> alphas = new SparseArray<Float>();
	private int selectedItem, previousItem, scrollMode;
	private int itemCount;
	private boolean alwaysNotify;

	private float lastScrollPosition;

	public interface PageSelectionListener {

		void onItemSelected(int position, int count);

		void onItemDeselected(int position, int count);

		void onItemScrolled(int position, int count, float percentage,
				boolean rightward);

		void onNeighborScrolled(int position, int count, float percentage,
				boolean rightward);

	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// scrollMode 0 resets every item around the selected one
		// scrollMode 1 notifies every scrolled item

		float scrollPosition = position + positionOffset;
		// An unchanged position counts as rightward.
		boolean rightward = lastScrollPosition <= scrollPosition ? true : false;

		switch (scrollMode) {
		case 0:
			for (int i = 0; i < itemCount; i++) {
				if (i != selectedItem) {
					if (deselected.get(i) == false)
						deselectItem(i);

					if (alphas.get(i, 0f) != 1f)
						updateNeighborScroll(i, 1f, false, true);
				}
			}
			updateItemScroll(selectedItem, 1f, false, true);
			selectItem(selectedItem);
			break;

		default:

			if (scrollPosition == lastScrollPosition)
				return;

			int leftItem = position;
			int rightItem = leftItem + 1;
			boolean change = true;

			// Offset 0 while moving right means a page has been reached: arriving at page 2 gives
			// leftItem 2 and rightItem 1, both sent 1.
			if (positionOffset == 0f && rightward) {
				change = false;
				// Settled on a page: the previous page is its neighbor
				rightItem = position - 1;
			}

			for (int i = 0; i < itemCount; i++) {
				if (i != leftItem && i != rightItem) {
					if (alphas.get(i, 0f) != 1f)
						updateNeighborScroll(i, 1f, rightward, true);
				}
			}

			if (change == false) {
				updateNeighborScroll(rightItem, 1f - positionOffset, true, false);
				updateItemScroll(leftItem, 1f - positionOffset, true, false);
			} else {
				if (rightward) {
					// Rightward from page 1 at offset 0.3 sends 0.3 to neighbor 1 and item 2;
					// leftward at the same point sends 0.7 to neighbor 2 and item 1.
					updateNeighborScroll(leftItem, positionOffset, true, false);
					updateItemScroll(rightItem, positionOffset, true, false);
				} else {
					updateNeighborScroll(rightItem, 1f - positionOffset,
							false, false);
					updateItemScroll(leftItem, 1f - positionOffset, false, false);
				}
			}

			break;
		}

		lastScrollPosition = scrollPosition;
	}

	private void updateItemScroll(int index, float percentage, boolean rightward,
			boolean allUpdates) {
		if (alwaysNotify || index == selectedItem || scrollMode == 1
				|| allUpdates) {
			if (listener != null)
				listener.onItemScrolled(index, itemCount, percentage, rightward);
			// Stored as 1 minus percentage, so a fully scrolled-in item reads 0.
			alphas.put(index, 1f - percentage);
		}
	}

	private void updateNeighborScroll(int index, float percentage,
			boolean rightward, boolean allUpdate) {
		// && binds tighter than ||: an item next to the selection passes only while its stored
		// value is not 1.
		if (alwaysNotify || index == previousItem || scrollMode == 1
				|| (index == selectedItem - 1 || index == selectedItem + 1)
				&& alphas.get(index, 0f) != 1f || allUpdate) {
			if (listener != null)
				listener.onNeighborScrolled(index, itemCount, percentage,
						rightward);
			alphas.put(index, percentage);
		}
	}

	private void selectItem(int index) {
		if (listener != null)
			listener.onItemSelected(index, itemCount);
		deselected.put(index, false);
	}

	private void deselectItem(int index) {
		if (listener != null)
			listener.onItemDeselected(index, itemCount);
		deselected.put(index, true);
	}

	public void setSelectedItem(int position) {
		// previousItem keeps the old selection, which updateNeighborScroll notifies whenever it is
		// called with that index.
		previousItem = selectedItem;
		selectedItem = position;

		selectItem(selectedItem);

		for (int i = 0; i < itemCount; i++) {
			if (i != selectedItem && deselected.get(i) == false)
				deselectItem(i);
		}
	}

	public void setScrollMode(int s) {
		scrollMode = s;
	}

	public void setListener(PageSelectionListener l) {
		listener = l;
	}

	public void setAlwaysNotify(boolean notify) {
		alwaysNotify = notify;
	}

	public void setItemCount(int count) {
		itemCount = count;
		// Clearing both maps means every item counts as not yet deselected and not yet reset.
		deselected.clear();
		alphas.clear();
	}

}
