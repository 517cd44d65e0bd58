/*
 * Plays frame-animated gifts one at a time from the pendingGifts queue. showNextGift creates a
 * FrameGiftView for the first queued gift, attaches it full size and starts its load, then hands
 * the view this container as its finish listener. When the view finishes it calls onViewClicked,
 * which removes the view and then either shows the next gift or reports through the
 * GiftAnimaErrorListener that playback has finished. The listeners are copied into each new view
 * when it is created, so they need to be set before a gift starts.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.GiftBean;

import unnamed.GiftAnimaErrorListener;
import unnamed.ViewClickListener;
import unnamed.UserSelectListener;

/**
 * 帧动画礼物控制器
 */
public class FrameGiftContainer extends RelativeLayout implements ViewClickListener {
    // 礼物view缓存
    private SoftReference<FrameGiftView> giftViewRef;
    /**
     * Receives onAnimaStart before each gift and onAnimaFinished once the queue is empty, and is
     * also handed to each gift view.
     */
    private GiftAnimaErrorListener animaErrorListener; // view异常监听器
    private UserSelectListener userInfoListener; // 用户信息点击监听

    // 礼物缓存
    private List<GiftBean> pendingGifts = new ArrayList<>();

    public FrameGiftContainer(Context context) {
        super(context);
        init(context);
    }

    public FrameGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Turning clipping off lets the gift view draw beyond this layout's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setUserInfoListener(UserSelectListener listener) {
        this.userInfoListener = listener;
    }

    public void setGiftAnimaError(GiftAnimaErrorListener listener) {
        this.animaErrorListener = listener;
    }

    private void showNextGift() {
        // 1.调用系统gc
        System.gc();
        // 2.检查Queue
        if (getChildCount() > 0 || pendingGifts.size() == 0) {
            return;
        }
        // 3.通知开始执行动画
        if (animaErrorListener != null) {
            animaErrorListener.onAnimaStart();
        }
        // 4.从Queue里面取出GiftInfo
        GiftBean gift = pendingGifts.remove(0);
        // 5.设置ParentLayout
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Each gift view fills the container and is anchored to its bottom edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // 6.初始化GiftView
        giftViewRef = new SoftReference<>(new FrameGiftView(getContext()));
        FrameGiftView giftView = giftViewRef.get();
        giftView.startTimeMillis = System.currentTimeMillis();
        // 7.添加动画完成监听
        giftView.setOnAnimationFinishListener(this);
        // 8.绑定点击事件
        giftView.setUserInfoListener(userInfoListener);
        // 9.添加异常监听器
        giftView.setGiftAnimaError(animaErrorListener);
        // 10.将GiftView添加到ParentLayout
        addView(giftView, layoutParams);
        // 11.加载动画
        giftView.loadGift(gift);

    }

    /**
     * The finished view is removed first so the child count drops to zero and the guard in
     * showNextGift passes. For example, with one view attached and two gifts queued, the view is
     * removed, the next gift is taken and one gift remains queued.
     */
    @Override
    public void onViewClicked(View view) {
        removeView(view);
        if (pendingGifts.size() > 0) {
            showNextGift();
        } else {
            if (animaErrorListener != null) {
                animaErrorListener.onAnimaFinished();
            }
        }
    }
}
