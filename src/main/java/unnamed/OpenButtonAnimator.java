package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Turns the red packet's open button about its vertical axis while the open request runs.
 */
public class OpenButtonAnimator {

    private ObjectAnimator animator;
    private View target;

    /** The button keeps turning, one turn per 600 ms, until stop. */
    public void start(View view) {
        stop();
        target = view;
        animator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /** Ends the turning and puts the button back face on. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target != null) {
            target.setRotationY(0f);
            target = null;
        }
    }
}
