/*
 * Builds the bottom feature bar. createContainer makes a padded FlexboxLayout, and createButton
 * makes icon-over-text buttons that forward clicks to the single ItemClickListener.
 * equalizeButtonWidths then sizes those buttons from the screen width captured in the constructor.
 * The container's side padding and the width formula both use iconSize, so the buttons span the
 * inner width exactly.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexboxLayout;

import tv.garvoza.publish.R;

class FeatureBarBuilder {
    @NonNull
    private Activity activity;
    @NonNull
    private ItemClickListener listener;

    private int screenWidth;
    private int iconSize;
    private int itemSpacing;

    FeatureBarBuilder(@NonNull Activity activity, @NonNull ItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // The screen width is captured once here, and equalizeButtonWidths uses this value for the
        // whole lifetime of the builder.
        screenWidth = screenSize.x;

        Resources res = activity.getResources();
        iconSize = res.getDimensionPixelSize(R.dimen.dp_26);
        itemSpacing = res.getDimensionPixelSize(R.dimen.dp_10);
    }

    /***
     * 平分按钮宽度，使 layout 下可视按钮平分宽度
     */
    void equalizeButtonWidths(@NonNull FlexboxLayout layout) {
        int childCount = layout.getChildCount();
        int visibleCount = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                ++visibleCount;
            }
        }
        if (visibleCount == 0) {
            return;
        }
        // The visible count is capped at 4. Example with screenWidth 1080 and iconSize 78: the
        // inner width is 924, so three visible buttons get 308 each. Six visible buttons are
        // capped to four and get 231 each, so one row holds at most four.
        visibleCount = visibleCount > 4 ? 4 : visibleCount;
        int buttonWidth = (screenWidth - iconSize * 2) / visibleCount;
        // Every child gets the width, hidden ones included. The width depends on the visible
        // count, so this must run again after any visibility change.
        for (int i = 0; i < childCount; ++i) {
            View child = layout.getChildAt(i);
            // The cast requires every child to carry FlexboxLayout.LayoutParams, as the buttons
            // from createButton do.
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) child.getLayoutParams();
            layoutParams.width = buttonWidth;
            child.setLayoutParams(layoutParams);
        }
    }

    FlexboxLayout createContainer() {
        FlexboxLayout container = new FlexboxLayout(activity);
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // BOTTOM gravity takes effect when the container is added to a FrameLayout, pinning the
        // bar to its bottom edge.
        parentParams.gravity = Gravity.BOTTOM;
        container.setLayoutParams(parentParams);
        container.setBackgroundResource(R.drawable.live_features_bg);
        // The left and right padding equal the 2 * iconSize that equalizeButtonWidths subtracts
        // from the screen width.
        container.setPadding(iconSize, itemSpacing, iconSize, itemSpacing);
        container.setFlexDirection(0);
        container.setFlexWrap(1);
        container.setJustifyContent(0);
        container.setAlignItems(0);
        container.setAlignContent(0);
        return container;
    }

    Button createButton(int id, int iconResId, String iconText, int visibility) {
        Button btn = new Button(activity);
        btn.setLayoutParams(new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        btn.setId(id);
        // Callers can create a button hidden and reveal it later. The id set above is what the
        // listener sees through view.getId.
        btn.setVisibility(visibility);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v);
            }
        });
        btn.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent));
        btn.setCompoundDrawablePadding(activity.getResources()
                .getDimensionPixelSize(R.dimen.dp_8));
        btn.setText(iconText);
        btn.setTextColor(ContextCompat.getColor(activity, R.color.live_features_text_color));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.sp_12));
        // The icon goes in the top drawable slot, so it sits above the text with dp_8 of padding
        // between them.
        btn.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        return btn;
    }




    interface ItemClickListener {
        void onItemClick(View view);
    }


}
