package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.UserBean;
import unnamed.GiftAnimaErrorListener;
import unnamed.UserSelectListener;

/**
 * 大礼物弹出动画和“某某 进入直播间”提示。大礼物排队逐个放大弹出（每个 2 秒），第一个开始时回调
 * onAnimaStart，队列放完后回调 onAnimaFinished。
 */
public class AnimPopContainer extends FrameLayout {

    private static final long POP_MILLIS = 2000;
    private final LinkedList<IMGiftBean> queue = new LinkedList<IMGiftBean>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView popView;
    private TextView enterView;
    private IMGiftBean current;
    private GiftAnimaErrorListener animListener;
    private UserSelectListener userInfoListener;

    public AnimPopContainer(Context context) {
        this(context, null);
    }

    public AnimPopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        popView = new TextView(context);
        popView.setTextColor(0xFFFFD54F);
        popView.setTextSize(20);
        popView.setGravity(Gravity.CENTER);
        popView.setVisibility(View.GONE);
        popView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current != null && userInfoListener != null) {
                    userInfoListener.onUserSelected(AnimBatterContainer.senderOf(current));
                }
            }
        });
        addView(popView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        enterView = new TextView(context);
        enterView.setTextColor(0xFFFFFFFF);
        enterView.setBackgroundColor(0x66000000);
        enterView.setPadding(16, 8, 16, 8);
        enterView.setVisibility(View.GONE);
        addView(enterView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
    }

    public void setAnimListener(GiftAnimaErrorListener listener) {
        animListener = listener;
    }

    public void setUserInfoListener(UserSelectListener listener) {
        userInfoListener = listener;
    }

    public void addGift(IMGiftBean gift) {
        queue.add(gift);
        if (current == null) {
            if (animListener != null) {
                animListener.onAnimaStart();
            }
            showNext();
        }
    }

    private void showNext() {
        current = queue.poll();
        if (current == null) {
            popView.setVisibility(View.GONE);
            if (animListener != null) {
                animListener.onAnimaFinished();
            }
            return;
        }
        String giftName = current.getGiftBean() != null ? current.getGiftBean().getName() : "";
        popView.setText(current.getNickname() + "\n送出 " + giftName);
        popView.setVisibility(View.VISIBLE);
        popView.setScaleX(0.3f);
        popView.setScaleY(0.3f);
        popView.animate().scaleX(1f).scaleY(1f).setDuration(400).start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        }, POP_MILLIS);
    }

    public void showUserEnter(UserBean user) {
        enterView.setText(user.getNickname() + " 进入直播间");
        enterView.setVisibility(View.VISIBLE);
        enterView.setAlpha(1f);
        enterView.animate().alpha(0f).setStartDelay(1500).setDuration(500).start();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        current = null;
    }
}
