/*
 * Loads and plays a single gift's frame animation. loadGift runs GiftFrameLoader on a new thread
 * against the cache's gift directory, then posts message 0 (frames were loaded) or -1 (nothing was
 * loaded) to GiftHandler, which runs on the thread that created the view. On 0 the animation
 * becomes the background and starts, and a finish is scheduled after the summed frame durations.
 * On -1 the finish runs right away. finishAnimation recycles the frame bitmaps, calls the finish
 * listener and clears the handler, so both outcomes end in the same path.
 */
package tv.garvoza.play.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.lang.ref.SoftReference;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;

import unnamed.CacheDirProvider;
import unnamed.GiftAnimaErrorListener;
import unnamed.ViewClickListener;
import unnamed.UserSelectListener;
import unnamed.GiftFrameLoader;

/**
 * 礼物播放帧动画
 */
public class FrameGiftView extends RelativeLayout {
    /**
     * Written by the loader thread and read by the handler; it is null until a load succeeds.
     */
    private AnimationDrawable frameAnimation = null;

    private GiftBean gift;

    private GiftFrameLoader giftLoader; // 礼物帧帧动画加载器

    /**
     * Written by FrameGiftContainer when it creates the view.
     */
    public long startTimeMillis;
    private Context context;
    /**
     * Holds the giftid of the gift most recently passed to loadGift.
     */
    private int preAnimId;

    private ViewClickListener animationFinishListener;
    private GiftAnimaErrorListener animaErrorListener;
    private UserSelectListener userInfoListener;

    public FrameGiftView(Context context) {
        super(context);
        init(context);
    }

    /**
     * This field initializer runs before the constructor body, and a Handler built with no
     * arguments binds to the constructing thread's looper, so messages from the loader thread are
     * handled on that thread.
     */
    private GiftHandler handler = new GiftHandler(this);

    public FrameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        giftLoader = new GiftFrameLoader(context);
    }

    public void setUserInfoListener(UserSelectListener listener) {
        this.userInfoListener = listener;
    }

    public void setGiftAnimaError(GiftAnimaErrorListener listener) {
        this.animaErrorListener = listener;
    }

    /**
     * Every frame is assumed to be a BitmapDrawable. Recycled bitmaps cannot be drawn again, so
     * this runs only from finishAnimation.
     */
    private void recycleFrames() {
        if (frameAnimation != null) {
            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                BitmapDrawable drawable = (BitmapDrawable) frameAnimation.getFrame(i);
                if (drawable != null && drawable.getBitmap() != null) {
                    drawable.getBitmap().recycle();
                }
            }
        }
    }

    public int getPreAnimId() {
        return preAnimId;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void loadGift(final GiftBean gift) {
        this.gift = gift;
        // The id is recorded synchronously, before the background load begins.
        preAnimId = gift.getGiftid();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    File dir = new CacheDirProvider().getCacheDir(context);
                    // Frames are looked up under a gift subdirectory of the directory returned by
                    // CacheDirProvider.
                    File giftDir = new File(dir, "/gift/");
                    frameAnimation = giftLoader.load(gift, giftDir);
                } catch (Throwable t) {
                    // Load errors are only logged, and the finally block still decides which
                    // message to post.
                    Log.i("TAG", "run: " + t.getMessage());
                } finally {
                    // Success needs a non-null animation with at least one frame, so a loader that
                    // returns an empty AnimationDrawable produces message -1.
                    if (frameAnimation != null && frameAnimation.getNumberOfFrames() > 0) {
                        handler.sendMessage(handler.obtainMessage(0, gift));
                    } else {
                        handler.sendMessage(handler.obtainMessage(-1, gift));
                    }
                }
            }
        }).start();

    }

    private void bindGiftViews(GiftBean gift) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_anim_frame, null);
        SimpleDraweeView headerView = (SimpleDraweeView) view.findViewById(R.id.header_iv);
        TextView nameView = (TextView) view.findViewById(R.id.name_tv);
        TextView msgView = (TextView) view.findViewById(R.id.msg_tv);
        LevelView levelView = (LevelView) view.findViewById(R.id.level_view);
        headerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /***
     * 动画播放完成监听
     *
     * @param listener
     */
    public void setOnAnimationFinishListener(ViewClickListener listener) {
        this.animationFinishListener = listener;
    }

    /**
     * 开始播放动画
     */
    private void startAnimation() {
        // Does nothing when no animation has been loaded.
        if (frameAnimation != null) {
            frameAnimation.start();
            // The finish is timed to one pass through the frames; for example, 20 frames of 50 ms
            // each schedule finishAnimation after 1000 ms.
            int duration = 0;
            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                duration += frameAnimation.getDuration(i);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAnimation();
                }
            }, duration);
        }

    }

    /**
     * 动画完成
     */
    private void finishAnimation() {
        // 释放图片资源
        recycleFrames();
        // 调用动画完成监听
        if (animationFinishListener != null) {
            animationFinishListener.onViewClicked(this);
        }
        // 清空Handler
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 播放动画Handler,静态内部类，防止内存泄漏
     */
    static class GiftHandler extends Handler {
        // 软引用
        private final SoftReference<FrameGiftView> viewRef;

        public GiftHandler(FrameGiftView view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            FrameGiftView view = viewRef.get();
            if (view == null) {
                return;
            }
            // 0 means the frames were loaded and -1 means the load failed or produced no frames.
            switch (message.what) {
                case 0:
                    // 1.播放动画
                    // 设置背景资源
                    if (view.frameAnimation != null) {
                        // The drawable is made the view's background before it starts, so its
                        // frames are drawn as the view's background.
                        view.setBackgroundDrawable(view.frameAnimation);
                    }
                    // 播放
                    if (view != null) {
                        view.startAnimation();
                        GiftBean gift = (GiftBean) message.obj;
                        view.bindGiftViews(gift);
                    }
                    break;
                case -1:
                    // 加载失败，结束动画
                    if (view != null) {
                        view.finishAnimation();
                    }
                    break;
            }
        }
    }

}
