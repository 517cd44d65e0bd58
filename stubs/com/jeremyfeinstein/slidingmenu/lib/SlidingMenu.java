// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), written from the
// project's calls: a frame with the menu behind and the content above it. Opening slides the content
// aside (to the right for LEFT) so that the menu shows, leaving the behind offset of the content in
// view, or the menu as wide as the behind width, whichever was set last. The content is dragged from
// its edge (TOUCHMODE_MARGIN), from anywhere (TOUCHMODE_FULLSCREEN) or not at all (TOUCHMODE_NONE);
// while the menu shows, a tap or drag on the content closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private int behindWidth = -1;
    private int behindOffset = 0;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private float openness;
    private boolean menuShowing;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;
    private ValueAnimator animator;
    private final int touchSlop;
    private final int marginWidth;
    private float downX;
    private float downOpenness;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        applyOpenness(0);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setTouchModeBehind(int touchModeBehind) {
        this.touchModeBehind = touchModeBehind;
    }

    public void setBehindWidth(int width) {
        this.behindWidth = width;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        this.behindOffset = getResources().getDimensionPixelSize(resId);
        this.behindWidth = -1;
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        this.shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawable = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        applyOpenness(openness);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        animateTo(1);
        if (!menuShowing) {
            menuShowing = true;
            if (onOpenedListener != null) {
                onOpenedListener.onOpened();
            }
        }
    }

    public void showContent() {
        animateTo(0);
        if (menuShowing) {
            menuShowing = false;
            if (onClosedListener != null) {
                onClosedListener.onClosed();
            }
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        int width = behindWidth >= 0 ? behindWidth : getWidth() - behindOffset;
        return Math.max(0, Math.min(width, getWidth()));
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(openness, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOpenness((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyOpenness(float value) {
        openness = Math.max(0, Math.min(1, value));
        float distance = openness * menuWidth();
        above.setTranslationX(mode == LEFT ? distance : -distance);
        behind.setAlpha(1 - fadeDegree * (1 - openness));
        behind.setVisibility(openness > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int menuWidth = behindWidth >= 0 ? Math.min(behindWidth, width) : Math.max(0, width - behindOffset);
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.width = menuWidth;
        params.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOpenness(openness);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0 && openness > 0) {
            int edge = (int) (above.getLeft() + above.getTranslationX());
            if (mode == LEFT) {
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            } else {
                edge += above.getWidth();
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    /** Whether a gesture that starts at x may move the content. */
    private boolean canDragFrom(float x) {
        if (menuShowing) {
            return touchModeBehind != TOUCHMODE_NONE || isOnContent(x);
        }
        if (touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return mode == LEFT ? x <= marginWidth : x >= getWidth() - marginWidth;
    }

    private boolean isOnContent(float x) {
        float distance = openness * menuWidth();
        return mode == LEFT ? x >= distance : x <= getWidth() - distance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downOpenness = openness;
                dragging = false;
                // While the menu shows, the content itself takes every touch.
                return menuShowing && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && canDragFrom(downX)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = menuWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canDragFrom(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging && width > 0) {
                    float moved = (ev.getX() - downX) / width;
                    applyOpenness(downOpenness + (mode == LEFT ? moved : -moved));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging || openness < 0.5f) {
                    showContent();
                } else {
                    showMenu();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
