/*
 * Private-chat button for the live view that shows the unread message count as a badge and keeps
 * it current: initView inflates the layout and registers a content observer, each content change
 * re-reads the count from PrivateChatReflector, and setTipsNumber resizes the badge. Registration
 * happens in every constructor, so the owner has to call unregisterObserver when done. An optional
 * UnreadChangeListener is told about positive counts.
 */
package tv.garvoza.play.reflex.privatechat.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.R;

import unnamed.ContentChangeObserver;
import unnamed.DensityUtils;
import unnamed.PrivateChatReflector;

/**
 * 观看直播的私信icon
 */
public class LiveChatButton extends RelativeLayout {

    TextView tipsView;
    ContentChangeObserver chatObserver;

    UnreadChangeListener unReadChangeListener;

    /**
     * Passed to the observer as its handler; it adds nothing beyond the default message handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public LiveChatButton(Context context) {
        super(context);
        initView();
    }

    public LiveChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveChatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_chat_button, this);
        tipsView = (TextView) findViewById(R.id.unreadTips);
        registerObserver();
    }

    /**
     * Reads the count once before registering so the badge is right even if no change ever
     * arrives. The observer is created on the first call only and reused afterwards, with a fresh
     * listener attached each time.
     */
    public void registerObserver() {
        updateUnreadCount();
        if (chatObserver == null) {
            chatObserver = new ContentChangeObserver(handler);
        }
        chatObserver.setListener(new ContentChangeObserver.ChangeListener() {
            @Override
            public void onContentChanged() {
                updateUnreadCount();
            }
        });
        // The true flag makes changes under descendant URIs of this one trigger the observer as
        // well.
        getContext().getContentResolver().registerContentObserver(Uri.parse("content://com.yizhibo.provider.chat/"), true, chatObserver);
    }

    /**
     * Same rules as the connect-mic badge: above 99 shows "...", 10 to 99 the number on a 20x14dp
     * background, 1 to 9 on a 16x16dp background, and zero or less hides it.
     */
    public void setTipsNumber(int type) {
        if (type > 0) {
            LayoutParams params = (LayoutParams) tipsView.getLayoutParams();
            if (type > 99) {
                tipsView.setText("...");
                tipsView.setBackgroundResource(R.drawable.tip_big_img);
                params.width = DensityUtils.dip2px(getContext(), 20F);
                params.height = DensityUtils.dip2px(getContext(), 14F);
            } else if (type > 9) {
                tipsView.setText(type + "");
                tipsView.setBackgroundResource(R.drawable.tip_big_img);
                params.width = DensityUtils.dip2px(getContext(), 20F);
                params.height = DensityUtils.dip2px(getContext(), 14F);
            } else {
                tipsView.setText(type + "");
                tipsView.setBackgroundResource(R.drawable.tip_small_img);
                params.width = DensityUtils.dip2px(getContext(), 16F);
                params.height = DensityUtils.dip2px(getContext(), 16F);
            }
            tipsView.setLayoutParams(params);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    public void setIconForBlackBackground() {
        ImageView liveChatImg = (ImageView) findViewById(R.id.live_chat_img);
        liveChatImg.setImageResource(R.drawable.player_chat_icon_have_stroke_n);
    }

    /**
     * Keeps the observer object, so a later registerObserver reuses it and attaches a new
     * listener.
     */
    public void unregisterObserver() {
        if (chatObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(chatObserver);
            chatObserver.setListener(null);
        }
    }

    private void updateUnreadCount() {
        int unreadCount = PrivateChatReflector.getUnreadMsgCount();
        setTipsNumber(unreadCount);
        // A drop to zero clears the badge but is not reported to the listener.
        if (unReadChangeListener != null && unreadCount > 0) {
            unReadChangeListener.onUnreadCountChanged(unreadCount);
        }
    }

    public void setUnReadChangeListener(UnreadChangeListener listener) {
        this.unReadChangeListener = listener;
    }

    public interface UnreadChangeListener {
        void onUnreadCountChanged(int unreadCount);
    }
}
