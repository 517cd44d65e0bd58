package tv.garvoza.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 直播画面：横向滑动清屏。向右滑回调 true（清屏），向左滑回调 false（恢复）。
 */
public class LiveClearScreenLayout extends FrameLayout {

    public interface OnClearScreenListener {
        void onClearScreen(boolean isShowPlayInfoView);
    }

    private OnClearScreenListener clearScreenListener;
    private boolean cleared = false;
    private GestureDetector gestureDetector;

    public LiveClearScreenLayout(Context context) {
        this(context, null);
    }

    public LiveClearScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Only a mostly horizontal fling counts.
                if (Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                boolean clear = dx > 0;
                if (clear != cleared) {
                    cleared = clear;
                    if (clearScreenListener != null) {
                        clearScreenListener.onClearScreen(clear);
                    }
                }
                return true;
            }
        });
    }

    public void setClearScreenListener(OnClearScreenListener listener) {
        clearScreenListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
