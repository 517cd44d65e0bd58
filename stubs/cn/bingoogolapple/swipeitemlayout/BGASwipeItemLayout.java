// Stand-in for BGASwipeItemLayout (cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout), written from
// the project's calls: a row of two children, the actions behind (first child, at the right edge)
// and the content on top (second child), which a leftward swipe slides open to show the actions.
// The delegate hears when the row starts to open, is open and is closed.
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class BGASwipeItemLayout extends FrameLayout {

    public interface Delegate {
        void onOpened(BGASwipeItemLayout swipeItemLayout);

        void onClosed(BGASwipeItemLayout swipeItemLayout);

        void onStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private Delegate delegate;
    private final int touchSlop;
    private float downX;
    private float startTranslation;
    private boolean dragging;
    private boolean open;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private View topView() {
        return getChildAt(getChildCount() - 1);
    }

    private int openWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View bottomView = getChildAt(0);
            int width = right - left;
            bottomView.layout(width - bottomView.getMeasuredWidth(), 0, width, bottomView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = topView() == null ? 0 : topView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!open && delegate != null) {
                        delegate.onStartOpen(this);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topView();
        if (top == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = top.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = startTranslation + ev.getX() - downX;
                top.setTranslationX(Math.max(-openWidth(), Math.min(0, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-top.getTranslationX() > openWidth() / 2f) {
                    openWithAnim();
                } else {
                    closeWithAnim();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void openWithAnim() {
        View top = topView();
        if (top != null) {
            top.animate().translationX(-openWidth()).start();
        }
        open = true;
        if (delegate != null) {
            delegate.onOpened(this);
        }
    }

    public void closeWithAnim() {
        View top = topView();
        if (top != null) {
            top.animate().translationX(0).start();
        }
        boolean wasOpen = open;
        open = false;
        if (wasOpen && delegate != null) {
            delegate.onClosed(this);
        }
    }
}
