/*
 * Draws a drawable divider after each child of a RecyclerView whose layout manager is a
 * LinearLayoutManager, and reserves the space for it. getItemOffsets adds the drawable's intrinsic
 * height below each item, or its width to the right when the list is horizontal. onDraw paints the
 * drawable into that gap for each attached child. Both paths read the orientation on every call,
 * so it may change, but the layout manager must stay a LinearLayoutManager.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public DividerDecoration(Context context, int drawableId) {
        divider = ContextCompat.getDrawable(context, drawableId);
    }

    private int getOrientation(RecyclerView parent) {
        try {
            // A layout manager of another type makes the cast throw, and that is rethrown as
            // IllegalStateException. A null layout manager passes the cast and then fails on
            // getOrientation.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the parent's inner width, between its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int paddingTop = parent.getPaddingTop();
        final int parentBottom = parent.getHeight() - parent.getPaddingBottom();

        int top;
        int bottom;

        // A divider is also drawn after the last child, matching the offset reserved for every
        // item.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child ending at y=200 with bottomMargin 8 and a 2px divider gets top 208
            // and bottom 210. The max and min keep the divider inside the padded area when a child
            // is partly scrolled out.
            top = child.getBottom();
            top = Math.max(paddingTop, top + params.bottomMargin);
            bottom = top + divider.getIntrinsicHeight();
            bottom = Math.min(parentBottom, bottom);

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int parentTop = parent.getPaddingTop();
        final int parentBottom = parent.getHeight() - parent.getPaddingBottom();
        final int parentLeft = parent.getPaddingLeft();
        final int parentRight = parent.getWidth() - parent.getPaddingRight();

        int left, right;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical on the x axis: the divider starts after the child's right
            // margin and spans the full padded height.
            left = child.getRight();
            left = Math.max(parentLeft, left + params.rightMargin);
            right = left + divider.getIntrinsicWidth();
            right = Math.min(parentRight, right);

            divider.setBounds(left, parentTop, right, parentBottom);
            divider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Only the trailing edge gets space, so the first item has no divider before it and
            // the last item has one after it.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
