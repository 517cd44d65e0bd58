package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.UserBean;
import unnamed.UserSelectListener;

/**
 * 小礼物连击条：依次显示“某某 送了 礼物名”，同一个人连续送同一礼物时累加 xN。每条停留 3 秒；
 * 暂停时新礼物只排队，恢复后继续显示。点一条打开送礼人的资料。
 */
public class AnimBatterContainer extends LinearLayout {

    private static final long SHOW_MILLIS = 3000;
    private final LinkedList<IMGiftBean> queue = new LinkedList<IMGiftBean>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView itemView;
    private IMGiftBean current;
    private int comboCount;
    private boolean paused;
    private UserSelectListener userInfoListener;

    private final Runnable hideCurrent = new Runnable() {
        @Override
        public void run() {
            current = null;
            itemView.setVisibility(View.GONE);
            showNext();
        }
    };

    public AnimBatterContainer(Context context) {
        this(context, null);
    }

    public AnimBatterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemView = new TextView(context);
        itemView.setTextColor(0xFFFFFFFF);
        itemView.setBackgroundColor(0x66000000);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setPadding(16, 8, 16, 8);
        itemView.setVisibility(View.GONE);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current != null && userInfoListener != null) {
                    userInfoListener.onUserSelected(senderOf(current));
                }
            }
        });
        addView(itemView);
    }

    /** 送礼人，点礼物条时打开他的资料 */
    static UserBean senderOf(IMGiftBean gift) {
        UserBean user = new UserBean();
        user.setMemberid(gift.getMemberid());
        user.setNickname(gift.getNickname());
        user.setAvatar(gift.getAvatar());
        user.setYtypevt(gift.getYtypevt());
        user.setYtypename(gift.getYtypename());
        return user;
    }

    /** 横屏视频的画面上下有黑边，连击条用更深的底色 */
    public void setBlackBackground(boolean black) {
        itemView.setBackgroundColor(black ? 0xCC000000 : 0x66000000);
    }

    public void setUserInfoListener(UserSelectListener listener) {
        userInfoListener = listener;
    }

    public void addGift(IMGiftBean gift) {
        // The same sender with the same gift on screen only raises the count.
        if (current != null && current.getMemberid() == gift.getMemberid() && current.getGiftid() == gift.getGiftid()) {
            comboCount++;
            bind();
            handler.removeCallbacks(hideCurrent);
            handler.postDelayed(hideCurrent, SHOW_MILLIS);
            return;
        }
        queue.add(gift);
        if (current == null) {
            showNext();
        }
    }

    private void showNext() {
        if (paused || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        comboCount = 1;
        bind();
        itemView.setVisibility(View.VISIBLE);
        handler.postDelayed(hideCurrent, SHOW_MILLIS);
    }

    private void bind() {
        String giftName = current.getGiftBean() != null ? current.getGiftBean().getName() : "";
        itemView.setText(current.getNickname() + " 送了 " + giftName + " x" + comboCount);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (current == null) {
            showNext();
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        current = null;
    }
}
