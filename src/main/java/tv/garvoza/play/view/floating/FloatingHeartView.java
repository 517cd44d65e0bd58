package tv.garvoza.play.view.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;

/**
 * 点赞飘心: 每次点赞从底部升起一颗心并淡出; 礼物飘的是礼物封面。课程模式下不飘心
 */
public class FloatingHeartView extends FrameLayout {

    private static final long FLOAT_DURATION = 2000L;

    private final Random random = new Random();
    private boolean courseMode = false;

    public FloatingHeartView(Context context) {
        super(context);
    }

    public FloatingHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCourseMode(boolean courseMode) {
        this.courseMode = courseMode;
    }

    public void addHeart() {
        if (courseMode) {
            return;
        }
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.floating_heart);
        floatUp(heart);
    }

    public void addGift(GiftBean gift) {
        SimpleDraweeView cover = new SimpleDraweeView(getContext());
        cover.setImageURI(gift.getCover());
        floatUp(cover);
    }

    private void floatUp(final View view) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(view, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Each item drifts sideways by a random amount while it rises, so hearts in a row part.
        float drift = (random.nextFloat() - 0.5f) * size * 2;
        view.animate()
                .translationY(-Math.max(getHeight() - size, size))
                .translationX(drift)
                .alpha(0f)
                .setDuration(FLOAT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(view);
                    }
                })
                .start();
    }
}
