/*
 * Shows the waiting-for-anchor layout. It has no player or data setup, and it only lets touches
 * through when they land on the close button or the touch_out_view area.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import tv.garvoza.play.R;

/**
 * 等待主播开播时的Fragment
 */
public class WaitAnchorFragment extends BaseLiveFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wait_anchor;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initPlayer() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so only touches outside both views are
                // swallowed here.
                return isTouchOutside(event.getX(), event.getY());
            }
        });
    }

    /**
     * Compares the event's coordinates with each view's bounds, which are relative to that view's
     * parent. The comparisons are strict, so a point exactly on an edge counts as outside: a close
     * button spanning 10 to 50 does not contain x = 10.
     */
    public boolean isTouchOutside(float x, float y) {
        View closeView = rootView.findViewById(R.id.close_btn);
        View bgView = rootView.findViewById(R.id.touch_out_view);

        int closeBtnLeft = closeView.getLeft();
        int closeBtnRight = closeView.getRight();
        int closeBtnTop = closeView.getTop();
        int closeBtnBottom = closeView.getBottom();

        int bgLeft = bgView.getLeft();
        int bgRight = bgView.getRight();
        int bgTop = bgView.getTop();
        int bgBottom = bgView.getBottom();
        return !((x > closeBtnLeft && x < closeBtnRight && y < closeBtnBottom && y > closeBtnTop) ||
        (x > bgLeft && x < bgRight && y < bgBottom && y > bgTop));
    }
}
