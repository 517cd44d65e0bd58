/*
 * A vertical LinearLayoutManager whose scrolling can be switched off and whose smooth scrolls run
 * slower and place the target item at the top of the list. setScrollEnabled drives
 * canScrollVertically, and the custom scroller checks that same method, so turning scrolling off
 * also turns any smooth scroll into a zero-distance move. smoothScrollToPosition builds a new
 * scroller for each call and hands it the target position.
 */
package com.yixia.xiaokaxiu.controllers.fragments.choiceness;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class ChoicenessLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;
    private Context context;

    public ChoicenessLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public void setScrollEnabled(boolean flag) {
        scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the parent's orientation check must pass, so a horizontal layout stays
        // unscrollable vertically even with the flag on.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(context) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The direction toward an item that is not laid out yet comes from the
                        // outer layout manager, which knows the orientation and whether the layout
                        // is reversed.
                        return ChoicenessLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    //速度的设置
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel, equal to 120 ms per inch; at 480 dpi this gives
                        // 0.25 ms per pixel, so 1000 px takes 250 ms.
                        return 120f / displayMetrics.densityDpi;
                    }

                    //重写对齐方式,起始点
                    @Override
                    public int calculateDyToMakeVisible(View view, int snapPreference) {
                        RecyclerView.LayoutManager layoutManager = getLayoutManager();
                        if (layoutManager == null || !layoutManager.canScrollVertically() || view == null) {
                            return 0;
                        }
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // Margins are included, so the item's full footprint is measured.
                        final int top = layoutManager.getDecoratedTop(view) - params.topMargin;
                        final int bottom = layoutManager.getDecoratedBottom(view) + params.bottomMargin;
                        int viewSpaceTop = 0;
                        //如果这个条目是第一个条目,那么设置为SpaceTop高度
                        int pos = getPosition(view);
                        if (pos == 0) {
                            // Only the first item is measured against the top padding; the others
                            // are measured against the RecyclerView's top edge.
                            viewSpaceTop = layoutManager.getPaddingTop();
                        } else {
                            viewSpaceTop = 0;
                        }
                        final int start = viewSpaceTop;
                        final int end = layoutManager.getHeight() - layoutManager.getPaddingBottom();
                        // 计算偏差
                        final int dt = calculateDtToFit(top, bottom, start, end, snapPreference);

                        if (dt == 0) {
                            // A result of 1 replaces 0 when the item already fits, so the scroller
                            // still receives a non-zero distance.
                            return 1;
                        } else {
                            // The scroller moves content by the negated result, so an item whose
                            // top is at 300 px gives -300, scrolls by 300, and ends with its top
                            // at 0.
                            return -view.getTop();
                        }
                    }

                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
