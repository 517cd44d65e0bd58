package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 淡出后把 View 从父布局里移除
 */
public class ViewAnimator {

    /** child 为 null 或已不在 parent 里时什么也不做 */
    public static void animateRemove(final ViewGroup parent, final View child, long duration) {
        if (parent == null || child == null || child.getParent() != parent) {
            return;
        }
        child.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(child);
            }
        }).start();
    }
}
