package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 连麦按钮旁的提示, 显示 3 秒后隐藏
 */
public class ConnMikeHint extends TextView {

    /** 观众: 可以申请连麦 */
    private static final int TYPE_AUDIENCE = 0;
    /** 主播: 可以和观众连麦 */
    private static final int TYPE_ANCHOR = 1;

    private static final long SHOW_TIME = 3000;

    private int hintType = TYPE_AUDIENCE;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ConnMikeHint(Context context) {
        super(context);
    }

    public ConnMikeHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    public void showHint() {
        setText(hintType == TYPE_ANCHOR ? "点这里可以和观众连麦" : "点这里可以申请和主播连麦");
        setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIME);
    }
}
