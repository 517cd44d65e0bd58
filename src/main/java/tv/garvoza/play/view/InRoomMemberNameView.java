package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.bean.UserBean;

/**
 * 聊天区上方的“某某 来了”，显示 2 秒后淡出
 */
public class InRoomMemberNameView extends TextView {

    public InRoomMemberNameView(Context context) {
        this(context, null);
    }

    public InRoomMemberNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showName(UserBean user) {
        animate().cancel();
        setText(user.getNickname() + " 来了");
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        animate().alpha(0f).setStartDelay(2000).setDuration(300).start();
    }

    public void release() {
        animate().cancel();
        setVisibility(View.GONE);
    }
}
