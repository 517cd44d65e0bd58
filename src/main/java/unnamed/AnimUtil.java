/*
 * Static helpers that animate a view's alpha with an ObjectAnimator and act once it ends. fadeView
 * sets the final visibility, and fadeOutAndRemove detaches the view from its parent.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimUtil {

    /**
     * fade a view
     */
    public static void fadeView(final View view, final boolean hide, long duration) {
        // A hidden view being faded in is made visible at alpha 0 before the animation starts;
        // hiding sets GONE in onAnimationEnd. A null view does nothing.
        if (null == view) return;
        if (!hide && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }

        // The animation starts from the view's current alpha. A view already at the target alpha
        // still runs the full duration before its visibility is set.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, hide ? 0f : 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * 将视图从父布局移除
     */
    public static void fadeOutAndRemove(final ViewGroup parent, final View view, long duration) {
        if (parent == null || view == null) return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal waits for the end callback so the fade is seen before the view leaves
                // the layout. onAnimationEnd also runs after a cancel, so the view is removed then
                // too.
                parent.removeView(view);
            }
        });
        animator.start();
    }

}
