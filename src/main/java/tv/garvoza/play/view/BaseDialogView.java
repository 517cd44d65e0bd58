package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 直播页容器里的弹层: 构造时由子类加载布局, show() 播放进入动画, dismiss() 播放退出动画后通知监听,
 * 由监听把弹层从容器中移除
 */
public abstract class BaseDialogView extends FrameLayout {

    private DismissListener dismissListener;

    public BaseDialogView(Context context) {
        super(context);
        init(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 子类在此加载布局并绑定视图 (覆写 init 或 initView 之一)
     */
    protected void init(Context context) {
        initView(context);
    }

    protected void initView(Context context) {
    }

    protected abstract Animator getEnterAnim();

    protected abstract Object getEnterAnimView();

    protected abstract Animator getExitAnim();

    protected abstract Object getExitAnimView();

    public void setDialogListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        Animator animator = getEnterAnim();
        animator.setTarget(getEnterAnimView());
        animator.start();
    }

    public void dismiss() {
        Animator animator = getExitAnim();
        animator.setTarget(getExitAnimView());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        animator.start();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
