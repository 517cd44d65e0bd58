/*
 * Builds a row of three beauty options inside a given frame and passes the chosen option to a
 * callback. The constructor creates a button factory wired to the inner click handler and fills a
 * flexbox with the three buttons. The factory then evens out the button widths, the row is added
 * to the container, and the first button is marked selected. A button click clears every
 * selection, selects that button and calls the matching callback method. A touch on the container
 * above the row hides the panel; show and hide only change the container's visibility.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexboxLayout;

import tv.garvoza.publish.R;

public class BeautyPanel {
    @NonNull
    private BeautyCallback callback;

    @NonNull
    private FeatureBarBuilder itemFactory;

    @NonNull
    private FrameLayout container;

    @NonNull
    private FlexboxLayout itemLayout;

    public BeautyPanel(@NonNull FrameLayout container, @NonNull BeautyCallback callback,
                       @NonNull Activity activity) {
        this.callback = callback;
        this.container = container;
        // The handler is an inner class, so clicks from the factory's buttons can reach this
        // panel's callback and its item layout.
        this.itemFactory = new FeatureBarBuilder(activity, new ItemClickHandler());
        // The layout must exist before populateItems and selectFirst run, because both read its
        // children.
        this.itemLayout = createItemLayout();
        populateItems();
        this.container.addView(itemLayout);
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                int[] leftBottom = {0, 0};
                // Index 1 receives the screen y of the row's top edge. It is compared with the
                // touch's screen y.
                itemLayout.getLocationOnScreen(leftBottom);
                // A touch above the row's top edge hides the panel and is consumed. For example,
                // with the row's top at screen y 1500, a touch at raw y 1200 hides the panel,
                // while a touch at 1600 returns false.
                if (event.getRawY() < leftBottom[1]) {
                    hide();
                    return true;
                }
                return false;
            }
        });
        // Marks the child at index 0, the button with id live_beauty_polished, as selected. It
        // does not call the callback.
        selectFirst();
    }

    private int getItemCount() {
        return itemLayout.getChildCount();
    }

    /**
     * Deselects every child so that only the clicked button is left selected afterwards.
     */
    private void clearSelection() {
        int size = getItemCount();
        if (size < 1) return;
        for (int i = 0; i < size; i++) {
            itemLayout.getChildAt(i).setSelected(false);
        }
    }

    private void selectFirst() {
        // This needs at least one child; createItemLayout always adds three.
        itemLayout.getChildAt(0).setSelected(true);
    }

    public void show() {
        // Does nothing when the container is already visible. An invisible or gone container
        // becomes visible.
        if (container.getVisibility() == View.VISIBLE) return;
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the visibility actually changed, from visible or invisible to gone. A
     * container that is already gone gives false.
     */
    public boolean hide() {
        if (container.getVisibility() == View.GONE) return false;
        container.setVisibility(View.GONE);
        return true;
    }

    private void populateItems() {
        // Only evens out the widths; the buttons were already added in createItemLayout.
        itemFactory.equalizeButtonWidths(itemLayout);
    }

    private FlexboxLayout createItemLayout() {
        FlexboxLayout itemContainer = itemFactory.createContainer();
        // The add order fixes the child indexes, so this first button is the one selectFirst
        // marks. The trailing 0 is passed to the factory unchanged.
        itemContainer.addView(itemFactory.createButton(R.id.live_beauty_polished,
                R.drawable.live_feature_beauty_polished_selector, "磨皮", 0));
        itemContainer.addView(itemFactory.createButton(R.id.live_beauty_whitening,
                R.drawable.live_feature_beauty_whitening_selector, "美白", 0));
        itemContainer.addView(itemFactory.createButton(R.id.live_beauty_nothing,
                R.drawable.live_feature_beauty_nothing_selector, "无", 0));
        return itemContainer;
    }

    /**
     * Implemented by the owner. Each button click calls exactly one of these methods, chosen by
     * the clicked view's id.
     */
    public interface BeautyCallback {
        void onPolished();

        void onWhitening();

        void onNothing();
    }

    class ItemClickHandler implements FeatureBarBuilder.ItemClickListener {
        private ItemClickHandler() {
        }

        @Override
        public void onItemClick(final View v) {
            // Clearing before selecting leaves exactly one button selected.
            clearSelection();
            v.setSelected(true);
            if (v.getId() == R.id.live_beauty_polished) {
                callback.onPolished();
            } else if (v.getId() == R.id.live_beauty_whitening) {
                callback.onWhitening();
            } else if (v.getId() == R.id.live_beauty_nothing) {
                callback.onNothing();
            }
        }
    }
}
