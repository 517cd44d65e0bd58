/*
 * Reports to one listener each time a different child sits at index 0 after a scroll, and damps
 * vertical flings; only the (Context, AttributeSet) constructor exists, so it is built from layout
 * XML.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ChoicenessRecyclerView extends RecyclerView {

    private OnItemScrollChangeListener scrollListener;

    private View firstVisibleChild;

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener itemScrollChangeListener) {
        this.scrollListener = itemScrollChangeListener;
    }

    public ChoicenessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void onScrolled(int dx, int dy) {
        View view = getChildAt(0);
        if(null==scrollListener||null==view)return ;
        // Comparison is by object identity, so the listener fires only when a different View
        // instance is at index 0; with no listener or no children the call returns before the
        // cached child is updated.
        if (view == firstVisibleChild) return;
        firstVisibleChild = view;
        int position = getChildLayoutPosition(firstVisibleChild);
        scrollListener.onItemScrolled(firstVisibleChild, position);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Vertical velocity is cut to 70 percent before the fling starts, e.g. 2000 px/s becomes
        // 1400; horizontal velocity passes unchanged.
        return super.fling(velocityX, (int) (velocityY * 0.7f));
    }


    public interface OnItemScrollChangeListener {
        void onItemScrolled(View view, int position);
    }
}
