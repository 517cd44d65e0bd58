package tv.garvoza.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 开播倒计时：playAnimation(3) 依次显示 3、2、1，每个数字一秒，结束后回调 onEnd
 */
public class StartRecordView extends TextView {

    public interface OnEndListener {
        void onEnd();
    }

    private OnEndListener endListener;
    private int remaining;

    public StartRecordView(Context context) {
        this(context, null);
    }

    public StartRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setEndListener(OnEndListener listener) {
        endListener = listener;
    }

    public void playAnimation(int count) {
        remaining = count;
        showNext();
    }

    private void showNext() {
        if (remaining <= 0) {
            setText("");
            if (endListener != null) {
                endListener.onEnd();
            }
            return;
        }
        setText(String.valueOf(remaining));
        setScaleX(1.5f);
        setScaleY(1.5f);
        setAlpha(1f);
        animate().scaleX(1f).scaleY(1f).alpha(0.3f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                remaining--;
                showNext();
            }
        }).start();
    }
}
